/*
 * Callback for a rewarded ad's result: whether the reward is granted and which module it belongs
 * to.
 */
package app.ads.manager.core;

/**
 * 激励广告结果：是否发放奖励，以及奖励所属的模块
 */
public interface AdRewardListener {
    void onReward(boolean rewarded, String module);
}
