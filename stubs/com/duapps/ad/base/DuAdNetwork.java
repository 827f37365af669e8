// Stand-in for the native ad SDK that an app may bring beside this library.
package com.duapps.ad.base;

public class DuAdNetwork {

    public static String admobTestDeviceId;

    public static String getAdmobTestDeviceId() {
        return admobTestDeviceId;
    }
}
