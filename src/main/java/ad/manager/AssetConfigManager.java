/*
 * Keeps one shared instance that resolves an ad source string, sends an initial report to a server
 * and reads key/value sections from XML asset files. resolveSource asks the lazily cached
 * RemoteConfig first and falls back to a stored preference; applySource hands the result to
 * AdSource only when it is non-empty and SdkState reports enabled. sendInitReport builds a JSON
 * parameter set, prefixes it with an id and posts it on a task, storing the response body in
 * preferences. loadSections fills the sections map once per instance, the loaded flag stopping
 * repeat scans.
 */
package ad.manager;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.reyun.tracking.utils.az;
import com.zvhizz.AdSource;

import app.api.client.ApiClient;
import app.api.client.HttpResponse;
import app.service.ServiceLocator;
import app.util.singleton.Singleton;
import app.util.task.Task;
import app.util.task.TaskExecutor;
import app.device.util.LogUtils;
import app.device.util.PrefsStore;
import app.device.util.StringCodec;
import app.device.SdkState;
import app.lifecycle.bootstrap.AppContext;
import app.lifecycle.bootstrap.Analytics2;
import app.splash.RemoteConfig;
import app.security.StringDecryptor;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class AssetConfigManager extends Singleton {

    /**
     * Set before scanning, so a scan that fails midway is not retried.
     */
    public boolean loaded;
    /**
     * Lowercased section key mapped to its value text, filled by loadSections.
     */
    public HashMap<String, String> sections;
    /**
     * Cached by getRemoteConfig; stays null until a load returns a config.
     */
    public RemoteConfig remoteConfig;

    public AssetConfigManager() {
        Base64DecryptUtils.decrypt(new byte[]{}, 227);
        this.sections = new HashMap();
        this.remoteConfig = null;
        this.loaded = false;
    }

    public static AssetConfigManager getInstance() {
        return (AssetConfigManager) Singleton.getInstance(AssetConfigManager.class);
    }

    public boolean applySource() {
        String source = resolveSource();
        // Returns false without applying when no source was found or SdkState is disabled; with
        // remote config and preference both empty, for example, resolveSource yields an empty
        // string and nothing reaches AdSource.
        if (TextUtils.isEmpty(source) || !SdkState.isEnabled()) {
            return false;
        }
        AdSource.apply(source);
        return true;
    }

    public RemoteConfig getRemoteConfig(Context context) {
        // A null result is not cached, so the next call tries RemoteConfig.load again.
        if (this.remoteConfig == null) {
            this.remoteConfig = RemoteConfig.load(context);
        }
        return this.remoteConfig;
    }

    public void sendInitReport(Context context) {
        Analytics2.trackSingle(HexDecryptUtils.decrypt(new byte[]{}, 14));
        // The id returned here becomes the head of the request payload built below.
        String userId = az.cVbeyu(Base64DecryptUtils.decrypt(new byte[]{}, 115), HexDecryptUtils.decrypt(new byte[]{}, 26));
        String stringBuilder = HexDecryptUtils.decrypt(new byte[]{}, 14) + userId;
        LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 225), stringBuilder);
        // Failures while filling the parameters are ignored; whatever was added is still sent
        JSONObject params = new JSONObject();
        try {
            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 101), az.usqMLhOfmfDTwW());
            params.put(HexDecryptUtils.decrypt(new byte[]{}, 84), az.uqkLyHI());
            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 239), az.mxIlyw());
        } catch (JSONException ignored) {
        }
        // The payload is the id followed by the encoded JSON text; it is final so the task below
        // can capture it.
        final String payload = new StringBuilder(userId).append(StringCodec.encode(params.toString())).toString();
        TaskExecutor.getInstance().executeCached(new Task() {

            @Override
            public void doWork() {
                ApiClient client = new ApiClient();
                HttpResponse response = client.requestWithBase64Sign(payload, "");
                Analytics2.trackSingle(HexDecryptUtils.decrypt(new byte[]{}, 42));
                String content = response.getBody();
                PrefsStore.putString2(Base64DecryptUtils.decrypt(new byte[]{}, 184), HexDecryptUtils.decrypt(new byte[]{}, 49), content);
            }
        });
    }

    // Takes the source from the remote config, falls back to the stored value, and reports how it was found
    public final String resolveSource() {
        RemoteConfig remoteConfig = getRemoteConfig(AppContext.getInstance().getContext());
        HashMap<String, String> params = new HashMap();
        String source = "";
        if (remoteConfig != null) {
            source = remoteConfig.getSource();
        }
        // This first entry is added whatever the outcome, so every report carries at least one
        // parameter.
        params.put(HexDecryptUtils.decrypt(new byte[]{}, 182), HexDecryptUtils.decrypt(new byte[]{}, 185));
        // Remote config missing or with an empty source: the report notes it and the stored
        // preference is read instead, defaulting to an empty string.
        if (TextUtils.isEmpty(source)) {
            String originError = Base64DecryptUtils.decrypt(new byte[]{}, 229);
            String invoker = HexDecryptUtils.decrypt(new byte[]{}, 123);
            params.put(originError, invoker);
            source = PrefsStore.getString(HexDecryptUtils.decrypt(new byte[]{}, 45), Base64DecryptUtils.decrypt(new byte[]{}, 3), "");
        }
        // Both sources empty: a further entry records that, so the report tells the outcomes apart
        // by entry count; remote found gives one, preference found gives two, neither gives three.
        if (TextUtils.isEmpty(source)) {
            String unitId = HexDecryptUtils.decrypt(new byte[]{}, 221);
            String slotId = Base64DecryptUtils.decrypt(new byte[]{}, 62);
            params.put(unitId, slotId);
        }
        // The report is sent on every call before returning, including the call made by
        // applySource.
        ServiceLocator.session.reportEvent(AppContext.getInstance().getContext(), Base64DecryptUtils.decrypt(new byte[]{}, 215), params);
        return source;
    }

    public void loadSections(Context context) {
        // Only the first call scans; later calls keep the map as it is, even if the first scan
        // failed.
        if (!this.loaded) {
            this.loaded = true;
            this.sections.clear();
            try {
                String directory = StringDecryptor.shared().decryptValue(HexDecryptUtils.decrypt(new byte[]{}, 81));
                String[] files = context.getAssets().list(directory);
                // A null or empty listing leaves the map empty.
                if (files != null && files.length > 0) {
                    for (String name : files) {
                        // Only names ending with the decrypted suffix are parsed.
                        if (name.endsWith(HexDecryptUtils.decrypt(new byte[]{}, 153))) {
                            InputStream stream = context.getAssets().open(new StringBuilder(String.valueOf(directory)).append(HexDecryptUtils.decrypt(new byte[]{}, 76)).append(name).toString());
                            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                            DocumentBuilder parseCopy = factory.newDocumentBuilder();
                            Document infoCopy = parseCopy.parse(stream);
                            Element rootCopy = infoCopy.getDocumentElement();
                            if (rootCopy != null) {
                                // Only the first element with the key tag is read; a file without
                                // one contributes nothing.
                                Element keyElement = (Element) rootCopy.getElementsByTagName(HexDecryptUtils.decrypt(new byte[]{}, 139)).item(0);
                                String sectionKey = null;
                                if (keyElement != null) {
                                    sectionKey = keyElement.getTextContent();
                                }
                                if (sectionKey != null) {
                                    // Keys are compared lowercased and the first file to supply a
                                    // key wins, later duplicates being skipped; keys "Foo" then
                                    // "foo" keep the first file's value.
                                    if (!this.sections.containsKey(sectionKey.toLowerCase())) {
                                        Element valElement = (Element) rootCopy.getElementsByTagName(Base64DecryptUtils.decrypt(new byte[]{}, 200)).item(0);
                                        if (valElement != null) {
                                            this.sections.put(sectionKey.toLowerCase(), valElement.getTextContent());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (IOException | ParserConfigurationException | SAXException ignored) {
            }
        }
    }
}
