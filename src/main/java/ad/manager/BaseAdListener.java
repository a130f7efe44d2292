package ad.manager;

/**
 * 广告监听者的基础类型
 */
public interface BaseAdListener {
}
