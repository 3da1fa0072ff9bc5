package com.quaveza.gcenter.sdk.ads.options;

/** Stand-in for the game-center SDK's ad option: the ad index to show. */
public class RewardVideoOption {
    public String index;
}
