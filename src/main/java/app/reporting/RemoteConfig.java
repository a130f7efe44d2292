/*
 * Reads page addresses and an agreement status from manifest meta-data and opens pages in a
 * browser. The three open methods differ only in the key they pass to open. open picks one address
 * from a comma-separated list by company index and fires an ACTION_VIEW intent.
 */
package app.reporting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.device.util.DeviceUtils;
import app.lifecycle.bootstrap.AppContext;

/**
 * 隐私协议页的配置：三份协议页面的地址和协议弹窗的拒绝方式，写在应用清单的meta-data里。
 * 地址可按公司列出多个（逗号分隔），由协议页的公司序号选取。
 */
public class RemoteConfig {
    public static final String KEY_PRIVACY_URL = "privacy_url";
    public static final String KEY_AGREEMENT_URL = "agreement_url";
    public static final String KEY_DETAIL_URL = "age_notice_url";
    public static final String KEY_STATUS = "agreement_status";

    /**
     * Returns a new instance on each call. The class keeps no state.
     */
    public static RemoteConfig create() {
        return new RemoteConfig();
    }

    /**
     * 隐私政策
     */
    public void openPage(Activity activity, int companyIndex) {
        open(activity, KEY_PRIVACY_URL, companyIndex);
    }

    /**
     * 用户协议
     */
    public void openOfferPage(Activity activity, int companyIndex) {
        open(activity, KEY_AGREEMENT_URL, companyIndex);
    }

    /**
     * 适龄提示说明
     */
    public void openDetailPage(Activity activity, int companyIndex) {
        open(activity, KEY_DETAIL_URL, companyIndex);
    }

    /**
     * 拒绝方式（协议页是否有"不同意"按钮、拒绝时是否再确认），未配置时为-1
     */
    public int getStatus() {
        try {
            // Surrounding spaces are ignored. A missing value, or one that is not a number, lands
            // in the catch and yields -1.
            return Integer.parseInt(DeviceUtils.getMetaData(AppContext.getInstance().getContext(), KEY_STATUS).trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 在浏览器中打开配置的页面；没有配置时什么也不做
     */
    public boolean open(Activity activity, String key, int companyIndex) {
        // Read through the given activity, whereas getStatus reads through AppContext.
        String urls = DeviceUtils.getMetaData(activity, key);
        if (TextUtils.isEmpty(urls)) {
            return false;
        }
        String[] list = urls.split(",");
        // An out-of-range index falls back to the first entry. For "a,b", index 1 gives b, and
        // index 5 or -1 gives a.
        String url = list[companyIndex >= 0 && companyIndex < list.length ? companyIndex : 0].trim();
        try {
            // Returns false instead of throwing when no app can handle the link.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
