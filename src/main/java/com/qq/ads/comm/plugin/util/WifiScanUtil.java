/*
 * Builds a list of nearby access points as strings of BSSID plus signal level, strongest first,
 * and caches the first non-empty scan for the life of the process. Access is gated by
 * PermissionUtil.checkCallingPermission, scan duration goes to reportScanTime, and getWifiInfo
 * delegates to gdtadv.getobjresult with code 250.
 */
package com.qq.ads.comm.plugin.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.report.ReportManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import yaq.gdtadv;

public class WifiScanUtil {

    public static volatile List<String> mCacheWifiList;

    public static String getWifiInfo(Context context) {
        return (String) gdtadv.getobjresult(250, 1, context);
    }

    public static List<String> getWifiBssidList(Context context, int maxLength) {
        if (PermissionUtil.checkCallingPermission(context)) {
            // Double-checked locking on the volatile field: only one thread builds the list, and
            // later callers get the cached list whatever maxLength they pass.
            if (mCacheWifiList == null) {
                synchronized (WifiScanUtil.class) {
                    if (mCacheWifiList != null) {
                        return mCacheWifiList;
                    }
                    List<String> wifiChunk = new ArrayList<String>();
                    try {
                        long startTime = System.currentTimeMillis();
                        List<ScanResult> scanResult =
                                ((WifiManager) context.getSystemService(
                                        Base64DecryptUtils.decrypt(new byte[]{}, 242)
                                )).getScanResults();
                        int scanTime = (int) (System.currentTimeMillis() - startTime);
                        reportScanTime(scanTime);
                        // 无扫描结果时不缓存，直接返回null
                        if (scanResult == null || scanResult.size() == 0) {
                            // Returning before mCacheWifiList is assigned lets the next call scan
                            // again.
                            return null;
                        }
                        Collections.sort(scanResult, new RssiComparator());
                        int index = 0;
                        Iterator iterator = scanResult.iterator();

                        while (iterator.hasNext()) {
                            ScanResult scan = (ScanResult) iterator.next();
                            Logger.debug(
                                    scan.SSID + HexDecryptUtils.decrypt(new byte[]{117}, 9) + scan.BSSID + HexDecryptUtils.decrypt(new byte[]{-59}, 185) + scan.level,
                                    new Object[0]);
                            wifiChunk.add(scan.BSSID.replace(HexDecryptUtils.decrypt(new byte[]{-2}, 196),
                                    "").toUpperCase() + Base64DecryptUtils.decrypt(new byte[]{}, 147) + scan.level);
                            // index starts at 0 and is pre-incremented, so maxLength 3 keeps the
                            // three strongest; a maxLength of 0 or less never matches and keeps
                            // every result.
                            if (++index == maxLength) {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 214) + e.getMessage(), new Object[0]);
                    }
                    // An exception mid-loop still caches the entries added so far, possibly none,
                    // and that list is never refreshed.
                    mCacheWifiList = new ArrayList<String>(wifiChunk);
                }
            }
            return mCacheWifiList;
        }
        return null;
    }

    /**
     * @comment 耗时上报
     */
    public static void reportScanTime(int time) {
        if (time > 100) {
            // From 101 to 1000 ms the code is time/100 (350 gives 3, 1000 gives 10); above 1000 it
            // is 10 plus whole seconds (2500 gives 12). Scans of 100 ms or less are not reported.
            int code = time > 100 && time <= 1000 ? (time / 100) : (10 + (time / 1000));
            ReportManager.report(9120001, null, Integer.valueOf(code));
        }
    }


    public static class RssiComparator implements Comparator {
        public RssiComparator() {
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            // obj2 minus obj1 sorts by level descending, so -40 dBm comes before -70 dBm.
            return ((ScanResult) obj2).level - ((ScanResult) obj1).level;
        }
    }
}
