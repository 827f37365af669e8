/*
 * Holds an ad failure as an immutable code and message, with NO_FILL as one shared preset instance
 * of code 1001.
 */
package com.duapps.ad;

/**
 * 广告错误
 */
public class AdError {

    public static final AdError NO_FILL = new AdError(1001, "No Fill");

    public final int code;

    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError(" + code + ", " + message + ")";
    }
}
