/*
 * Loads the bundled local config, creates the plugin classes it lists and relays Application and
 * Activity events to them in list order. At Activity start it collects the permissions every
 * plugin needs into one request. It also fetches the server config on a background thread and then
 * tells each plugin on the main thread that the fetch ended, whether it succeeded or not. Plugins
 * read both configs by section name, with this class's own section under "SDKManager", and share
 * its preferences, screen metrics and package facts. applicationInit must run before activityInit,
 * and both before the getters that use the Application or the Activity.
 */
package com.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.manager.service.SDKInterface;
import com.unity3d.player.Cocos2dxJavascriptJavaBridge;
import com.unity3d.player.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Creates the plugins its local config names and hands them the Application's and the Activity's
 * life. It keeps the configs the app ships (assets/localCfg.json) and the one fetched from the
 * server at start, both keyed by class simple name, and the facts the plugins ask for.
 */
public class SDKManager {
    private static final String TAG = SDKManager.class.getSimpleName();
    private static final String LOCAL_CFG_FILE = "localCfg.json";
    private static final int PERMISSIONS_REQUEST_CODE = 1000;

    /**
     * Created on the first getInstance call and shared by GameApplication, GameActivity and the
     * plugins.
     */
    private static SDKManager sInstance;

    private Application mApplication;
    private Activity mActivity;
    private List<SDKInterface> mPlugins = new ArrayList<>();
    private JSONObject mLocalCfg = new JSONObject();
    /**
     * Written by the fetch thread and read on the main thread, hence volatile. It is null until a
     * fetch succeeds and is reset to null at each activityInit.
     */
    private volatile JSONObject mServerCfg;
    /**
     * True from a permission request until the answer carrying PERMISSIONS_REQUEST_CODE arrives;
     * isCanRequestPermission returns its negation.
     */
    private boolean mIsRequestingPermission = false;

