package com.sina.weibo.sdk.utils;

import java.util.UUID;

/**
 * Stand-in for the Weibo SDK: small helpers.
 */
public final class Utility {

    private Utility() {
    }

    /** A new random id for a share object. */
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
