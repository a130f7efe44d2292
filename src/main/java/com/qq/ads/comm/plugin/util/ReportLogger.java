/*
 * Holds reporting state: a concurrent map of counters keyed by string, a JSON config, a
 * copy-on-write list of keys, four string-array filters and an enabled flag. Each method passes a
 * fixed index and its arguments to gdtadv. The gdtadv call used matches the return type:
 * getVresult for void, getIresult for int, getZresult for boolean and getobjresult for objects,
 * the last one cast. Instance methods pass this with flag 0, and static methods pass flag 1. The
 * ...For variants take the ReportLogger as an explicit argument.
 */
package com.qq.ads.comm.plugin.util;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.qq.e.comm.plugin.report.ReportCallback;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import yaq.gdtadv;

// Method bodies are executed by the gdtadv runtime, selected by index.
public class ReportLogger {
    /**
     * Computed once when the class loads.
     */
    public static final String DEFAULT_TEXT = Base64DecryptUtils.decrypt(new byte[]{}, 38);
    /**
     * Concurrent map, so counts can be read and written from several threads without outside
     * locking.
     */
    public ConcurrentHashMap<String, Integer> counters;
    public JSONObject config;
    /**
     * Copy-on-write list: each change copies the array, which suits frequent reads and rare
     * writes.
     */
    public CopyOnWriteArrayList<String> reportedKeys;
    public String[] stackFilter;
    public String[] ignoredPackages;
    public String[] ignoredClassNames;
    public String[] ignoredMethodNames;
    public boolean enabled;

    public ReportLogger() {
        // Every new instance, including the SingletonHolder one, runs the gdtadv set-up call with
        // index 291 during construction.
        this.init();
    }

    private void init() {
        gdtadv.getVresult(291, 0, this);
    }

    public static ReportLogger getInstance() {
        // The instance comes from gdtadv index 289 and is cast to ReportLogger; a result of
        // another type would throw ClassCastException.
        return (ReportLogger) gdtadv.getobjresult(289, 1);
    }

    private void recordEvent(int code, String desc, String sample, int reportId, ReportCallback callback) {
        gdtadv.getVresult(278, 0, this, code, desc, sample, reportId, callback);
    }

    private void recordDetail(String desc, String text, String link, int dest) {
        gdtadv.getVresult(280, 0, this, desc, text, link, dest);
    }

    private void recordPair(String desc, String text) {
        gdtadv.getVresult(279, 0, this, desc, text);
    }

    public void setCount(String desc, int total) {
        gdtadv.getVresult(295, 0, this, desc, total);
    }

    public int getCount(String desc) {
        return gdtadv.getIresult(293, 0, this, desc);
    }

    public int getIndex(String desc) {
        return gdtadv.getIresult(297, 0, this, desc);
    }

    public int getTotal() {
        return gdtadv.getIresult(296, 0, this);
    }

    public void reset() {
        gdtadv.getVresult(294, 0, this);
    }

    private boolean appendFrames(StackTraceElement[] elements, StringBuilder sb, boolean debug, String label) {
        return gdtadv.getZresult(285, 0, this, elements, sb, debug, label);
    }

    /**
     * Static counterpart of isIgnoredFrame, but with its own index (283 rather than 284), so the
     * two calls are not interchangeable.
     */
    public static boolean isIgnoredFrameFor(ReportLogger reportLogger, StackTraceElement[] elements, String className, int type) {
        return gdtadv.getZresult(283, 1, reportLogger, elements, className, type);
    }

    /**
     * Static counterpart of matchesRule, again with a different index (282 rather than 281).
     */
    public static boolean matchesRuleFor(ReportLogger reportLogger, int count, StackTraceElement[] elements, String className, String[] items, int type) {
        return gdtadv.getZresult(282, 1, reportLogger, count, elements, className, items, type);
    }

    private boolean isIgnoredFrame(StackTraceElement[] elements, String className, int type) {
        return gdtadv.getZresult(284, 0, this, elements, className, type);
    }

    private boolean matchesRule(int count, StackTraceElement[] elements, String className, String[] items, int type) {
        return gdtadv.getZresult(281, 0, this, count, elements, className, items, type);
    }

    private void logInfo(String message) {
        gdtadv.getVresult(290, 0, this, message);
    }

    private void logDebug(String message) {
        gdtadv.getVresult(292, 0, this, message);
    }

    private void logError(String message, String details) {
        gdtadv.getVresult(287, 0, this, message, details);
    }

    private void logErrorDetail(String message, String reason, String stackTrace, int code) {
        gdtadv.getVresult(288, 0, this, message, reason, stackTrace, code);
    }

    public static String[] getFilterList(ReportLogger reportLogger) {
        // The result is cast to String[], so gdtadv must return that type for this index.
        return (String[]) gdtadv.getobjresult(286, 1, reportLogger);
    }

    public static class SingletonHolder {
        /**
         * Created eagerly when SingletonHolder is first loaded, which runs the constructor and its
         * set-up call then.
         */
        public static ReportLogger INSTANCE = new ReportLogger();

        public static ReportLogger getInstance() {
            return INSTANCE;
        }
    }
}
