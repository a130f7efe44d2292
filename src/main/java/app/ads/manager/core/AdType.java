/*
 * The game's ad types; AdDispatcher never maps All to a slot.
 */
package app.ads.manager.core;

/**
 * 游戏的广告类型
 */
public enum AdType {
    All, Banner, Inter, Native, Video
}
