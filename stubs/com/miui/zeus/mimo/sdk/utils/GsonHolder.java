// Stand-in for the Xiaomi MiMo ad SDK's shared Gson (outside code); hands on to the real Gson.
package com.miui.zeus.mimo.sdk.utils;

import com.google.gson.Gson;

public class GsonHolder {

    public static final Gson GSON = new Gson();

    public static Gson b() {
        return GSON;
    }
}
