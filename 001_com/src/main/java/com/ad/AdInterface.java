package com.ad;

import java.util.List;
import java.util.Map;

/**
 * An ad platform as AdManager sees it: its type objects, its AdData by ad code id and the names of
 * the statistics events it sends.
 */
public interface AdInterface {
    public String getClassName();
    public List<AdTypeInterface> getAdTypeObjs();
    public Map<String, AdManager.AdData> getAdDatas();
    public String getAdStateTypeEventName();
    public String getAdLoadResultEventName();
    public void startShowAd();
}
