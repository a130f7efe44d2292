/*
 * Service interface that reads a stored count and adds to it.
 */
package app.service.components;

/**
 * 计数服务：读取和累加计数
 */
public interface AuthHandler {

    int getCount();

    void addCount(int count);
}
