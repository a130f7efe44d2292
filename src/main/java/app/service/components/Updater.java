package app.service.components;

/**
 * 服务接口：由ServiceRegistry按类型提供，未登记实现时为null
 */
public interface Updater {
}
