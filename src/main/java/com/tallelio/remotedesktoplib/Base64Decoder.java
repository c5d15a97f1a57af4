/*
 * Wraps android.util.Base64: decode turns the platform's IllegalArgumentException into the checked
 * DecodeException, and encode uses NO_WRAP, so its output is one line without breaks.
 */
package com.tallelio.remotedesktoplib;

import android.util.Base64;

/**
 * Base64 for keys, signatures and the saved client configuration.
 */
public final class Base64Decoder {

    public static byte[] decode(String text) throws DecodeException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new DecodeException(e);
        }
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
