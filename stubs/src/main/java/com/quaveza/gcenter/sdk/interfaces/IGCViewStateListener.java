package com.quaveza.gcenter.sdk.interfaces;

import android.view.View;

/** Stand-in for the game-center SDK's splash view states. */
public interface IGCViewStateListener {
    void show(View view, String msg);

    void hide(View view, String msg);
}
