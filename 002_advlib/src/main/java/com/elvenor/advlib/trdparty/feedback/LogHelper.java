/*
 * Forwards log messages by reflection to a static sendLogMsg(String) on LogFeedbackHelper, which
 * is looked up once when an instance is built. Callers normally share the lazily created
 * singleton. Each message gets an SDK version prefix that is built on the first send.
 */
package com.elvenor.advlib.trdparty.feedback;

import android.text.TextUtils;

import com.elvenor.advlib.__remote__.__bootstrap__.LibInit;

import java.lang.reflect.Method;

public class LogHelper {

    private Method method;
    private static volatile LogHelper instance;
    private String version;

    /**
     * Double-checked locking on the volatile field, so at most one shared instance is published
     * even when threads race.
     */
    public static LogHelper getInstance() {
        if (instance == null) {
            synchronized (LogHelper.class) {
                if (instance == null) {
                    instance = new LogHelper();
                }
            }
        }
        return instance;
    }

    /**
     * If the class or method cannot be found, method stays null and every later sendLogMsg call
     * does nothing.
     */
    public LogHelper() {
        try {
            Class<?> clz = Class.forName("com.elvenor.advlib.trdparty.feedback.LogFeedbackHelper");
            method = clz.getMethod("sendLogMsg", String.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The prefix is built once as "sdk_4.001." plus the bootstrap version and a space. The null
     * receiver works because the target method is static. Any reflection or callee failure is
     * swallowed, so logging never throws to the caller.
     */
    public void sendLogMsg(final String msg) {
        if (method != null) {
            try {
                if (TextUtils.isEmpty(version)) {
                    version = "sdk_4.001." + LibInit.aisdk_bootstrap_version + " ";
                }
                method.invoke(null, version + msg);
            } catch (final Throwable e) {
                // 上报失败时忽略
            }
        }
    }
}
