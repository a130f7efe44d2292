/*
 * Maps the SIM card to a carrier code of 1, 2 or 3, or 0 when it is not recognised. It first reads
 * the SIM operator string and tests its start against three groups of three prefixes. Only when
 * that string is null or empty does it read the SIM serial number and compare its first six
 * characters against one value per code. A non-empty operator that matches no prefix returns 0
 * without trying the serial.
 */
package app.carrier.dialog;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public class CarrierDetector {

    /**
     * 根据 SIM 卡信息判断运营商类型
     *
     * @param context 上下文
     * @return 运营商类型 1、2、3，无法识别时返回 0
     */
    public static int getCarrierType(Context context) {
        // If the system service lookup returns null, the call on the next line throws
        // NullPointerException; nothing here guards against it.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 194));
        String operator = telephonyManager.getSimOperator();
        //如果能直接获取，则根据运营商编号直接判断
        if (operator != null && !operator.isEmpty()) {
            // The groups are tested in the order 1, 2, 3, so a prefix that appears in two groups
            // resolves to the lower code.
            if (operator.startsWith(Base64DecryptUtils.decrypt(new byte[]{}, 222)) ||
                    operator.startsWith(HexDecryptUtils.decrypt(new byte[]{}, 188)) ||
                    operator.startsWith(HexDecryptUtils.decrypt(new byte[]{}, 49))) {
                return 1;
            } else if (operator.startsWith(HexDecryptUtils.decrypt(new byte[]{}, 215)) ||
                    operator.startsWith(HexDecryptUtils.decrypt(new byte[]{}, 156)) ||
                    operator.startsWith(HexDecryptUtils.decrypt(new byte[]{}, 104))) {
                return 2;
            } else if (operator.startsWith(Base64DecryptUtils.decrypt(new byte[]{}, 204)) ||
                    operator.startsWith(HexDecryptUtils.decrypt(new byte[]{}, 120)) ||
                    operator.startsWith(HexDecryptUtils.decrypt(new byte[]{}, 187))) {
                return 3;
            }
        } else {
            //如果运营商为空，则根据卡号前 6 位判断
            try {
                // Reading the serial can throw SecurityException when the app lacks access; that
                // case becomes null and ends at return 0.
                operator = telephonyManager.getSimSerialNumber();
            } catch (SecurityException e) {
                operator = null;
            }
            // The trimmed length must be strictly greater than 6, so a serial of exactly six
            // characters is never compared; for example " 1234567 " trims to seven characters and
            // is cut to "123456".
            if (operator != null && operator.trim().length() > 6) {
                operator = operator.trim().substring(0, 6);
                if (operator.equals(HexDecryptUtils.decrypt(new byte[]{}, 236))) {
                    return 1;
                } else if (operator.equals(Base64DecryptUtils.decrypt(new byte[]{}, 178))) {
                    return 2;
                } else if (operator.equals(HexDecryptUtils.decrypt(new byte[]{}, 227))) {
                    return 3;
                }
            }
        }
        return 0;
    }

}
