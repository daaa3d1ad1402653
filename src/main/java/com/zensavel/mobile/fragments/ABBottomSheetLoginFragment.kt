package com.zensavel.mobile.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.app.abhibus.R
import com.zensavel.mobile.hireBus.HireBusCallback

/**
 * Asks a guest to log in: "Login" opens the login screen for request 1001 (whose answer the screen
 * reads) and calls the login listener; "Cancel" answers onEligibilityResult(false).
 */
class ABBottomSheetLoginFragment : DialogFragment() {
    private var onLogin: (() -> Unit)? = null

    fun setOnLoginListener(listener: () -> Unit) {
        onLogin = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        return AlertDialog.Builder(activity)
            .setMessage(R.string.login_signup_message)
            .setPositiveButton(R.string.login) { _, _ ->
                onLogin?.invoke()
                activity.startActivityForResult(Intent(activity, ABLoginActivity::class.java), 1001)
            }
            .setNegativeButton(R.string.alert_cancel) { _, _ -> (activity as? HireBusCallback)?.onEligibilityResult(false) }
            .create()
    }
}
