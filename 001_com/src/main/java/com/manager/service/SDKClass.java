/*
 * Abstract base for plugins that implements every SDKInterface hook as a no-op. A plugin overrides
 * only the hooks it needs, while SDKManager can still call every hook on every plugin.
 */
package com.manager.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Base of every plugin: each hook does nothing until the plugin overrides it.
 */
public abstract class SDKClass implements SDKInterface {
    @Override
    public void applicationInit(Application application, boolean isMainProcess) {}
    /**
     * Receives the Activity given to SDKManager.activityInit, typed as Context.
     */
    @Override
    public void activityInit(Context context) {}
    @Override
    public void onPause() {}
    @Override
    public void onStop() {}
    @Override
    public void onDestroy() {}
    @Override
    public void onResume() {}
    @Override
    public void onStart() {}
    @Override
    public void permissionsResult(boolean bGranted) {}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    @Override
    public void onNewIntent(Intent intent) {}
    @Override
    public void onBackPressed() {}
    @Override
    public void onSaveInstanceState(Bundle outState) {}
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {}
    @Override
    public void onRestart() {}
    /**
     * Returning false leaves the key to the other plugins and to the Activity's default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { return false; }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
    @Override
    public void onConfigurationChanged(Configuration newConfig) {}
    /**
     * An empty array means SDKManager requests no permissions for this plugin.
     */
    @Override
    public String[] getCheckPermissions() { return new String[0]; }
    @Override
    public void loadServerCfgFinish() {}
}
