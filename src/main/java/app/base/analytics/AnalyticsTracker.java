/*
 * Defines the contract for an analytics plugin: application and activity lifecycle hooks, page
 * tracking, levels, in-game currency and purchases, events and player sign-in. Every member except
 * the last three is abstract, so a subclass must implement them all. setAccountId,
 * trackCommonParameter and trackCustomParameter do nothing unless a subclass overrides them. The
 * class holds no state, and the caller decides when each hook runs.
 */
package app.base.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * <Pre>
 *     desc  : AnalyticsDispatcher 加载的统计插件的基类（插件类名写在 assets 的 XML 中）
 * </Pre>
 */
public abstract class AnalyticsTracker {

    public abstract void applicationAttachBaseContext(Application application);

    public abstract void applicationOnCreate(Application application);

    public abstract boolean init(Context context);

    public abstract void onCreate(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onPageEnd(String pageName);

    public abstract void onPageStart(String pageName);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void bonus(double bonus, int currencyType);

    public abstract void bonus(String item, int amount, double price, int currencyType);

    public abstract void buy(String goodsName, int amount, double price);

    public abstract void event(Context context, String eventId, String label);

    /**
     * Unlike the three event overloads, eventValue carries a numeric value alongside the string
     * parameters.
     */
    public abstract void eventValue(Context context, String eventId, HashMap<String, String> params, int value);

    public abstract void event(Context context, String eventId);

    public abstract void event(Context context, String eventId, HashMap<String, String> params);

    public abstract void failLevel(String levelKey, String reason);

    public abstract void finishLevel(String levelKey, String reason);

    public abstract void pay(double money, double amount, int source);

    public abstract void pay(double cash, String item, int amount, double price, int source);

    public abstract void profileSignIn(String puid);

    /**
     * The two-argument form adds a provider alongside the player id passed to the one-argument
     * form.
     */
    public abstract void profileSignIn(String provider, String puid);

    public abstract void profileSignOff();

    public abstract void setDebugMode(boolean debug);

    public abstract void setFirstLaunchEvent(Context context, List<String> events);

    /**
     * GL10 is the OpenGL ES 1.x interface from the javax.microedition.khronos binding.
     */
    public abstract void setOpenGLContext(GL10 gl);

    public abstract void setPlayerLevel(int level);

    public abstract void startLevel(String levelKey);

    public abstract void use(String item, int amount, double price);

    /**
     * Empty by default; a subclass overrides it only if it uses the account id.
     */
    public void setAccountId(String accountId) {
    }

    public void trackCommonParameter(Map<String, Object> params) {
    }

    public void trackCustomParameter(String value) {
    }
}
