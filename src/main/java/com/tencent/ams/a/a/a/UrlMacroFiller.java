/*
 * Singleton that, once initialized with a context, rewrites an original URL by applying the first
 * rule whose b.a string ends the URL. init collects device parameters once and starts a background
 * thread with the product id. fillUrl merges those parameters with the rule's own, appends each
 * enabled rule item as prefix + name + suffix + value, passes the result through a_2.a, and may
 * append one more item derived from the rewritten URL. A missing prerequisite or no matching rule
 * yields null, as does any thrown error, which is also logged and reported.
 */
package com.tencent.ams.a.a.a;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.report.ReportManager;
import com.tencent.ams.a.a.b.g;
import com.tencent.ams.a.a.c.c_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlMacroFiller {
    /**
     * Created eagerly; getInstance always returns this object, so every caller shares initialized
     * and deviceParams.
     */
    public static UrlMacroFiller instance = new UrlMacroFiller();
    /**
     * fillUrl reaches this only when deviceParams is set, which happens in the same init step.
     */
    public static Context appContext;
    /**
     * Read without the lock in init as a fast path; initOnce rechecks it under the monitor, so
     * concurrent first calls initialize only once.
     */
    public boolean initialized;
    public Map<String, String> deviceParams;

    public static UrlMacroFiller getInstance() {
        return instance;
    }

    public void init(Context context, final String productId) {
        if (initialized || context == null) {
            return;
        }
        initOnce(context, productId);
    }

    // 只初始化一次，随后在新线程中继续处理
    private void initOnce(final Context context, final String productId) {
        synchronized (UrlMacroFiller.this) {
            if (!initialized) {
                try {
                    appContext = context.getApplicationContext();
                    // Parameters collected by an earlier attempt are kept, so a retry after a
                    // failed init does not gather them again.
                    if (deviceParams == null) {
                        deviceParams = com.tencent.ams.a.a.c.b.a(appContext);
                    }
                    c_2.c(appContext);
                    // Set only after c_2.c(appContext) returns normally; if it throws, initialized
                    // stays false, no thread starts, and a later init tries again.
                    initialized = true;
                    Thread cacheThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Runs with the caller's context rather than appContext;
                                // exceptions here are dropped, and since initialized is already
                                // true, this step is not repeated.
                                c_2.c(context, productId);
                            } catch (Exception e) {
                                // do nothing;
                            }
                        }
                    });
                    cacheThread.start();
                } catch (Exception e) {
                    // do nothing;
                }
            }
        }
    }

    /**
     * 处理链接
     *
     * @param oriURL 原始链接
     * @return 处理后的链接，失败时为 null
     */
    public String fillUrl(String oriURL) {

        // Logged before any check, so empty or null URLs are logged too.
        com.tencent.ams.a.b.a_2.a(Base64DecryptUtils.decrypt(new byte[]{}, 68) + oriURL);

        try {
            if (TextUtils.isEmpty(oriURL)) {
                return null;
            }
            // Without device parameters (init not run or failed before collecting them), no URL is
            // produced.
            if (deviceParams == null) {
                return null;
            }

            // Rule suffixes are matched against a_2.b(oriURL), not the raw URL; an empty result
            // stops here.
            String url = com.tencent.ams.a.a.c.a_2.b(oriURL);
            if (TextUtils.isEmpty(url)) {
                return null;
            }

            StringBuilder urlList = new StringBuilder();
            g ruleSet = c_2.a();
            if (ruleSet == null || ruleSet.b == null || ruleSet.b.size() == 0) {
                return null;
            }
            // These stay empty unless the matching rule has an enabled item; they are used again
            // after the loop for the final a_2.a call.
            String defaultPrefix = "";
            String defaultSuffix = "";

            // Works on a copy so rule parameters never change the shared deviceParams; on a key
            // clash the rule's value wins.
            Map<String, String> currentParams = new HashMap<>(deviceParams);
            // Taken once so every time-valued item in this call gets the same value.
            long currentTime = System.currentTimeMillis();
            com.tencent.ams.a.a.b.b matchedRule = null;
            // The first rule that matches wins and the loop breaks, so rule order decides which
            // one applies.
            for (com.tencent.ams.a.a.b.b rule : ruleSet.b) {
                if (rule.b != null && !TextUtils.isEmpty(rule.b.a)) {
                    if (url.endsWith(rule.b.a)) {
                        matchedRule = rule;
                        Map<String, String> innerParams = com.tencent.ams.a.a.c.b.d(appContext,
                                rule.a, rule.i);
                        currentParams.putAll(innerParams);

                        // 收集启用的参数
                        List<String> allKeys = new ArrayList<>();
                        if (rule.e != null && rule.e.a != null) {
                            for (com.tencent.ams.a.a.b.a_2 item : rule.e.a) {
                                if (item != null && item.d) {
                                    // Prefix and suffix are taken from the rule only when it has
                                    // at least one item whose d is true; items with d false are
                                    // never collected.
                                    defaultPrefix = rule.f;
                                    defaultSuffix = rule.g;
                                    allKeys.add(item.b);
                                }
                            }
                        }
                        Map kv = com.tencent.ams.a.a.c.a_2
                                .a(oriURL, allKeys, defaultPrefix, defaultSuffix,
                                        "");

                        String extractedValue = (String) kv.get(Base64DecryptUtils.decrypt(new byte[]{}, 196));
                        urlList.append(extractedValue);

                        com.tencent.ams.a.a.b.c_2 param = rule.e;
                        if (param != null && param.a != null) {
                            // Each enabled item appends rule.f + item.b + suffix + value, where
                            // the value depends on item.a: one fixed key gives currentTime,
                            // another a value computed from "" and the item, and any other key
                            // looks item.a up in currentParams.
                            for (com.tencent.ams.a.a.b.a_2 item : param.a) {
                                if (item == null || !item.d) {
                                    continue;
                                }
                                if (HexDecryptUtils.decrypt(new byte[]{}, 132).equals(item.a)) {
                                    urlList.append(rule.f + item.b + (rule.g == null ? "" : rule.g)
                                            + currentTime);
                                } else if (HexDecryptUtils.decrypt(new byte[]{}, 102).equals(item.a)) {
                                    urlList.append(rule.f + item.b + (rule.g == null ? "" : rule.g)
                                            + (com.tencent.ams.a.a.c.a_2.a("", item, rule)));
                                } else {
                                    urlList.append(rule.f + item.b + (rule.g == null ? "" : rule.g)
                                            + (com.tencent.ams.a.a.c.a_2
                                            .a(currentParams.get(item.a),
                                                    item, rule)));
                                }
                            }
                        }
                        break;
                    }
                }
            }
            // 没有匹配的规则
            if (matchedRule == null) {
                return null;
            }
            ArrayList<String> unknownKeys = new ArrayList<>();
            url = com.tencent.ams.a.a.c.a_2.a(urlList.toString(), unknownKeys, defaultPrefix,
                    defaultSuffix);

            StringBuilder resultBuilder = new StringBuilder(url).append("");

            if (matchedRule.c != null && matchedRule.c.b != null) {
                // The extra item is built from the whole URL rewritten so far, so it has to come
                // after the a_2.a rewrite above.
                String clickReportUrl = com.tencent.ams.a.a.c.a_2.a(appContext, resultBuilder.toString());
                String result = matchedRule.f + matchedRule.c.b
                        + (matchedRule.g != null ? matchedRule.g : "")
                        + com.tencent.ams.a.a.c.a_2.a(clickReportUrl);
                resultBuilder.append(result);
            }

            com.tencent.ams.a.b.a_2.a(Base64DecryptUtils.decrypt(new byte[]{}, 186) + resultBuilder.toString());

            return resultBuilder.toString();
        } catch (Throwable e) {
            // Any Throwable from parsing, helpers or casts ends here; it is logged and reported,
            // and fillUrl returns null.
            com.tencent.ams.a.b.a_2.a(HexDecryptUtils.decrypt(new byte[]{}, 247), HexDecryptUtils.decrypt(new byte[]{}, 113), e);
            ReportManager.report(100182, null);
        }
        return null;
    }
}
