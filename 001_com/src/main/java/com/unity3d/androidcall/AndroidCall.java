/*
 * Receives string commands through static methods, shows each one in a toast through SDKManager,
 * and forwards a formatted string to SDKManager's evalString only for closeAd0, closeAd1 and
 * closeAd2. The three onVoidCall overloads share this dispatch and differ only in where the extra
 * value comes from.
 */
package com.unity3d.androidcall;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.manager.SDKManager;

public class AndroidCall {
	
    /**
     * Gates only the Log.d calls, while toasts and evalString run either way.
     */
    public static boolean enableLog = false;
    private final static String TAG = "AndroidCall";
    
    public static Object onReturnCall(@NonNull String param) {
        if(enableLog)
            Log.d(TAG, "onReturnCall, param : " + param);
        
        SDKManager.ToastShow("来自Unity的消息: " + param);
        
        // The same string is returned for every param, whatever it holds.
        return "抽中了";
    }

    public static void onVoidCall(@NonNull String param0) {
        if(enableLog)
            Log.d(TAG, "onVoidCall0, param : " + param0);
        
        SDKManager.ToastShow("来自Unity的消息: " + param0);
        
        // Other strings end after the toast, and a null one would throw here. For example,
        // closeAd1 forwards closeAd1,111,222.
        switch (param0) {
            //自定义Unity识别字符串
            case "closeAd0":
                SDKManager.getInstance().evalString(param0);
                break;
            case "closeAd1":
                SDKManager.getInstance().evalString(String.format("%s,%s,%s",
                    param0,
                    "111",
                    "222"));
                break;
            case "closeAd2":
                SDKManager.getInstance().evalString(String.format("%s,%s,%s,%s",
                    param0,
                    "111",
                    "222",
                    "333"));
                break;
        }
    }
    
    /**
     * Keeps nothing from the Context, since every method is static.
     */
    public AndroidCall(Context ac) {
    }
    /**
     * param1 is appended: closeAd1 with x forwards closeAd1,111+x,222, and closeAd0 with x
     * forwards closeAd0+x.
     */
    public static void onVoidCall(@NonNull final String param0, @NonNull String param1) {
        if(enableLog)
            Log.d(TAG, "onVoidCall1, param : " + param0 + "+" + param1);
        
        SDKManager.ToastShow("来自Unity的消息: " + param0);
        
        switch (param0) {
            //自定义Unity识别字符串
            case "closeAd0":
                SDKManager.getInstance().evalString(param0 + "+" + param1);
                break;
            case "closeAd1":
                SDKManager.getInstance().evalString(String.format("%s,%s,%s",
                    param0,
                    "111+" + param1,
                    "222"));
                break;
            case "closeAd2":
                SDKManager.getInstance().evalString(String.format("%s,%s,%s,%s",
                    param0,
                    "111+" + param1,
                    "222",
                    "333"));
                break;
        }
    }
    
    /**
     * Element 0 is the command and element 1 the extra value, as in the two-argument form. Element
     * 1 is read when logging is on or a command matches, so such calls need at least two elements.
     */
    public static void onVoidCall(@NonNull final String param0[]) {
        if(enableLog)
            Log.d(TAG, "onVoidCall2, param : " + param0[0] + "+" + param0[1]);
        
        SDKManager.ToastShow("来自Unity的消息: " + param0[0]);
        
        switch (param0[0]) {
            //自定义Unity识别字符串
            case "closeAd0":
                SDKManager.getInstance().evalString(param0[0] + "+" + param0[1]);
                break;
            case "closeAd1":
                SDKManager.getInstance().evalString(String.format("%s,%s,%s",
                    param0[0],
                    "111+" + param0[1],
                    "222"));
                break;
            case "closeAd2":
                SDKManager.getInstance().evalString(String.format("%s,%s,%s,%s",
                    param0[0],
                    "111+" + param0[1],
                    "222",
                    "333"));
                break;
        }
    }

    public AndroidCall() {
    }
}
