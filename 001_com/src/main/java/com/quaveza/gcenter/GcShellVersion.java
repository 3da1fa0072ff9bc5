/*
 * Exposes the shell's market name and the build's version code and version name as strings.
 */
package com.quaveza.gcenter;

public class GcShellVersion
{
    /**
     * 外壳渠道号
     */
    public static final String market = "qtt";

    /**
     * 内部SDK版本号
     */
    public static final String innerSdkVersion = BuildConfig.VERSION_CODE + "";

    /**
     * 外壳版本号
     */
    public static final String shellVersion = BuildConfig.VERSION_NAME;
}
