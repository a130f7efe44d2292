/*
 * Chooses its job by whether a response was given; with one, the DelayedSendTask runs inline on
 * this thread rather than being queued again.
 */
package com.xiaomi.onetrack.storage;

import org.json.JSONObject;

/**
 * 无参: 检查并拉取云端配置; 带上传应答: 按应答中的计数刷新事件配置
 */
public class ConfigUpdateTask implements Runnable {
    public final JSONObject response;

    public ConfigUpdateTask() {
        this(null);
    }

    public ConfigUpdateTask(JSONObject response) {
        this.response = response;
    }

    @Override
    public void run() {
        if (response == null) {
            ConfigFetcher.checkAndFetch();
        } else {
            new DelayedSendTask(response).run();
        }
    }
}
