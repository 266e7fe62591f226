// Stand-in for the X5 web engine's WebChromeClient: the progress callback the stand-in WebView hands on from Android's WebChromeClient.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
