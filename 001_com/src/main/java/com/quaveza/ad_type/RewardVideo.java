/*
 * Wraps the GCenter SDK's rewarded video as an ad type behind one lazily created instance.
 * Requests made before init supplies an activity are parked in m_map_waitLoadAD and replayed by
 * init. Later requests register the code in m_map_ad and at once ask the SDK to show the video,
 * relaying its callbacks to AdManager. checkADLoaded and showAD answer only from m_map_ad.
 */
package com.quaveza.ad_type;

import android.app.Activity;
import android.util.Log;

import com.ad.AdManager;
import com.ad.AdTypeInterface;
import com.quaveza.QttManip;
import com.quaveza.gcenter.sdk.GCenterSDK;
import com.quaveza.gcenter.sdk.ads.options.RewardVideoOption;
import com.quaveza.gcenter.sdk.impl.AdRewardVideoCallBackAdapter;

import java.util.HashMap;
import java.util.Map;

public class RewardVideo implements AdTypeInterface
{
    static final String TAG = "TopOnManip-RewardVideo";
    private Activity m_activity;
    /**
     * Ad type number returned by adType and sent with every load result to
     * AdManager.nativeNotifyAdLoadResult.
     */
    private static int m_ad_type = 2;
    
    public static RewardVideo sInstance;
    
    /**
     * Codes registered by loadAD once an activity existed, keyed by the code itself; this map
     * alone decides checkADLoaded and showAD.
     */
    private Map<String, RewardVideoData> m_map_ad = new HashMap<String, RewardVideoData>();
    private Map<String, RewardVideoData> m_map_waitLoadAD = new HashMap<String, RewardVideoData>();
    
    private RewardVideo()
    {
        
    }
    
    /**
     * Linear scan comparing each stored mAdCodeID with the argument; since loadAD keys each entry
     * by the same code, this finds what a direct get would, or returns null.
     */
    private RewardVideoData FindRewardVideoData(String ad_code_id)
    {
        for (Map.Entry<String, RewardVideoData> entry : m_map_ad.entrySet())
        {
            if (entry.getValue().mAdCodeID.equals(ad_code_id))
            {
                return entry.getValue();
            }
        }
        return null;
    }
    
    /**
     * Creates the instance on the first call and returns that same object afterwards; the private
     * constructor leaves this as the only way to get one.
     */
    public static RewardVideo getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new RewardVideo();
        }
        
        return sInstance;
    }
    
    @Override
    public int adType()
    {
        return m_ad_type;
    }
    
    /**
     * True exactly when loadAD has registered the code with an activity set; the SDK's load
     * callbacks never change this answer.
     */
    @Override
    public boolean checkADLoaded(String ad_code_id)
    {
        RewardVideoData rewardVideoData = FindRewardVideoData(ad_code_id);
        if(rewardVideoData == null)
        {
            Log.e(TAG,"find RewardVideoData ad_code_id = " + ad_code_id + "not exist");
            return false;
        }
        return true;
    }
    
    @Override
    public void init(Activity activity)
    {
        m_activity = activity;
        
        // Load the ads that were requested before an activity was available
        for(Map.Entry<String,RewardVideoData> entry : m_map_waitLoadAD.entrySet())
        {
            final RewardVideoData data = entry.getValue();
            // Each replay runs on the UI thread; with m_activity now set, loadAD takes the
            // registering path instead of queuing again.
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    loadAD(data.mAdCodeID);
                }});
        }
    }
    
    @Override
    public int loadAD(final String ad_code_id)
    {
        Log.e(TAG,"ad_code_id=" + ad_code_id);
        
        // Without an activity the SDK cannot be called, so the code is queued for init and 0 is
        // returned as an accepted request.
        if(m_activity == null)
        {
            m_map_waitLoadAD.put(ad_code_id, new RewardVideoData(ad_code_id));
            return 0;
        }
        
        // Registers the code before the SDK call, so from here checkADLoaded and showAD succeed
        // for it even if the load later fails.
        RewardVideoData rewardVideoData = FindRewardVideoData(ad_code_id);
        if(rewardVideoData == null)
        {
            rewardVideoData = new RewardVideoData(ad_code_id);
            m_map_ad.put(ad_code_id, rewardVideoData);
        }
        
        RewardVideoOption rewardVideoOption = new RewardVideoOption();
        rewardVideoOption.index = ad_code_id;
        // Asking for the show here makes one loadAD call both load and display the video; the
        // callbacks below report progress through AdManager.
        GCenterSDK.getInstance().showRewardVideoAd(m_activity, rewardVideoOption, new AdRewardVideoCallBackAdapter() {
            @Override
            public void onAdClose(boolean supportReward)
            {
                Log.e(TAG, "onAdClose:");
                super.onAdClose(supportReward);
                // The reward is reported before the close, and only when the SDK says the view
                // earned it; AD_STATE_CLOSE follows either way.
                if(supportReward)
                {
                    AdManager.adStateCallBack(QttManip.getInstance(), ad_code_id, AdManager.AD_STATE_REWARD);
                }
                AdManager.adStateCallBack(QttManip.getInstance(), ad_code_id, AdManager.AD_STATE_CLOSE);
            }
            
            @Override
            public void onAdComplete()
            {
                Log.e(TAG, "onAdComplete:");
                super.onAdComplete();
            }
            
            @Override
            public void onAdError(String error)
            {
                Log.e(TAG, "onAdError:" + error);
                super.onAdError(error);
                // A playback error is reported as a skipped video, so no reward state is sent.
                AdManager.adStateCallBack(QttManip.getInstance(), ad_code_id, AdManager.AD_STATE_SKIPPEDVIDEO);
            }
            
            @Override
            public void onAdLoadFailure(String error)
            {
                Log.e(TAG, "onAdLoadFailure:" + error);
                super.onAdLoadFailure(error);
                // -1 marks a failed load here, and 0 a successful one below.
                AdManager.nativeNotifyAdLoadResult(QttManip.getInstance(), m_ad_type,  ad_code_id, -1);
            }
            
            @Override
            public void onAdLoadStart()
            {
                Log.e(TAG, "onAdLoadStart:");
                super.onAdLoadStart();
            }
            
            @Override
            public void onAdLoadSuccess()
            {
                Log.e(TAG, "onAdLoadSuccess:");
                super.onAdLoadSuccess();
                AdManager.nativeNotifyAdLoadResult(QttManip.getInstance(), m_ad_type,  ad_code_id, 0);
            }
            
            @Override
            public void onAdShow()
            {
                Log.e(TAG, "onAdShow:");
                super.onAdShow();
                AdManager.adStateCallBack(QttManip.getInstance(), ad_code_id, AdManager.AD_STATE_SHOW);
            }
        });
        return 0;
    }
    
    /**
     * Returns -1 when the code was never registered and 0 otherwise; it starts no display itself,
     * since loadAD already asked the SDK to show.
     */
    @Override
    public int showAD(String ad_code_id)
    {
        RewardVideoData rewardVideoData = FindRewardVideoData(ad_code_id);
        if(rewardVideoData == null)
        {
            Log.e(TAG,"find RewardVideoData ad_code_id = " + ad_code_id + "not exist");
            return -1;
        }
        
        if(!checkADLoaded(ad_code_id))
        {
            Log.e(TAG,"ad_code_id=" + ad_code_id + "not load");
            return -1;
        }
        
        return 0;
    }

    /**
     * clickAD and closeAD accept any code and return 0 with no effect.
     */
    @Override
    public int clickAD(String ad_code_id)
    {
        return 0;
    }
    
    @Override
    public int closeAD(String ad_code_id)
    {
        return 0;
    }
}
