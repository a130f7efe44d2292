// Stand-in for an obfuscated ByteDance SDK enum: the action of an ad event; a() is its report value.
package com.bytedance.a.a;

import java.util.Locale;

public enum a_2 {
    CLICK;

    public String a() {
        return name().toLowerCase(Locale.ROOT);
    }
}
