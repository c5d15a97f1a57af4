/*
 * Numbering starts at 1, so no constant uses 0.
 */
package com.tallelio.remotedesktoplib;

/**
 * Codes for ErrorReporter.reportErrorCode.
 */
final class ErrorCode {

    static final int BILLING_QUERY_FAILED = 1;
    static final int INVALID_SIZE = 2;
}
