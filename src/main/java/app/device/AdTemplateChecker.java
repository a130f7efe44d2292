/*
 * Classifies ad info by its template type. One check compares the raw type string against a fixed
 * set of decoded values. The other maps the info to an interstitial template enum and tests for
 * the CD variants.
 */
package app.device;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialTemplateType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

public class AdTemplateChecker {
    public static boolean isKnownTemplate(BaseAdInfo info) {
        if (info == null) {
            return false;
        }
        // Null info and a null or empty type both give false before any hashing.
        final String type = info.getTemplateType();
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        // Matched by hash code first, then by the full value
        switch (type.hashCode()) {
            // A type whose hash matches no case gives false. So does one whose hash matches but
            // whose text differs from the decoded value.
            case -791633789:
                return type.equals(HexDecryptUtils.decrypt(new byte[]{}, 1));
            case -791633788:
                return type.equals(HexDecryptUtils.decrypt(new byte[]{}, 233));
            case -791633787:
                return type.equals(HexDecryptUtils.decrypt(new byte[]{}, 133));
            case -791633786:
                return type.equals(Base64DecryptUtils.decrypt(new byte[]{}, 46));
            case 1733928085:
                return type.equals(Base64DecryptUtils.decrypt(new byte[]{}, 108));
            case 1733928086:
                return type.equals(HexDecryptUtils.decrypt(new byte[]{}, 94));
            case 1733928087:
                return type.equals(Base64DecryptUtils.decrypt(new byte[]{}, 57));
            case 1733928088:
                return type.equals(HexDecryptUtils.decrypt(new byte[]{}, 195));
            default:
                return false;
        }
    }

    public static boolean isCdTemplate(BaseAdInfo info) {
        if (info == null) {
            return false;
        }
        // A null result from typeOf is treated as not a CD template.
        final InterstitialTemplateType templateType = InterstitialTemplateType.typeOf(info);
        if (templateType == null) {
            return false;
        }
        // The plain and default forms, each in normal and horizontal orientation, count as CD.
        // Every other enum value gives false.
        switch (templateType) {
            case TEMPLATE_CD:
            case TEMPLATE_CD_HORIZONTAL:
            case TEMPLATE_DEFAULT_CD:
            case TEMPLATE_DEFAULT_CD_HORIZONTAL:
                return true;
            default:
                return false;
        }
    }
}
