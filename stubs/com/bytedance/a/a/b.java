// Stand-in for an obfuscated ByteDance SDK enum: the ad network of an ad event; a() is its report value.
package com.bytedance.a.a;

import java.util.Locale;

public enum b {
    NO_VALUE;

    public String a() {
        return name().toLowerCase(Locale.ROOT);
    }
}
