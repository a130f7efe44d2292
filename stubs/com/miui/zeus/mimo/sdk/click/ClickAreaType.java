// Stand-in for the Xiaomi MiMo ad SDK's clickable areas of an ad (outside code).
package com.miui.zeus.mimo.sdk.click;

public enum ClickAreaType {
    TYPE_PICTURE("picture"),
    TYPE_ADMARK("admark"),
    TYPE_BRAND("brand"),
    TYPE_SUMMARY("summary"),
    TYPE_OTHER("other"),
    TYPE_BUTTON("button"),
    TYPE_COUNTDOWN("countdown"),
    TYPE_VIDEO("video"),
    TYPE_FORWARD("forward");

    private final String describe;

    ClickAreaType(String describe) {
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }

    public String getTag() {
        return describe;
    }

    public static ClickAreaType typeOf(String describe) {
        for (ClickAreaType type : values()) {
            if (type.describe.equals(describe)) {
                return type;
            }
        }
        return TYPE_OTHER;
    }
}
