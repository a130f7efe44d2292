/*
 * Decides whether an ad may be used by running it through an ordered list of checkers that the
 * static block fills once: presence, version range, host, report. passesAllChecks walks the list
 * and rejects the ad on the first failure. The range, host and report checks read the policy
 * without a null test, so they depend on the presence check running first. Each of those three
 * passes the ad unchanged when its per-placement config switch is 0.
 */
package com.qq.ads.comm.plugin.util;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.data.AdPolicy;
import com.qq.e.comm.plugin.ext.ExtAdItem;
import com.qq.e.comm.plugin.registry.AdRegistry;
import com.qq.e.comm.plugin.report.ReportManager;

import java.util.ArrayList;
import java.util.List;

public class AdCheckChain {
    public static final List<Checker> CHECKERS = new ArrayList<>();
    public static final String LOG_TAG;

    public interface Checker {
        boolean check(AdData adData);
    }

    public static class RangeCheck implements Checker {
        public RangeCheck() {}

        @Override
        public boolean check(AdData adData) {
            boolean passed = true;
            // The switch defaults to 0, so the version range is only enforced where the config
            // sets it to a non-zero value.
            if (SdkContext.getInstance().getConfig().getPlacementInt(HexDecryptUtils.decrypt(new byte[]{}, 122), adData.getPlacementId(), 0) == 0) {
                return true;
            }
            AdPolicy policy = adData.getPolicy();
            int maxVersion = policy.getMaxVersion();
            int minVersion = policy.getMinVersion();
            int currentVersion = SdkContext.getInstance().getVersionInfo().getVersion();
            // A max of 0 or less means no upper bound; e.g. min 100, max 0, current 250 passes,
            // while min 100, max 200, current 250 fails.
            if (currentVersion < minVersion || (maxVersion > 0 && currentVersion > maxVersion)) {
                passed = false;
            }
            return passed;
        }
    }

    static {
        CHECKERS.add(new SlotPresenceCheck());
        CHECKERS.add(new RangeCheck());
        CHECKERS.add(new HostCheck());
        CHECKERS.add(new ReportCheck());
        LOG_TAG = HexDecryptUtils.decrypt(new byte[]{}, 2);
    }

    public static String getLogTag() {
        return LOG_TAG;
    }

    public static class SlotPresenceCheck implements Checker {
        public SlotPresenceCheck() {}

        @Override
        public boolean check(AdData adData) {
            return adData.getPolicy() != null;
        }
    }

    public static class HostCheck implements Checker {
        public HostCheck() {}

        @Override
        public boolean check(AdData adData) {
            // Defaults to 0; items that are not extended, or whose policy turns host checks off,
            // also pass without inspection.
            if (SdkContext.getInstance().getConfig().getPlacementInt(HexDecryptUtils.decrypt(new byte[]{}, 214), adData.getPlacementId(), 0) == 0) {
                return true;
            }
            AdPolicy policy = adData.getPolicy();
            if (!policy.isHostCheckEnabled()) {
                return true;
            }
            if (!(adData instanceof ExtAdItem)) {
                return true;
            }
            ExtAdItem extAdItem = (ExtAdItem) adData;
            String identifier = extAdItem.getIdentifier();
            if (TextUtils.isEmpty(identifier)) {
                return false;
            }
            String secondaryIdentifier = extAdItem.getSecondaryIdentifier();
            int kind = extAdItem.getKind();
            boolean notReady = !extAdItem.isReady();
            boolean isTypeFromJsonB = AdUtils.isTypeFortySixOrThreeJson(extAdItem.getDetail());
            int flagged = (extAdItem.getDetail() == null || !extAdItem.getDetail().isFlagged()) ? 0 : 1;
            Logger.debugWithTag(AdCheckChain.getLogTag(), Base64DecryptUtils.decrypt(new byte[]{}, 1) + identifier + HexDecryptUtils.decrypt(new byte[]{}, 79) + kind + Base64DecryptUtils.decrypt(new byte[]{}, 197) + secondaryIdentifier + HexDecryptUtils.decrypt(new byte[]{}, 63) + notReady + Base64DecryptUtils.decrypt(new byte[]{}, 191) + isTypeFromJsonB);
            // && binds tighter than ||, so the ad passes only when kind is 30 or 1000, the
            // secondary identifier is empty, the item is ready, the detail test is false and the
            // detail is not flagged; e.g. kind 30 with a secondary identifier set fails.
            if (kind != 30 && kind != 1000 || !TextUtils.isEmpty(secondaryIdentifier) || notReady || isTypeFromJsonB || flagged != 0) {
                return false;
            }
            return true;
        }
    }

    public static class ReportCheck implements Checker {
        public ReportCheck() {}

        @Override
        public boolean check(AdData adData) {
            // Unlike the other switches this one defaults to 1, so the check runs unless the
            // config sets it to 0.
            if (SdkContext.getInstance().getConfig().getPlacementInt(Base64DecryptUtils.decrypt(new byte[]{}, 69), adData.getPlacementId(), 1) == 0) {
                return true;
            }
            AdPolicy policy = adData.getPolicy();
            boolean passed = false;
            String tag = policy.getTag();
            // A non-empty tag decides the result alone: the ad passes when the tag differs from
            // the fixed string, and no report is sent.
            if (!TextUtils.isEmpty(tag)) {
                String decrypt = Base64DecryptUtils.decrypt(new byte[]{}, 163);
                if (!decrypt.equals(tag)) {
                    passed = true;
                }
                return passed;
            }
            // Report 0 goes out before every registry lookup and report 1 only when the lookup
            // finds nothing, so the two pair up as attempts and misses.
            ReportManager.report(0, adData.getPlacementType(), policy);
            if (AdRegistry.getInstance().find(policy) != null) {
                passed = true;
            }
            if (!passed) {
                ReportManager.report(1, adData.getPlacementType(), policy);
            }
            return passed;
        }
    }

    /**
     * Stops at the first checker that returns false, so later checkers and their reports are
     * skipped; with an empty list every ad passes.
     */
    public static boolean passesAllChecks(AdData adData) {
        for (Checker checker : CHECKERS) {
            if (!checker.check(adData)) {
                return false;
            }
        }
        return true;
    }
}
