/*
 * Adds nothing to SurfaceView; its (Context, AttributeSet) constructor is the one layout inflation
 * calls, so XML can declare it.
 */
package com.tallelio.remotedesktoplib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The player's video surface.
 */
public class MySurfaceView extends SurfaceView {

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
