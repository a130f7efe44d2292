package com.reyun.tracking.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for com.reyun.tracking.utils.az, an obfuscated static accessor of the app's ids and
 * settings that is not in the sources. It is a small store: every getter reads its own slot, and a
 * setter writes the slot that its getter reads (pairs as the debug panel uses them);
 * {@link #cVbeyu(String, String)} / {@link #RdxLrmMSCWjg(String, String)} read and write a slot by key.
 * Values that the device itself knows (android id, package name, clock) are read from this device.
 * Nothing is preset: an unset slot reads as "".
 */
public final class az {
    private static final Map<String, String> store = new HashMap<>();

    private az() {
    }

    private static synchronized String get(String slot) {
        String value = store.get(slot);
        return value == null ? "" : value;
    }

    private static synchronized void set(String slot, String value) {
        store.put(slot, value);
    }

    private static Context context() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** Current time in milliseconds. */
    public static long jjpjjOzpp() {
        return System.currentTimeMillis();
    }

    /** The android id of this device. */
    public static String GCjZGi() {
        Context context = context();
        String id = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The package name of this app. */
    public static String dkMIHSwzeqGScu() {
        Context context = context();
        return context == null ? "" : context.getPackageName();
    }

    /** A value by key, or the default when none is stored. */
    public static String cVbeyu(String key, String def) {
        synchronized (az.class) {
            return store.containsKey(key) ? store.get(key) : def;
        }
    }

    /** Stores a value by key. */
    public static void RdxLrmMSCWjg(String key, String value) {
        set(key, value);
    }

    public static String DWPFTWEvRZrxmsQLvYBo(String def) {
        return cVbeyu("DWPFTWEvRZrxmsQLvYBo", def);
    }

    /** Logging flag (0 off, 1 on). */
    public static int jSOnuztAhFsTYkvmDC() {
        try {
            return Integer.parseInt(get("jSOnuztAhFsTYkvmDC"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void DzNYMeuTnGHCP(int flag) {
        set("jSOnuztAhFsTYkvmDC", String.valueOf(flag));
    }

    /** Called once the tracking SDK has started; the store lives in memory, so there is nothing to load. */
    public static void yIHe() {
    }

    public static String uqkLyHI() { return get("uqkLyHI"); }
    public static String usqMLhOfmfDTwW() { return get("usqMLhOfmfDTwW"); }
    public static String QdBdIuSvMrb() { return get("QdBdIuSvMrb"); }
    public static String YqurAvAFZSzJZrkTmmd() { return get("YqurAvAFZSzJZrkTmmd"); }
    public static String VnmhmlCgMjn() { return get("VnmhmlCgMjn"); }
    public static String mxIlyw() { return get("mxIlyw"); }
    public static String qjxrIJ() { return get("qjxrIJ"); }
    public static String oTbOk() { return get("oTbOk"); }
    public static String zfGWdjZYdX() { return get("zfGWdjZYdX"); }
    public static String fwcydE() { return get("fwcydE"); }
    public static String fNwojdxdOjFVglRIDFH() { return get("fNwojdxdOjFVglRIDFH"); }
    public static String bzFXnzfgT() { return get("bzFXnzfgT"); }
    public static String WniytqojCVyjGXjN() { return get("WniytqojCVyjGXjN"); }
    public static String LLLjXtEteNw() { return get("LLLjXtEteNw"); }
    public static String KPxbRiQTWfQsrlAZNMX() { return get("KPxbRiQTWfQsrlAZNMX"); }
    public static String wSkcRAstkbXs() { return get("wSkcRAstkbXs"); }
    public static String vdQKyGR() { return get("vdQKyGR"); }
    public static String sRfJ() { return get("sRfJ"); }
    public static String UWIrceBZKuIEFVYCjG() { return get("UWIrceBZKuIEFVYCjG"); }
    public static String TUxfMjGOcDGSwW() { return get("TUxfMjGOcDGSwW"); }
    public static String JYKTjfUz() { return get("JYKTjfUz"); }
    public static String whEZ() { return get("whEZ"); }
    public static String i11i1Iii() { return get("i11i1Iii"); }
    public static String iIIIi1ii() { return get("iIIIi1ii"); }
    public static String GSZZWF() { return get("GSZZWF"); }
    public static String JTjMjofNHqCsjdYEioJB() { return get("JTjMjofNHqCsjdYEioJB"); }
    public static String MKZJNKh() { return get("MKZJNKh"); }

    // getter / setter pairs of the debug panel
    public static String cnejnQIxwkjS() { return get("cnejnQIxwkjS"); }
    public static void LEpLwsIbCKAEk(String v) { set("cnejnQIxwkjS", v); }
    public static String ZWUeWOpuR() { return get("ZWUeWOpuR"); }
    public static void zgYVW(String v) { set("ZWUeWOpuR", v); }
    public static String iiII1II() { return get("iiII1II"); }
    public static void i11ii1iI(String v) { set("iiII1II", v); }
    public static String ii1IIIii() { return get("ii1IIIii"); }
    public static void iIII1111(String v) { set("ii1IIIii", v); }
    public static String i11i1i1I() { return get("i11i1i1I"); }
    public static void iiI1IiI(String v) { set("i11i1i1I", v); }
    public static String i1i11Ii1() { return get("i1i11Ii1"); }
    public static void iIIiIi1i(String v) { set("i1i11Ii1", v); }
    public static String iI1iiI1() { return get("iI1iiI1"); }
    public static void iiii1iIi(String v) { set("iI1iiI1", v); }
    public static String iI1Ii111() { return get("iI1Ii111"); }
    public static void i1IIii1I(String v) { set("iI1Ii111", v); }
    public static String ZsnSFplkwlMDfOXjYidF() { return get("ZsnSFplkwlMDfOXjYidF"); }
    public static void iI1Ii11i(String v) { set("ZsnSFplkwlMDfOXjYidF", v); }
    public static String GFCPVJGYusjDedG() { return get("GFCPVJGYusjDedG"); }
    public static void i11iiIiI(String v) { set("GFCPVJGYusjDedG", v); }
}
