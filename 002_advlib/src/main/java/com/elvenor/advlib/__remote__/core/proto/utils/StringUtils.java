package com.elvenor.advlib.__remote__.core.proto.utils;

public class StringUtils {
    /**
     * Cuts a version to major.minor, so "4.001.7" gives "4.001". A version with fewer parts is
     * returned as it is.
     */
    public static String TrimVersion(String version) {
        int first = version.indexOf('.');
        int second = first < 0 ? -1 : version.indexOf('.', first + 1);
        return second < 0 ? version : version.substring(0, second);
    }
}
