/*
 * Wraps the GCenter SDK's splash ad as an ad type behind one lazily created instance, with the
 * same queue-then-replay handling as the rewarded video. loadAD registers the code and shows the
 * splash at once. The SDK's show and hide callbacks become load, show and close reports to
 * AdManager, and closeAD hides the splash.
 */
package com.quaveza.ad_type;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.ad.AdManager;
import com.ad.AdTypeInterface;
import com.quaveza.QttManip;
import com.quaveza.gcenter.sdk.GCenterSDK;
import com.quaveza.gcenter.sdk.interfaces.IGCViewStateListener;

import java.util.HashMap;
import java.util.Map;

public class Splash implements AdTypeInterface
{
    static final String TAG = "QttManip-Splash";
    private Activity m_activity;
    private static int m_ad_type = 6;
    
    public static Splash sInstance;
    
    private Map<String, SplashData> m_map_ad = new HashMap<String, SplashData>();
    private Map<String, SplashData> m_map_waitLoadAD = new HashMap<String, SplashData>();
    
    private Splash()
    {
        
    }
    
    /**
     * Linear scan of the stored codes; returns the matching record or null.
     */
    private SplashData FindSplashData(String ad_code_id)
    {
        for (Map.Entry<String, SplashData> entry : m_map_ad.entrySet())
        {
            if (entry.getValue().mAdCodeID.equals(ad_code_id))
            {
                return entry.getValue();
            }
        }
        return null;
    }
    
    public static Splash getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new Splash();
        }
        
        return sInstance;
    }
    
    @Override
    public int adType()
    {
        return m_ad_type;
    }
    
    /**
     * True once loadAD has registered the code with an activity set, whether or not the splash
     * appeared.
     */
    @Override
    public boolean checkADLoaded(String ad_code_id)
    {
        SplashData splashData = FindSplashData(ad_code_id);
        if(splashData == null)
        {
            Log.e(TAG,"find SplashData ad_code_id = " + ad_code_id + "not exist");
            return false;
        }
        return true;
    }
    
    @Override
    public int closeAD(String ad_code_id)
    {
        // Hides whatever splash the SDK is showing; the code argument is not used.
        GCenterSDK.getInstance().hideSplashAd();
        return 0;
    }
    
    @Override
    public void init(Activity activity)
    {
        m_activity = activity;
        
        // Load the ads that were requested before an activity was available
        for(Map.Entry<String,SplashData> entry : m_map_waitLoadAD.entrySet())
        {
            final SplashData data = entry.getValue();
            // Replayed on the UI thread; loadAD then finds m_activity set and registers the code.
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
        
        // No activity yet: queue the code for init to replay and report 0.
        if(m_activity == null)
        {
            m_map_waitLoadAD.put(ad_code_id, new SplashData(ad_code_id));
            return 0;
        }
        
        SplashData splashData = FindSplashData(ad_code_id);
        if(splashData == null)
        {
            splashData = new SplashData(ad_code_id);
            m_map_ad.put(ad_code_id, splashData);
        }
        
        // The splash call takes no code, so it reaches the callbacks only through the captured
        // ad_code_id.
        GCenterSDK.getInstance().showSplashAd(m_activity, new IGCViewStateListener() {
            
            @Override
            public void show(View view, String msg) {
                // The splash appearing counts as a successful load (0), then is reported as shown,
                // in that order.
                AdManager.nativeNotifyAdLoadResult(QttManip.getInstance(), m_ad_type,  ad_code_id, 0);
                AdManager.adStateCallBack(QttManip.getInstance(), ad_code_id, AdManager.AD_STATE_SHOW);
            }

            @Override
            public void hide(View view, String msg) {
                // 广告关闭后处理
                AdManager.adStateCallBack(QttManip.getInstance(), ad_code_id, AdManager.AD_STATE_CLOSE);
            }
            
        });
        return 0;
    }
    
    /**
     * Returns -1 for an unregistered code and 0 otherwise, without showing anything.
     */
    @Override
    public int showAD(String ad_code_id)
    {
        if(!checkADLoaded(ad_code_id))
        {
            Log.e(TAG,"ad_code_id=" + ad_code_id + "not load");
            return -1;
        }
        
        return 0;
    }

    @Override
    public int clickAD(String ad_code_id)
    {
        return 0;
    }
}
