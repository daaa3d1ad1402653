/*
 * Holds references to an ImageView, a CardView and a TextView from one inflated layout; the
 * protected constructor hands the binding component, root and local field count to ViewDataBinding
 * before storing each view in a public final field.
 */
package com.zensavel.mobile.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class ImageCardTextBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final CardView cardView;
    @NonNull
    public final TextView textView;

    protected ImageCardTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   ImageView imageView, CardView cardView, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.cardView = cardView;
        this.textView = textView;
    }
}
