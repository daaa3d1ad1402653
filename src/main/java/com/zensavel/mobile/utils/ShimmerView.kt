package com.zensavel.mobile.utils

import android.content.Context
import android.util.AttributeSet
import com.facebook.shimmer.ShimmerFrameLayout

/** The app's loading shimmer: a ShimmerFrameLayout run with startShimmer() and stopShimmer(). */
open class ShimmerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ShimmerFrameLayout(context, attrs)
