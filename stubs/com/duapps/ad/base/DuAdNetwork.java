// Stand-in for the native ad SDK that an app may bring beside this library: only what the library calls.
package com.duapps.ad.base;

public class DuAdNetwork {

    /**
     * Set by the app that brings this SDK.
     */
    public static String admobTestDeviceId;

    public static String getAdmobTestDeviceId() {
        return admobTestDeviceId;
    }
}
