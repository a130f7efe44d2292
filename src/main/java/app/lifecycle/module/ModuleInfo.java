/*
 * Describes a module by name, version and string extras, and is handed to ModuleInfoCallback.
 */
package app.lifecycle.module;

import java.util.HashMap;

/**
 * <Pre>
 *     desc  : 模块信息
 * </Pre>
 */
public class ModuleInfo {

    public String getName() {
        throw null;
    }

    public int getVersion() {
        throw null;
    }

    public void setExtras(HashMap<String, String> extras) {
        throw null;
    }
}
