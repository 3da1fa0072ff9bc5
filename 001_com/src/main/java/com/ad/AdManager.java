/*
 * Coordinates ads from several registered ad platforms: it decides which ad types are enabled,
 * preloads their ads one by one, picks a platform by weight when an action asks for an ad, and
 * passes load and state events on to statistics and to script callbacks. Each platform exposes a
 * map of AdData entries and a list of per-type handler objects; a handler is chosen by matching
 * the entry's ad_type. Load requests set AdData flags that later show and notify calls read, so
 * entries act as small state machines shared by every method here. Platform work such as loading,
 * showing and closing is posted to the UI thread through SDKManager's context.
 */
package com.ad;

import android.graphics.Point;
import android.util.Log;
import android.widget.RelativeLayout;

import com.manager.SDKManager;
import com.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {
    private static final String TAG = AdManager.class.getSimpleName();
    /**
     * Registered platforms in the order they were added; loadNextAd walks this order, so earlier
     * platforms get their preloads first.
     */
    private static List<AdInterface> mAdObjs = new ArrayList();

    // 开启的广告类型配置
    private static List<Integer> mOpenAdTypes = new ArrayList();

    //ad state
    public static int AD_STATE_SHOW = 1;
    /**
     * These state codes are passed as the first numeric argument of the per-ad script callback and
     * in the statistics "state" field.
     */
    public static int AD_STATE_CLOSE = 2;
    public static int AD_STATE_CLICK = 3;
    public static int AD_STATE_VIDEOCOMPLETE = 4;
    public static int AD_STATE_SKIPPEDVIDEO = 5;
    public static int AD_STATE_NOTSUPPORT = 6;
    public static int AD_STATE_LOADFAIL = 7;
    public static int AD_STATE_REWARD = 8;

    public static boolean mIsOpen = false; // 是否开启广告,这个开关控制所有的广告

    /**
     * Name of a script function called through evalString when a load starts; while it is null no
     * script call is made.
     */
    private static String m_adLoadStartCallback = null;
    /**
     * Name of a script function called when a load ends; adLoadEnd formats it with the result
     * code.
     */
    private static String m_adLoadEndCallback = null;


    /**
     * Registers a platform; the first registration reads the config through initAd, and preloading
     * is started only if no entry on any registered platform has had a load requested yet, because
     * later loads are chained from adLoadEnd.
     */
    public static void AddAdObj(AdInterface adObj) {
        mAdObjs.add(adObj);

        if (AdManager.mAdObjs.size() == 1) AdManager.initAd();
        // 还没有加载过任何广告时开始加载
        int loadCount = 0;
        Iterator iter = AdManager.mAdObjs.iterator();
        while (iter.hasNext() == true) {
            AdInterface temp_adObj = ((AdInterface) iter.next());
            Iterator iter_data = temp_adObj.getAdDatas().entrySet().iterator();
            while ( iter_data.hasNext() == true) {
                Map.Entry entry = (Map.Entry) iter_data.next();
                AdData data = (AdData) entry.getValue();
                loadCount += data.alreadyLoadCount;
            }
        }
        // A total of zero means no load has started, so nothing will call adLoadEnd to continue
        // the chain; this call starts it.
        if (loadCount == 0) {
            AdManager.loadNextAd();
        }
    }

    // 按权重随机选取广告平台
    private static AdInterface randomKey(List<AdInterface> list, final String action) {
        List<WeightData> selectArray = new ArrayList();
        Iterator i = list.iterator();
        while (true) {
            AdInterface obj;

            do {
                if (i.hasNext() == false) {
                    if (selectArray.size() == 0) return null;
                    // Sorts the candidates by ascending weight; the draw below then walks them in
                    // that order.
                    Collections.sort(selectArray, new Comparator<WeightData>() {
                        @Override
                        public int compare(WeightData o1, WeightData o2) {
                            int order = 0;

                            if (o1.weight < o2.weight) {
                                order = -1;
                            } else if (o1.weight > o2.weight) {
                                order = 1;
                            }

                            return order;
                        }
                    });

                    int all_weight = 0;
                    i = selectArray.iterator();

                    while (i.hasNext() == true) all_weight += ((WeightData) i.next()).weight;

                    WeightData select;

                    // When every candidate weight is zero, the draw cannot use nextInt(0), so each
                    // candidate gets an equal chance.
                    if (all_weight == 0) {
                        select = selectArray.get(new Random().nextInt(selectArray.size()));
                    } else {
                        // Draws a number in [0, total) and subtracts weights until it goes below
                        // zero. Example: weights 1 and 3 give total 4; a draw of 0 selects the
                        // first, and draws 1 to 3 select the second. A weight-zero entry is never
                        // selected here because subtracting 0 cannot make the number negative.
                        int rand = new Random().nextInt(all_weight);
                        Iterator i2 = selectArray.iterator();
                        do {
                            if (i2.hasNext() == false) {
                                select = null;
                                break;
                            }
                            select = (WeightData) i2.next();
                            rand = rand - select.weight;
                            if (rand < 0) {
                                break;
                            }
                        }  while (true);
                    }

                    if (select == null) return null;

                    return select.obj;
                }

                obj = (AdInterface) i.next();
            } while (AdManager.checkADLoaded(obj, action) == false);

            int weight = AdManager.getWeight(obj, action);
            // getWeight returns -1 for a missing entry, and any negative weight excludes the
            // platform from the draw.
            if (weight < 0) {
                continue;
            }
            selectArray.add(new WeightData(obj, weight));
            Log.e(TAG, "add action:" + action + " calssName:" + obj.getClassName() + " weight:"+ weight);
        }
    }

    // find obj action
    public static AdData FindAdDataByAction(AdInterface obj, String action) {
            Iterator iter = obj.getAdDatas().entrySet().iterator();
            while (iter.hasNext() == true) {
                Map.Entry entry = (Map.Entry) iter.next();
                AdData data = (AdData) entry.getValue();
                if (data.bind_actions.contains(action) == true) {
                    return data;
                }
            }
        return null;
    }

    // find obj ad_code_id
    public static AdData FindAdDataByAdCodeID(AdInterface obj, String ad_code_id) {
        Iterator iter = obj.getAdDatas().entrySet().iterator();
        while (iter.hasNext() == true) {
            Map.Entry entry = (Map.Entry) iter.next();
            AdData data = (AdData) entry.getValue();
            if (data.ad_code_id.equals(ad_code_id) == true) {
                return data;
            }
        }

        return null;
    }

    /**
     * Asks every registered platform to close the ad bound to the action; always returns 0,
     * whatever each platform reports.
     */
    public static int closeAD(String action) {
        Log.e(TAG, "closeAD action =" + action);

        Iterator i = AdManager.mAdObjs.iterator();
        while (true) {
            if (i.hasNext() == false) break;
            AdInterface obj = (AdInterface) i.next();
            AdManager.closeAD(obj, action);
        }

        return 0;
    }

    public static int showAD(String action, String callBack) {
        return AdManager.doShowAD(AdManager.mAdObjs, action, callBack);
    }

    // 循环所有平台SDK执行广告点击
    public static int clickAD(String action) {
        Log.e(TAG, "clickAD action =" + action);

        Iterator i = AdManager.mAdObjs.iterator();
        while (true) {
            if (i.hasNext() == false) break;
            AdInterface obj = (AdInterface) i.next();
            AdManager.clickAD(obj, action);
        }

        return 0;
    }
    // 判断平台广告是否加载成功
    public static boolean checkADLoaded(AdInterface obj, String action) {
        Log.e(TAG, "checkADLoaded action = " + action);

        AdData data = FindAdDataByAction(obj, action);
        if (data == null) {
            Log.e(TAG, "find action = " + action + " not exist");
            return false;
        }

        if (AdManager.isOpenAdType(data.ad_type) == false) return false;
        if (data.isStartLoad == true) return true;
        if (data.alreadyLoadCount == 0) return true;
        if (data.isPreload == false) return true;
        boolean loaded = true;

        // If no handler matches the ad type, loaded stays true.
        Iterator iter = obj.getAdTypeObjs().iterator();
        while (iter.hasNext() == true) {
            AdTypeInterface temp_adTypeObj = (AdTypeInterface) iter.next();
            if (data.ad_type == temp_adTypeObj.adType()) {
                loaded = temp_adTypeObj.checkADLoaded(data.ad_code_id);
                break;
            }
        }

        // A preloaded ad that the handler reports as missing is reloaded in the background, but
        // this call still returns false, so the platform is skipped for this show.
        if (loaded == false && data.isPreload == true && data.isStartLoad == false) {
            AdManager.doLoadAd(obj, data);
        }

        return loaded;
    }

    // 加载平台SDK广告
    public static int doLoadAd(final AdInterface obj, final AdData data) {
        if (data.ad_type == 6 && data.alreadyLoadCount > 0) {
            return -1;
        }

        // The counter and the flag are set before the UI-thread post, so any check made before the
        // platform reacts already sees a load in progress.
        data.alreadyLoadCount++;
        data.isStartLoad = true;

        // The load-start script callback runs right away on the calling thread, before the
        // platform load is posted.
        AdManager.adLoadStart(data.ad_type, data.ad_code_id, data.ad_name, obj.getClassName());

        SDKManager.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Iterator iter = obj.getAdTypeObjs().iterator();

                // Every handler whose type matches is asked to load, not just the first one.
                while (iter.hasNext() == true) {
                    AdTypeInterface temp_adTypeObj = (AdTypeInterface) iter.next();
                    if (data.ad_type != temp_adTypeObj.adType()) {
                        continue;
                    }

                    temp_adTypeObj.loadAD(data.ad_code_id);
                }
            }
        });

        return 0;
    }

    // 在指定平台播放广告
    public static int showAD(AdInterface obj, String action, String callBack) {
        Log.e(TAG, "showAD, action = " + action);
        if (callBack != null) {
            Log.e(TAG, "showAD, adStateCallBack = " + callBack);
        }

        AdData data = FindAdDataByAction(obj, action);
        if (data == null) {
            Log.e(TAG, "find action = " + action + " not exist");
            return -1;
        }

        if (AdManager.isOpenAdType(data.ad_type) == false) {
            Log.e(TAG, "action = " + action + " 该广告类型未开启");
            return -1;
        }

        // The callback and action are stored on the entry because the deferred show and
        // adStateCallBack read them later.
        data.adStateCallBack = callBack;
        data.action = action;

        // A pending show falls through to the real show once no load runs.
        // nativeNotifyAdLoadResult relies on this: it calls back here after clearing isStartLoad
        // while isShowEndLoad is still set. While the load runs, the show stays pending.
        if (data.isShowEndLoad == true && data.isStartLoad == false) {
        }
        else if (data.isStartLoad == true) {
            // 广告正在加载中, 标记完成后播放
            data.isShowEndLoad = true;
            Log.e(TAG, "action = " + action + " 加载完成后播放 正在加载中");
            return 0;
        }
        else if (data.isPreload == false) {
            // 广告不是预加载, 直接开始加载
            data.isShowEndLoad = true;
            Log.e(TAG, "action = " + action + " 加载完成后播放 开始加载");
            AdManager.doLoadAd(obj, data);
            return 0;
        }
        else if (data.alreadyLoadCount == 0) {
            // 预加载广告, 还没加载过, 直接开始等待首次加载
            data.isShowEndLoad = true;
            Log.e(TAG, "action = " + action + " 加载完成后播放 等待第一次加载");
            return 0;
        }

        // Clearing the pending flag here stops a later load notification from showing the same ad
        // a second time.
        data.isShowEndLoad = false;
        int rv = -1;

        Iterator iter = obj.getAdTypeObjs().iterator();
        AdTypeInterface adTypeObj;
        while (true) {
            if (iter.hasNext() == false) break;
            adTypeObj = (AdTypeInterface) iter.next();
            // Only the first handler with a matching type shows the ad; rv stays -1 when there is
            // none.
            if (data.ad_type == adTypeObj.adType()) {
                rv = adTypeObj.showAD(data.ad_code_id);
                break;
            }
        }

        // The platform is told a show started only when the handler accepted it.
        if (rv == 0) {
            obj.startShowAd();
        }

        return rv;
    }

    /**
     * Runs the click on the calling thread and returns the result of the first handler whose type
     * matches.
     */
    public static int clickAD(AdInterface obj, String action) {
        Log.e(TAG, "clickAD, action = " + action);

        AdData data = AdManager.FindAdDataByAction(obj, action);
        if (data == null) {
            Log.e(TAG, "find action = " + action + " not exist");
            return -1;
        }

        if (AdManager.isOpenAdType(data.ad_type) == false) return -1;

        Iterator iter = obj.getAdTypeObjs().iterator();
        while (true) {
            if (iter.hasNext() == false) break;
            AdTypeInterface adTypeObj = (AdTypeInterface) iter.next();

            if (data.ad_type != adTypeObj.adType()) {
                continue;
            }

            return adTypeObj.clickAD(data.ad_code_id);
        }

        Log.e(TAG, "not support ad_type = " + data.ad_type + " close");
        return -1;
    }

    /**
     * Cancels any pending deferred show, then posts the close to the UI thread; the 0 it returns
     * means the close was posted, not that it finished.
     */
    public static int closeAD(AdInterface obj, String action) {
        Log.e(TAG, "closeAD, action = " + action);

        AdData data = AdManager.FindAdDataByAction(obj, action);
        if (data == null) {
            Log.e(TAG, "find action = " + action + " not exist");
            return -1;
        }

        if (AdManager.isOpenAdType(data.ad_type) == false) return -1;

        data.isShowEndLoad = false;

        Iterator iter = obj.getAdTypeObjs().iterator();
        while (true) {
            if (iter.hasNext() == false) break;
            final AdTypeInterface adTypeObj = (AdTypeInterface) iter.next();

            if (data.ad_type != adTypeObj.adType()) {
                continue;
            }

            SDKManager.getInstance().getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adTypeObj.closeAD(data.ad_code_id);
                }
            });

            return 0;
        }

        Log.e(TAG, "not support ad_type = " + data.ad_type + " close");
        return -1;
    }

    // get ad weight
    public static int getWeight(AdInterface obj, String action) {
        AdData data = AdManager.FindAdDataByAction(obj, action);
        if (data == null) {
            Log.e(TAG, "find action = " + action + " not exist");
            return -1;
        }

        return data.weight;
    }

    /**
     * android广告平台创建的时候执行
     */
    public static void initAd() {
        mIsOpen = true;

        try {
            // 开启配置
            JSONObject cfg = SDKManager.getInstance().getServerCfg(TAG);
            if (cfg == null) {
                cfg = SDKManager.getInstance().getLocalCfg(TAG);
            }

            // If both configs are null this throws, and the catch block below leaves ads switched
            // on.
            cfg = cfg.getJSONObject("android");
            String versionName = SDKManager.getInstance().getVersionName();

            //检查该版本是否不开启广告SDK,closeAdVersionNames 为 String 数组
            if (cfg.has("closeAdVersionNames") == true) {
                JSONArray array = cfg.getJSONArray("closeAdVersionNames");
                for (int index = 0; index < array.length(); index++) {
                    if (array.getString(index).equals(versionName)) {
                        mIsOpen = false;
                        break;
                    }
                }
            }

            //检查该版本是否不开启广告SDK,格式为 [ChannelID:VersionName]
            if (cfg.has("closeAd[ChannelID:VersionName]s") == true) {
                String versionStr = SDKManager.getInstance().getChannelID() + ":" + versionName;
                JSONArray array = cfg.getJSONArray("closeAd[ChannelID:VersionName]s");
                for (int index = 0; index < array.length(); index++) {
                    if (array.getString(index).equals(versionStr)) {
                        mIsOpen = false;
                        break;
                    }
                }
            }

            //开启的广告类型
            if (cfg.has("openAdTypes") == true) {
                // Entries are appended and the list is never cleared, so calling this again adds
                // duplicates.
                JSONArray array = cfg.getJSONArray("openAdTypes");
                for (int index = 0; index < array.length(); index++) {
                    int adType = array.getInt(index);

                    AdManager.mOpenAdTypes.add(adType);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception:" + e);

            // Any config error resets the master switch to on, even when a close list had already
            // turned it off.
            mIsOpen = true;
        }
    }

    public static boolean isOpen() {
        Log.e(TAG, "mIsOpen =" + mIsOpen);
        return mIsOpen;
    }

    /**
     * While the master switch is on, every type passes; when it is off, only types listed in
     * openAdTypes pass. Example: switch off and list [2] gives true for 2 and false for 6.
     */
    public static boolean isOpenAdType(int adType) {
        if (mIsOpen == true) return true;

        Iterator i = mOpenAdTypes.iterator();
        while (i.hasNext() == true) {
            if (adType == ((Integer) i.next()).intValue()) {
                Log.e(TAG, "adType:" + adType + " open:");
                return true;
            }
        }

        Log.e(TAG, "adType:" + adType + " close:");
        return false;
    }

    /**
     * True when every open preloaded AdData has had at least one load requested. Ads that are not
     * preloaded or whose type is closed are ignored, and an empty map counts as loaded.
     */
    public static boolean adIsLoaded(AdInterface obj) {
        for (Map.Entry<String, AdData> entry : obj.getAdDatas().entrySet()) {
            AdData data = entry.getValue();
            if (data.alreadyLoadCount > 0 || data.isPreload == false || AdManager.isOpenAdType(data.ad_type) == false) {
                continue;
            }

            return false;
        }

        return true;
    }

    // 按照平台顺序加载第一个还有未加载广告的平台
    public static void loadNextAd() {
        Iterator iter = AdManager.mAdObjs.iterator();

        while (iter.hasNext() == true) {
            AdInterface adObj = (AdInterface) iter.next();
            if (adIsLoaded(adObj) == false) {
                AdManager.loadNextAd(adObj);
                break;
            }
        }
    }

    // 加载平台广告
    public static void loadNextAd (AdInterface obj) {
        // 优先加载类型为6的广告
        for (Map.Entry<String, AdData> entry : obj.getAdDatas().entrySet()) {
            AdData data = entry.getValue();
            if (AdManager.isOpenAdType(data.ad_type) == false) continue;
            if (data.alreadyLoadCount > 0) continue;
            if (data.isPreload == false) continue;
            if (data.ad_type != 6) continue;
            if (AdManager.doLoadAd(obj, data) == 0) {
                return;
            }
        }

        for (Map.Entry<String, AdData> entry : obj.getAdDatas().entrySet()) {
            AdData data = entry.getValue();
            if (AdManager.isOpenAdType(data.ad_type) == false) continue;
            if (data.alreadyLoadCount > 0) continue;
            if (data.isPreload == false) continue;
            if (AdManager.doLoadAd(obj, data) == 0) {
                break;
            }
        }
    }

    /**
     * Handles a platform's load result: reports it to statistics, runs the load-end callback,
     * which also chains the next preload, then finishes any show that was waiting on this load.
     * error == 0 means success.
     */
    public static void nativeNotifyAdLoadResult(AdInterface obj, int type, String ad_code_id, int error) {

        Log.e(TAG, "nativeNotifyAdLoadResult type = " + type + " ad_code_id=" + ad_code_id + " error=" + error);

        AdData data = FindAdDataByAdCodeID(obj, ad_code_id);
        if (data == null) {
            Log.e(TAG, "find ad_code_id = " + ad_code_id + " not exist");
            return;
        }

        StatisticsManager.clearArgs();
        StatisticsManager.appendArg("type", "" + type);
        StatisticsManager.appendArg("ad_name", data.ad_name);
        StatisticsManager.appendArg("result", "" + error);
        StatisticsManager.sendArgsEvent(obj.getAdLoadResultEventName());

        AdManager.adLoadEnd(type, ad_code_id, data.ad_name, obj.getClassName(), error);
        // isStartLoad must be cleared before the pending show below, so that showAD takes its
        // real-show branch instead of staying pending.
        data.isStartLoad = false;

        if (data.isShowEndLoad == true) {
            if (error == 0) {
                AdManager.showAD(obj, data.action, data.adStateCallBack);
            } else {
                // A failed load with a show pending reports LOADFAIL instead; isShowEndLoad stays
                // set until a close clears it or a later show replaces it.
                AdManager.adStateCallBack(obj, ad_code_id, AdManager.AD_STATE_LOADFAIL);
            }
        }
    }

    public static void setAdLoadStartCallback(String callback) {
        m_adLoadStartCallback = callback;
    }

    /**
     * Example: callback "onStart", type 2, id "a1", name "b", sdk "P" becomes the script
     * onStart(2, "a1", "b", "P"); the values go between double quotes exactly as given.
     */
    public static void adLoadStart(int adType, String ad_code_id, String ad_name, String sdkName) {
        Log.e(TAG, "adLoadStart adType:" + adType + " ad_code_id:" + ad_code_id + " ad_name:" + ad_name + " sdkName:"+ sdkName);

        if (m_adLoadStartCallback != null) {
            String cmd = String.format("%s(%d, \"%s\", \"%s\", \"%s\");", m_adLoadStartCallback , adType, ad_code_id, ad_name, sdkName);
            SDKManager.getInstance().evalString(cmd);
        }
    }

    public static void setAdLoadEndCallback(String callback)
    {
        m_adLoadEndCallback = callback;
    }

    /**
     * Besides the optional script call, every load end calls loadNextAd, which moves preloading on
     * one entry at a time.
     */
    public static void adLoadEnd(int adType, String ad_code_id, String ad_name, String sdkName, int err) {
        Log.e(TAG, "adLoadEnd adType:" + adType + " ad_code_id:" + ad_code_id + " ad_name:" + ad_name + " sdkName:"+ sdkName + " error:" + err);
        if (AdManager.m_adLoadEndCallback != null) {
            String cmd = String.format("%s(%d, \"%s\", \"%s\", \"%s\", %d);", m_adLoadEndCallback , adType, ad_code_id, ad_name, sdkName, err);
            SDKManager.getInstance().evalString(cmd);
        }

        AdManager.loadNextAd();
    }

    /**
     * Reports a platform state change for one ad to statistics and to the script callback stored
     * by showAD, then updates local state for close and show.
     */
    public static void adStateCallBack(AdInterface obj, String ad_code_id, int state) {
        Log.e(TAG, "adStateCallBack, ad_code_id = " + ad_code_id + "state = " + state);

        AdData data = FindAdDataByAdCodeID(obj, ad_code_id);
        if (data == null) {
            Log.e(TAG, "find ad_code_id = " + ad_code_id + " not exist");
            return;
        }

        StatisticsManager.clearArgs();
        StatisticsManager.appendArg("ad_name", data.ad_name);
        StatisticsManager.appendArg("action", data.action);
        StatisticsManager.appendArg("state", "" + state);
        // The event name is the platform's prefix with the numeric ad type appended, so each type
        // is reported under its own event.
        StatisticsManager.sendArgsEvent(obj.getAdStateTypeEventName() + data.ad_type);

        if (data.adStateCallBack != null) {
            String cmd = String.format("%s(%d, %d, \"%s\", \"%s\", \"%s\");"
                    , data.adStateCallBack , state, data.ad_type, ad_code_id, data.ad_name, obj.getClassName());
            SDKManager.getInstance().evalString(cmd);
        }

        // After a close, a preloaded ad is reloaded at once so the next show has a fresh ad ready.
        if (state == AdManager.AD_STATE_CLOSE) {
            data.isShowEndLoad = false;
            if (data.isPreload == true) {
                AdManager.doLoadAd(obj, data);
            }
        }

        // The show time in seconds is saved under the ad code id; doShowAD reads it back to
        // enforce intervalTime.
        if (state == AD_STATE_SHOW) {
            int play_time = (int)(System.currentTimeMillis()/1000);
            Map<String, String> map = new HashMap<>();
            map.put("play_time",String.valueOf(play_time));
            //保存平台播放参数
            SDKManager.getInstance().saveSettingNote(data.ad_code_id,map);
            Log.e(TAG, "ad_code_id:"+data.ad_code_id+" play_time:" + play_time);
        }
    }

    // 解析位置
    public static RelativeLayout.LayoutParams parsePosLayoutParams(JSONObject posCfg) {

        try {
            boolean isCalcUnnecessaryHeight = true;
            if (posCfg.has("isCalcUnnecessaryHeight")) {
                isCalcUnnecessaryHeight = posCfg.getBoolean("isCalcUnnecessaryHeight");
            }

            float scale = SDKManager.getInstance().getScreenScale();
            // The extra screen height beyond the scaled design height. Example: height 2000,
            // design 960 and scale 2 give 80, and half of it, 40, is added to vertical margins.
            float unnecessary = SDKManager.getInstance().getScreenHeight() - SDKManager.getInstance().getDesignHeight() * scale;
            if (isCalcUnnecessaryHeight == false) {
                unnecessary = 0;
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                    , RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (posCfg.has("bottom")) {
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                // Example: bottom 50 with scale 2 and 80 extra pixels gives a bottom margin of 100
                // + 40 = 140.
                params.bottomMargin = (int) (posCfg.getInt("bottom") * scale + unnecessary / 2.0f);
                Log.e(TAG, "bottom:" + params.bottomMargin);
            }
            else if (posCfg.has("top")) {
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                //检查状态栏高度
                int statusBarHeight = 0;
                // The status bar height is added only when the bar is shown and the config does
                // not turn this off.
                if (SDKManager.getInstance().getStatusBarIsShow() == true) {
                    boolean isCalcStatusBarHeight = true;
                    if (posCfg.has("isCalcStatusBarHeight")) {
                        isCalcStatusBarHeight = posCfg.getBoolean("isCalcStatusBarHeight");
                    }
                    if (isCalcStatusBarHeight == true) {
                        statusBarHeight = SDKManager.getInstance().getStatusBarHeight();
                    }
                }

                Log.e(TAG, "statusBarHeight:" + statusBarHeight);

                int top = (int) (posCfg.getInt("top") * scale + unnecessary / 2.0f);
                params.topMargin = statusBarHeight + top;
                Log.e(TAG, "top:" + top);
            }
            else if (posCfg.has("left")) {
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                // Horizontal margins are only scaled; the extra height applies only to top and
                // bottom placement.
                params.leftMargin = (int) (posCfg.getInt("left") * scale);
                Log.e(TAG, "left:" + params.leftMargin);
            }
            else if (posCfg.has("right")) {
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                params.rightMargin = (int) (posCfg.getInt("right") * scale);
                Log.e(TAG, "right:" + params.rightMargin);
            }
            else {
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            }

            return params;
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception:" + e);
        }

        return null;
    }

    // 解析大小
    public static Point parseSize(JSONObject sizeCfg) {
        try {
            float scale = SDKManager.getInstance().getScreenScale();

            Point size = new Point();
            int width = sizeCfg.getInt("width");
            int height = sizeCfg.getInt("height");
            width = SDKManager.getInstance().px2dp((int)(width * scale));
            height = SDKManager.getInstance().px2dp((int)(height * scale));
            size.set(width, height);

            return size;
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception:" + e);
        }

        return null;
    }

    //播放第三方SDK的广告,按照权重选择平台
    public static int doShowAD(final List<AdInterface> objList, final String action, final String callBack) {
        Log.e(TAG, "showAD action =" + action);
        //随机抽取平台
        final AdInterface randomAdInterface = randomKey(objList,action);

        if(randomAdInterface == null){
            Log.e(TAG, "showAD action =" + action);
            return -1;
        }

        // 当前平台广告
        final AdData data = FindAdDataByAction(randomAdInterface, action);
        if (data == null) {
            Log.e(TAG, "find action = " + action + " not exist");
            return -1;
        }

        int firstIntervalTime = 0;

        int intervalTime = 0;

        // Both intervals default to 0, so missing keys never block a show; a failed read keeps the
        // defaults, or the values already read.
        try {
            // 广告的首次播放间隔
            if (data.cfg.has("firstIntervalTime")) {
                firstIntervalTime = data.cfg.getInt("firstIntervalTime");
            }

            //广告的播放的间隔
            if (data.cfg.has("intervalTime")) {
                intervalTime = data.cfg.getInt("intervalTime");
            }

        }catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception:" + e);
        }

        //当前时间(秒)
        int curTimeSec = (int)(System.currentTimeMillis()/1000);
        //初次安装开始的时间
        int installTime = (int)(SDKManager.getInstance().getFirstInstallTime()/1000);
        //获取最近一次该广告播放的时间
        String playTimeStr = SDKManager.getInstance().getSettingNote(data.ad_code_id,"play_time");

        //还没有播放过
        if (playTimeStr == null) {
            //初次播放时间间隔
            int diff = curTimeSec  - (int)(installTime );

            if (diff < firstIntervalTime){
                Log.e(TAG, "curTimeSec:" + curTimeSec + "  - installTime:" + installTime + " = " + diff+" firstIntervalTime:"+firstIntervalTime);
                return -1;
            }
        }else {
            // Example: intervalTime 60, last show at 1000 and now 1030 give a difference of 30, so
            // the show is refused.
            int playTime = Integer.parseInt(playTimeStr);
            int diff = curTimeSec - playTime;
            //播放时间大于间隔时间
            if (diff < intervalTime) {
                Log.e(TAG, "curTimeSec:" + curTimeSec + "  - play_time:" + playTimeStr + " = " + diff+" intervalTime:"+intervalTime);
                return -1;
            }
        }

        SDKManager.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A nonzero result from the real show, for example when no handler matches the
                // type, is reported to the callback as NOTSUPPORT; the 0 returned below only means
                // the show was posted.
                int rv = AdManager.showAD(randomAdInterface, action, callBack);
                if (rv != 0) {
                    AdManager.adStateCallBack(randomAdInterface, data.ad_code_id, AdManager.AD_STATE_NOTSUPPORT);
                }

                Log.e(TAG, "showAD 1 action:" + action + " calssName:" +randomAdInterface.getClassName() + " rv:" + rv);
            }
        });

        return 0;
    }


    /**
     * Holds one ad's config together with its mutable load and show state. isStartLoad with
     * isShowEndLoad means a show is waiting on a running load, and alreadyLoadCount of zero marks
     * an entry loadNextAd has not yet requested.
     */
    public static class AdData {
        public String ad_code_id; // 广告代码id
        public String ad_name; // 广告名字
        public int ad_type; // 广告类型
        public int weight; // 广告权重, 播放时按权重随机选择平台, 只支持整数
        public boolean isPreload; // 是否预加载
        public JSONObject cfg; // 当前广告配置
        public boolean isStartLoad; // 是否开始加载
        public boolean isShowEndLoad; // 加载完成后开始播放
        public Set<String> bind_actions; // 绑定event方式播放广告
        public String adStateCallBack; // 广告状态回调
        public String action; // 播放action, showAd的时候记录
        public int alreadyLoadCount; // 已经加载的次数

        /**
         * Starts idle with an empty action set; actions must be added to bind_actions before
         * FindAdDataByAction can find the entry.
         */
        public AdData(String ad_code_id, String ad_name, int ad_type, int weight, boolean isPreload, JSONObject cfg) {
            this.ad_code_id = ad_code_id;
            this.ad_name = ad_name;
            this.ad_type = ad_type;
            this.weight = weight;
            this.isPreload = isPreload;
            this.cfg = cfg;
            this.isStartLoad = false;
            this.isShowEndLoad = false;
            this.bind_actions = new HashSet<>();
            this.adStateCallBack = null;
            this.action = null;
            this.alreadyLoadCount = 0;
        }
    }
}
