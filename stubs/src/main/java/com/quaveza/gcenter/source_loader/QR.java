package com.quaveza.gcenter.source_loader;

/**
 * Stand-in for the game-center SDK's resource loader. Its resource package
 * com.quaveza.gcenter.open is not here, so no resource is found.
 */
public class QR {
    public static int getValue(String name, String type, String pkg) {
        return 0;
    }

    public static int[] getValues(String name, String type, String pkg) {
        return new int[0];
    }
}
