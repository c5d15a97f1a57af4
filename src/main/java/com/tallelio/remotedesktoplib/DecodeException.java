package com.tallelio.remotedesktoplib;

/**
 * Thrown by Base64Decoder for text that is not Base64.
 */
public final class DecodeException extends Exception {

    DecodeException(Throwable cause) {
        super(cause);
    }
}
