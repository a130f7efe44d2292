/*
 * Declares a class whose constructor accepts a string map but stores nothing.
 */
package app.splash;

import java.util.HashMap;

public class RuleMap {
    public RuleMap(final HashMap<String, String> values) {
    }
}
