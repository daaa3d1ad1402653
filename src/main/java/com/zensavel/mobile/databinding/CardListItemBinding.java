/*
 * Holds direct references to the views of one card-style list item: a CardView, a LinearLayout, an
 * ImageView and three ABCustomTextView text fields. The class is abstract, so a subclass supplies
 * the inflated views through the protected constructor, which hands the binding plumbing to
 * ViewDataBinding and then stores each view in a public final field.
 */
package com.zensavel.mobile.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.zensavel.mobile.utils.ABCustomTextView;

public abstract class CardListItemBinding extends ViewDataBinding {
    @NonNull
    public final CardView cardView;
    @NonNull
    public final LinearLayout linearLayout;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final ABCustomTextView textView1;
    @NonNull
    public final ABCustomTextView textView2;
    @NonNull
    public final ABCustomTextView textView3;

    protected CardListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  CardView cardView, LinearLayout linearLayout, ImageView imageView,
                                  ABCustomTextView textView1, ABCustomTextView textView2,
                                  ABCustomTextView textView3) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.linearLayout = linearLayout;
        this.imageView = imageView;
        // textView1, textView2 and textView3 share one type, so arguments passed in the wrong
        // order still compile but leave each name pointing at the wrong view.
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
    }
}
