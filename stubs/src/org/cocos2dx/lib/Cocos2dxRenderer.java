/*
 * Stand-in for the cocos2d-x engine's renderer. It draws nothing; the keys that the GL view
 * hands on are logged where the engine would pass them to the game.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxRenderer {
    public void handleKeyDown(int keyCode) {
        Log.d("cocos2d-x", "key down " + keyCode);
    }
}
