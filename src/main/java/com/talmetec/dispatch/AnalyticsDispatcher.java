/*
 * Fans analytics calls out to a list of AnalyticsTracker plugins and forwards selected events to
 * SdkFacade as behavior events. The plugins are instantiated by class name from XML asset entries,
 * and only when applicationAttachBaseContext runs. Until then the list is empty and every
 * forwarding method does nothing, so that call must come first. init runs each plugin's init once,
 * then fires a first-run event guarded by a KvStore flag and an event on every init. The no-label
 * and label event overloads either call the plugins directly or build a parameter map and hand it
 * to the map overload.
 */
package com.talmetec.dispatch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.reyun.tracking.utils.az;

import app.analytics.core.SdkFacade;
import app.security.StringDecryptor;
import app.device.util.AssetLoader;
import app.device.util.KvStore;
import app.device.util.SessionTimer;
import app.util.singleton.Singleton;
import app.base.analytics.AnalyticsTracker;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AnalyticsDispatcher extends Singleton {
    //超过该值统计时不计算在该区间内
    private final int m_timeLimit = 40;
    /**
     * Filled only by loadPlugin; each forwarding method iterates it in load order.
     */
    private final List<AnalyticsTracker> plugins = new ArrayList<AnalyticsTracker>();
    /**
     * Three states: -1 means SdkFacade has not been probed yet, 0 means the probe threw, and 1
     * means it is available. Once it is 0, behavior events are dropped for this instance's
     * lifetime without another probe.
     */
    private int initState = -1;
    /**
     * Guards init so plugin init and the launch events run at most once per instance.
     */
    private boolean m_initialized = false;

    /**
     * Parses each asset entry as XML and takes the text of the first element with a given tag as a
     * class name. It collects distinct names in order, then instantiates them.
     */
    private void loadPlugins(Context context) {
        List<String> pluginClasses = new ArrayList<String>();
        try {
            // The asset key comes from StringDecryptor applied to a Base64DecryptUtils result; a
            // null or empty list leaves the plugin list unchanged.
            List<String> result = AssetLoader.loadEntries(context, StringDecryptor.shared().decryptValue(Base64DecryptUtils.decrypt(new byte[]{}, 214)));

            if (result == null || result.size() == 0) {
                return;
            }

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db;
            Document doc;

            for (String content : result) {

                // A fresh DocumentBuilder is created for each entry before it is parsed.
                db = dbf.newDocumentBuilder();
                // getBytes uses the platform default charset, so entries are decoded with it.
                doc = db.parse(new ByteArrayInputStream(content.getBytes()));

                Element docElement = doc.getDocumentElement();
                // Entries without a root element or without the tag are skipped rather than
                // failing the whole load.
                if (docElement == null) continue;
                NodeList elements = docElement.getElementsByTagName(Base64DecryptUtils.decrypt(new byte[]{}, 163));
                Element element = (Element) elements.item(0);
                if (element == null) continue;

                // Deduplication means a class named in several entries is instantiated once per
                // loadPlugins call.
                if (!pluginClasses.contains(element.getTextContent())) {
                    pluginClasses.add(element.getTextContent());
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        } catch (SAXException saxe) {
            saxe.printStackTrace();
        }

        // This loop sits outside the try, so names collected before an IO or parse failure are
        // still loaded.
        for (String pluginClass : pluginClasses) {
            loadPlugin(pluginClass, context);
        }

    }

    /**
     * Uses the dispatcher's own class loader and the no-argument constructor. Classes that are not
     * AnalyticsTracker subtypes are ignored. Any failure, such as a missing class, no accessible
     * constructor or a throwing constructor, is swallowed, and that plugin is simply absent.
     */
    private void loadPlugin(String className, Context context) {
        if (className == null) {
            return;
        }

        ClassLoader cl = this.getClass().getClassLoader();

        try {
            Class<?> c = cl.loadClass(className);

            if (AnalyticsTracker.class.isAssignableFrom(c)) {
                AnalyticsTracker pluginObject = (AnalyticsTracker) c.newInstance();
                this.plugins.add(pluginObject);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Probes SdkFacade lazily on the first call. Catching Throwable also covers linkage errors
     * when the SDK classes cannot be loaded.
     */
    public void sendBehavior(String eventId, HashMap<String, String> params) {
        if (initState == -1) {
            // Set to 0 before the probe so a failed probe leaves it at 0 and is never retried.
            initState = 0;
            try {
                SdkFacade.getInstance();
                initState = 1;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (initState == 1) {
            SdkFacade.getInstance().keyBehaviorEvent(eventId, params);
        }
    }

    /**
     * Singleton.getInstance is keyed by class, so every caller shares the same dispatcher and
     * plugin list.
     */
    public static AnalyticsDispatcher getInstance() {
        return (AnalyticsDispatcher) Singleton.getInstance(AnalyticsDispatcher.class);
    }

    public void activityOnActivityResult(Activity a, int request, int result, Intent data) {
        for (AnalyticsTracker plugin : this.plugins) {
            plugin.onActivityResult(a, request, result, data);
        }
    }

    public void activityOnCreate(Activity a) {
        for (AnalyticsTracker plugin : this.plugins) {
            plugin.onCreate(a);
        }
    }

    public void activityOnDestroy(Activity a) {
        for (AnalyticsTracker plugin : this.plugins) {
            plugin.onDestroy(a);
        }
    }

    public void activityOnPause(Activity a) {
        for (AnalyticsTracker plugin : this.plugins) {
            plugin.onPause(a);
        }
    }

    public void activityOnResume(Activity a) {
        for (AnalyticsTracker plugin : this.plugins) {
            plugin.onResume(a);
        }
    }

    /**
     * The only caller of loadPlugins; plugins are loaded from the Application, and the context
     * argument is not used. Calling it again appends the configured classes again.
     */
    public void applicationAttachBaseContext(Application a, Context context) {
        this.loadPlugins(a);

        for (AnalyticsTracker plugin : this.plugins) {
            plugin.applicationAttachBaseContext(a);
        }
    }

    public void applicationOnCreate(Application a) {
        for (AnalyticsTracker plugin : this.plugins) {
            plugin.applicationOnCreate(a);
        }
    }

    public void bonus(double bonus, int currencyType) {
        for (AnalyticsTracker plugin : this.plugins) {
            plugin.bonus(bonus, currencyType);
        }
    }

    public void bonus(String item, int amount, double price, int currencyType) {
        for (AnalyticsTracker plugin : this.plugins) {
            plugin.bonus(item, amount, price, currencyType);
        }
    }

    public void buy(String goodsName, int amount, double price) {
        for (AnalyticsTracker plugin : this.plugins) {
            plugin.buy(goodsName, amount, price);
        }
    }

    /**
     * When the id starts with the given prefix, seconds since SessionTimer start are attached and
     * the map overload does the sending. Otherwise plugins get the bare event, and a behavior
     * event is sent with null params.
     */
    public void event(Context context, String eventID) {
        //特殊处理时间
        if (!TextUtils.isEmpty(eventID) && eventID.startsWith(HexDecryptUtils.decrypt(new byte[]{}, 102))) {
            HashMap<String, String> extendParam = new HashMap<String, String>();
            int timeSeconds = SessionTimer.getSharedInstance().getSecondsSinceStart();

            if (timeSeconds > m_timeLimit) {
                String m_timeLimitStr = "" + m_timeLimit;
                extendParam.put(Base64DecryptUtils.decrypt(new byte[]{}, 242), m_timeLimitStr);
                extendParam.put(Base64DecryptUtils.decrypt(new byte[]{}, 112), HexDecryptUtils.decrypt(new byte[]{}, 71));
            } else {
                String timeStr = "" + timeSeconds;
                extendParam.put(Base64DecryptUtils.decrypt(new byte[]{}, 39), timeStr);
            }

            // Always adds the raw seconds under a separate key, so the real value is kept even
            // when the branch above capped it at 40.
            String timeStr = "" + timeSeconds;
            extendParam.put(Base64DecryptUtils.decrypt(new byte[]{}, 47), timeStr);

            // Delegating to the map overload means plugins get the map form of event, not the bare
            // one.
            this.event(context, eventID, extendParam);

        } else {
            for (AnalyticsTracker plugin : this.plugins) {
                plugin.event(context, eventID);
            }
            sendBehavior(eventID, null);
        }
    }

    /**
     * A null label falls back to the no-label overload, including its prefix handling; otherwise
     * the behavior params map the event id to the label.
     */
    public void event(Context context, String eventID, String label) {
        if (label == null) {
            this.event(context, eventID);
        } else {
            for (AnalyticsTracker plugin : this.plugins) {
                plugin.event(context, eventID, label);
            }

            HashMap<String, String> params = new HashMap<String, String>(1);
            params.put(eventID, label);
            sendBehavior(eventID, params);
        }
    }

    /**
     * Values are stringified with String.valueOf, and null values stay null. Each plugin and
     * sendBehavior get their own copy, so one plugin's mutations do not reach the others. A null
     * paramMap or any plugin exception lands in the catch, skipping the remaining plugins and the
     * behavior event.
     */
    public void event(Context context, String eventID, HashMap<String, ?> paramMap) {
        try {
            HashMap<String, String> _tmp = new HashMap<String, String>();
            for (Map.Entry<String, ?> entry : paramMap.entrySet()) {
                _tmp.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }

            for (AnalyticsTracker plugin : this.plugins) {
                plugin.event(context, eventID, new HashMap<String, String>(_tmp));
            }
            sendBehavior(eventID, new HashMap<String, String>(_tmp));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes to plugins only, with the caller's map shared unchanged; no behavior event is sent.
     */
    public void eventValue(Context context, String eventID, HashMap<String, String> paramMap, int value) {
        for (AnalyticsTracker plugin : this.plugins) {
            plugin.eventValue(context, eventID, paramMap, value);
        }
    }

    public void failLevel(String levelKey, String failString) {
        for (AnalyticsTracker plugin : this.plugins) {
            plugin.failLevel(levelKey, failString);
        }
        // The behavior id is a prefix plus levelKey through string concatenation, so a null
        // levelKey appends the text "null".
        sendBehavior(HexDecryptUtils.decrypt(new byte[]{}, 231) + levelKey, null);
    }

    public void finishLevel(String levelKey, String reason) {
        for (AnalyticsTracker plugin : this.plugins) {
            plugin.finishLevel(levelKey, reason);
        }
        sendBehavior(Base64DecryptUtils.decrypt(new byte[]{}, 26) + levelKey, null);
    }

    /**
     * The flag is set first, so a re-entrant init call from a plugin does nothing. Plugins are
     * initialised before the two events are sent through event(Context, String), so they receive
     * them.
     */
    public void init(Context context) {
        if (!this.m_initialized) {
            this.m_initialized = true;

            for (AnalyticsTracker plugin : this.plugins) {
                plugin.init(context);
            }

            // The same KvStore key is read and then set to 1, so the first-run event fires only
            // while the stored value is 0.
            if (KvStore.getInt(Base64DecryptUtils.decrypt(new byte[]{}, 234), 0) == 0) {
                KvStore.putInt(Base64DecryptUtils.decrypt(new byte[]{}, 234), 1);

                event(context, Base64DecryptUtils.decrypt(new byte[]{}, 213));
            }

            event(context, Base64DecryptUtils.decrypt(new byte[]{}, 34));
        }
    }

    /**
     * Adds four values from az into paramMap, mutating the caller's map; a null map is replaced
     * with a new one. The result goes to plugins only, with no behavior event.
     */
    public void limitedEvent(Context context, String eventID, HashMap<String, String> paramMap) {
        if (paramMap == null)
            paramMap = new HashMap<String, String>();

        String firstValue = az.bzFXnzfgT();
        paramMap.put(HexDecryptUtils.decrypt(new byte[]{}, 134), firstValue);

        // Concatenating with an empty string turns each az result into its text form.
        String secondValue = "" + az.GSZZWF();
        paramMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 45), secondValue);

        String thirdValue = "" + az.JTjMjofNHqCsjdYEioJB();
        paramMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 181), thirdValue);

        String fourthValue = "" + az.MKZJNKh();
        paramMap.put(HexDecryptUtils.decrypt(new byte[]{}, 49), fourthValue);

        for (AnalyticsTracker plugin : this.plugins) {
            plugin.event(context, eventID, paramMap);
        }
    }

    public void onPageEnd(String pageName) {
        for (AnalyticsTracker plugin : this.plugins) {
            plugin.onPageEnd(pageName);
        }
    }

    public void onPageStart(String pageName) {
        for (AnalyticsTracker plugin : this.plugins) {
            plugin.onPageStart(pageName);
        }
    }

    public void pay(double money, double amount, int item) {
        for (AnalyticsTracker plugin : this.plugins) {
            plugin.pay(money, amount, item);
        }
    }

    public void pay(double cash, String item, int amount, double price, int currencyType) {
        for (AnalyticsTracker plugin : this.plugins) {
            plugin.pay(cash, item, amount, price, currencyType);
        }
    }

    public void profileSignIn(String puid) {
        for (AnalyticsTracker plugin : this.plugins) {
            plugin.profileSignIn(puid);
        }
    }

    public void profileSignIn(String provider, String puid) {
        for (AnalyticsTracker plugin : this.plugins) {
            plugin.profileSignIn(provider, puid);
        }
    }

    public void profileSignOff() {
        for (AnalyticsTracker plugin : this.plugins) {
            plugin.profileSignOff();
        }
    }

    public void setAccountId(String accountId) {
        for (AnalyticsTracker plugin : this.plugins) {
            plugin.setAccountId(accountId);
        }
    }

    public void setFirstLaunchEvent(Context context, List<String> webViewUrlLevelPatterns) {
        for (AnalyticsTracker plugin : this.plugins) {
            plugin.setFirstLaunchEvent(context, webViewUrlLevelPatterns);
        }
    }

    public void setOpenGLContext(GL10 openGLContext) {
        for (AnalyticsTracker plugin : this.plugins) {
            plugin.setOpenGLContext(openGLContext);
        }
    }

    public void setPlayerLevel(int level) {
        for (AnalyticsTracker plugin : this.plugins) {
            plugin.setPlayerLevel(level);
        }
        // The level is appended as its decimal text to form the behavior id.
        sendBehavior(HexDecryptUtils.decrypt(new byte[]{}, 10) + level, null);
    }

    public void startLevel(String levelKey) {
        for (AnalyticsTracker plugin : this.plugins) {
            plugin.startLevel(levelKey);
        }
        sendBehavior(HexDecryptUtils.decrypt(new byte[]{}, 73) + levelKey, null);
    }

    /**
     * The same map instance is passed to every plugin.
     */
    public void trackCommonParameter(Map<String, Object> map) {
        for (AnalyticsTracker plugin : this.plugins) {
            plugin.trackCommonParameter(map);
        }
    }

    public void trackCustomParameter(String valueString) {
        for (AnalyticsTracker plugin : this.plugins) {
            plugin.trackCustomParameter(valueString);
        }
    }

    public void use(String item, int amount, double price) {
        for (AnalyticsTracker plugin : this.plugins) {
            plugin.use(item, amount, price);
        }
    }
}
