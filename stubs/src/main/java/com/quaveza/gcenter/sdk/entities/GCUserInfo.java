package com.quaveza.gcenter.sdk.entities;

/** Stand-in for the game-center SDK's signed-in user. */
public class GCUserInfo {
    public boolean isGuest;
    public String channelID;
    public String ticket;
    public String appId;
    public String platform;
    public String uid;
}
