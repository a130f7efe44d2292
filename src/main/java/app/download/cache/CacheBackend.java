package app.download.cache;

/**
 * 缓存后端接口
 * 定义缓存存储和检索的基本操作
 */
public interface CacheBackend {
    /**
     * 获取缓存键
     * 根据输入字符串生成缓存使用的键
     * 
     * @param url 输入的字符串
     * @return 缓存键
     */
    String getCacheKey(String url);

    /**
     * 结束缓存条目的写入
     * 提交或放弃该条目的写入
     * 
     * @param url 缓存键
     * @param success true 提交，false 放弃
     * @return 操作是否成功
     */
    boolean commitEntry(String url, boolean success);

    /**
     * 获取用于写入缓存条目的路径
     * 
     * @param url 缓存键
     * @return 写入数据的路径；如果无则返回null
     */
    String getWritePath(String url);

    /**
     * 从缓存中获取条目路径
     * 返回已提交的缓存条目路径；如果无则返回null
     * 
     * @param url 缓存键
     * @return 提交后的缓存条目路径；如果无则返回null
     */
    String getCachedPath(String url);
}
