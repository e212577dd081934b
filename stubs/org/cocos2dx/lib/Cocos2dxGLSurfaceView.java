// Stand-in for the cocos2d-x engine's Java layer, which is not rebuilt here: the game's view, a
// plain View with no GL renderer behind it.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Cocos2dxGLSurfaceView extends View {
    private static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        mCocos2dxGLSurfaceView = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return mCocos2dxGLSurfaceView;
    }

    /** No GL surface is made, so the requested sizes are not used. */
    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
    }

    public void dismissKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }
}
