/*
 * Shows a web page whose address comes from the launching Intent, and reports outcomes to the
 * caller through activity result codes. onCreate configures the WebView, reads three string extras
 * (held as url, version and title), and loads the page; if no address is given it shows a toast
 * and finishes. It then wires four helpers. PageClient drives the loading and error overlays
 * through the shared errorState flag, and ChromeClient handles progress, titles, alerts and file
 * picking. DownloadHandler confirms and queues downloads, and JsBridge lets page scripts set the
 * result. File picking spans two calls: onShowFileChooser stores filePathCallback, and
 * onActivityResult answers it and clears it.
 */
package com.dalvolor;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ex.sqdzz.mig.R;

import app.launch3.ShareInfo;
import app.device.util.LogUtils;
import app.download.worker.TaskManager;

import java.math.BigDecimal;

public class WebViewActivity2 extends Activity {
    public WebView webView;
    public TextView retryButton;
    public RelativeLayout errorLayout;
    public ValueCallback<Uri[]> filePathCallback;
    public View loadingView = null;
    /**
     * Latest load progress (0 to 100) written by ChromeClient.onProgressChanged.
     */
    public int progress;
    /**
     * 0 while loading normally, 1 after a main-frame load error. Only the retry button resets it
     * to 0; onPageStarted leaves it as it is.
     */
    public int errorState = 0;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getPackageName();

