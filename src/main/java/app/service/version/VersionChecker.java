/*
 * Reads the app's version code and name from PackageManager and caches them in static fields. It
 * then stores them in PrefsStore or compares them with the values already stored there. Only
 * getVersionCode fills versionName, so both other methods call it before they use the name.
 */
package app.service.version;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.device.util.PrefsStore;

public class VersionChecker
{

    /**
     * A value of -1 means the code has not been read yet or the package lookup failed, and
     * getVersionCode retries while the value stays -1.
     */
    public static long versionCode = -1;
    public static String versionName = "";

    /**
     * 保存当前程序版本信息
     */
    public static void saveVersion(Context context)
    {
        // This call must run before versionName is stored below, because on a first call it is
        // what loads the name.
        long versionCode = getVersionCode(context);
        PrefsStore.putLong2(HexDecryptUtils.decrypt(new byte[]{},101), "", versionCode); //NON-NLS
        PrefsStore.putString2(Base64DecryptUtils.decrypt(new byte[]{},132), "", versionName); //NON-NLS
    }

    /**
     * 有新版本信息更新
     */
    public static boolean isVersionChanged(Context context)
    {
        // If either stored entry is missing, the version counts as changed without reading the
        // package.
        boolean first = !PrefsStore.contains(Base64DecryptUtils.decrypt(new byte[]{},228), "") || !PrefsStore.contains(Base64DecryptUtils.decrypt(new byte[]{},142), ""); //NON-NLS
        if (first)
        {
            return true;
        }
        else
        {
            long versionCode = getVersionCode(context);
            long oldVersionCode = PrefsStore.getLong(Base64DecryptUtils.decrypt(new byte[]{},134), "", -1); //NON-NLS
            String oldVersionName = PrefsStore.getString(Base64DecryptUtils.decrypt(new byte[]{},132), "", ""); //NON-NLS
            // Returns true when either the code or the name differs; for example, stored code 5
            // with current code 6 returns true even if both names match.
            return !(versionCode == oldVersionCode && versionName.equals(oldVersionName));
        }
    }

    /**
     * 获取当前程序版本号
     *
     * @return 当前程序版本号
     */
    public static long getVersionCode(Context context)
    {
        if (versionCode == -1)
        {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = null;
            try
            {
                packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                // getLongVersionCode needs API 28 (P), and older releases only offer the int
                // versionCode field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                {
                    versionCode = packInfo.getLongVersionCode();
                }
                else
                {
                    versionCode = packInfo.versionCode;
                }
                versionName = packInfo.versionName;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
                versionCode = -1;
            }
        }
        return versionCode;
    }
}
