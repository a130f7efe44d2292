/*
 * Kinds of ad status change that AdInfo passes to AdSessionManager.onStatus for its listeners.
 */
package ad.manager;

/**
 * 广告状态事件类型
 */
public enum AdEventType {
    LOADED,
    LOAD_FAILED,
    SHOWN,
    EXPOSED,
    SHOW_FAILED,
    CLICKED,
    REWARDED,
    CLOSED
}
