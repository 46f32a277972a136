package org.mellevan.workouts

import org.junit.rules.ExternalResource

/**
 * Retrofit chooses its platform by the VM's name: on the JVM that runs these tests its callbacks come on OkHttp's
 * threads, on a device on the main thread. The screens' Api callbacks touch views and LiveData, so tests that drive
 * them use the device's platform while they run (the main looper then delivers the replies as it idles).
 */
class RetrofitOnMainThread : ExternalResource() {
    private val platform = Class.forName("retrofit2.Platform").getDeclaredField("PLATFORM")
    private val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
    private var saved: Any? = null

    @Suppress("DEPRECATION")
    private fun set(value: Any?) = unsafe.putObjectVolatile(unsafe.staticFieldBase(platform), unsafe.staticFieldOffset(platform), value)

    override fun before() {
        saved = platform.apply { isAccessible = true }.get(null)
        set(Class.forName("retrofit2.Platform\$Android").getDeclaredConstructor().apply { isAccessible = true }.newInstance())
    }

    override fun after() = set(saved)
}
