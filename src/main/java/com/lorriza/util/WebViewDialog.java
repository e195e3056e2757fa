/*
 * Shows one web page at a time in a borderless dialog at a given pixel position and size, keeping
 * the dialog and its WebView in static fields. The dismiss listener clears those fields only while
 * its dialog is still the current one. onPause and onResume forward the host's lifecycle to the
 * live WebView.
 */
package com.lorriza.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.QuaveTor.QuaveTor;

/**
 * A web page in a dialog at the given place and size. Closing it tells the game which page was
 * closed.
 */
public class WebViewDialog {
    private static Dialog mDialog = null;
    private static WebView mWebView = null;

    public static void start(Activity activity, final String url, int left, int top, int width, int height)
    {
        // The old dialog's listener still tells the game that its page closed.
        if (mDialog != null)
            mDialog.dismiss();

        mWebView = new WebView(activity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(url);

        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mWebView);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        // With LEFT and TOP gravity, x and y are offsets from the top-left corner; all four values
        // are in pixels.
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.x = left;
        lp.y = top;
        lp.width = width;
        lp.height = height;
        window.setAttributes(lp);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (dialog == mDialog)
                {
                    mDialog = null;
                    mWebView = null;
                }
                QuaveTor.nativeCloseWebDialog(url);
            }
        });
        mDialog.show();
    }

    public static void onPause()
    {
        if (mWebView != null)
            mWebView.onPause();
    }

    public static void onResume()
    {
        if (mWebView != null)
            mWebView.onResume();
    }
}
