/*
 * Record of one requested splash code, stored by Splash keyed by that code.
 */
package com.quaveza.ad_type;

class SplashData
{
    String mAdCodeID;
    public SplashData(String ad_code_id)
    {
        mAdCodeID = ad_code_id;
    }
}
