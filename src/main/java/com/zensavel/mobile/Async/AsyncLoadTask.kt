package com.zensavel.mobile.Async

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.zensavel.mobile.datamodel.ABProfileResponse
import com.zensavel.mobile.utils.ABNetworkClient
import com.zensavel.mobile.utils.AnalyticsTracker
import java.util.concurrent.Executors

/**
 * Loads the logged-in account's profile from the backend in the background and stores it in the
 * session; the listener hears on the main thread whether it worked, with the given message or the
 * error's.
 */
class AsyncLoadTask(private val listener: AsyncLoadListener, context: Context, private val message: String) {

    interface AsyncLoadListener {
        fun getContext(): Context

        fun handleResult(success: Boolean, message: String)
    }

    /** The profile request takes no parameters; callers pass none. */
    fun execute(vararg params: String) {
        val session = AnalyticsTracker.getInstance()
        executor.execute {
            val result = try {
                if (session.getAccessToken() == null || !session.isNetworkAvailable()) {
                    false to message
                } else {
                    val profile = ABNetworkClient.post("user/profile", HashMap<String, String>(), ABProfileResponse::class.java)
                    profile?.user?.let { session.setUser(it) }
                    (profile?.user != null) to message
                }
            } catch (e: Exception) {
                false to (e.message ?: message)
            }
            main.post { listener.handleResult(result.first, result.second) }
        }
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()
        private val main = Handler(Looper.getMainLooper())
    }
}
