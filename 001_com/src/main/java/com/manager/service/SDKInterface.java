/*
 * Contract through which a manager drives each SDK plugin. The manager forwards application
 * start-up, Activity lifecycle, permission and input events. It also asks the plugin which
 * permissions to check and tells it when the server config has finished loading.
 */
package com.manager.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

public  interface SDKInterface {
    // application 初始化函数
    public void applicationInit(Application application,boolean isMainProcess);

    /* activity初始化函数
     Activity 生命周期函数
     */
    public void activityInit(Context context);
    public void onPause();
    public void onStop();
    public void onDestroy();
    public void onResume();
    public void onStart();
    public void permissionsResult(boolean bGranted);
    public void onActivityResult(int requestCode, int resultCode, Intent data);
    public void onNewIntent(Intent intent);
    public void onBackPressed();
    public void onSaveInstanceState(Bundle outState);
    public void onRestoreInstanceState(Bundle savedInstanceState);
    public void onRestart();
    /**
     * A true result marks the key event as consumed; false leaves it to the host's default
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event);
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults);
    public void onConfigurationChanged(Configuration newConfig);

    // 获取插件需要检查的权限
    public String [] getCheckPermissions();

    // 服务端配置文件加载完成
    public  void loadServerCfgFinish();
}
