// Stand-in for an obfuscated ByteDance SDK enum: the ad platform of an ad event; a() is its report value.
package com.bytedance.a.a;

import java.util.Locale;

public enum c_2 {
    NO_VALUE;

    public String a() {
        return name().toLowerCase(Locale.ROOT);
    }
}
