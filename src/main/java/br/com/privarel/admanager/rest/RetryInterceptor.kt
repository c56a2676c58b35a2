/*
 * Retries a request that fails with an IOException, making at most maxRetryAttempts attempts in
 * total, so the default of 3 means three calls to proceed. HTTP error responses are returned
 * without a retry.
 */
package br.com.privarel.admanager.rest

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class RetryInterceptor(private val maxRetryAttempts: Int = 3) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var retries = maxRetryAttempts
        // With maxRetryAttempts of zero or less the loop never runs, and the exception below is
        // thrown without any request being made.
        while (retries > 0) {
            try {
                return chain.proceed(chain.request())
            } catch (e: IOException) {
                Log.e("${RetryInterceptor::class.java.simpleName}", "[intercept] ${e.message}")
            }
            retries--
        }

        throw IOException("Still fail after retry $maxRetryAttempts times. Requested address: ${chain.request().url()}")
    }
}
