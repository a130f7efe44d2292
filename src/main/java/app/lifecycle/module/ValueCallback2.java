package app.lifecycle.module;

/**
 * <Pre>
 *     desc  : 用于回调结果
 * </Pre>
 */
public interface ValueCallback2 {
    void onValue(String value);
}
