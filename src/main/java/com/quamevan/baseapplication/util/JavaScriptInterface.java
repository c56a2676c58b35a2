/*
 * Exposes one method to page JavaScript in a WebView, which opens the given video id through a
 * vnd.youtube URI.
 */
package com.quamevan.baseapplication.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

public class JavaScriptInterface  {
    Context mContext;

    /** Instantiate the interface and set the context */
    public JavaScriptInterface(Context c) {
    	mContext = c;
    }

    /**
     * On API 17 and above, only methods carrying this annotation can be called from JavaScript.
     */
    @JavascriptInterface
    public void playYouTube(String id) {
      Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + id));
      mContext.startActivity(intent);
    }
}
