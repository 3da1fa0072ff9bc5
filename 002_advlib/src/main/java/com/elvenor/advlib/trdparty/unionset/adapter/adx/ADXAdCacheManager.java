/*
 * Caches ad objects fetched ahead of display for each ad slot and hands them out one at a time. It
 * also remembers clicked packages so that repeat CPC ads can be dropped. Slots that
 * CPCAliveSlotsManager treats as alive store their ads as a JSON array string in UniBundle, while
 * other slots whose AB config has cacheSwitch 1 keep an in-memory list of entries, each with a
 * creation time and a timeout. addAdInfoEntity fills these stores and getCurrentSlotAdObject takes
 * from the head. Clicked package names are kept as a JSON array in UniBundle, reset when DateUtils
 * reports a new day, read by isNeedDeleteForClicked, and used by setClickedAd to prune the
 * in-memory lists.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.adx;

import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.core.proto.utils.DateUtils;
import com.elvenor.advlib.__remote__.core.proto.utils.JSONUtils;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.framework.config.ABConfigManager;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.AdsObjectHelper;
import com.elvenor.advlib.__remote__.utils.JSONPaser;
import com.elvenor.advlib.trdparty.unionset.network.ADXAggregateRequestConfigEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: cpc活体广告、CPM广告信息聚合请求策略
 */
public class ADXAdCacheManager {

    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ADXAdCacheManager instance;

    /**
     * 广告信息缓存：key = 广告位id ， value = 当前广告位的缓存广告列表；
     * CPC 活体广告位的广告不放在这里，而是存到 UniBundle 中
     */
    @NonNull
    private final Map<String, List<ADXAggregateRequestConfigEntity.ADXCacheEntity>> mCacheMap;


    /**
     * Per-slot aggregate settings copied from the parsed AB config; while it is null,
     * getAggregateConfig returns null and no slot uses the in-memory cache.
     */
    @Nullable
    private Map<String, ADXAggregateRequestConfigEntity.ADXAggregateConfigEntity> mSlotIdMap;
    @Nullable
    private List<String> mPackageWhiteList;
    @Nullable
    private List<String> mPackageBlackList;
    @Nullable
    private List<String> mSlotBlackList;

    /**
     * Zero means the package whitelist is ignored in deduplication; any other value requires the
     * package to be listed.
     */
    private int mUsePackageWhiteList;

    /**
     * Set only by getABConfigEntity, and only while it is still null, so a parsed config is kept
     * for the life of the singleton.
     */
    private ADXAggregateRequestConfigEntity aggregateRequestConfigEntity = null;

    /**
     * Day key passed to DateUtils.isNewDay to reset the clicked-package record each day.
     */
    private static final String AD_CPC_CLICK_DEDUPLICATION = "ad_cpc_click_deduplication";
    /**
     * Null until the first saveClickToSp; each save rebuilds it from UniBundle before appending.
     */
    public List<String> mClickedAdList;

    /**
     * Loads the config before the cache map exists; getABConfigEntity does not touch mCacheMap.
     */
    private ADXAdCacheManager() {
        getABConfigEntity();
        mCacheMap = new HashMap<>(16);
    }

