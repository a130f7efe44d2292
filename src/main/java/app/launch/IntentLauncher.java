/*
 * Turns a URL into an Activity launch. openUrl sends it down one of three paths by prefix:
 * WebViewActivity with the URL and close options as extras, an intent pinned to one fixed package,
 * or an intent parsed from the URL that is handed to startActivityFromIntent. When that intent
 * names no package, startActivityFromIntent asks PackageManager for candidate apps and pins one.
 * If that launch fails, it retries with the caller's untouched intent. Every launch path needs
 * AppContext.context to be set first. matchesSchemeAndHost is a separate check that this flow does
 * not call.
 */
package app.launch;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.landingpage.sdk.activity.WebViewActivity;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class IntentLauncher {


    /**
     * 判断URL的scheme和host后缀是否匹配
     */
    public static boolean matchesSchemeAndHost(String url) {
        // Returns true only when the scheme equals one fixed value and the host ends with one of
        // three fixed suffixes. Any exception from parsing is logged and yields false.
        try {
            Uri uri = Uri.parse(url);
            if (TextUtils.equals(uri.getScheme(), HexDecryptUtils.decrypt(new byte[]{}, 165))) {
                // getHost returns null for URIs with no authority, so the emptiness test has to
                // run before any endsWith call.
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host)&&(host.endsWith(HexDecryptUtils.decrypt(new byte[]{}, 243)) || host.endsWith(HexDecryptUtils.decrypt(new byte[]{}, 206))||host.endsWith(Base64DecryptUtils.decrypt(new byte[]{}, 43)))) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.logException(HexDecryptUtils.decrypt(new byte[]{}, 9), Base64DecryptUtils.decrypt(new byte[]{}, 24), e);
        }
        return false;
    }

    /**
     * 通过 Intent 启动 Activity
     *
     * 特殊处理：
     * 1. 未指定包名时，为 Intent 选择匹配的应用打开
     * 2. 启动失败时使用原 Intent 再次尝试打开
     */
    public static boolean startActivityFromIntent(Intent intent) {
        // getContext throws IllegalStateException when no context is set. This call sits outside
        // any try, so a direct caller gets that exception, while openUrl checks the field first
        // and wraps this call in its own try.
        Context context = AppContext.getContext();
        boolean started = false;
        // A null intent is logged and returns false at once, with no launch attempt.
        if (null == context||null == intent) {
            Logger.logError(HexDecryptUtils.decrypt(new byte[]{}, 253), Base64DecryptUtils.decrypt(new byte[]{}, 27));
            return started;
        }
        // Package resolution only runs when the caller left the package unset. An intent that
        // already names a package goes straight to the plain launch below.
        if (TextUtils.isEmpty(intent.getPackage())) {
            // Only the copy is changed, so the original intent stays intact for the fallback
            // launch if the pinned one fails.
            Intent newIntent = new Intent(intent);
            // getScheme is null when the intent has no data URI or the URI has no scheme. In that
            // case the copy is launched without a package.
            if (null != newIntent.getScheme()) {
                PackageManager pm = context.getPackageManager();
                // GET_RESOLVED_FILTER fills ResolveInfo.filter, which the host-matching loop below
                // reads.
                List<ResolveInfo> list = pm.queryIntentActivities(newIntent, PackageManager.GET_RESOLVED_FILTER);
                ResolveInfo ri = null;
                if (list != null) {
                    // A null or empty list leaves ri null, so the copy is launched unpinned and
                    // the system resolves it.
                    if (list.size() == 1) {
                        //仅有一个应用的情况下，打开此应用
                        ri = list.get(0);
                    } else if (list.size() > 1) {
                        // Sorting by display label fixes the order, which the host-match search
                        // and the list.get(0) last resort both rely on.
                        Collections.sort(list, new ResolveInfo.DisplayNameComparator(pm));
                        ResolveInfo riFallback = null;
                        ResolveInfo riPreferred = null;
                        // One pass records an entry for each of two fixed package names; the last
                        // such entry wins if a package has several activities. One name wins
                        // outright, and the other is used only after host matching finds nothing.
                        for (ResolveInfo r : list) {
                            if (TextUtils.equals(r.activityInfo.packageName, HexDecryptUtils.decrypt(new byte[]{}, 165))) {
                                riFallback = r;
                            } else if (TextUtils.equals(r.activityInfo.packageName, Base64DecryptUtils.decrypt(new byte[]{}, 219))) {
                                riPreferred = r;
                            }
                        }
                        // Selection order is: the preferred package, then the first sorted
                        // candidate whose filter host equals the data host, then the fallback
                        // package, then the first sorted entry. Example: with sorted candidates A,
                        // B, C, no preferred package and only B declaring the URI's host, B is
                        // chosen.
                        if (null == riPreferred) {
                            //如果没有首选应用，则检查过滤器的host是否与数据的host匹配
                            for (ResolveInfo r : list) {
                                boolean match = false;
                                Uri uri = newIntent.getData();
                                // A candidate matches only if its filter accepts the data
                                // authority and one of its declared authority hosts equals the URI
                                // host exactly. authoritiesIterator can return null, hence the
                                // null test.
                                if (uri != null && r.filter.hasDataAuthority(uri)){
                                    Iterator<IntentFilter.AuthorityEntry> it = r.filter.authoritiesIterator();
                                    while (it != null && it.hasNext()) {
                                        String host = it.next().getHost();
                                        if (TextUtils.equals(host, uri.getHost())) {
                                            match = true;
                                            break;
                                        }
                                    }
                                }
                                if (match) {
                                    ri = r;
                                    break;
                                }
                            }
                            if (null == ri) {
                                //如果没有host匹配的，但是存在备选应用，则选择备选应用
                                if (null != riFallback) {
                                    ri = riFallback;
                                } else {
                                    //全部都不存在，则取第一个结果
                                    ri = list.get(0);
                                }
                            }
                        } else {
                            ri = riPreferred;
                        }
                    }
                }
                // Setting the package limits resolution to the chosen app's activities.
                if (null != ri) {
                    newIntent.setPackage(ri.activityInfo.packageName);
                }
            }
            // Any exception here, such as no matching activity, is logged and leaves started
            // false, which triggers the retry below.
            try {
                context.startActivity(newIntent);
                started = true;
            } catch (Exception e) {
                Logger.logException(Base64DecryptUtils.decrypt(new byte[]{}, 173), HexDecryptUtils.decrypt(new byte[]{}, 10), e);
            }
        }
        // This runs when the caller already set a package, or when launching the pinned copy
        // threw. The original intent is then launched as given, and a second failure is logged and
        // returns false.
        if (!started) {
            //指定包名打开不成功，则使用默认方式打开
            try {
                context.startActivity(intent);
                started = true;
            } catch (Exception e) {
                Logger.logException(HexDecryptUtils.decrypt(new byte[]{}, 174), HexDecryptUtils.decrypt(new byte[]{}, 12), e);
            }
        }
        return started;
    }

    /**
     * URL打开实现
     * 流程：
     * 1. 按前缀判断是否用 WebViewActivity 打开
     * 2. 按前缀判断是否用指定包名打开
     * 3. 其余情况解析为 Intent 后启动
     */
    public static boolean openUrl(String actionUrl, boolean autoClose, int closeDelay) {
        // Reads the field directly rather than through getContext, so a missing context returns
        // false instead of throwing.
        if (null == AppContext.context) {
            Logger.logError(Base64DecryptUtils.decrypt(new byte[]{}, 69), Base64DecryptUtils.decrypt(new byte[]{}, 200));
            return false;
        }
        if (TextUtils.isEmpty(actionUrl)) {
            Logger.logError(HexDecryptUtils.decrypt(new byte[]{}, 193), HexDecryptUtils.decrypt(new byte[]{}, 50));
            return false;
        }
        boolean opened = false;
        String tag = Base64DecryptUtils.decrypt(new byte[]{}, 157);
        try {
            // autoClose and closeDelay are joined into one string argument. debugObjects
            // concatenates all non-null arguments in order, with no separator.
            Logger.debugObjects(tag,HexDecryptUtils.decrypt(new byte[]{}, 104), actionUrl,HexDecryptUtils.decrypt(new byte[]{}, 156), autoClose+Base64DecryptUtils.decrypt(new byte[]{}, 62)+closeDelay);
            // URLs starting with either of two fixed prefixes open inside WebViewActivity.
            // Everything else goes to the package-prefix check or to parseUri.
            if (actionUrl.startsWith(HexDecryptUtils.decrypt(new byte[]{}, 58)) || actionUrl.startsWith(HexDecryptUtils.decrypt(new byte[]{}, 181))) {
                Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 45), Base64DecryptUtils.decrypt(new byte[]{}, 144));
                try {
                    Context context = AppContext.getContext();
                    Intent intent = new Intent(context, WebViewActivity.class);
                    // 使用FLAG_ACTIVITY_NEW_TASK启动新Task
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // 传递URL参数
                    Bundle bundle = new Bundle();
                    // The URL, autoClose flag and closeDelay travel as extras under fixed keys, so
                    // a key change has to match what WebViewActivity reads.
                    bundle.putString(Base64DecryptUtils.decrypt(new byte[]{}, 44), actionUrl);
                    bundle.putBoolean(Base64DecryptUtils.decrypt(new byte[]{}, 51), autoClose);
                    bundle.putInt(Base64DecryptUtils.decrypt(new byte[]{}, 48), closeDelay);

                    intent.putExtras(bundle);

                    // 启动WebViewActivity
                    context.startActivity(intent);
                    // opened becomes true only after startActivity returns. An exception is logged
                    // and leaves it false.
                    opened = true;
                } catch (Exception e) {
                    Logger.logException(Base64DecryptUtils.decrypt(new byte[]{113, 115, 117, 108, 119, 97, 106, 71, 111, 102, 71, 81, 57, 53, 76, 72, 115, 57, 113, 50, 120, 81, 61, 61, 10}, 230), HexDecryptUtils.decrypt(new byte[]{}, 115), e);
                }
            } else {
                // URLs that pass matchesPackagePrefix are opened only in one fixed package, with
                // no resolution among candidates.
                if (matchesPackagePrefix(actionUrl)) {
                    Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 25), Base64DecryptUtils.decrypt(new byte[]{}, 3));
                    Context context = AppContext.getContext();
                    if (!TextUtils.isEmpty(actionUrl) && matchesPackagePrefix(actionUrl)) {
                        try {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(actionUrl));
                            // NEW_TASK, EXCLUDE_FROM_RECENTS and MULTIPLE_TASK start the target in
                            // a new task each time and keep that task out of the recents list.
                            intent.setPackage(Base64DecryptUtils.decrypt(new byte[]{}, 170));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            context.startActivity(intent);
                            // Success returns true here. On failure, control falls through to
                            // return opened, which is still false.
                            return true;
                        } catch (Exception e) {
                            Logger.logException(Base64DecryptUtils.decrypt(new byte[]{}, 39), Base64DecryptUtils.decrypt(new byte[]{}, 198), e);
                        }
                    }
                } else {
                    Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 17), HexDecryptUtils.decrypt(new byte[]{}, 12));
                    Intent intent = null;
                    try {
                        // With flags 0, parseUri accepts plain URIs as well as intent-scheme URIs.
                        // A malformed one is logged and leaves intent null, so nothing launches
                        // and false is returned.
                        intent = Intent.parseUri(actionUrl, 0);
                    } catch (Exception e) {
                        Logger.logException(Base64DecryptUtils.decrypt(new byte[]{}, 197), HexDecryptUtils.decrypt(new byte[]{}, 69), e);
                    }
                    if (null != intent) {
                        // Adding CATEGORY_BROWSABLE and clearing the component and selector stop
                        // the URL from naming an explicit target. Only activities that declare
                        // themselves browsable for the data can resolve it.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        // Masking the four URI grant flags keeps the parsed URL from making this
                        // app grant read, write, persistable or prefix access to content URIs.
                        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                        // NEW_TASK is added after the mask so it survives, and it is required when
                        // starting from a non-Activity context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        opened = startActivityFromIntent(intent);
                    }
                }
            }
        } catch (Exception e) {
            // Catches anything thrown outside the inner try blocks, for example from logging, and
            // returns false.
            Logger.logException(Base64DecryptUtils.decrypt(new byte[]{}, 62), Base64DecryptUtils.decrypt(new byte[]{}, 161), e);
        }
        return opened;
    }

    /**
     * 是否以需用指定包名打开的前缀开头
     * @param actionUrl url
     * @return 是否匹配其中一个前缀
     */
    public static boolean matchesPackagePrefix(String actionUrl){
        // This is a prefix test only and needs a non-null argument. openUrl guarantees that by
        // rejecting empty URLs first.
        return actionUrl.startsWith(Base64DecryptUtils.decrypt(new byte[]{}, 206)) || actionUrl.startsWith(HexDecryptUtils.decrypt(new byte[]{}, 121));
    }
}
