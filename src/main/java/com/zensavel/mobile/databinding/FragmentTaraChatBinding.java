/*
 * Inflates the chat layout and keeps its root and its WebView, so a fragment can return the root
 * as its view and load pages into the WebView.
 */
package com.zensavel.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.app.abhibus.R;

/** Binds fragment_tara_chat: the help chat's WebView. */
public class FragmentTaraChatBinding {
    private final View root;
    public final WebView webView;

    private FragmentTaraChatBinding(View root) {
        this.root = root;
        this.webView = root.findViewById(R.id.webView);
    }

    public static FragmentTaraChatBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_tara_chat, parent, false);
        // The view is inflated detached so that the inflated root itself is returned, then added
        // by hand; parent must be non-null when attachToParent is true.
        if (attachToParent) parent.addView(root);
        return new FragmentTaraChatBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
