/*
 * Holds one shared Activity and three status-bar settings in static fields, and applies them to
 * that Activity's window. The setters only store values. hideVirtualButton reads all three flags,
 * builds the system UI visibility mask, window flags and a status bar color, then calls one of two
 * reflective ROM-specific helpers to switch status bar text between dark and light.
 * updateVirtualButton posts that work to the UI thread. getRealScreenSize and isFullScreenPhone
 * measure the same Activity's display, so setActivity must run before any of them gives a real
 * answer.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Utils {
    public static final String TAG = "StatusBarUtil-Utils";
    
    /**
     * Of the methods that read it, getRealScreenSize, hideVirtualButton and isFullScreenPhone
     * check for null first, while updateVirtualButton dereferences it directly, so setActivity
     * must come first.
     */
    private static Activity sActivity;
    
    //状态栏初始化：是否显示，是否半透明，字体模式（深色，浅色）
    public static boolean sStatusBarIsShow = true;
    /**
     * Used by hideVirtualButton only when the status bar is shown: true makes the status bar
     * transparent on API 21+ or translucent on API 19–20.
     */
    public static boolean sStatusBarIsTranslucent = true;
    /**
     * true asks for dark status bar text, through the light-status-bar flag on API 23+ and through
     * the ROM-specific helpers; false clears the dark-text bit in those helpers.
     */
    public static boolean sStatusBarFontMode = false;
    
    /**
     * Returns the display size in pixels, including system bars where the API allows, or null when
     * no Activity has been set. Each API range uses a different source, chosen below.
     */
    public static Point getRealScreenSize() {
        
        if(sActivity == null)
            return null;
        
        Display display = sActivity.getWindowManager().getDefaultDisplay();
        Point result = new Point();
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            display.getRealSize(result);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            // API 14–16 have no public real-size call, so the raw size getters are looked up by
            // reflection. If either lookup or call fails, the plain width and height are used
            // instead.
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                result.set(
                    (Integer) mGetRawW.invoke(display),
                    (Integer) mGetRawH.invoke(display));
            } catch (Exception e) {
                result.set(display.getWidth(), display.getHeight());
                e.printStackTrace();
                Log.e(TAG, "Exception:" + e);
            }
        } else {
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            result.set(outMetrics.widthPixels,outMetrics.heightPixels);
        }
        
        Log.e(TAG, "realWidth:"+result.x+" realHeight:"+result.y);
        return result;
    }
    
    public static boolean getStatusBarFontMode() {
        return sStatusBarFontMode;
    }
    
    public static boolean getStatusBarIsShow() {
        return sStatusBarIsShow;
    }
    
    /**
     * Runs the getprop shell command for key and returns the first line of its output. It returns
     * null when the command cannot be run or read, or when it prints nothing. The process is
     * destroyed in finally, so it is not left running after the call.
     */
    private static String getSystemProperty(String key) {
        
        String ret;
        BufferedReader bufferedReader = null;
        Process exec = null;
        
        try {
            exec = Runtime.getRuntime().exec("getprop " + key);
            bufferedReader = new BufferedReader(new InputStreamReader(exec.getInputStream()), 1024);
            ret = bufferedReader.readLine();
            bufferedReader.close();
        }
        catch (IOException e) {
            Log.e(TAG, "Unable to read sysprop " + key, e);
            ret = null;
        }
        finally {
            if(bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch(IOException e) {
                    Log.e(TAG, "Exception while closing InputStream", e);
                }
            }
            if(exec != null) {
                exec.destroy();
            }
        }
        
        return ret;
    }
    
    /**
     * Applies the stored status-bar settings to sActivity's window, and does nothing below API 19
     * or without an Activity. updateVirtualButton runs it on the UI thread, where window and decor
     * view calls belong.
     */
    public static void hideVirtualButton() {
        
        //如果是4.4或以上版本
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Log.e(TAG, "SDK_INT:" + Build.VERSION.SDK_INT + " < 19");
            return;
        }
        
        if(sActivity == null) {
            Log.e(TAG, "sActivity == null");
            return;
        }
        
        //1、显示状态栏：SYSTEM_UI_FLAGS_VISIBLE - 显示状态栏。
        int SYSTEM_UI_FLAG_VISIBLE = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_VISIBLE");
        //2、隐藏虚拟按键：SYSTEM_UI_FLAG_HIDE_NAVIGATION - 隐藏虚拟按键（导航栏）。
        int SYSTEM_UI_FLAG_HIDE_NAVIGATION = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
        //3、隐藏状态栏：SYSTEM_UI_FLAG_FULLSCREEN - Activity全屏显示，且状态栏被隐藏覆盖掉。
        int SYSTEM_UI_FLAG_FULLSCREEN = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_FULLSCREEN");
        //4、沉浸模式：SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
        
        //内容显示是否被全屏拉伸到状态栏位置区域
        int SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
        //内容显示是否拉伸到导航栏位置区域
        int SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
        int SYSTEM_UI_FLAG_LAYOUT_STABLE = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE");
        
        int SYSTEM_UI_FLAG_LOW_PROFILE = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LOW_PROFILE");
        
        //状态栏浅色模式标志，API 23 以上才支持
        int SYSTEM_UI_FLAG_LIGHT_STATUS_BAR = -1;
        // This value stays -1 below API 23. The branches below OR it in only when the API is 23 or
        // higher, because ORing -1 would set every bit of the mask.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SYSTEM_UI_FLAG_LIGHT_STATUS_BAR = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LIGHT_STATUS_BAR");
            Log.e(TAG, "支持 SYSTEM_UI_FLAG_LIGHT_STATUS_BAR");
        } else {
            Log.e(TAG, "不支持 SYSTEM_UI_FLAG_LIGHT_STATUS_BAR");
        }
        
        //获得Activity的Window
        Window window = sActivity.getWindow();
        
        if(sStatusBarIsShow) {
            Log.e(TAG, "显示状态栏");
            
            // In the shown branch, content is laid out under both bars and the navigation bar is
            // hidden. Because of the sticky immersive flag, the navigation bar returns only
            // transiently after a swipe, while the status bar stays.
            int systemUIFlag = 0;
            systemUIFlag |= SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            systemUIFlag |= SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            systemUIFlag |= SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            //API 23 以上且字体模式开启时使用浅色状态栏标志
            if(!sStatusBarFontMode || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // SYSTEM_UI_FLAG_VISIBLE is zero, so this adds nothing. For example, on API 23
                // with font mode on, the else branch adds the light-status-bar bit instead and the
                // text turns dark.
                systemUIFlag |= SYSTEM_UI_FLAG_VISIBLE;
            } else {
                systemUIFlag |= SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            
            Cocos2dxReflectionHelper.invokeInstanceMethod(
                window.getDecorView(),
                "setSystemUiVisibility",
                new Class[]{int.class}, new Object[]{systemUIFlag});
            
            if (sStatusBarIsTranslucent) {
                // On API 21+, setStatusBarColor takes effect only when the translucent-status flag
                // is cleared and the system-bar-backgrounds flag is set, which is why those two
                // calls come first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                    
                    Log.e(TAG, "状态栏设置成全透明1");
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    window.setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    
                    Log.e(TAG, "状态栏设置成全透明2");
                }
            }
            
            // Keeps the window out of fullscreen window mode so the status bar can show. The
            // hidden branch clears the same flag.
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            
            // Only one ROM helper runs: the property check comes first, and the build-display
            // check runs only when it fails. Both receive sStatusBarFontMode, so false actively
            // clears dark text.
            if(Utils.isMiUIV6OrAbove()) {
                setMIUIStatusBarLightMode(sActivity, sStatusBarFontMode);
            } else if(Utils.isFlymeV4OrAbove()) {
                setFlymeStatusBarLightMode(sActivity, sStatusBarFontMode);
            }
        }
        else {
            Log.e(TAG, "隐藏状态栏");
            
            // The hidden branch uses the same mask as above plus SYSTEM_UI_FLAG_FULLSCREEN, so the
            // status bar is hidden too. LAYOUT_STABLE takes the place of VISIBLE when the light
            // flag is not used.
            int systemUIFlag = 0;
            systemUIFlag |= SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            systemUIFlag |= SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN;
            systemUIFlag |= SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            //API 23 以上且字体模式开启时使用浅色状态栏标志
            if(!sStatusBarFontMode || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                systemUIFlag |= SYSTEM_UI_FLAG_LAYOUT_STABLE;
            } else {
                systemUIFlag |= SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            
            Cocos2dxReflectionHelper.invokeInstanceMethod(
                window.getDecorView(),
                "setSystemUiVisibility",
                new Class[]{int.class}, new Object[]{systemUIFlag});
            
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }
    
    /**
     * Looks for Flyme in Build.DISPLAY, then for a space-separated token that the pattern below
     * accepts.
     */
    private static boolean isFlymeV4OrAbove() {
        
        Log.e(TAG, "魅族系统判断");
        
        String model = Build.DISPLAY;
        if (!TextUtils.isEmpty(model) && model.contains("Flyme")) {
            //判断是否为4.x以上
            String[] splits = model.split(" ");
            for (String split : splits) {
                if (split.matches("^[4-9]\\.(\\d+\\.)+\\S*")) {
                    
                    Log.e(TAG, "是魅族系统 版本号4以上，形如4.x.");
                    return true;
                }
            }
        }
        
        Log.e(TAG, "不是魅族系统");
        return false;
    }
    
    /**
     * Returns true when the height-to-width ratio is above 16:9, and also true when no Activity or
     * size is available.
     */
    public static boolean isFullScreenPhone() {
        
        if(sActivity == null) {
            Log.e(TAG, "sActivity == null");
            return true;
        }
        
        Point screenSize = getRealScreenSize();
        if(screenSize == null) {
            Log.e(TAG, "screenSize == null");
            return true;
        }
        
        Log.e(TAG, "screenSize.y:"+screenSize.y + " screenSize.x:"+screenSize.x);
        // Divides height by width as floats. 1080 by 2340 gives about 2.17, which is above 1.78,
        // so the result is true. 1080 by 1920 gives exactly the same float as 16/9, so the strict
        // comparison returns false. A landscape size gives a ratio under 1 and false.
        float ratio = (float)screenSize.y/screenSize.x;
        
        return ratio > 16.0f/9;
    }
    
    private static boolean isMiUIV6OrAbove() {
        
        Log.e(TAG, "小米系统判断");
        
        boolean result = false;
        // Only the presence of a non-empty ro.miui.ui.version.name value is checked. Both null
        // from a failed getprop and an empty line count as false.
        if(!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
            result = true;
            Log.d(TAG, "小米系统判断: " + result);
        } else {
            Log.d(TAG, "小米系统判断: " + result);
        }
        
        return result;
    }
    
    public static void setActivity(Activity activity) {
        sActivity = activity;
    }
    
    /**
     * Flips one bit in a vendor-specific int field of the window's LayoutParams, found by
     * reflection. On a system without these fields, getDeclaredField throws and the method returns
     * false.
     */
    private static boolean setFlymeStatusBarLightMode(Activity activity, boolean darkFont) {
        
        Log.e(TAG, "魅族系统状态栏文字颜色修改开始: dark" + darkFont);
        
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkFont) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                // Editing lp is not enough on its own; setAttributes applies the changed params to
                // the window.
                meizuFlags.setInt(lp, value);
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {
                Log.e(TAG, "魅族系统状态栏文字颜色修改失败 Exception:" + e);
            }
        } else {
            Log.e(TAG, "魅族系统状态栏文字颜色修改失败 activity == null");
        }
        
        if(result) {
            Log.e(TAG, "魅族系统状态栏文字颜色修改成功: dark" + darkFont);
        }
        return result;
    }
    
    /**
     * Sets or clears the dark-text extra flag through reflection, using a vendor LayoutParams
     * class and a setExtraFlags(int, int) method looked up on the window's runtime class. Any
     * missing class, field or method ends in false.
     */
    public static boolean setMIUIStatusBarLightMode(Activity activity, boolean darkFont) {
        
        Log.e(TAG, "小米系统下状态栏文字颜色的修改开始: dark" + darkFont);
        
        boolean result = false;
        if(activity == null) {
            Log.e(TAG, "小米系统下状态栏文字颜色的修改失败 activity == null");
            return result;
        }
        
        Window window = activity.getWindow();
        if(window == null) {
            Log.e(TAG, "小米系统下状态栏文字颜色的修改失败 window == null");
            return result;
        }
        
        Class<? extends Window> clazz = window.getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            //通过反射得到“状态栏字体需要变成黑色”的标识
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            
            //通过反射，利用setExtraFlags，来设置或清除“状态栏字体需要变成黑色”的标识
            if(darkFont) {
                setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                setExtraFlags.invoke(window, 0, darkModeFlag);
            }
            result = true;
        } catch (Exception e) {
            Log.e(TAG, "小米系统下状态栏文字颜色的修改失败 Exception:" + e);
        }
        
        if(result) {
            Log.e(TAG, "小米系统下状态栏文字颜色的修改成功: dark" + darkFont);
        }
        
        return result;
    }
    
    /**
     * Setters only store the value and log it. Nothing changes on screen until hideVirtualButton
     * runs, for example through updateVirtualButton.
     */
    public static void setStatusBarFontMode(boolean mode) {
        sStatusBarFontMode = mode;
        Log.e(TAG, "设置状态栏字体模式: mode" + mode);
    }
    
    public static void setStatusBarIsShow(boolean isShow) {
        sStatusBarIsShow = isShow;
        Log.e(TAG, "设置状态栏是否显示: isShow" + isShow);
    }
    
    public static void setStatusBarIsTranslucent(boolean isTranslucent) {
        sStatusBarIsTranslucent = isTranslucent;
        Log.e(TAG, "设置状态栏是否半透明: isTranslucent" + isTranslucent);
    }
    
    /**
     * Posts hideVirtualButton to sActivity's UI thread so the window and view calls happen there.
     * sActivity must be set first, since it is used without a null check.
     */
    public static void updateVirtualButton() {
        
        sActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                Utils.hideVirtualButton();
            }
        });
    }
}
