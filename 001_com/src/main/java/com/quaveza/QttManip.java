/*
 * Bridges GCenterSDK to a script layer. Static entry points called from script start SDK flows
 * such as login, withdraw authorisation, small-amount withdraw ads and info reports. Results go
 * back by formatting a call to a named script function and running it with SDKManager.evalString.
 * Lifecycle events are forwarded to the SDK. activityInit must run first: it sets m_activity,
 * starts the SDK with sdkCallBack, and queues the reward-video and splash ad types for sdkInit to
 * initialise once. loadServerCfgFinish parses ad slot config and then registers this object with
 * AdManager.
 */
package com.quaveza;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ad.AdInterface;
import com.ad.AdManager;
import com.ad.AdTypeInterface;
import com.manager.SDKManager;
import com.manager.service.SDKClass;
import com.quaveza.ad_type.RewardVideo;
import com.quaveza.ad_type.Splash;
import com.quaveza.gcenter.sdk.GCenterSDK;
import com.quaveza.gcenter.sdk.ads.options.SmallAmountWithDrawOption;
import com.quaveza.gcenter.sdk.entities.GCReportInfo;
import com.quaveza.gcenter.sdk.entities.GCUserInfo;
import com.quaveza.gcenter.sdk.interfaces.IAuthCallback;
import com.quaveza.gcenter.sdk.interfaces.IGCCallBack;
import com.quaveza.gcenter.sdk.interfaces.IWithDrawStateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QttManip extends SDKClass implements AdInterface {
    private static final String TAG = QttManip.class.getSimpleName();

    /**
     * Appended to on every activityInit call with no duplicate check; sdkInit calls init on each
     * entry.
     */
    static private List<AdTypeInterface> mAdTypeObjs = new ArrayList<AdTypeInterface>();

    /**
     * One pending callback name at a time: a second authWithdraw before the first result
     * overwrites it, so only the latest caller is answered.
     */
    private static String mAuthWithdrawCallback = null;
    /**
     * Set in activityInit; authWithdraw, showSmallAmountWithdrawAd and sdkInit all pass or use it,
     * so they depend on activityInit having run.
     */
    private static Activity m_activity;
    private static String m_appid;
    private static String m_appkey;
    private static ViewGroup.LayoutParams m_lp;


    /**
     * Makes sdkInit run its body once, whether it is reached from activityInit or from
     * permissionsResult.
     */
    private static boolean sInit;

    public static QttManip getInstance() {return sInstance;}

    /**
     * Null until activityInit assigns it.
     */
    public static QttManip sInstance;

    public static String getSdkVersionName() {
        return GCenterSDK.getInstance().getSdkVersionName();
    }

    public static int getSdkVersionCode() {
        return GCenterSDK.getInstance().getSdkVersionCode();
    }

    public static String getChannelName() {
        return GCenterSDK.getInstance().getChannelName();
    }

    public static String getTUid() {
        String tuid = GCenterSDK.getInstance().getTUid();
        Log.e(TAG,"tuid:" + tuid);
        return tuid;
    }

    public static String getTk() {
        return GCenterSDK.getInstance().getTk();
    }

    /**
     * Produces a double-quoted, escaped literal that can be spliced into evaluated script, e.g.
     * a"b becomes "a\"b". U+2028 and U+2029 are legal inside JSON strings but end a line in older
     * JavaScript string literals, so they are rewritten as escapes.
     */
    private static String jsString(String value) {
        return JSONObject.quote(value)
                .replace(String.valueOf((char) 0x2028), "\\u2028")
                .replace(String.valueOf((char) 0x2029), "\\u2029");
    }

    public static void setGameHotFixedVersion(String version,String hotfixVersion) {
        GCenterSDK.getInstance().setGameHotFixedVersion(version, hotfixVersion);
    }

    /**
     * The script callback gets (status, error message, code, answer). On success: callback
     * "onAuth", ecode 1, ans "ok" yields onAuth(0, "", 1, "ok");. On failure, ecode 7, errmsg "no"
     * yields onAuth(7, "no", -1, "");.
     */
    public static void authWithdraw(int withdraw,int type,String callback) {
        mAuthWithdrawCallback = callback;
        GCenterSDK.getInstance().authWithdraw(m_activity, withdraw, type, new IAuthCallback() {
            @Override
            public void success(int ecode, String ans, HashMap<String, String> extMap) {
                if(mAuthWithdrawCallback != null) {
                    // Only the arguments go through jsString; the callback name is inserted as
                    // given.
                    String cmd = String.format("%s(%d, %s, %d, %s);", mAuthWithdrawCallback,
                            0,jsString(""),ecode,jsString(ans));

                    SDKManager.getInstance().evalString(cmd);
                    // Clearing the name means any later success or failure for this request does
                    // nothing.
                    mAuthWithdrawCallback = null;
                }
            }

            @Override
            public void failure(int ecode, String errmsg) {
                if(mAuthWithdrawCallback != null) {
                    String cmd = String.format("%s(%d, %s, %d, %s);", mAuthWithdrawCallback,
                            ecode, jsString(errmsg),-1,jsString(""));

                    SDKManager.getInstance().evalString(cmd);
                    mAuthWithdrawCallback = null;
                }
            }
        });
    }

    public static void openFeedBackPage() {
        GCenterSDK.getInstance().openFeedBackPage();
    }

    /**
     * data must be a JSON object with an "index" value. The callback is called with the fixed word
     * "onComplete" or "onFail", so plain quoting is enough for these.
     */
    public static void showSmallAmountWithdrawAd(String data,String callback) {
        Log.e(TAG, "reportInfo:" + data);
        try {
            JSONObject tmp = new JSONObject(data);
            SmallAmountWithDrawOption option = new SmallAmountWithDrawOption();
            // getString throws when "index" is missing, which lands in the catch and reports
            // onFail at once.
            option.index = tmp.getString("index");
            GCenterSDK.getInstance().showSmallAmountWithdrawAd(m_activity, option, new IWithDrawStateListener() {
                @Override
                public void onComplete() {
                    SDKManager.getInstance().evalString(String.format("%s(\"%s\");", callback, "onComplete"));
                }

                @Override
                public void onFail() {
                    SDKManager.getInstance().evalString(String.format("%s(\"%s\");", callback, "onFail"));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "reportInfo Exception:" + e);
            // Bad JSON or a missing field still reports failure to the script, so the caller is
            // always answered.
            SDKManager.getInstance().evalString(String.format("%s(\"%s\");", callback, "onFail"));
        }
    }

    /**
     * "infoType" is required: if it is missing, getString throws, the catch logs it and nothing is
     * reported. Every other key is set only when present. getString turns numbers into text, so
     * {"roleLevel":5} sets "5".
     */
    public static void reportInfo(String data) {
        Log.e(TAG, "reportInfo:" + data);
        try {
            JSONObject tmp = new JSONObject(data);
            GCReportInfo.Builder builder = new GCReportInfo.Builder();
            builder.setInfoType(tmp.getString("infoType"));
            if(tmp.has("roleID"))
            builder.setRoleID(tmp.getString("roleID"));
            if(tmp.has("roleName"))
            builder.setRoleName(tmp.getString("roleName"));
            if(tmp.has("roleLevel"))
            builder.setRoleLevel(tmp.getString("roleLevel"));
            if(tmp.has("vipLevel"))
            builder.setVipLevel(tmp.getString("vipLevel"));

            if(tmp.has("serverID"))
            builder.setServerID(tmp.getString("serverID"));

            if(tmp.has("serverName"))
            builder.setServerName(tmp.getString("serverName"));
            if(tmp.has("sectID"))
            builder.setSectID(tmp.getString("sectID"));
            if(tmp.has("sectName"))
            builder.setSectName(tmp.getString("sectName"));
            if(tmp.has("roleCreateTime"))
            builder.setRoleCreateTime(tmp.getString("roleCreateTime"));
            if(tmp.has("roleLevelUpTime"))
            builder.setRoleLevelUpTime(tmp.getString("roleLevelUpTime"));
            if(tmp.has("extension"))
            builder.setExtension(tmp.getString("extension"));
            if(tmp.has("userId"))
            builder.setUserId(tmp.getString("userId"));
            if(tmp.has("openId"))
            builder.setOpenId(tmp.getString("openId"));
            GCReportInfo info = builder.build();

            GCenterSDK.getInstance().reportInfo(info);
            Log.e(TAG, "reportInfo json:" + info.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "reportInfo Exception:" + e);
        }
    }

    /**
     * Single pending login callback; a second login before the result arrives replaces it.
     */
    private static String mloginCallback = null;
    /**
     * The result comes back asynchronously through sdkCallBack.loginCallBack.
     */
    public static void login(String callback) {
        mloginCallback = callback;
        GCenterSDK.getInstance().login();
    }

    /**
     * Passed to GCenterSDK.init in activityInit; it receives init, login, logout and exit results.
     */
    IGCCallBack sdkCallBack = new IGCCallBack() {
        @Override
        public void loginCallBack(int code, String msg, GCUserInfo gcUserInfo) {

            // The codes below only choose a log line. Every code, success or failure, is still
            // passed unchanged to the script callback.
            if(code == -2000){
                Log.e(TAG,"loginCallBack:未初始化 code:"+code+" msg:"+msg);
            }else if(code == 3000) {
                Log.e(TAG,"loginCallBack:登录成功，前往服务器端进行验证，并换取openId code:"+code+" msg:"+msg);
            }else if(code == 3001) {
                Log.e(TAG,"loginCallBack:登录失败 code:"+code+" msg:"+msg);
            }else if(code == 3002) {
                Log.e(TAG,"loginCallBack:初始化未完成 code:"+code+" msg:"+msg);
            }else if(code == 3003) {
                Log.e(TAG,"loginCallBack:网络异常 code:"+code+" msg:"+msg);
            }else if(code == 3004) {
                Log.e(TAG,"loginCallBack:服务器返回异常 code:"+code+" msg:"+msg);
            }else {
                Log.e(TAG,"loginCallBack:未知错误 code:"+code+" msg:"+msg);
            }


            // Empty defaults keep the argument list complete when gcUserInfo is null. For example,
            // code 3001 with message "m" and no user info gives cb(3001, "m", false, "", "", "",
            // "", "");.
            boolean isGuest = false;
            String channelID = "";
            String ticket = "";
            String appId = "";
            String platform = "";
            String uid = "";
            if(gcUserInfo != null) {
                isGuest = gcUserInfo.isGuest;
                channelID = gcUserInfo.channelID;
                ticket = gcUserInfo.ticket;
                appId = gcUserInfo.appId;
                platform = gcUserInfo.platform;
                uid = gcUserInfo.uid;
            }
            // Delivered at most once per login call; the name is cleared afterwards.
            if(mloginCallback != null) {
                String cmd = String.format("%s(%d, %s, %b, %s, %s, %s, %s, %s);", mloginCallback,
                        code,jsString(msg),isGuest,jsString(channelID),jsString(ticket),jsString(appId),jsString(platform),jsString(uid));

                SDKManager.getInstance().evalString(cmd);
                mloginCallback = null;
            }
        }

        @Override
        public void logoutCallBack(int code, String msg) {

            if(code == -2000){
                Log.e(TAG,"logoutCallBack:未初始化 code:"+code+" msg:"+msg);
            }else if(code == 4000) {
                Log.e(TAG,"logoutCallBack:登出成功 code:"+code+" msg:"+msg);
            }else if(code == 4001) {
                Log.e(TAG,"logoutCallBack:登出失败 code:"+code+" msg:"+msg);
            }else {
                Log.e(TAG,"logoutCallBack:未知错误 code:"+code+" msg:"+msg);
            }
        }

        @Override
        public void initCallBack(int code, String msg) {

            if(code == 2000){
                Log.e(TAG,"initCallBack:初始化成功 code:"+code+" msg:"+msg);
            }else if(code == 2001) {
                Log.e(TAG,"initCallBack:初始化失败 code:"+code+" msg:"+msg);
            }else {
                Log.e(TAG,"initCallBack:初始化未知错误 code:"+code+" msg:"+msg);
            }
        }

        @Override
        public void exitCallBack(int code, String msg) {

            Log.e(TAG, "exitCallBack: code:" + code + " msg:" + msg);
            // 5000: 退出确认，关闭应用
            if (code == 5000) {
                GCenterSDK.getInstance().closeApp();
            }
        }

    };

    @Override
    public void applicationInit(Application application, boolean isMainProcess) {

        // Application.getProcessName exists from API 28. From then on WebView does not allow two
        // processes to share a data directory, so every process other than the one named after the
        // package gets its own suffix. This must happen before any WebView is used in that
        // process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!application.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    @Override
    public void activityInit(Context context) {
        // Assigned first, so getInstance returns this object from here on.
        sInstance = this;

        super.activityInit(context);

        // The context must be an Activity, or this cast throws ClassCastException.
        m_activity = (Activity)context;

        // The SDK reports the outcome of init through sdkCallBack.initCallBack.
        GCenterSDK.getInstance().init(m_activity, sdkCallBack);

        mAdTypeObjs.add(RewardVideo.getInstance());
        mAdTypeObjs.add(Splash.getInstance());
        // When permissions may be requested now, ad types start at once; otherwise startup waits
        // for permissionsResult.
        if(SDKManager.getInstance().isCanRequestPermission()) {
            Log.e(TAG, "直接初始化");
            sdkInit();
        }
    }

    @Override
    public void onPause() {
        GCenterSDK.getInstance().onPause();
    }

    @Override
    public void onStop() {
        GCenterSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        GCenterSDK.getInstance().onDestroy();
    }

    @Override
    public void onResume() {
        GCenterSDK.getInstance().onResume();
    }



    @Override
    public void onStart() {
        GCenterSDK.getInstance().onStart();
    }

    @Override
    public void permissionsResult(boolean bGranted) {
        // bGranted is not checked, so init goes ahead whether or not the permission was granted.
        if(!sInit) {
            Log.e(TAG, "权限回调中初始化");
            sdkInit();
        }
    }

    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GCenterSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        GCenterSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        GCenterSDK.getInstance().onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        GCenterSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onRestart() {
        GCenterSDK.getInstance().onRestart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back opens the SDK's exit flow, and exitCallBack closes the app on code 5000. Returning
        // true stops the host from handling Back itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GCenterSDK.getInstance().exitGame();
            return true;
        }
        return false;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        GCenterSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        GCenterSDK.getInstance().onConfigurationChanged(newConfig);
    }


    /**
     * Keyed by ad_code_id, so a repeated id in the config replaces the earlier slot.
     */
    static private Map<String, AdManager.AdData> m_map_ad_data = new HashMap<String, AdManager.AdData>();

    /**
     * Both event names stay null until loadServerCfgFinish reads them.
     */
    private static String m_adStateTypeEventName;
    private static String m_adLoadResultEventName;

    @Override
    public String getClassName() {
        // getSimpleName yields "QttManip", which is also the key used to look up this plugin's
        // config.
        return TAG;
    }
    @Override
    public String[] getCheckPermissions() {
        // Permissions the manager checks on this plugin's behalf.
        return new String[] {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
    }
    @Override
    public void loadServerCfgFinish() {
        try {
            // Server config is preferred; the local config under the same key is used only when
            // the server has none.
            JSONObject json = SDKManager.getInstance().getServerCfg(TAG);
            if(json==null) {
                json = SDKManager.getInstance().getLocalCfg(TAG);
            }
            if(json==null) {
                Log.e(TAG,"read" + TAG + " not exist");
                return;
            }

            JSONObject s = json.getJSONObject("android");
            if(s==null) {
                Log.e(TAG,"read android not exist");
                return;
            }

            m_adStateTypeEventName = s.getString("adStateTypeEventName");
            m_adLoadResultEventName = s.getString("adLoadResultEventName");
            Log.e(TAG,"m_adStateTypeEventName=" + m_adStateTypeEventName + "m_adLoadResultEventName=" + m_adLoadResultEventName);

            // 拆分存到广告管理器管理

            JSONArray arr = s.getJSONArray("ads");
            int len =  arr.length();
            for(int j=0;j<len;j++) {
                JSONObject tmp = arr.getJSONObject(j);

                int ad_type = tmp.getInt("ad_type");
                int weight = tmp.getInt("weight");
                String ad_code_id = tmp.getString("ad_code_id");
                String ad_name = tmp.getString("ad_name");
                Log.e(TAG,"push ad_code_id="+ad_code_id + "weight=" + weight+"isPreload=" + false);
                // Every slot is stored with isPreload false and keeps its full JSON object.
                AdManager.AdData adData = new AdManager.AdData(ad_code_id,ad_name,ad_type,weight,false,tmp);

                // "bind_actions" is required; each of its strings is added to the slot's actions
                // in order.
                JSONArray bind_actions = tmp.getJSONArray("bind_actions");
                int actionLen = bind_actions.length();
                for(int m=0;m<actionLen;m++) {
                    String action = bind_actions.getString(m);
                    adData.bind_actions.add(action);
                    Log.e(TAG,"bind_action push action="+  action);
                }

                m_map_ad_data.put(adData.ad_code_id, adData);
            }
        }
        catch (Exception e) {
            // Any missing key or wrong type ends parsing here. Slots already put stay in the map,
            // but the object is not registered with AdManager.
            e.printStackTrace();
            Log.e(TAG,"Exception:"+e);
            return;
        }
        // Reached only when the whole config parsed without an exception.
        AdManager.AddAdObj(this);
    }

    @Override
    public List<AdTypeInterface> getAdTypeObjs() {
        return mAdTypeObjs;
    }


    @Override
    public Map<String, AdManager.AdData> getAdDatas() {
        return m_map_ad_data;
    }

    @Override
    public String getAdStateTypeEventName() {
        return m_adStateTypeEventName;
    }

    @Override
    public String getAdLoadResultEventName() {
        return m_adLoadResultEventName;
    }

    @Override
    public void startShowAd() {

    }

    /**
     * Needs m_activity from activityInit. sInit is set before the work is posted, so a second call
     * made before the Runnable runs returns at once. Ad types are initialised on the UI thread, in
     * the order they were added.
     */
    public static void sdkInit() {
        if(sInit) {
            return;
        }
        Log.e(TAG, "开始初始化");
        sInit = true;

        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestPermissionIfNecessary();
                sInit = true;
                for(AdTypeInterface ati : mAdTypeObjs) {
                    ati.init(m_activity);
                }
            }
        });
    }

    public static void requestPermissionIfNecessary() {
        if(SDKManager.getInstance().isCanRequestPermission()) {
            Log.e(TAG,"sdk 请求权限");
        }
    }
}