    /**
     * Parsing is retried on every call until it succeeds, so a missing or unparseable config costs
     * a lookup each time. The copy step runs on every call but always copies from the same parsed
     * entity.
     */
    private void getABConfigEntity() {
        if (aggregateRequestConfigEntity == null) {

            String configName = ABConfigManager.getInstance().getCPCAggregateRequestConfigName(ContextUtils.getAppContext());
            JSONObject jsonConfig = ABConfigManager.getInstance().getConfigWithName(configName);
            if (jsonConfig != null && !TextUtils.isEmpty(jsonConfig.toString())) {
                try {
                    aggregateRequestConfigEntity = JSONPaser.parseObject(jsonConfig, ADXAggregateRequestConfigEntity.class);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        if (aggregateRequestConfigEntity != null) {
            mSlotIdMap = aggregateRequestConfigEntity.getSlotIdMap();
            mPackageWhiteList = aggregateRequestConfigEntity.getPackageWhiteList();
            mPackageBlackList = aggregateRequestConfigEntity.getPackageBlackList();
            mUsePackageWhiteList = aggregateRequestConfigEntity.getUsePackageWhiteList();
            mSlotBlackList = aggregateRequestConfigEntity.getSlotBlackList();
        }
    }

    /**
     * Refreshes the config first, then returns the slot's entry only when its cacheSwitch is
     * exactly 1; for example, cacheSwitch 0 gives null, so the slot is treated as uncached.
     */
    @Nullable
    public ADXAggregateRequestConfigEntity.ADXAggregateConfigEntity getAggregateConfig(@NonNull String slotId) {
        getABConfigEntity();
        ADXAggregateRequestConfigEntity.ADXAggregateConfigEntity config = null;

        if (mSlotIdMap != null && mSlotIdMap.containsKey(slotId)) {
            config = mSlotIdMap.get(slotId);
            // 缓存开关为 1 时才开启缓存
            if (config.cacheSwitch != 1) {
                config = null;
            }
        }

        return config;
    }

    /**
     * True when the aggregate cache is enabled for the slot; otherwise the slot is checked against
     * its alive-slot mapping.
     */
    public boolean isCurrentSlotNeedCache(@NonNull String slotId) {
        boolean needCache = false;
        if (getAggregateConfig(slotId) != null) {
            needCache = true;
        } else {
            String aliveSlotId = CPCAliveSlotsManager.getAliveSlot(slotId);
            needCache = CPCAliveSlotsManager.isAliveSlot(aliveSlotId);
        }

        return needCache;
    }


    //根据 ad_qtt_kingkong_click_uv 配置的黑白名单判断当前包名是否可用
    public boolean isQTTKingkongWhiteList(String app_package) {
        // The blacklist wins: a listed package gets false even if it is also whitelisted. With
        // use_package_white_list 0, which is also optInt's value when the key is absent, every
        // other package passes; otherwise the package must be in "whiteList". A missing config or
        // a null package gives false.
        boolean enableRequest = false;
        JSONObject kingKongWhiteList = ABConfigManager.getInstance().getConfigWithName("ad_qtt_kingkong_click_uv");
        if (kingKongWhiteList != null && app_package != null) {
            JSONArray whitePackages = kingKongWhiteList.optJSONArray("whiteList");
            JSONArray blackPackages = kingKongWhiteList.optJSONArray("package_black_list");

            //是否需要取 白名单列表的status状态；默认0 所有应用都生效
            int use_package_white_list = kingKongWhiteList.optInt("use_package_white_list");
            if (isPackageExist(blackPackages, app_package)) {
                return false;
            }

            if (use_package_white_list == 0) {
                return true;
            }

            enableRequest = isPackageExist(whitePackages, app_package);
        }
        return enableRequest;
    }

    /**
     * Compares with optString, so a non-string element is read as its string form; a null array
     * contains nothing.
     */
    private boolean isPackageExist(JSONArray packages, String packageName) {
        boolean enableRequest = false;
        if (packages == null) {
            return false;
        }

        for (int i = 0; i < packages.length(); i++) {
            if (packages.optString(i).equals(packageName)) {
                enableRequest = true;
                break;
            }
        }
        return enableRequest;
    }

    /**
     * 获取当前广告位对应的一条广告信息
     * <p>
     * 先判断是否为cpc活体广告位，是的话从sp缓存中获取
     * <p>
     * 不是的话，从cpm缓存广告中获取
     *
     * @param adSlotID 广告位ID
     * @return 当前广告位对应的一条广告信息
     */
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public AdsObject getCurrentSlotAdObject(@NonNull String adSlotID) {
        //先判断是否属于Pop_job 和入弹窗 的广告，如果是，那么说明是活体广告（活力值云），不论开启缓存和是否开启缓存，都要获取
        String aliveSlotId = CPCAliveSlotsManager.getAliveSlot(adSlotID);
        // Alive-slot branch: it is taken whenever a mapping exists, whether or not the aggregate
        // cache switch is on.
        if (!TextUtils.isEmpty(aliveSlotId)) {
            // On a new day the stored ads and the slot's task-complete flag are reset, and this
            // call serves nothing even if ads were stored.
            if (DateUtils.isNewDay(aliveSlotId)) {//如果是新的一天，那么清空广告信息缓存
                //清空当前的广告列表
                UniBundle.putString("sp_cpc_alive_slot_ads" + aliveSlotId, null);
                //同时重置 当前广告位ID的 任务完成状态
                UniBundle.putInt("sp_special_task_complete" + adSlotID + aliveSlotId, 0);
                return null;
            }
            //获取当前活力值 popjob或者入弹窗广告位的缓存
            String jsonArrayResult = UniBundle.getString(
                    "sp_cpc_alive_slot_ads" + aliveSlotId, "");
            if (TextUtils.isEmpty(jsonArrayResult)) {
                return null;
            }

            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(jsonArrayResult);
                // A stored empty array is removed so that later calls return early at the
                // empty-string check.
                if (jsonArray.length() == 0) {
                    UniBundle.putString(
                            "sp_cpc_alive_slot_ads" + aliveSlotId, null);
                    return null;
                }
                // Takes the head, removes it and writes the rest back; for example, three stored
                // ads return the first and leave two. When the last one is taken, the key is
                // cleared and the task is marked complete.
                AdsObject adsObject = JSONPaser.parseObject(jsonArray.getJSONObject(0),
                        AdsObject.class);

                // JSONArray.remove needs API 19, which is why the method is annotated KITKAT.
                jsonArray.remove(0);
                if (jsonArray.length() > 0) {
                    UniBundle.putString("sp_cpc_alive_slot_ads" +
                            aliveSlotId, jsonArray.toString());

                } else {//删除已经消耗完的缓存广告
                    UniBundle.putString("sp_cpc_alive_slot_ads"
                            + aliveSlotId, null);
                    //全部消耗完，标记任务完成
                    CPCAliveSlotsManager.setAliveSlotTaskComplete(adSlotID, aliveSlotId);
                }
                return adsObject;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //获取当前广告位的一条缓存广告，从广告信息缓存里；
            if (getAggregateConfig(adSlotID) != null && mCacheMap.containsKey(adSlotID)) {
                List<ADXAggregateRequestConfigEntity.ADXCacheEntity> adxCacheEntityList = mCacheMap.get(adSlotID);
                if (adxCacheEntityList != null && !adxCacheEntityList.isEmpty()) {
                    ADXAggregateRequestConfigEntity.ADXCacheEntity adxCacheEntity = adxCacheEntityList.get(0);

                    //当前广告信息的缓存逻辑： 缓存时间（分钟）超时，那就不展示
                    if (SystemClock.elapsedRealtime() - adxCacheEntity.getCreateTime() <
                            adxCacheEntity.getCacheTimeOut() * 60 * 1000) {
                        AdsObject adsObject = adxCacheEntity.getAdsObject();
                        adxCacheEntityList.remove(0);
                        return adsObject;
                    }
                }
            }
        }

        return null;
    }

    /**
     * 将一组广告信息缓存下来
     * 判断当前广告属于popJob、入弹窗或者CPM 广告信息
     * @param adsObjectList 对应一个广告位返回的广告信息
     */
    public void addAdInfoEntity(@NonNull String adSlotID, @NonNull List<AdsObject> adsObjectList) {
        // An empty or null list leaves any existing cache for the slot as it was.
        if (adsObjectList == null || adsObjectList.isEmpty()) {
            return;
        }
        // Here the slot id itself is tested as an alive slot and used as the storage key. The
        // whole stored array is replaced rather than appended to.
        if (CPCAliveSlotsManager.isAliveSlot(adSlotID)) {

            String jsonArrayString = getMultiAdsObj(adsObjectList);
            //缓存这一组广告信息
            UniBundle.putString("sp_cpc_alive_slot_ads" + adSlotID, jsonArrayString);
        } else {
            int listSize = adsObjectList.size();
            // Every entry gets the same clock source that getCurrentSlotAdObject checks against,
            // plus the slot's configured timeout.
            ADXAggregateRequestConfigEntity.ADXAggregateConfigEntity configEntity = getAggregateConfig(adSlotID);

            List<ADXAggregateRequestConfigEntity.ADXCacheEntity> adxCacheEntityList = new ArrayList<>();
            for (int i = 0; i < listSize; i++) {
                ADXAggregateRequestConfigEntity.ADXCacheEntity adxCacheEntity = new ADXAggregateRequestConfigEntity.ADXCacheEntity();
                adxCacheEntity.setCreateTime(SystemClock.elapsedRealtime());
                adxCacheEntity.setCacheTimeOut(configEntity.getCacheTimeout());//设置当前广告位的缓存过期时间
                adxCacheEntity.setAdsObject(adsObjectList.get(i));
                adxCacheEntityList.add(adxCacheEntity);
            }
            //保存当前广告位对应的所有广告信息
            mCacheMap.put(adSlotID, adxCacheEntityList);
        }
    }

    /**
     * 点击一条需要去重的广告之后，记录其包名，
     * 缓存列表中所有相同包名的CPC活体广告数据，都将被删除掉
     *
     * @param adsObject 被点击广告的广告信息
     */
    public void setClickedAd(@NonNull AdsObject adsObject) {
        // Acts only on ads that pass the deduplication rules. The package is saved first; on the
        // same day, every in-memory list then drops its CPC alive entries, meaning CPC with put
        // type 2, whose package has been clicked.
        if (isNeedDeduplication(adsObject)) {
            //点击保存到sp里
            saveClickToSp(adsObject);
            //不是新的一天，移除广告信息
            if (!DateUtils.isNewDay(AD_CPC_CLICK_DEDUPLICATION)) {
                for (List<ADXAggregateRequestConfigEntity.ADXCacheEntity> adxCacheEntityList : mCacheMap.values()) {
                    if (adxCacheEntityList != null && !adxCacheEntityList.isEmpty()) {
                        Iterator<ADXAggregateRequestConfigEntity.ADXCacheEntity> iterator = adxCacheEntityList.iterator();
                        while (iterator.hasNext()) {
                            ADXAggregateRequestConfigEntity.ADXCacheEntity adxCacheEntity = iterator.next();
                            // mClickedAdList is non-null here because saveClickToSp has just
                            // assigned it.
                            if (isCPCAliveAd(adxCacheEntity.getAdsObject()) && mClickedAdList.contains(adxCacheEntity.getAdsObject().getPackageName())) {
                                iterator.remove();
                            }
                        }
                    }
                }
            } else {
                //说明是新的一天，sp中包名记录需要重置，再记下这次点击
                UniBundle.putString("sp_cpc_click_deduplication_packages", "");
                saveClickToSp(adsObject);
            }
        }
    }

    /**
     * Records the click with no config or blacklist checks; it only needs a CPC ad with put type 2
     * that passes checkApkExist. It does not prune the in-memory lists.
     */
    public void setClickedAd4InciteVideo(AdsObject adsObject) {
        if (adsObject.isCPCAd() && adsObject.getPutType()
                == 2 &&
                AdsObjectHelper.checkApkExist(ContextUtils.getAppContext(), adsObject)) {
            //点击保存到sp里
            saveClickToSp(adsObject);
        }

    }

    /**
     * Reloads the stored list on every call and appends this package, duplicates included. A
     * stored value that cannot be parsed is replaced by a new list, which drops earlier entries.
     */
    private void saveClickToSp(AdsObject adsObject) {
        String jsonArrayResult = UniBundle.getString("sp_cpc_click_deduplication_packages", "");
        if (!TextUtils.isEmpty(jsonArrayResult)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonArrayResult);
                mClickedAdList = JSONUtils.arrayToList(jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
                mClickedAdList = new ArrayList<>();
            }
        } else {
            mClickedAdList = new ArrayList<>();
        }
        mClickedAdList.add(adsObject.getPackageName());

        UniBundle.putString("sp_cpc_click_deduplication_packages",
                JSONUtils.listToArrayString(mClickedAdList));
    }

    /**
     * Same CPC plus put type 2 test that the other methods write inline.
     */
    public boolean isCPCAliveAd(@NonNull AdsObject adsObject) {
        return adsObject.isCPCAd() &&
                adsObject.getPutType() == 2;
    }

    /**
     * Null ads are skipped. If serialization fails the result is null, and addAdInfoEntity stores
     * that null, which clears the slot.
     */
    private String getMultiAdsObj(@NonNull List<AdsObject> adsObjectList) {
        String jsonArrayString = null;
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < adsObjectList.size(); i++) {
                AdsObject adsObject = adsObjectList.get(i);
                if (adsObject != null) {
                    JSONObject jsonObject = JSONPaser.toJSONObject(adsObject);
                    jsonArray.put(jsonObject);
                }
            }
            jsonArrayString = jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArrayString;
    }


    /**
     * 通过sp中包名集合、与广告信息的 点击一致性进行删除
     *
     * @param adsObject 要拉取展示的广告包名
     * @return 是否需要被删除
     */
    public boolean isNeedDeleteForClicked(@NonNull AdsObject adsObject) {
        // On a new day the record is cleared and false is returned. Otherwise the ad is dropped
        // only when deduplication applies and its package is in the stored record, which is read
        // directly rather than from mClickedAdList.
        boolean needDelete = false;
        if (DateUtils.isNewDay(AD_CPC_CLICK_DEDUPLICATION)) {//新的一天，那么清空sp中的包名点击缓存
            UniBundle.putString("sp_cpc_click_deduplication_packages", "");
        } else {
            //如果不是新的一天，那就判断此次展示是否需要被抛弃
            List<String> clickedPackageList = null;
            String jsonArrayResult = UniBundle.getString("sp_cpc_click_deduplication_packages", "");
            if (!TextUtils.isEmpty(jsonArrayResult)) {
                try {
                    JSONArray jsonArray = new JSONArray(jsonArrayResult);
                    clickedPackageList = JSONUtils.arrayToList(jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (isNeedDeduplication(adsObject) && clickedPackageList != null &&
                    clickedPackageList.contains(adsObject.getPackageName())) {
                needDelete = true;
            }
        }
        return needDelete;
    }

    /**
     * 判断是否需要去重
     *
     * @param adsObject 要展示的对象
     * @return 是否需要去重
     */
    public boolean isNeedDeduplication(@NonNull AdsObject adsObject) {
        // Refreshes the config first. An ad whose slot is on the slot blacklist is never
        // deduplicated; all other ads go through the package and config checks.
        getABConfigEntity();
        //如果有广告位黑名单，先判断是否命中该黑名单
        if (mSlotBlackList == null) {
            return isNeedDeduplicationInside(adsObject);
        } else {//说明有黑名单
            //命中了黑名单，则不去重
            if (mSlotBlackList.contains(adsObject.getAdslotId())) {
                return false;
            } else {
                return isNeedDeduplicationInside(adsObject);
            }

        }

    }

    //判断后续阶段是否需要去重
    private boolean isNeedDeduplicationInside(@NonNull AdsObject adsObject) {
        // All conditions must hold: the package is not blacklisted, the whitelist is off or lists
        // the package, the ad's slot has its cache switch on, and the ad is CPC with put type 2.
        // For example, a whitelist flag of 1 with no whitelist rejects every ad.
        return //说明不在包名黑名单中
        (mPackageBlackList == null || !mPackageBlackList.contains(adsObject.getPackageName())) &&
                //未启用白名单，或者有白名单且包含当前包名
        (mUsePackageWhiteList == 0 || (mPackageWhiteList != null && mPackageWhiteList.contains(adsObject.getPackageName()))) &&
                getAggregateConfig(adsObject.getAdslotId()) != null
                && adsObject.isCPCAd() && adsObject.getPutType() == 2;
    }


    @NonNull
    public static ADXAdCacheManager getInstance() {
        // Double-checked locking; the first creation also loads the AB config.
        if (instance == null) {
            synchronized (ADXAdCacheManager.class) {
                if (instance == null) {
                    instance = new ADXAdCacheManager();
                }
            }
        }
        return instance;
    }

}
