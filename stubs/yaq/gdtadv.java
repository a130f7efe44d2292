// Stand-in for yaq.gdtadv, the GDT SDK's packed native library: the plugin classes hand their method
// bodies to it by number (first argument; the second is 1 for a static, 0 for an instance method).
// The library is not here. This stand-in does the work of the numbers the project calls, as their
// callers' names tell: the cipher numbers use AES in counter mode with a key made for this process,
// so what one call encrypts the other calls decrypt; the report logger numbers keep its counters.
// Numbers whose work nothing tells answer null, 0 or false.
package yaq;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

import com.qq.ads.comm.plugin.util.ReportLogger;
import com.qq.e.comm.plugin.core.SdkContext;

import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Four entry points split the numbered calls by return type: object, none, int and boolean. The
 * void and int entries take their first argument as the ReportLogger whose counters and
 * reportedKeys the counting cases share; case 291 fills those fields, and the other logger numbers
 * read them. Each cipher case builds a fresh AES/CTR Cipher from the same key and IV. crypt always
 * runs in encrypt mode, which in counter mode also undoes an earlier encryption, since both XOR
 * the same keystream.
 */
public class gdtadv {
    private static final byte[] KEY = new byte[16];
    private static final byte[] IV = new byte[16];

    static {
        SecureRandom random = new SecureRandom();
        random.nextBytes(KEY);
        random.nextBytes(IV);
    }

    private static Cipher cipher(int mode) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] crypt(Object input) {
        if (input == null) {
            return null;
        }
        try {
            return cipher(Cipher.ENCRYPT_MODE).doFinal((byte[]) input);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object arg(Object[] args, int index) {
        return args != null && args.length > index ? args[index] : null;
    }

    public static Object getobjresult(int id, int kind, Object... args) {
        switch (id) {
            case 0xe1:
                return cipher(Cipher.ENCRYPT_MODE);
            case 0xe3:
                return cipher(Cipher.DECRYPT_MODE);
            case 0xe2: case 0xe4: case 0xe6: case 0xe7: case 0xe8: case 0xe9: case 262: case 264:
                return crypt(arg(args, 0));
            case 0xe5:
                return KEY.clone();
            case 250: {
                Context context = (Context) arg(args, 0);
                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
                return info == null ? null : info.getBSSID();
            }
            case 265:
                return Settings.Secure.getString(SdkContext.getInstance().getContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            case 286:
                return ((ReportLogger) arg(args, 0)).stackFilter;
            case 289:
                return ReportLogger.SingletonHolder.getInstance();
            default:
                return null;
        }
    }

    public static void getVresult(int id, int kind, Object... args) {
        ReportLogger logger = (ReportLogger) arg(args, 0);
        switch (id) {
            case 291:
                logger.counters = new ConcurrentHashMap<>();
                logger.reportedKeys = new CopyOnWriteArrayList<>();
                logger.config = new JSONObject();
                logger.stackFilter = new String[0];
                logger.ignoredPackages = new String[0];
                logger.ignoredClassNames = new String[0];
                logger.ignoredMethodNames = new String[0];
                logger.enabled = true;
                break;
            case 278: case 279: case 280: {
                String desc = (String) arg(args, id == 278 ? 2 : 1);
                if (desc != null) {
                    Integer count = logger.counters.get(desc);
                    logger.counters.put(desc, count == null ? 1 : count + 1);
                    if (!logger.reportedKeys.contains(desc)) {
                        logger.reportedKeys.add(desc);
                    }
                }
                break;
            }
            case 295:
                logger.counters.put((String) arg(args, 1), (Integer) arg(args, 2));
                break;
            case 294:
                logger.counters.clear();
                logger.reportedKeys.clear();
                break;
            case 287: case 288: case 290: case 292:
                Log.d("ReportLogger", String.valueOf(arg(args, 1)));
                break;
            default:
                break;
        }
    }

    public static int getIresult(int id, int kind, Object... args) {
        ReportLogger logger = (ReportLogger) arg(args, 0);
        switch (id) {
            case 293: {
                Integer count = logger.counters.get((String) arg(args, 1));
                return count == null ? 0 : count;
            }
            case 296: {
                int total = 0;
                for (Integer count : logger.counters.values()) {
                    total += count;
                }
                return total;
            }
            case 297:
                return logger.reportedKeys.indexOf((String) arg(args, 1));
            default:
                return 0;
        }
    }

    public static boolean getZresult(int id, int kind, Object... args) {
        return false;
    }
}
