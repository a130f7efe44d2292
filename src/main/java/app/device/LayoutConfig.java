/*
 * Maps a template type to the layout resource of the same name through ResourceIdUtils, where 0
 * means no layout. A null or empty type gives 0 without a lookup. isUnsupportedKey and
 * isUnknownMode answer exactly as isUnknownCategory does.
 */
package app.device;

import android.text.TextUtils;

/**
 * 模板类型 -> 布局：老模板各有一个以模板类型为名的布局；没有布局的模板类型（未知）走新模板的路径
 */
public class LayoutConfig {
    public static final String LAYOUT = "layout";

    public static int toNumericCode(String templateType) {
        if (TextUtils.isEmpty(templateType)) {
            return 0;
        }
        return ResourceIdUtils.getResourceId(LAYOUT, templateType);
    }

    public static boolean isUnknownCategory(String templateType) {
        return toNumericCode(templateType) == 0;
    }

    public static boolean isUnsupportedKey(String templateType) {
        return isUnknownCategory(templateType);
    }

    public static boolean isUnknownMode(String templateType) {
        return isUnknownCategory(templateType);
    }
}
