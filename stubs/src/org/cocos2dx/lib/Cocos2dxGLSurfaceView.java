/*
 * Stand-in for the cocos2d-x engine's GL view. Plain: it starts no GL thread. It keeps the
 * renderer and the edit text it is given and hands key presses to the renderer, as the engine
 * hands them to the game.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private Cocos2dxRenderer mRenderer;
    private Cocos2dxEditText mEditText;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
        mRenderer = renderer;
    }

    public void setCocos2dxEditText(Cocos2dxEditText editText) {
        mEditText = editText;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) && mRenderer != null) {
            // Runs on the UI thread; the engine queues it on the GL thread.
            mRenderer.handleKeyDown(keyCode);
            return true;
        }
        // Other keys: the engine calls super.
        return false;
    }
}
