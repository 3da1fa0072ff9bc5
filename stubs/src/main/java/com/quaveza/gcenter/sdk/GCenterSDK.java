package com.quaveza.gcenter.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.quaveza.gcenter.sdk.ads.options.RewardVideoOption;
import com.quaveza.gcenter.sdk.ads.options.SmallAmountWithDrawOption;
import com.quaveza.gcenter.sdk.entities.GCReportInfo;
import com.quaveza.gcenter.sdk.impl.AdRewardVideoCallBackAdapter;
import com.quaveza.gcenter.sdk.interfaces.IAuthCallback;
import com.quaveza.gcenter.sdk.interfaces.IGCCallBack;
import com.quaveza.gcenter.sdk.interfaces.IGCViewStateListener;
import com.quaveza.gcenter.sdk.interfaces.IWithDrawStateListener;

/**
 * Stand-in for the game-center SDK (sign-in, ads and withdraw), which is not here. No account
 * signs in, nothing is paid out, the exit is confirmed, and every ad loads and shows at once.
 */
public class GCenterSDK {
    private static final String TAG = "GCenterSDK";
    private static GCenterSDK sInstance;

    private Activity mActivity;
    private IGCCallBack mCallBack;
    private IGCViewStateListener mSplashListener;
    private View mSplashView;

    public static GCenterSDK getInstance() {
        if (sInstance == null) {
            sInstance = new GCenterSDK();
        }
        return sInstance;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void init(Activity activity, IGCCallBack callBack) {
        mActivity = activity;
        mCallBack = callBack;
        mCallBack.initCallBack(2000, "init success");
    }

    public void login() {
        post(() -> mCallBack.loginCallBack(3001, "no account signs in here", null));
    }

    public void exitGame() {
        mCallBack.exitCallBack(5000, "exit confirmed");
    }

    public void closeApp() {
        mActivity.finish();
    }

    public void authWithdraw(Activity activity, int withdraw, int type, IAuthCallback callback) {
        post(() -> callback.failure(-1, "nothing is paid out here"));
    }

    public void showSmallAmountWithdrawAd(Activity activity, SmallAmountWithDrawOption option, IWithDrawStateListener listener) {
        post(listener::onFail);
    }

    public void showRewardVideoAd(Activity activity, RewardVideoOption option, AdRewardVideoCallBackAdapter callBack) {
        post(() -> {
            callBack.onAdLoadStart();
            callBack.onAdLoadSuccess();
            callBack.onAdShow();
            callBack.onAdComplete();
            callBack.onAdClose(true);
        });
    }

    public void showSplashAd(Activity activity, IGCViewStateListener listener) {
        mSplashListener = listener;
        mSplashView = new View(activity);
        listener.show(mSplashView, "splash shown");
    }

    public void hideSplashAd() {
        if (mSplashListener != null) {
            IGCViewStateListener listener = mSplashListener;
            mSplashListener = null;
            listener.hide(mSplashView, "splash hidden");
        }
    }

    public void reportInfo(GCReportInfo info) {
        Log.i(TAG, "reportInfo " + info);
    }

    public void openFeedBackPage() {
        Log.i(TAG, "openFeedBackPage");
    }

    public void setGameHotFixedVersion(String version, String hotfixVersion) {
        Log.i(TAG, "setGameHotFixedVersion " + version + " " + hotfixVersion);
    }

    public String getSdkVersionName() {
        return "0.0.1-stand-in";
    }

    public int getSdkVersionCode() {
        return 1;
    }

    public String getChannelName() {
        return "stand-in";
    }

    public String getTUid() {
        return null;
    }

    public String getTk() {
        return null;
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onBackPressed() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
