package com.elvenor.advlib.__remote__.__bootstrap__;

public class LibInit {
    /**
     * The version of the bootstrap that loaded this SDK.
     */
    public static int aisdk_bootstrap_version = 1;
}
