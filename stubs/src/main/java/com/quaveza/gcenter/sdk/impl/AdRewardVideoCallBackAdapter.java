package com.quaveza.gcenter.sdk.impl;

/** Stand-in for the game-center SDK's reward video callbacks: each does nothing until overridden. */
public class AdRewardVideoCallBackAdapter {
    public void onAdClose(boolean supportReward) {
    }

    public void onAdComplete() {
    }

    public void onAdError(String error) {
    }

    public void onAdLoadFailure(String error) {
    }

    public void onAdLoadStart() {
    }

    public void onAdLoadSuccess() {
    }

    public void onAdShow() {
    }
}
