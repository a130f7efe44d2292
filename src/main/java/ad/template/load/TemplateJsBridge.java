/*
 * Exposes four methods to a WebView page's script; each forwards to the template's action listener
 * and does nothing when that listener is null.
 */
package ad.template.load;

import android.webkit.JavascriptInterface;

/**
 * H5 模板页面的 JS 接口：页面里的关闭、区域点击、隐私与权限链接交给模板的交互回调
 */
public class TemplateJsBridge {
    public final TemplateAdController.TemplateActionListener listener;

    public TemplateJsBridge(TemplateAdController.TemplateActionListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void onClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    @JavascriptInterface
    public void onAreaClick(String clickArea) {
        if (listener != null) {
            listener.onAreaClick(clickArea);
        }
    }

    @JavascriptInterface
    public void onPrivacyClick() {
        if (listener != null) {
            listener.onPrivacyClick();
        }
    }

    @JavascriptInterface
    public void onPermissionClick() {
        if (listener != null) {
            listener.onPermissionClick();
        }
    }
}
