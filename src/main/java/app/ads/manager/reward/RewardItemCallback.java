/*
 * Callback told which reward item type to grant, as an Integer.
 */
package app.ads.manager.reward;

/**
 * 激励道具回调：发放的道具类型
 */
public interface RewardItemCallback {
    void onRewardItem(Integer type);
}
