/*
 * Keeps a url with layout params of the given width and height; the constructor sets only the
 * size, so the margins start at the LayoutParams defaults.
 */
package org.QuaveTor;

import android.widget.RelativeLayout;

/**
 * A web dialog request: the url and the dialog's size and margins.
 */
class urlPassParam {
    String url;
    RelativeLayout.LayoutParams params;

    urlPassParam(String url, int width, int height)
    {
        this.url = url;
        this.params = new RelativeLayout.LayoutParams(width, height);
    }
}
