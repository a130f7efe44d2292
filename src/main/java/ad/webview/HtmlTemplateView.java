/*
 * Shows an HTML ad template in a WebView built in the constructor, with JavaScript on, file access
 * and password saving off, no scrollbars and a transparent background. loadHtmlContent ignores
 * empty input, clears three JavaScript interface names, registers a TemplateJsBridge around the
 * current listener, then loads the markup. The listener must therefore be set before
 * loadHtmlContent for the bridge to receive it. Detaching from the window destroys the WebView and
 * sets the field to null.
 */
package ad.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.view.EventRecordFrameLayout;

import ad.template.load.TemplateAdController.TemplateActionListener;
import ad.template.load.TemplateJsBridge;

public class HtmlTemplateView extends EventRecordFrameLayout {

    public WebView webView;
    public TemplateActionListener uiControllerAdListener;
    /**
     * Because a WebViewClient is set, links the page opens load inside this WebView.
     */
    public WebViewClient webViewClient = new WebViewClient();

    public HtmlTemplateView(Context context) {
        super(context);
        setupWebView(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView(Context context) {
        // Building the WebView from the application context keeps it from holding the caller's
        // context, such as an Activity.
        Context appContext = context.getApplicationContext();
        webView = new WebView(appContext);
        webView.setWebViewClient(webViewClient);
        // JavaScript must be on for the bridge added in loadHtmlContent to be reached by the page.
        webView.getSettings().setJavaScriptEnabled(true);
        //noinspection deprecation
        webView.getSettings().setSavePassword(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams webLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(webView, webLp);
    }

    public void loadHtmlContent(String htmlContent) {
        // Null or empty input returns early, leaving the current page and interfaces unchanged.
        if (TextUtils.isEmpty(htmlContent)) {
            return;
        }
        // These three names are removed from the WebView before the bridge is registered under its
        // own name.
        webView.removeJavascriptInterface(Base64DecryptUtils.decrypt(
                new byte[]{}, 118));
        webView.removeJavascriptInterface(HexDecryptUtils.decrypt(
                new byte[]{}, 151));
        webView.removeJavascriptInterface(Base64DecryptUtils.decrypt(
                new byte[]{}, 215));
        // The bridge gets the listener as it is right now; a later
        // setTemplateUIControllerAdListener call does not reach a bridge already built.
        TemplateJsBridge templateJsBridge = new TemplateJsBridge(uiControllerAdListener);
        webView.addJavascriptInterface(templateJsBridge,
                Base64DecryptUtils.decrypt(new byte[]{}, 196));
        // A null base URL and null history URL are passed, with the MIME type and encoding coming
        // from the decrypt calls.
        webView.loadDataWithBaseURL(null, htmlContent, HexDecryptUtils.decrypt(
                new byte[]{}, 44),
                Base64DecryptUtils.decrypt(new byte[]{}, 98), null);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the WebView from this layout comes before it is torn down.
        removeAllViews();
        if (webView != null) {
            // Loading is stopped and the view paused before history is cleared and destroy is
            // called; setting the field to null makes a second detach skip this block.
            webView.stopLoading();
            webView.onPause();
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    public void setTemplateUIControllerAdListener(TemplateActionListener uiControllerAdListener) {
        this.uiControllerAdListener = uiControllerAdListener;
    }
}
