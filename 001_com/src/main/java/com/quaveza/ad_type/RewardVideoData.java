/*
 * Record of one requested rewarded-video code, stored by RewardVideo.
 */
package com.quaveza.ad_type;

class RewardVideoData
{
    String mAdCodeID;
    public RewardVideoData(String ad_code_id)
    {
        mAdCodeID = ad_code_id;
    }
}
