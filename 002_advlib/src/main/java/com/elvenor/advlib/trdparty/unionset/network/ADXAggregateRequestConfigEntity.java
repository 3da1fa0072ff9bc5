/*
 * Mirrors the JSON of the CPC aggregate request config, plus one cached ad. The outer fields have
 * getters only, so JSON keys are mapped onto field names. ADXCacheEntity is built through its
 * setters.
 */
package com.elvenor.advlib.trdparty.unionset.network;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

import java.util.List;
import java.util.Map;

/**
 * The CPC aggregate request AB config: per-slot cache settings and the package and slot lists
 * that decide click de-duplication.
 */
public class ADXAggregateRequestConfigEntity {
    /**
     * Keyed by ad slot id. A slot absent from the map has no cache settings, and the map is null
     * when the JSON has no slotIdMap.
     */
    private Map<String, ADXAggregateConfigEntity> slotIdMap;
    private List<String> packageWhiteList;
    private List<String> packageBlackList;
    private int usePackageWhiteList;
    private List<String> slotBlackList;

    public Map<String, ADXAggregateConfigEntity> getSlotIdMap() {
        return slotIdMap;
    }

    public List<String> getPackageWhiteList() {
        return packageWhiteList;
    }

    public List<String> getPackageBlackList() {
        return packageBlackList;
    }

    public int getUsePackageWhiteList() {
        return usePackageWhiteList;
    }

    public List<String> getSlotBlackList() {
        return slotBlackList;
    }

    public static class ADXAggregateConfigEntity {
        // 缓存开关, 1 为开启
        public int cacheSwitch;
        // 缓存时间(分钟)
        private int cacheTimeout;

        public int getCacheTimeout() {
            return cacheTimeout;
        }
    }

    public static class ADXCacheEntity {
        private long createTime;
        /**
         * Kept in each entry beside createTime, so an entry's expiry can be checked without the
         * slot config.
         */
        private long cacheTimeOut;
        private AdsObject adsObject;

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getCacheTimeOut() {
            return cacheTimeOut;
        }

        public void setCacheTimeOut(long cacheTimeOut) {
            this.cacheTimeOut = cacheTimeOut;
        }

        public AdsObject getAdsObject() {
            return adsObject;
        }

        public void setAdsObject(AdsObject adsObject) {
            this.adsObject = adsObject;
        }
    }
}
