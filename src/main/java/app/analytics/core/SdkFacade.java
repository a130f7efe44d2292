/*
 * Routes the host app's lifecycle, event and payment calls to analytics components that it loads
 * by reflection from XML configs read through AssetLoader. applicationOnCreate stores the
 * Application, parses the configs into two static class-name lists and loads the application-time
 * classes. init then loads the startup-time classes once. AnalyticsBase components whose init
 * succeeds join the listener list, and every dispatch method fans out to them in the order they
 * were added. AnalyticsManager timers and EventFacade event handling sit alongside that fan-out.
 */
package app.analytics.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.bootstrap.Bootstrap;

import app.util.singleton.Singleton;
import app.device.util.AssetLoader;
import app.device.AppLogger;
import app.device.util.KvStore;
import app.splash.SplashConfig;
import app.security.StringDecryptor;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class SdkFacade extends Singleton {
    /**
     * Set only by setActiveFlag, and returned by getActiveFlag only when reading the stored value
     * throws.
     */
    private int activeFlag;
    /**
     * Static, so every instance shares it; fetchRemoteConfig clears and refills it.
     */
    private static final List<String> applicationClassNames;
    private Application application;
    private boolean initialized;
    /**
     * Holds only AnalyticsBase components whose init returned true; ModuleInitializer instances
     * are never kept.
     */
    private final List<AnalyticsBase> listeners;
    private static final List<String> startupClassNames;

    public SdkFacade() {
        this.activeFlag = 0;
        this.listeners = new ArrayList<>();
        this.initialized = false;
        this.application = null;
    }

    /**
     * Instantiates through Class.newInstance, so a component needs an accessible no-arg
     * constructor. Returns true once an AnalyticsBase or ModuleInitializer is created, even when
     * AnalyticsBase.init returns false. Returns false for null, for any other type, or when any
     * exception such as ClassNotFoundException is caught.
     */
    private boolean loadComponent(String str) {
        if (str == null) {
            return false;
        }
        AppLogger.error(HexDecryptUtils.decrypt(new byte[0], 13), str);
        try {
            Class<?> cls = Class.forName(str);
            if (AnalyticsBase.class.isAssignableFrom(cls)) {
                AnalyticsBase analyticsBase = (AnalyticsBase) cls.newInstance();
                if (analyticsBase.init(this.application)) {
                    this.listeners.add(analyticsBase);
                }
                return true;
            } else if (ModuleInitializer.class.isAssignableFrom(cls)) {
                ((ModuleInitializer) cls.newInstance()).initWithApplication(this.application);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Parses the loaded XML configs and collects the class names to load at init and at application creation.
    private void fetchRemoteConfig() {
        // Clearing first makes each call replace the lists rather than append, and with no
        // Application both lists stay empty.
        startupClassNames.clear();
        applicationClassNames.clear();
        if (this.application == null) {
            return;
        }
        try {
            String decryptValue = StringDecryptor.shared().decryptValue(HexDecryptUtils.decrypt(new byte[0], 154));
            AppLogger.debug(HexDecryptUtils.decrypt(new byte[0], 56), Base64DecryptUtils.decrypt(new byte[0], 7) + decryptValue);
            // Each returned string is one whole XML document.
            List<String> configs = AssetLoader.loadEntries(this.application, decryptValue);
            AppLogger.info(Base64DecryptUtils.decrypt(new byte[0], 120), Base64DecryptUtils.decrypt(new byte[0], 163) + configs.size());
            for (int i = 0; i < configs.size(); i++) {
                // getBytes uses the platform default charset. A parse failure jumps to the catch
                // below, so later configs are skipped but names already collected stay.
                Element documentElement = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(configs.get(i).getBytes())).getDocumentElement();
                if (documentElement != null) {
                    // Only the first matching element per config counts, and duplicates are
                    // skipped: three configs naming the same class give one list entry.
                    Element element = (Element) documentElement.getElementsByTagName(HexDecryptUtils.decrypt(new byte[0], 245)).item(0);
                    if (element != null && !startupClassNames.contains(element.getTextContent())) {
                        startupClassNames.add(element.getTextContent());
                    }
                    Element element2 = (Element) documentElement.getElementsByTagName(HexDecryptUtils.decrypt(new byte[0], 159)).item(0);
                    if (element2 != null && !applicationClassNames.contains(element2.getTextContent())) {
                        applicationClassNames.add(element2.getTextContent());
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public static SdkFacade getInstance() {
        return (SdkFacade) Singleton.getInstance(SdkFacade.class);
    }

    private void loadStartupClasses() {
        // Results of loadComponent are ignored, so a class that fails to load is silently dropped.
        for (String str : startupClassNames) {
            loadComponent(str);
        }
    }

    public void activityOnActivityResult(Activity activity, int i, int i2, Intent intent) {
        for (AnalyticsBase analyticsBase : this.listeners) {
            analyticsBase.onActivityResult(activity, i, i2, intent);
        }
    }

    /**
     * Listeners run first, then the manager timers stop; pause and resume below pause and resume
     * those timers in the same way.
     */
    public void activityOnCreate(Activity activity) {
        for (AnalyticsBase analyticsBase : this.listeners) {
            analyticsBase.onCreate(activity);
        }
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[0], 177), HexDecryptUtils.decrypt(new byte[0], 129));
        AnalyticsManager.getManager().stopTimers();
    }

    public void activityOnDestroy(Activity activity) {
        for (AnalyticsBase analyticsBase : this.listeners) {
            analyticsBase.onDestroy(activity);
        }
        // Runs for every activity passed here, after all listeners have seen onDestroy.
        AnalyticsManager.getManager().onMainActivityExit(activity);
    }

    public void activityOnPause(Activity activity) {
        for (AnalyticsBase analyticsBase : this.listeners) {
            analyticsBase.onPause(activity);
        }
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[0], 136), Base64DecryptUtils.decrypt(new byte[0], 233));
        AnalyticsManager.getManager().pauseTimers();
    }

    public void activityOnResume(Activity activity) {
        for (AnalyticsBase analyticsBase : this.listeners) {
            analyticsBase.onResume(activity);
        }
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[0], 166), Base64DecryptUtils.decrypt(new byte[0], 163));
        AnalyticsManager.getManager().resumeTimers();
    }

    /**
     * Only records the Application; configs are not read until applicationOnCreate.
     */
    public void applicationAttachBaseContext(Application application, Context context) {
        this.application = application;
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[0], 181), Base64DecryptUtils.decrypt(new byte[0], 69));
    }

    /**
     * Fills startupClassNames, so it must run before init for startup classes to be loaded at all.
     */
    public void applicationOnCreate(Application application) {
        this.application = application;
        fetchRemoteConfig();
        for (String str : applicationClassNames) {
            loadComponent(str);
        }
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[0], 207), Base64DecryptUtils.decrypt(new byte[0], 225) + applicationClassNames.size() + HexDecryptUtils.decrypt(new byte[0], 49) + startupClassNames.size());
    }

    /**
     * Goes straight to the listeners, unlike the map overload, which also logs and feeds
     * AnalyticsManager and EventFacade.
     */
    public void event(String str, String str2) {
        for (AnalyticsBase analyticsBase : this.listeners) {
            analyticsBase.event(getApplication(), str, str2);
        }
    }

    public Application getApplication() {
        return this.application;
    }

    /**
     * Resolution order: a non-empty SplashConfig extra parsed as an int, which is also pushed to
     * AnalyticsManager; otherwise the KvStore int, defaulting to 0. The field is used only on a
     * throw, for example an extra of "abc" raises NumberFormatException and returns activeFlag.
     */
    public int getActiveFlag() {
        try {
            String str = Base64DecryptUtils.decrypt(new byte[]{}, 169);
            String extra = SplashConfig.getInstance().getExtra(str);
            if (!TextUtils.isEmpty(extra)) {
                int parseInt = Integer.parseInt(extra);
                AnalyticsManager.getManager().setCurrentVersion(parseInt);

                return parseInt;
            }
            String str2 = Base64DecryptUtils.decrypt(new byte[]{}, 65);
            return KvStore.getInt(str2, 0);
        } catch (Throwable th) {
            th.printStackTrace();
            AppLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 120), Base64DecryptUtils.decrypt(new byte[]{}, 100) + th);
            return this.activeFlag;
        }
    }

    public void init() {
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 31), Base64DecryptUtils.decrypt(new byte[]{}, 254));
        // The flag is set before any work, so a throw from Bootstrap.start still blocks any later
        // attempt.
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        Bootstrap.start();
        // Uses the list built by applicationOnCreate; if that has not run, the list is empty here.
        loadStartupClasses();
        AnalyticsManager.getManager().init();
    }

    public boolean isQueryEventTrigger(String str) {
        return EventFacade.getInstance().getBoolean(str);
    }

    public void keyBehaviorEvent(String str, HashMap<String, String> hashMap) {
        // A null map becomes an empty one so the log line and AnalyticsManager always get a map.
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[0], 160), HexDecryptUtils.decrypt(new byte[0], 38) + str + Base64DecryptUtils.decrypt(new byte[0], 149) + hashMap);
        AnalyticsManager.getManager().event(str, hashMap);
    }

    /**
     * Both pay overloads only forward to listeners, with no logging or manager call.
     */
    public void pay(double d, double d2, int i) {
        for (AnalyticsBase analyticsBase : this.listeners) {
            analyticsBase.pay(d, d2, i);
        }
    }

    public void pay(double d, String str, int i, double d2, int i2) {
        for (AnalyticsBase analyticsBase : this.listeners) {
            analyticsBase.pay(d, str, i, d2, i2);
        }
    }

    /**
     * The three query methods differ only in which EventFacade getter they use for the key.
     */
    public int queryAdTypeDisPlayCount(String str) {
        return EventFacade.getInstance().getStoredInt(str);
    }

    public int queryAdTypeDisPlayIgnoreAdOutsideCount(String str) {
        return EventFacade.getInstance().getIntValue(str);
    }

    public long queryEventTriggerNewTime(String str) {
        return EventFacade.getInstance().getLongValue(str);
    }

    public void registerMonitorEvent(ArrayList<String> arrayList) {
        EventFacade.getInstance().setAllowedEvents(arrayList);
    }

    /**
     * Keeps AnalyticsManager on the same value that getActiveFlag falls back to on error.
     */
    public void setActiveFlag(int i) {
        this.activeFlag = i;
        AnalyticsManager.getManager().setCurrentVersion(this.activeFlag);
    }

    public void setAppointEventListener(EventFacade.EventListener listener) {
        EventFacade.getInstance().setListener(listener);
    }

    /**
     * Copies the caller's map into hashMap2 so the caller's map is never passed on.
     */
    public void event(String str, HashMap<String, String> hashMap) {
        String decrypt = HexDecryptUtils.decrypt(new byte[0], 189);
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        String str2 = decrypt + str + Base64DecryptUtils.decrypt(new byte[0], 51) + hashMap.toString();
        String str3 = HexDecryptUtils.decrypt(new byte[0], 138);
        AppLogger.debug(str3, str2);
        HashMap<String, String> hashMap2 = new HashMap<>();
        try {
            if (hashMap.size() > 0) {
                hashMap2.putAll(hashMap);
            }
            for (AnalyticsBase analyticsBase : this.listeners) {
                // Each listener gets its own copy, so changes one listener makes are not seen by
                // the others or by the two calls below.
                analyticsBase.event(getApplication(), str, new HashMap<>(hashMap2));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        keyBehaviorEvent(str, hashMap2);
        // keyBehaviorEvent and handleEvent both receive the same hashMap2 instance.
        EventFacade.getInstance().handleEvent(str, hashMap2);
    }

    static {
        startupClassNames = new ArrayList<>();
        applicationClassNames = new ArrayList<>();
    }
}
