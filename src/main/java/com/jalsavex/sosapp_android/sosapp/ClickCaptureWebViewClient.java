/*
 * Passes each URL the WebView is about to load to MainActivity.OpenToDetailItem; a true result
 * means the activity handled it and the WebView does not load it itself.
 */
package com.jalsavex.sosapp_android.sosapp;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ClickCaptureWebViewClient extends WebViewClient {

    private MainActivity _mainActivity;

    public ClickCaptureWebViewClient(Context c) {

        // The cast throws ClassCastException unless the context is a MainActivity.
        _mainActivity = (MainActivity) c;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        return _mainActivity.OpenToDetailItem(url);
    }

}
