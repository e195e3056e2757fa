/*
 * Bundles a visibility flag with the ad's height and horizontal alignment, so one message carries
 * all three.
 */
package org.QuaveTor;

/**
 * A banner or full-screen visibility request, handed from the game's thread to the handler.
 */
class SetVisibleAdReq {
    boolean val;
    int height;
    int hAlign;

    SetVisibleAdReq(boolean visible, int height, int hAlign)
    {
        this.val = visible;
        this.height = height;
        this.hAlign = hAlign;
    }
}
