package com.quaveza.gcenter.sdk.interfaces;

/** Stand-in for the game-center SDK's small-amount withdraw answer. */
public interface IWithDrawStateListener {
    void onComplete();

    void onFail();
}
