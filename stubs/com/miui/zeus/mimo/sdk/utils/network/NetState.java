// Stand-in for the Xiaomi MiMo ad SDK's network states (outside code).
package com.miui.zeus.mimo.sdk.utils.network;

public enum NetState {
    NONE, WIFI, MN2G, MN3G, MN4G
}