        setContentView(R.layout.y7j);
        loadingView = findViewById(R.id.lez);
        errorLayout = (RelativeLayout) findViewById(R.id.jg8);
        retryButton = (TextView) findViewById(R.id.dw);
        // The error overlay starts hidden; only the error callbacks and onPageFinished (while
        // errorState is 1) make it visible.
        errorLayout.setVisibility(View.GONE);
        TextView copyrightTextView = (TextView) findViewById(R.id.nkv);
        if (copyrightTextView != null) {
            if (!getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 118))) {
                copyrightTextView.setText(Base64DecryptUtils.decrypt(new byte[]{}, 161));
            }
        }

        webView = (WebView) findViewById(R.id.f2_);

        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are needed by the page and by the JsBridge calls registered
        // below.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        // File and content access stay on, but pages loaded from file URLs may not read other
        // files or cross-origin content.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);

        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content modes exist only from API 21, so older devices keep the WebView
            // default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // setSafeBrowsingEnabled exists only from API 26.
        if (sdkInt >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(true);
        }


        Intent intent = getIntent();

        // Any of these three extras may be null; url is checked below, and title and version are
        // each checked before use.
        String url = intent.getStringExtra(Base64DecryptUtils.decrypt(new byte[]{}, 242));
        String version = intent.getStringExtra(Base64DecryptUtils.decrypt(new byte[]{}, 80));
        String title = intent.getStringExtra(Base64DecryptUtils.decrypt(new byte[]{}, 149));

        // Built-in zoom is enabled only for two specific title values; a null or empty title falls
        // to the else branch and disables it.
        if (!TextUtils.isEmpty(title) && (title.equals(Base64DecryptUtils.decrypt(new byte[]{}, 10)) || title.equals(HexDecryptUtils.decrypt(new byte[]{}, 207))))
        {
            settings.setBuiltInZoomControls(true);
        }
        else
        {
            settings.setBuiltInZoomControls(false);
        }

        int orientation = getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // Only in portrait and only for one specific title is text zoom changed; landscape
                // keeps the default zoom.
                if (!TextUtils.isEmpty(title) && title.equals(Base64DecryptUtils.decrypt(new byte[]{}, 147)))
                {
                    // Scale the text by the screen width relative to an 860px reference width
                    float dp = getResources().getDisplayMetrics().widthPixels;
                    double d = (dp / 860.0f);
                    BigDecimal bd = new BigDecimal(d);
                    // The ratio is rounded to two decimals before scaling. For example, a width of
                    // 1080 gives 1080/860 ≈ 1.2558, which rounds to 1.26; 250 × 1.26 = 315, so
                    // textZoom becomes 315.
                    bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                    settings.setTextZoom((int) (250 * bd.doubleValue()));
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
        }

        // With no address, a toast in one of two languages is shown and finish() is called.
        // finish() does not return from this method, so the listeners and header setup below still
        // run.
        if (url != null)
        {
            webView.loadUrl(url);
        }
        else
        {
            boolean englishFlag = true;
            if (!getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 36))) {
                englishFlag = false;
            }
            Toast.makeText(WebViewActivity2.this, englishFlag ? Base64DecryptUtils.decrypt(new byte[]{}, 17) : Base64DecryptUtils.decrypt(new byte[]{}, 49), Toast.LENGTH_SHORT).show();
            finish();
        }
        // String concatenation turns a null url into the text "null", so this log line is still
        // built when no address was passed.
        String str = Base64DecryptUtils.decrypt(new byte[]{}, 158) + url;
        LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 117), str);
        // On retry the tapped view fades in over 300 ms, and the error overlay is hidden. If url
        // is non-empty, the loading view is shown, errorState is cleared and the same url is
        // reloaded. With an empty url only the overlay is hidden.
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                float from = 0.0f;
                float to = 1.0f;
                long duration = 300;
                ObjectAnimator animator = ObjectAnimator.ofFloat(v,
                        View.ALPHA, from, to);
                animator.setDuration(duration);
                animator.start();

                if (webView != null) {
                    errorLayout.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(url))
                    {
                        if (loadingView != null)
                        {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                        errorState = 0;
                        webView.loadUrl(url);
                    }
                }
            }
        });
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChromeClient());
        webView.setDownloadListener(new DownloadHandler());
        // Page scripts reach the JsBridge methods under the name given here.
        webView.addJavascriptInterface(new JsBridge(), Base64DecryptUtils.decrypt(new byte[]{}, 100));
        // A title from the Intent is shown here; ChromeClient.onReceivedTitle replaces it only
        // when this extra is null or empty.
        if (title != null)
        {
            TextView tv = (TextView) WebViewActivity2.this.findViewById(R.id.juw);
            tv.setText(title);
        }
        // When a version extra is present, the ImageButton is taken out of its parent and the
        // WebView is stretched to fill the space below view ef7, with zero margins.
        if (version != null)
        {
            ImageButton button = (ImageButton) findViewById(R.id.ile);
            if (button != null) {
                ViewGroup parent = (ViewGroup) button.getParent();
                if (parent != null) {
                    parent.removeView(button);
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.BELOW, R.id.ef7);
                params.setMargins(0, 0, 0, 0);
                webView.setLayoutParams(params);
            }
        }
    }

    /**
     * Takes a View so it can serve as a click handler; it closes through onBackPressed, which
     * finishes without changing any result already set.
     */
    public void onCloseButtonClick(View v) {
        WebViewActivity2.this.onBackPressed();
    }

    public void onFreegetButtonClick(View v) {
        // Result code 2 with no data. JsBridge.giveReward uses the same code but adds an extra.
        setResult(2);
        WebViewActivity2.this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, and returning true keeps the superclass from handling it. Since
        // onBackPressed finishes, back closes the screen instead of going back in web history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WebViewActivity2.this.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onBackPressed() {
        // finish() delivers whatever result was set last, or RESULT_CANCELED if none was set.
        this.finish();
    }

    /**
     * Keeps the loading and error overlays in step with navigation and sends some URLs out to
     * other apps.
     */
    public class PageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(HexDecryptUtils.decrypt(new byte[]{}, 240), Base64DecryptUtils.decrypt(new byte[]{}, 196));
            // The loading view is hidden on every finish, error or not.
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            // Loading the error content below triggers onPageStarted again, which hides the
            // overlay. This re-shows it once that load finishes while errorState is still 1.
            if (errorState == 1) {
                if (errorLayout != null)
                {
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(HexDecryptUtils.decrypt(new byte[]{}, 119), HexDecryptUtils.decrypt(new byte[]{}, 115));
            // Each navigation start hides the error overlay and shows the loading view.
            errorLayout.setVisibility(View.GONE);
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(Base64DecryptUtils.decrypt(new byte[]{}, 38), HexDecryptUtils.decrypt(new byte[]{}, 57));
            errorLayout.setVisibility(View.GONE);
            // A URL that starts with neither of the two prefixes is wrapped in an Intent built
            // from the given action and passed to startActivity. Returning true stops the WebView
            // from loading it. If anything in the try block throws, for example when no activity
            // handles the Intent, control falls through to false and the WebView loads the URL
            // itself.
            if (!url.startsWith(Base64DecryptUtils.decrypt(new byte[]{}, 189)) && !url.startsWith(HexDecryptUtils.decrypt(new byte[]{}, 16)))
            {
                try
                {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Base64DecryptUtils.decrypt(new byte[]{}, 198), uri);
                    startActivity(intent);
                    return true;
                }
                catch (Exception e)
                {

                }
            }
            // False lets the WebView load the matching URLs as usual.
            return false;
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            String str = HexDecryptUtils.decrypt(new byte[]{}, 136) + description;
            Log.d(HexDecryptUtils.decrypt(new byte[]{}, 27), str);
            // Setting the flag lets onPageFinished keep the overlay visible after the replacement
            // loads below.
            errorState = 1;
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (view != null) {
                // Two addresses are loaded in turn, first into view and then into webView. These
                // are the same WebView, since this client is attached only to webView.
                view.loadUrl(Base64DecryptUtils.decrypt(new byte[]{}, 105));
                String data = Base64DecryptUtils.decrypt(new byte[]{}, 82) + HexDecryptUtils.decrypt(new byte[]{}, 164);
                webView.loadUrl(data);
            }
            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (!request.isForMainFrame()) {
                return;
            }
            String str = HexDecryptUtils.decrypt(new byte[]{}, 19) + error;
            Log.d(HexDecryptUtils.decrypt(new byte[]{}, 28), str);
            errorState = 1;
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (view != null) {
                view.loadUrl(HexDecryptUtils.decrypt(new byte[]{}, 51));
                String data = Base64DecryptUtils.decrypt(new byte[]{}, 80) + HexDecryptUtils.decrypt(new byte[]{}, 2);
                webView.loadUrl(data);
            }
            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Feeds progress, the page title, script alerts and file-chooser requests back into the
     * activity.
     */
    public class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.d(HexDecryptUtils.decrypt(new byte[]{}, 202), HexDecryptUtils.decrypt(new byte[]{}, 214) + newProgress);
            progress = newProgress;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.d(Base64DecryptUtils.decrypt(new byte[]{}, 174), HexDecryptUtils.decrypt(new byte[]{}, 209) + title);
            Intent intent = getIntent();
            String intentTitle = intent.getStringExtra(Base64DecryptUtils.decrypt(new byte[]{}, 188));
            if (intentTitle == null || intentTitle.length() == 0) {
                TextView tv = (TextView) findViewById(R.id.juw);
                tv.setText(title);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            String str = HexDecryptUtils.decrypt(new byte[]{}, 247) + message;
            Log.d(HexDecryptUtils.decrypt(new byte[]{}, 8), str);
            AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext());
            String title = Base64DecryptUtils.decrypt(new byte[]{}, 41);
            String buttonName = HexDecryptUtils.decrypt(new byte[]{}, 165);
            if (!getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 158))) {
                title = Base64DecryptUtils.decrypt(new byte[]{}, 216);
                buttonName = HexDecryptUtils.decrypt(new byte[]{}, 47);
            }
            dialog.setTitle(title).setMessage(message).setPositiveButton(buttonName, null);

            // The key listener returns true for every key, so back cannot dismiss the dialog.
            // Together with setCancelable(false), only the positive button closes it.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    String str = Base64DecryptUtils.decrypt(new byte[]{}, 150) + keyCode + HexDecryptUtils.decrypt(new byte[]{}, 141) + event;
                    Log.v(HexDecryptUtils.decrypt(new byte[]{}, 135), str);
                    return true;
                }
            });
            dialog.setCancelable(false);
            dialog.create().show();
            // The alert is confirmed right after the dialog is shown, so the page script continues
            // without waiting for the tap.
            result.confirm();
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            Log.d(HexDecryptUtils.decrypt(new byte[]{}, 60), HexDecryptUtils.decrypt(new byte[]{}, 73));

            // The callback is stored for onActivityResult. Returning true tells the WebView that
            // the activity will answer it.
            WebViewActivity2.this.filePathCallback = filePathCallback;
            WebViewActivity2.this.openFileChooser();
            return true;
        }
    }

    /**
     * Builds an Intent from the given action, category and MIME type and wraps it in a system
     * chooser. Request code 36865 is the value onActivityResult checks.
     */
    public final void openFileChooser() {
        Intent content = new Intent(Base64DecryptUtils.decrypt(new byte[]{}, 137));
        content.addCategory(Base64DecryptUtils.decrypt(new byte[]{}, 74));
        content.setType(HexDecryptUtils.decrypt(new byte[]{}, 49));
        WebViewActivity2.this.startActivityForResult(Intent.createChooser(content, HexDecryptUtils.decrypt(new byte[]{}, 40)), 36865);
    }

    /**
     * RESULT_OK with code 36865 answers the stored callback with a one-element array holding the
     * returned Uri, or a null element when no Intent came back. RESULT_CANCELED answers with null
     * and does not check the request code. Any other result code, or RESULT_OK with another code,
     * returns early and keeps the callback. After an answer the field is cleared so the callback
     * is used only once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        String msg = HexDecryptUtils.decrypt(new byte[]{}, 157) + requestCode + HexDecryptUtils.decrypt(new byte[]{}, 32);
        Log.d(HexDecryptUtils.decrypt(new byte[]{}, 171), msg);

        Uri[] uris = null;
        if (resultCode == RESULT_OK) {
            if (requestCode != 36865 || filePathCallback == null) {
                return;
            }
            uris = new Uri[]{(intent == null ? null : intent.getData())};
            filePathCallback.onReceiveValue(uris);
        } else if (resultCode == RESULT_CANCELED) {
            if (filePathCallback == null) {
                return;
            }
            filePathCallback.onReceiveValue(null);
        } else {
            return;
        }
        filePathCallback = null;
    }

    /**
     * Asks before each download and keeps at most one confirmation dialog. dialog is non-null
     * while one is showing, and url holds the most recent download address.
     */
    public class DownloadHandler implements DownloadListener {

        public Dialog dialog;
        public String url;

        public DownloadHandler() {
        }

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            confirmDownload(url);
        }

        public final void confirmDownload(String url) {

            // url is stored before the early return. If a second download starts while the dialog
            // is open, the address is replaced and the dialog is not shown again, so confirming
            // downloads the newer address.
            this.url = url;

            if (dialog != null)
                return;

            String title = Base64DecryptUtils.decrypt(new byte[]{}, 59);
            String msg = HexDecryptUtils.decrypt(new byte[]{}, 171);
            String positiveString = HexDecryptUtils.decrypt(new byte[]{}, 31);
            String negativeString = HexDecryptUtils.decrypt(new byte[]{}, 0);
            // Title, message and button texts switch together when the device language does not
            // match the given code.
            if (!getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 60))) {
                title = Base64DecryptUtils.decrypt(new byte[]{}, 242);
                msg = HexDecryptUtils.decrypt(new byte[]{}, 92);
                positiveString = Base64DecryptUtils.decrypt(new byte[]{}, 28);
                negativeString = HexDecryptUtils.decrypt(new byte[]{}, 76);
            }

            dialog = new AlertDialog.Builder(WebViewActivity2.this)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(positiveString,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming queues the last stored address. Every close path
                                    // (confirm, decline, cancel) sets dialog back to null so the
                                    // next download can ask again.
                                    enqueueDownload(DownloadHandler.this.url);
                                    DownloadHandler.this.dialog = null;
                                }

                            }).setNegativeButton(negativeString,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DownloadHandler.this.dialog = null;
                                }
                            }).setOnCancelListener(
                            new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    DownloadHandler.this.dialog = null;
                                }
                            }).show();

            // Taps outside no longer close the dialog; back still cancels it, which runs the
            // cancel listener.
            dialog.setCanceledOnTouchOutside(false);

        }

        /**
         * Fills a ShareInfo with fixed flags, the address as content and a language-dependent
         * subtitle. It then passes the content and subtitle to TaskManager as the download URL and
         * file name.
         */
        public final void enqueueDownload(String url) {
            final ShareInfo shareInfo = new ShareInfo();
            shareInfo.quantity = 0;
            shareInfo.flags = 0;
            shareInfo.version = 1;
            shareInfo.subtitle = WebViewActivity2.this.getResources()
                    .getConfiguration().locale.getLanguage().equalsIgnoreCase(
                    HexDecryptUtils.decrypt(new byte[]{}, 132)) ? HexDecryptUtils.decrypt(new byte[]{}, 86) : HexDecryptUtils.decrypt(new byte[]{}, 247);
            shareInfo.content = url;
            shareInfo.enabled = 0;

            TaskManager taskManager = TaskManager
                    .getInstance(WebViewActivity2.this);
            TaskManager.TaskRequest taskRequest = new TaskManager.TaskRequest(shareInfo.content);
            taskRequest.setFileName(shareInfo.subtitle);
            // The tag ends with the current time in milliseconds, so requests made in different
            // milliseconds get different tags.
            taskRequest.setTag(Base64DecryptUtils.decrypt(new byte[]{}, 226) + System.currentTimeMillis());
            taskManager.submit(taskRequest);

        }

    }

    /**
     * Methods page scripts can call. The first two only set the activity result, which the caller
     * receives when the activity finishes; a later call replaces the result of an earlier one.
     */
    public final class JsBridge {
        @JavascriptInterface
        public void giveReward(String Score){
            Intent intent = new Intent();
            // Result code 2 carries the score string under the given key; onFreegetButtonClick
            // uses the same code without data.
            intent.putExtra(Base64DecryptUtils.decrypt(new byte[]{}, 28), Score);
            WebViewActivity2.this.setResult(2, intent);
        }
        @JavascriptInterface
        public void jumpTo(String url){
            Intent intent = new Intent();
            intent.putExtra(HexDecryptUtils.decrypt(new byte[]{}, 63), url);
            // Result code 3 carries the requested address for the caller to handle; this WebView
            // does not load it.
            WebViewActivity2.this.setResult(3, intent);
        }
        @JavascriptInterface
        public void goback(){
            // Closes the screen and returns whatever result was set last.
            WebViewActivity2.this.onBackPressed();
        }
    }
}
