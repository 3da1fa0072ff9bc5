package com.quaveza.gcenter.sdk.interfaces;

import com.quaveza.gcenter.sdk.entities.GCUserInfo;

/** Stand-in for the game-center SDK's answers to init, login, logout and exit. */
public interface IGCCallBack {
    void loginCallBack(int code, String msg, GCUserInfo gcUserInfo);

    void logoutCallBack(int code, String msg);

    void initCallBack(int code, String msg);

    void exitCallBack(int code, String msg);
}
