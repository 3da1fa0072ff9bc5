package com.ad;

import android.app.Activity;

/**
 * One ad type of a platform (reward video, splash, ...). The int results are 0 on success.
 */
public interface AdTypeInterface {
    public int adType();
    public boolean checkADLoaded(String ad_code_id);
    public void init(Activity activity);
    public int loadAD(String ad_code_id);
    public int showAD(String ad_code_id);
    public int clickAD(String ad_code_id);
    public int closeAD(String ad_code_id);
}
