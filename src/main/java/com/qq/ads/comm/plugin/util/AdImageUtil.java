/*
 * Picks ad images, loads them into ImageView widgets and reads a per-placement config switch. Most
 * loading methods go through buildImageUrl, which chooses a config key and a default from the
 * placement type and the large-frequency flag. They then hand the resulting URL to the shared
 * ImageLoader. Context and config both come from the SdkContext singleton.
 */
package com.qq.ads.comm.plugin.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.plugin.ad.AdPlacementType;
import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.core.config.ConfigProvider;
import com.qq.e.comm.plugin.image.ImageLoader;

public class AdImageUtil {

    /**
     * Converts a fixed 15 dp to pixels with the SDK context, so the result varies with screen
     * density.
     */
    public static int getSmallSizePx() {
        return ScreenUtil.dpToPx(SdkContext.getInstance().getContext(), 15);
    }

    public static int getLargeSizePx() {
        return ScreenUtil.dpToPx(SdkContext.getInstance().getContext(), 44);
    }

    public static String buildImageUrl(AdPlacementType type, boolean isLargeFrequency) {
        String urlItem2, urlItem3;
        // The four full-screen placement types share one key prefix; NATIVEUNIFIEDAD and every
        // other type take the default branch.
        switch (type) {
            case INTERSTITIAL3_FULL:
            case REWARDVIDEOAD:
            case REWARDVIDEOAD2:
            case UNIFIED_INTERSTITIAL_FULLSCREEN:
                urlItem2 = Base64DecryptUtils.decrypt(new byte[] {}, 50);
                // When isLargeFrequency is true, both branches use the same default; only the
                // false case differs per group.
                urlItem3 = isLargeFrequency ? Base64DecryptUtils.decrypt(new byte[] {}, 128) : Base64DecryptUtils.decrypt(new byte[] {}, 245);
                break;
            case NATIVEUNIFIEDAD:
            default:
                urlItem2 = Base64DecryptUtils.decrypt(new byte[] {}, 71);
                urlItem3 = isLargeFrequency ? Base64DecryptUtils.decrypt(new byte[] {}, 128) : HexDecryptUtils.decrypt(new byte[] {}, 184);
                break;
        }
        String urlItem1 = urlItem2 + Base64DecryptUtils.decrypt(new byte[] {}, 33);
        // The suffix is appended a second time, so the large-frequency flag reads a distinct
        // config key.
        if (isLargeFrequency) {
            urlItem1 += Base64DecryptUtils.decrypt(new byte[] {}, 33);
        }
        // Remote config value for the key, falling back to the built-in default
        return SdkContext.getInstance().getConfigProvider().getString(
                urlItem1,
                urlItem3);
    }

    public static void loadImage(ImageView image) {
        loadUnifiedAdImage(image, false);
    }

    public static void loadImageByType(ImageView image, int loadType, boolean isLargeFrequency) {
        if (image == null) {
            return;
        }

        String url;
        // loadType 1 chooses between two URLs by flag; 2 sets a locally decoded bitmap and skips
        // ImageLoader; any other value, including 0 or negatives, uses a third URL.
        if (loadType == 1) {
            url = isLargeFrequency ? Base64DecryptUtils.decrypt(new byte[] {}, 40) : Base64DecryptUtils.decrypt(new byte[] {}, 109);
        } else if (loadType == 2) {
            image.setImageBitmap(ImageUtils.decodeBitmap(Base64DecryptUtils.decrypt(new byte[] {}, 216)));
            return;
        } else {
            url = Base64DecryptUtils.decrypt(new byte[] {}, 73);
        }

        ImageLoader.getInstance().loadImage(url, image);
    }

    public static void loadImage(ImageView image, AdPlacementType type) {
        loadImageWithFlag(image, type, false);
    }

    public static void loadImageWithFlag(ImageView image, AdPlacementType type, boolean isLargeFrequency) {
        // The URL is built before the checks; TextUtils.isEmpty treats null and "" alike, so
        // neither loads anything.
        String url = buildImageUrl(type, isLargeFrequency);
        if (image == null || TextUtils.isEmpty(url)) {
            return;
        }

        ImageLoader.getInstance().loadImage(url, image);
    }

    public static void loadUnifiedAdImage(ImageView image, boolean isLargeFrequency) {
        // Always uses NATIVEUNIFIEDAD and passes the URL to ImageLoader with no check on image or
        // URL.
        String url = buildImageUrl(AdPlacementType.NATIVEUNIFIEDAD, isLargeFrequency);
        ImageLoader.getInstance().loadImage(url, image);
    }

    /**
     * Returns whether the remote config switch for the ad's placement is set to 1.
     */
    public static boolean hasValidAdUrl(AdData adData) {
        // A null AdData or empty ad id returns false without reading config.
        if (adData != null && !TextUtils.isEmpty(adData.getAdId())) {
            ConfigProvider configProvider = SdkContext.getInstance().getConfigProvider();
            String posId = adData.getPosId();
            // The default of 0 makes a missing entry for this posId read as off; any value other
            // than 1 yields false.
            return 1 == configProvider.getInt(HexDecryptUtils.decrypt(new byte[] {}, 230),
                        posId, 0);
        }
        return false;
    }
}
