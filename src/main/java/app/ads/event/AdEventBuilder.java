package app.ads.event;

import com.bytedance.a.a.a_2;
import com.bytedance.a.a.b;
import com.bytedance.a.a.c_2;

/**
 * 广告关键事件构造类.
 */
public class AdEventBuilder {
    /**
     * 事件发生的时间戳.
     */
    public long timestamp = 0L;

    /**
     * 广告位ID.
     */
    public String posId = "";

    /**
     * 广告位类型.
     */
    public String scene = "";

    /**
     * 广告渠道.
     */
    public b network = b.NO_VALUE;

    /**
     * 广告平台类型.
     */
    public c_2 platform = c_2.NO_VALUE;

    /**
     * 广告行为.
     */
    public a_2 action = a_2.CLICK;

    /**
     * 广告时长.
     */
    public long duration = 0L;
    /**
     * 构造函数.
     */
    public AdEventBuilder() {

    }

    /**
     * 构造广告关键事件事例.
     * @return 返回广告事件实例
     */
    public AdEvent2 build() {
        return new AdEvent2(timestamp, posId, scene, network, platform, action, duration);
    }

    /**
     * 设置广告渠道.
     * @param network1 广告渠道.
     * @return 返回当前的构造类实例
     */
    public AdEventBuilder setNetwork(b network1) {
        this.network = network1;
        return this;
    }

    /**
     * 设置广告行为.
     * @param action1 广告行为
     * @return 返回当前的构造类实例
     */
    public AdEventBuilder setAction(a_2 action1) {
        this.action = action1;
        return this;
    }

    /**
     * 设置事件发生所属的类型.
     * @param scene1 事件发生所属的类型
     * @return 返回当前的构造类实例
     */
    public AdEventBuilder setScene(String scene1) {
        this.scene = scene1;
        return this;
    }

    /**
     * 设置广告平台类型.
     * @param platform1 广告平台类型
     * @return 返回当前的构造类实例
     */
    public AdEventBuilder setPlatform(c_2 platform1) {
        this.platform = platform1;
        return this;
    }

    /**
     * 设置广告时长.
     * @param duration1 广告时长
     * @return 返回当前的构造类实例
     */
    public AdEventBuilder setDuration(long duration1) {
        this.duration = duration1;
        return this;
    }

    /**
     * 设置事件发生的时间戳.
     * @param timestamp1 事件发生的时间戳
     * @return 返回当前的构造类实例
     */
    public AdEventBuilder setTimestamp(long timestamp1) {
        this.timestamp = timestamp1;
        return this;
    }

    /**
     * 设置广告位ID.
     * @param posId1 广告位ID
     * @return 返回当前的构造类实例
     */
    public AdEventBuilder setPosId(String posId1) {
        this.posId = posId1;
        return this;
    }
}
