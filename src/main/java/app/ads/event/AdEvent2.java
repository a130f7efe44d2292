package app.ads.event;

import com.bytedance.a.a.a_2;
import com.bytedance.a.a.b;
import com.bytedance.a.a.c_2;

/**
 * 广告关键事件实例.
 */
public class AdEvent2 {
    /**
     * 事件发生的时间戳.
     */
    public long timestamp;

    /**
     * 广告位ID.
     */
    public String posId;

    /**
     * 广告位类型.
     */
    public String scene;

    /**
     * 广告渠道.
     */
    public b network;

    /**
     * 广告平台类型.
     */
    public c_2 platform;

    /**
     * 广告行为.
     */
    public a_2 action;

    /**
     * 广告所持续的时长
     */
    public long duration;

    /**
     * 构造函数.
     * @参数 timestamp: 当前的时间戳
     * @参数 id: 广告位ID
     * @参数 s: 广告类型
     * @参数 network: 广告媒体
     * @参数 platform: 广告平台
     * @参数 action: 广告行为
     * @参数 duration: 广告持续时间
     */
    public AdEvent2(long timestamp, String id, String s, b network, c_2 platform, a_2 action, long duration) {
        this.timestamp = timestamp;
        this.posId = id;
        this.scene = s;
        this.network = network;
        this.platform = platform;
        this.action = action;
        this.duration = duration;
    }

    /**
     * 获取广告行为类型.
     * @return 广告行为类型
     */
    public a_2 getAction() {
        return this.action;
    }

    /**
     * 获取广告类型.
     * @return 广告类型
     */
    public String getScene() {
        return this.scene;
    }

    /**
     * 获取广告位置.
     * @return 广告位置
     */
    public String getPosId() {
        return this.posId;
    }

    /**
     * 获取广告渠道.
     * @return 广告渠道
     */
    public b getNetwork() {
        return this.network;
    }

    /**
     * 获取广告所花费的时间.
     * @return 广告所花费的时间
     */
    public long getDuration() { return this.duration; }

    /**
     * 获取广告时间戳.
     * @return 广告时间戳
     */
    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * 获取广告所属平台.
     * @return 广告所属平台
     */
    public c_2 getPlatform() {
        return this.platform;
    }
}
