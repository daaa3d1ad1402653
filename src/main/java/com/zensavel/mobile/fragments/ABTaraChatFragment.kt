/*
 * Shows a chat web page in a WebView, built from banner data and an account id, and sets login
 * cookies before each load. onViewCreated sets up the WebView and then observes the view model's
 * banner data. If the stored user already has an account id, the URL is built and loaded at once.
 * Otherwise a profile request is made and its result is observed: the progress dialog shows while
 * loading and is hidden on success or failure. One progressDialog field is shared by the show and
 * dismiss methods, onDestroyView and the dialog's own back handler.
 */
package com.zensavel.mobile.fragments

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zensavel.mobile.databinding.FragmentTaraChatBinding
import com.zensavel.mobile.datamodel.ABRequest
import com.zensavel.mobile.datamodel.HomePageBanner
import com.zensavel.mobile.utils.AnalyticsTracker
import com.zensavel.mobile.utils.sealedutil.Result
import com.zensavel.mobile.viewmodels.TaraChatViewModel
import com.app.abhibus.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ABTaraChatFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so the !! read in onViewCreated
     * depends on that lifecycle order.
     */
    private var binding: FragmentTaraChatBinding? = null
    /**
     * Assigned in onViewCreated before either observer is registered, so observer callbacks can
     * use it.
     */
    private lateinit var viewModel: TaraChatViewModel
    /**
     * Holds at most one dialog, because showProgressDialog replaces the previous instance.
     */
    private var progressDialog: Dialog? = null

    /**
     * Must run before loadUrl. LOAD_CACHE_ELSE_NETWORK serves a cached copy even when it is stale
     * and goes to the network only when nothing is cached.
     */
    private fun configureWebView(webView: WebView) {
        webView.settings.apply {
            loadWithOverviewMode = true
            useWideViewPort = true
            javaScriptEnabled = true
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            setPluginState(WebSettings.PluginState.ON)
            domStorageEnabled = true
            databaseEnabled = true
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
        WebView.setWebContentsDebuggingEnabled(false)
    }

    /**
     * Clears every cookie in the app-wide CookieManager, then writes three cookies for url so the
     * following loadUrl sends them. A null token or client id is interpolated as text, giving for
     * example "token=null".
     */
    private fun setChatCookies(url: String, webView: WebView) {
        val cookieManager = CookieManager.getInstance().apply {
            setAcceptCookie(true)
            setAcceptThirdPartyCookies(webView, true)
            removeAllCookies(null)
            flush()
        }
        val accessToken = AnalyticsTracker.getInstance().getAccessToken()
        val taraClientId = AnalyticsTracker.getInstance().getAppConfig().taraClientId

        fun setCookie(key: String, value: String?) {
            val cookie = "$key=$value; domain=www.busbooking.example; path=/"
            cookieManager.setCookie(url, cookie)
        }

        setCookie("token", accessToken)
        setCookie("clientId", taraClientId)
        setCookie("apiKey", "YOUR_API_KEY")

        // Persists the new cookies to storage before the page load that follows.
        cookieManager.flush()
    }

    private fun launchProfileObserver(bannerData: HomePageBanner,webView: WebView) {

        viewModel.getProfileResponse().observe(viewLifecycleOwner, ObserverWrapper { result ->
            when (result) {
                is Result.Success -> {
                    // The !! operators throw if a success result has no data or no account.
                    val accountId = result.data!!.account!!.account_id
                    val taraUrl = viewModel.buildTaraUrl(bannerData, accountId)
                    setChatCookies(taraUrl,webView)
                    webView.loadUrl(taraUrl)
                    dismissProgressDialog()
                }

                is Result.Failure -> {
                    // Posted through lifecycleScope on the main thread, so it does not run once
                    // the lifecycle is destroyed.
                    lifecycleScope.launch(Dispatchers.Main) {
                        dismissProgressDialog()
                    }
                }

                is Result.Loading -> {
                    lifecycleScope.launch(Dispatchers.Main) {
                        showProgressDialog()
                    }
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned root itself.
        binding = FragmentTaraChatBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes a dialog opened for this view so it does not stay on screen after the view is
        // gone.
        dismissProgressDialog()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the same view model instance is returned when the view is
        // recreated.
        viewModel = ViewModelProvider(this).get(TaraChatViewModel::class.java)
        val webView = binding!!.webView
        configureWebView(webView)
        webView.webChromeClient = WebChromeClient()
        // Each banner emission picks a path: a direct load when an account id is stored locally,
        // or else a profile fetch followed by a load.
        viewModel.getBannerData().observe(viewLifecycleOwner,
            ObserverWrapper { bannerData ->
                val userData = AnalyticsTracker.getInstance().getUser()
                val accountID = userData?.accountId
                val taraUrl: String
                if (accountID != null) {
                    taraUrl = viewModel.buildTaraUrl(bannerData!!, accountID)
                    setChatCookies(taraUrl,webView)
                    webView.loadUrl(taraUrl)
                } else {
                    // The profile fetch is sent with a default-constructed request.
                    val abRequest = ABRequest()
                    viewModel.fetchProfile(abRequest)
                    launchProfileObserver(bannerData!!, webView)
                }
            }
        )
    }

    /**
     * Does nothing when no dialog exists or it is already hidden; any exception is printed and
     * swallowed.
     */
    fun dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dismisses a visible dialog first so two never stack, then builds a fresh one tied to this
     * fragment.
     */
    fun showProgressDialog() {
        try {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
            progressDialog = ProgressDialog(requireContext(), this).apply {
                setContentView(R.layout.progress_dialog)
            }

            val progressIcon = progressDialog?.findViewById<ImageView>(R.id.imageView)
            progressIcon?.setImageResource(R.drawable.progress_icon)

            val layoutParams = WindowManager.LayoutParams()
            val window = progressDialog?.window
            if (window != null) {
                // Copies the current attributes so that only the size changes: full width, with
                // the height wrapping the content.
                layoutParams.copyFrom(window.attributes)
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = layoutParams
            }

            // Stops the default cancel on back press or outside touch; back presses go to the
            // dialog's onBackPressed override.
            progressDialog?.setCancelable(false)
            // A transparent window background leaves only the layout's own content visible.
            progressDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            progressDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private class ProgressDialog(
        private val context: Context, private val fragment: ABTaraChatFragment
    ) : Dialog(context) {

        override fun onBackPressed() {
            if (context is ABPassengerInfoFragment || context is ABBoardingDroppingSeatSelectionFragment) {
                return
            }
            // Dismisses whatever dialog the fragment field holds at that moment, which is this one
            // when it is the latest shown.
            fragment.progressDialog?.dismiss()
        }
    }

    // Observer that compares equal by the wrapped function.
    private class ObserverWrapper<T>(
        val function : (T) -> Unit
    ) : Observer<T> {
        /**
         * Forwards each LiveData value unchanged to the wrapped function.
         */
        override fun onChanged(t: T) {
            function(t)
        }

        override fun equals(other: Any?): Boolean {
            return other is ObserverWrapper<*> && function == other.function
        }

        /**
         * Uses the function's hash so that wrappers that are equal also have equal hash codes.
         */
        override fun hashCode(): Int {
            return function.hashCode()
        }
    }

}
