package com.xiaomi.analytics;

/**
 * Stand-in for the Xiaomi Analytics SDK: factory of actions.
 */
public final class Actions {
    private Actions() {
    }

    public static AdAction newAdAction(String event) {
        return new AdAction(null, event);
    }

    public static AdAction newAdAction(String category, String event) {
        return new AdAction(category, event);
    }

    public static Action newCustomAction() {
        return new Action();
    }
}
