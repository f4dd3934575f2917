// Stand-in for Tencent X5 (com.tencent.smtt.sdk.WebChromeClient): gets the page's load progress
// from the stand-in WebView.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
