/*
 * Maps true to VISIBLE and false to GONE, so a hidden view also gives up its space in the layout,
 * unlike INVISIBLE.
 */
package com.zensavel.mobile.extensions

import android.view.View

/** Shown, or gone. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
