/*
 * Declares the contract an analytics backend fills in: payment reporting, three event overloads,
 * initialization and the activity lifecycle hooks. Only trackEvent has a body, and it is empty, so
 * a subclass that doesn't override it reports nothing through that method.
 */
package app.analytics.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public abstract class AnalyticsBase {

    /**
     * Default is a no-op; unlike the abstract event overloads, overriding it is optional.
     */
    public void trackEvent(Context context, String eventName, HashMap<String, String> properties) {
    }

    public abstract void pay(double price, String productName, int productCount, double amount, int type);

    public abstract void pay(double price, double amount, int type);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void event(Context context, String eventId, HashMap<String, String> properties);

    public abstract void event(Context context, String eventId);

    public abstract void event(Context context, String eventId, String resource);

    public abstract boolean init(Context context);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onDestroy(Activity activity);

    public abstract void onCreate(Activity activity);
}
