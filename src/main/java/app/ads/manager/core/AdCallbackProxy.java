package app.ads.manager.core;

/**
 * 游戏设置的广告回调代理（错误对话框先交给它）
 */
public interface AdCallbackProxy {
}
