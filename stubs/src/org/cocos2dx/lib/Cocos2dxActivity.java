/*
 * Stand-in for the cocos2d-x engine's activity base (the engine itself is not part of this
 * project). It holds the GL view that the game's activity sets up and answers whether the
 * device is an emulator.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Build;

public class Cocos2dxActivity extends Activity {
    protected Cocos2dxGLSurfaceView mGLSurfaceView;

    protected boolean isAndroidEmulator() {
        String product = Build.PRODUCT;
        return product != null && (product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_"));
    }
}
