package com.manager;

import android.app.Application;

/**
 * The app's Application: SDKManager creates the plugins and runs their applicationInit.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SDKManager.getInstance().applicationInit(this);
    }
}
