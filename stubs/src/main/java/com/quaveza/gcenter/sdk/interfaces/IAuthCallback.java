package com.quaveza.gcenter.sdk.interfaces;

import java.util.HashMap;

/** Stand-in for the game-center SDK's withdraw authorisation answer. */
public interface IAuthCallback {
    void success(int ecode, String ans, HashMap<String, String> extMap);

    void failure(int ecode, String errmsg);
}
