/*
 * Immutable holder for one batch of events: the JSON array, the count, the matching ids and
 * whether this batch is the last.
 */
package com.xiaomi.onetrack.database;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 一批待上传的事件
 */
public class QueryResult {
    public final JSONArray events;
    public final int count;
    public final ArrayList<Long> ids;
    public final boolean isLast;

    public QueryResult(JSONArray events, int count, ArrayList<Long> ids, boolean isLast) {
        this.events = events;
        this.count = count;
        this.ids = ids;
        this.isLast = isLast;
    }
}
