/*
 * WebViewClient for the Tencent X5 WebView. It loads every navigated URL inside the same view and
 * reports page finishes and load errors to one OnReceivedErrorListener.
 */
package com.telvator.client.app.h5;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class H5WebViewClient extends WebViewClient {
    private OnReceivedErrorListener listener;

    public H5WebViewClient(WebView webView, OnReceivedErrorListener listener, Context context) {
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true after loading the URL here keeps navigation inside this WebView instead
        // of handing it to another app.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Fires for every finished page, including pages that also reported an error.
        listener.onreceivedSuccess();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        listener.onReceivedError(view, errorCode, description, failingUrl);
    }

    public interface OnReceivedErrorListener {
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onreceivedSuccess();
    }
}
