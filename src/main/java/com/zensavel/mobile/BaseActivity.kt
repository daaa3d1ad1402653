/*
 * Gives every screen a single progress dialog kept in one field. Showing it is skipped while the
 * activity is finishing or a dialog is already visible. Hiding it dismisses any visible dialog and
 * drops the reference, so the next show builds a fresh one. The five extra names all route to
 * these two methods, and onDestroy hides the dialog.
 */
package com.zensavel.mobile

import android.app.Dialog
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.app.abhibus.R

/** The app's screens: a shared progress dialog (shown once, however many callers ask for it). */
open class BaseActivity : AppCompatActivity() {
    private var progressDialog: Dialog? = null

    fun showProgressDialog() {
        // A second request while the dialog is showing does nothing, so one hide closes it no
        // matter how many callers asked.
        if (isFinishing || progressDialog?.isShowing == true) return
        progressDialog = Dialog(this).apply {
            setContentView(R.layout.progress_dialog)
            findViewById<ImageView>(R.id.imageView)?.setImageResource(R.drawable.progress_icon)
            setCancelable(false)
            show()
        }
    }

    fun hideProgressDialog() {
        progressDialog?.takeIf { it.isShowing }?.dismiss()
        // The reference is dropped even when the dialog was not showing.
        progressDialog = null
    }

    fun dismissProgressDialog() = hideProgressDialog()

    fun showProgress() = showProgressDialog()

    fun hideProgress() = hideProgressDialog()

    fun showLoader() = showProgressDialog()

    fun hideLoader() = hideProgressDialog()

    override fun onDestroy() {
        // Dismissed before the window goes away, so the dialog does not outlive its activity.
        hideProgressDialog()
        super.onDestroy()
    }

    companion object {
        const val TAG = "BaseActivity"
        const val REQUEST_TAG = "request"
    }
}
