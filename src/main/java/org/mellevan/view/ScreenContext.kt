package org.mellevan.view

import org.koin.core.Koin
import org.mellevan.core.Analytics
import org.mellevan.core.Api
import org.mellevan.core.Content
import org.mellevan.model.Session
import org.mellevan.referrals.getKoinScope

/**
 * What a screen, view or helper reaches through Koin. Implementers may override any member; the
 * defaults resolve it from the app's Koin graph.
 */
interface ScreenContext {
    val koin: Koin
        get() = getKoinScope()

    val content: Content
        get() = koin.get()

    val session: Session
        get() = koin.get()

    val api: Api
        get() = koin.get()

    val analytics: Analytics
        get() = koin.get()

    class Factory private constructor() {
        fun create(): ScreenContext = ScreenContextImpl()

        fun instance(): ScreenContext = create()

        fun get(): ScreenContext = create()

        fun provide(): ScreenContext = create()

        fun getInstance(): ScreenContext = create()

        companion object {
            internal val INSTANCE = Factory()
        }
    }

    companion object {
        @JvmField
        val factory: Factory = Factory.INSTANCE

        @JvmStatic
        fun instance(): ScreenContext = factory.create()

        @JvmStatic
        fun getInstance(): ScreenContext = factory.create()
    }
}
