/*
 * Extends the persistent cookie jar so that, after the parent's own saveFromResponse handles a
 * response's cookies, the same whole list is also passed to the persistor's saveAll.
 */
package org.mellevan.util

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.CookieCache
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor
import okhttp3.Cookie
import okhttp3.HttpUrl

class CachedCookieJar(
        val cache: CookieCache,
        private val persistor: CookiePersistor) : PersistentCookieJar(cache, persistor) {

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        super.saveFromResponse(url, cookies)
        persistor.saveAll(cookies)
    }
}