    public static SDKManager getInstance() {
        if (sInstance == null) {
            sInstance = new SDKManager();
        }
        return sInstance;
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, then decodes the whole buffer
     * at once, so a UTF-8 character split across two chunks still decodes correctly. The stream is
     * not closed here; callers use try-with-resources.
     */
    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    // 读取本地配置, 创建插件, 执行 applicationInit
    public void applicationInit(Application application) {
        mApplication = application;
        // Starting from an empty list means a repeat call does not keep plugins from a previous
        // run.
        mPlugins = new ArrayList<>();
        try (InputStream in = application.getAssets().open(LOCAL_CFG_FILE)) {
            mLocalCfg = new JSONObject(readAll(in));
        } catch (Exception e) {
            // A missing or malformed file is only logged, and mLocalCfg keeps its previous value,
            // which is empty on the first run.
            Log.e(TAG, "read " + LOCAL_CFG_FILE + " Exception:" + e);
        }

        // Plugin class names come from the "plugins" array of the "SDKManager" section. Their
        // order is the order in which every later hook reaches them.
        JSONArray plugins = getLocalCfg(TAG).optJSONArray("plugins");
        for (int i = 0; plugins != null && i < plugins.length(); i++) {
            try {
                // Each class needs a public no-argument constructor and must implement
                // SDKInterface. A class that fails is logged and skipped, and the rest are still
                // created.
                mPlugins.add((SDKInterface) Class.forName(plugins.getString(i)).newInstance());
                Log.i(TAG, "create plugin " + plugins.getString(i));
            } catch (Exception e) {
                Log.e(TAG, "create plugin Exception:" + e);
            }
        }

        // Application.getProcessName exists only from API 28, so older devices are treated as the
        // main process. Otherwise, only the default process is named after the package.
        boolean isMainProcess = Build.VERSION.SDK_INT < Build.VERSION_CODES.P
                || application.getPackageName().equals(Application.getProcessName());
        for (SDKInterface plugin : mPlugins) plugin.applicationInit(application, isMainProcess);
    }

    // 申请权限, 执行 activityInit, 拉取服务端配置
    public void activityInit(Activity activity) {
        mActivity = activity;

        List<String> permissions = new ArrayList<>();
        for (SDKInterface plugin : mPlugins) {
            for (String permission : plugin.getCheckPermissions()) {
                // Each permission is added once, and only if it is not yet granted. Below API 23
                // there are no runtime permissions, so the list stays empty.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissions.contains(permission)
                        && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(permission);
                }
            }
        }
        // Set before the request, so a plugin that checks isCanRequestPermission during its
        // activityInit sees that a request is already pending.
        mIsRequestingPermission = !permissions.isEmpty();
        if (mIsRequestingPermission) {
            activity.requestPermissions(permissions.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
        }

        // Plugins initialise without waiting for the permission answer, which arrives later
        // through onRequestPermissionsResult and permissionsResult.
        for (SDKInterface plugin : mPlugins) plugin.activityInit(activity);

        final String url = getLocalCfg(TAG).optString("serverCfgUrl");
        // Cleared first, so getServerCfg returns null rather than a stale config while this fetch
        // runs.
        mServerCfg = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // With a 5-second connect timeout, an unreachable server fails the fetch
                    // instead of holding the thread indefinitely.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    try (InputStream in = connection.getInputStream()) {
                        mServerCfg = new JSONObject(readAll(in));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "load server config Exception:" + e);
                }
                // Posted to the main looper even after a failure. Plugins therefore always get
                // loadServerCfgFinish on the main thread, and find getServerCfg null if the fetch
                // failed.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "loadServerCfgFinish server config:" + (mServerCfg != null));
                        for (SDKInterface plugin : mPlugins) plugin.loadServerCfgFinish();
                    }
                });
            }
        }).start();
    }

    public void onStart() {
        for (SDKInterface plugin : mPlugins) plugin.onStart();
    }

    public void onRestart() {
        for (SDKInterface plugin : mPlugins) plugin.onRestart();
    }

    public void onResume() {
        for (SDKInterface plugin : mPlugins) plugin.onResume();
    }

    public void onPause() {
        for (SDKInterface plugin : mPlugins) plugin.onPause();
    }

    public void onStop() {
        for (SDKInterface plugin : mPlugins) plugin.onStop();
    }

    public void onDestroy() {
        for (SDKInterface plugin : mPlugins) plugin.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SDKInterface plugin : mPlugins) plugin.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        for (SDKInterface plugin : mPlugins) plugin.onNewIntent(intent);
    }

    public void onBackPressed() {
        for (SDKInterface plugin : mPlugins) plugin.onBackPressed();
    }

    public void onSaveInstanceState(Bundle outState) {
        for (SDKInterface plugin : mPlugins) plugin.onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (SDKInterface plugin : mPlugins) plugin.onRestoreInstanceState(savedInstanceState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (SDKInterface plugin : mPlugins) plugin.onConfigurationChanged(newConfig);
    }

    // 有插件处理了按键时返回 true
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The non-short-circuiting |= lets every plugin see the key, even after one has already
        // handled it.
        for (SDKInterface plugin : mPlugins) handled |= plugin.onKeyDown(keyCode, event);
        return handled;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (SDKInterface plugin : mPlugins) plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every plugin receives every permission answer, but only this class's own request code
        // clears the pending flag and triggers permissionsResult.
        if (requestCode != PERMISSIONS_REQUEST_CODE) {
            return;
        }

        mIsRequestingPermission = false;
        boolean granted = true;
        // Granted only if every answer is granted: {GRANTED, DENIED, GRANTED} gives false. An
        // empty array, as delivered when the request is cancelled, gives true.
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        for (SDKInterface plugin : mPlugins) plugin.permissionsResult(granted);
    }

    public boolean isCanRequestPermission() {
        return !mIsRequestingPermission;
    }

    public Activity getContext() {
        return mActivity;
    }

    public void evalString(String script) {
        Cocos2dxJavascriptJavaBridge.evalString(script);
    }

    public static void ToastShow(final String msg) {
        final Activity activity = getInstance().getContext();
        // Posting to the UI thread lets callers on any thread use this, but activityInit must
        // already have set the Activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public JSONObject getLocalCfg(String name) {
        // Returns null when the local config has no section with this name.
        return mLocalCfg.optJSONObject(name);
    }

    public JSONObject getServerCfg(String name) {
        // The volatile field is read once, so the null check and the lookup use the same object
        // even if the fetch thread replaces it in between.
        JSONObject serverCfg = mServerCfg;
        return serverCfg == null ? null : serverCfg.optJSONObject(name);
    }

    private SharedPreferences getSettings() {
        return mApplication.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    // 保存 key 的各个字段
    public void saveSettingNote(String key, Map<String, String> fields) {
        SharedPreferences.Editor editor = getSettings().edit();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // Fields are stored flat as "key.field". For example, key "local_reward" with field
            // "play_time" becomes "local_reward.play_time", which getSettingNote reads back, or
            // returns null if it is absent.
            editor.putString(key + "." + field.getKey(), field.getValue());
        }
        // apply updates the in-memory values at once and writes them to disk in the background.
        editor.apply();
    }

    public String getSettingNote(String key, String field) {
        return getSettings().getString(key + "." + field, null);
    }

    // 屏幕宽度 / 设计宽度
    public float getScreenScale() {
        // Example: a real screen width of 1080 with designWidth 720 gives 1.5.
        return (float) Utils.getRealScreenSize().x / getLocalCfg(TAG).optInt("designWidth");
    }

    public int getScreenHeight() {
        return Utils.getRealScreenSize().y;
    }

    public int getDesignHeight() {
        return getLocalCfg(TAG).optInt("designHeight");
    }

    public int px2dp(int px) {
        // Adding 0.5 before truncation rounds to the nearest value for non-negative px. For
        // example, 75 px at density 2.0 gives 37.5 + 0.5 = 38.
        return (int) (px / mApplication.getResources().getDisplayMetrics().density + 0.5f);
    }

    public boolean getStatusBarIsShow() {
        return Utils.getStatusBarIsShow();
    }

    public int getStatusBarHeight() {
        int id = mApplication.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system resource is absent, and the height is then
        // reported as 0.
        return id > 0 ? mApplication.getResources().getDimensionPixelSize(id) : 0;
    }

    private PackageInfo getPackageInfo() {
        try {
            return mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package. A NameNotFoundException is rethrown
            // unchecked, so the getters need no catch.
            throw new IllegalStateException(e);
        }
    }

    public long getFirstInstallTime() {
        return getPackageInfo().firstInstallTime;
    }

    public String getVersionName() {
        return getPackageInfo().versionName;
    }

    public String getChannelID() {
        return getLocalCfg(TAG).optString("channelID");
    }
}
