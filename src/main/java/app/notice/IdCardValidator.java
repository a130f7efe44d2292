/*
 * Checks a 15- or 18-character identity number and returns a message naming the first rule it
 * breaks, or a final message when every check passes. validateIdCard turns the input into a
 * 17-character body. It then tests the body in this order: isDigitsOnly, the isValidDate pattern,
 * a birth-date range, month and day bounds, and the region prefixes from GetAreaCode. Last, it
 * computes a weighted check character. The returned messages, patterns and table values come from
 * the decrypt helpers at run time, and no state is shared: each call rebuilds its own patterns and
 * tables.
 */
package app.notice;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.regex.Pattern;

public class IdCardValidator {
    /**
     * Compiles the pattern on every call and requires the whole string to match, so dateStr built
     * in validateIdCard must fit the pattern from end to end.
     */
    public static boolean isValidDate(String sDate) {
        Pattern pattern = Pattern.compile(Base64DecryptUtils.decrypt(new byte[]{}, 138));
        if (pattern.matcher(sDate).matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the message for the first failed check, in the order below. An exception anywhere,
     * including one from a null argument, is caught and yields the empty initial value, because
     * each earlier assignment to sVal is followed by an immediate return.
     */
    public static String validateIdCard(String iDCard) {
        // Holds the eleven possible check characters, indexed by the weighted sum modulo 11, so it
        // must keep exactly eleven entries.
        String[] aCity = {HexDecryptUtils.decrypt(new byte[]{}, 193),
                Base64DecryptUtils.decrypt(new byte[]{}, 119),
                HexDecryptUtils.decrypt(new byte[]{}, 52), HexDecryptUtils.decrypt(new byte[]{}, 235),
                Base64DecryptUtils.decrypt(new byte[]{}, 209),
                HexDecryptUtils.decrypt(new byte[]{}, 22),
                Base64DecryptUtils.decrypt(new byte[]{}, 42),
                Base64DecryptUtils.decrypt(new byte[]{}, 226),
                Base64DecryptUtils.decrypt(new byte[]{}, 98),
                HexDecryptUtils.decrypt(new byte[]{}, 175), HexDecryptUtils.decrypt(new byte[]{}, 53)};
        // Holds seventeen per-position weights, one for each body character. Each entry must parse
        // as an int, or the loop throws and the method returns an empty string.
        String[] weightFactor = {HexDecryptUtils.decrypt(new byte[]{}, 30),
                Base64DecryptUtils.decrypt(new byte[]{}, 155),
                HexDecryptUtils.decrypt(new byte[]{}, 19), HexDecryptUtils.decrypt(new byte[]{}, 185),
                Base64DecryptUtils.decrypt(new byte[]{}, 212),
                HexDecryptUtils.decrypt(new byte[]{}, 116),
                Base64DecryptUtils.decrypt(new byte[]{}, 159),
                HexDecryptUtils.decrypt(new byte[]{}, 122),
                Base64DecryptUtils.decrypt(new byte[]{}, 51),
                Base64DecryptUtils.decrypt(new byte[]{}, 49),
                HexDecryptUtils.decrypt(new byte[]{}, 114),
                HexDecryptUtils.decrypt(new byte[]{}, 222),
                Base64DecryptUtils.decrypt(new byte[]{}, 131),
                HexDecryptUtils.decrypt(new byte[]{}, 141),
                HexDecryptUtils.decrypt(new byte[]{}, 4),
                Base64DecryptUtils.decrypt(new byte[]{}, 67),
                Base64DecryptUtils.decrypt(new byte[]{}, 18)};

        Hashtable h;

        int iSum = 0;
        String sVal = "";

        try {
            int iCardLength = iDCard.length();

            // Any other length, including zero, fails here before any substring is taken.
            if (iCardLength != 15 && iCardLength != 18) {
                sVal = Base64DecryptUtils.decrypt(new byte[]{}, 130);
                return sVal;
            }

            String cardNo;

            // The 18-character form drops its last character, which is recomputed and compared at
            // the end. The 15-character form gets text inserted after its first six characters.
            // That text must be two characters long so the body reaches the 17 positions that the
            // later substrings and the loop read.
            if (iCardLength == 18) {
                cardNo = iDCard.substring(0, 17);
            } else if (iCardLength == 15) {
                cardNo = iDCard.substring(0, 6) + Base64DecryptUtils.decrypt(new byte[]{}, 204) + iDCard.substring(6, 15);
            } else {
                cardNo = "";
            }

            // Passing this check is what lets the loop below parse each body character as a single
            // digit.
            if (!isDigitsOnly(cardNo)) {
                sVal = Base64DecryptUtils.decrypt(new byte[]{}, 4);
                return sVal;
            }

            // The body uses fixed offsets: region prefix at 0-2, year at 6-10, month at 10-12 and
            // day at 12-14.
            String sProvince = cardNo.substring(0, 2);
            String dSplitYear = cardNo.substring(6, 10);
            String dSplitMonth = cardNo.substring(10, 12);
            String dSplitDay = cardNo.substring(12, 14);
            String dateStr = dSplitYear + Base64DecryptUtils.decrypt(new byte[]{}, 184) + dSplitMonth + HexDecryptUtils.decrypt(new byte[]{}, 209) + dSplitDay;

            if (!isValidDate(dateStr)) {
                sVal = Base64DecryptUtils.decrypt(new byte[]{}, 8);
                return sVal;
            }
            GregorianCalendar calendar = new GregorianCalendar();
            SimpleDateFormat dataFormat = new SimpleDateFormat(HexDecryptUtils.decrypt(new byte[]{}, 114));
            // Rejects a birth year more than 150 years before the current year, or a birth moment
            // later than now, which gives a negative millisecond difference. A string the format
            // cannot parse throws ParseException, and the catch turns that into an empty result.
            if (calendar.get(Calendar.YEAR) - Integer.parseInt(dSplitYear) > 150
                    || (calendar.getTime().getTime() - dataFormat.parse(dSplitYear + HexDecryptUtils.decrypt(new byte[]{}, 9) + dSplitMonth + HexDecryptUtils.decrypt(new byte[]{}, 142) + dSplitDay).getTime()) < 0L) {
                sVal = HexDecryptUtils.decrypt(new byte[]{}, 183);
                return sVal;
            }
            // The month must be 1 to 12 and the day 1 to 31. These bounds do not depend on the
            // month, so day 31 passes here for every month.
            if (Integer.parseInt(dSplitMonth) > 12 || Integer.parseInt(dSplitMonth) == 0) {
                sVal = Base64DecryptUtils.decrypt(new byte[]{}, 148);
                return sVal;
            }
            if (Integer.parseInt(dSplitDay) > 31 || Integer.parseInt(dSplitDay) == 0) {
                sVal = HexDecryptUtils.decrypt(new byte[]{}, 25);
                return sVal;
            }

            // Only whether the two-digit prefix is present as a key matters; the table's values
            // are never read here.
            h = GetAreaCode();
            if (h.get(sProvince) == null) {
                sVal = HexDecryptUtils.decrypt(new byte[]{}, 86);
                return sVal;
            }

            // weighted digit sum selects the check character
            for (int i = 0; i < 17; i++) {
                // Example: if the weighted products add up to 200, then 200 % 11 is 2 and aCity[2]
                // becomes the eighteenth character.
                iSum += Integer.parseInt(String.valueOf(cardNo.charAt(i))) * Integer.parseInt(weightFactor[i]);
            }

            cardNo += aCity[iSum % 11];

            // Only 18-character input is compared, using case-sensitive equals. A 15-character
            // input cannot fail here, and its computed check character is discarded.
            if (iCardLength == 18) {
                if (!cardNo.equals(iDCard)) {
                    sVal = HexDecryptUtils.decrypt(new byte[]{}, 21);
                    return sVal;
                }
            }
            sVal = HexDecryptUtils.decrypt(new byte[]{}, 221);
        } catch (Exception e) {
            // Swallowing the exception means callers see a message string even on malformed data,
            // never a thrown error.
            e.printStackTrace();
        }
        return sVal;
    }


    /**
     * Compiles its pattern on every call and applies it to the whole string, so a single
     * non-matching character anywhere rejects the input.
     */
    public static boolean isDigitsOnly(String content) {
        Pattern p = Pattern.compile(HexDecryptUtils.decrypt(new byte[]{}, 11));
        if (p.matcher(content).matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a new table on every call, so nothing is shared between calls. A put with a key that
     * is already present replaces the earlier value, leaving one entry per distinct key.
     */
    public static Hashtable GetAreaCode() {
        Hashtable hashtable = new Hashtable();
        hashtable.put(Base64DecryptUtils.decrypt(new byte[]{}, 100), HexDecryptUtils.decrypt(new byte[]{}, 20));
        hashtable.put(HexDecryptUtils.decrypt(new byte[]{}, 231), Base64DecryptUtils.decrypt(new byte[]{}, 67));
        hashtable.put(HexDecryptUtils.decrypt(new byte[]{}, 253), Base64DecryptUtils.decrypt(new byte[]{}, 253));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[]{}, 185), Base64DecryptUtils.decrypt(new byte[]{}, 56));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[]{}, 221), HexDecryptUtils.decrypt(new byte[]{}, 25));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[]{}, 47), Base64DecryptUtils.decrypt(new byte[]{}, 129));
        hashtable.put(HexDecryptUtils.decrypt(new byte[]{}, 98), Base64DecryptUtils.decrypt(new byte[]{}, 73));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[]{}, 8), HexDecryptUtils.decrypt(new byte[]{}, 192));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[]{}, 133), Base64DecryptUtils.decrypt(new byte[]{}, 80));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[]{}, 42), HexDecryptUtils.decrypt(new byte[]{}, 155));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[]{}, 155), HexDecryptUtils.decrypt(new byte[]{}, 195));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[]{}, 36), Base64DecryptUtils.decrypt(new byte[]{}, 27));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[]{}, 20), HexDecryptUtils.decrypt(new byte[]{}, 160));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[]{}, 153), Base64DecryptUtils.decrypt(new byte[]{}, 253));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[]{}, 9), HexDecryptUtils.decrypt(new byte[]{}, 212));
        hashtable.put(HexDecryptUtils.decrypt(new byte[]{}, 50), HexDecryptUtils.decrypt(new byte[]{}, 135));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[]{}, 154), HexDecryptUtils.decrypt(new byte[]{}, 137));
        hashtable.put(HexDecryptUtils.decrypt(new byte[]{}, 101), Base64DecryptUtils.decrypt(new byte[]{}, 151));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[]{}, 51), HexDecryptUtils.decrypt(new byte[]{}, 5));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[]{}, 17), HexDecryptUtils.decrypt(new byte[]{}, 174));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[]{}, 121), Base64DecryptUtils.decrypt(new byte[]{}, 72));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[]{}, 84), Base64DecryptUtils.decrypt(new byte[]{}, 174));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[]{}, 250), HexDecryptUtils.decrypt(new byte[]{}, 58));
        hashtable.put(HexDecryptUtils.decrypt(new byte[]{}, 98), Base64DecryptUtils.decrypt(new byte[]{}, 167));
        hashtable.put(HexDecryptUtils.decrypt(new byte[]{}, 134), HexDecryptUtils.decrypt(new byte[]{}, 89));
        hashtable.put(HexDecryptUtils.decrypt(new byte[]{}, 21), Base64DecryptUtils.decrypt(new byte[]{}, 158));
        hashtable.put(HexDecryptUtils.decrypt(new byte[]{}, 55), Base64DecryptUtils.decrypt(new byte[]{}, 44));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[]{}, 195), HexDecryptUtils.decrypt(new byte[]{}, 160));
        hashtable.put(HexDecryptUtils.decrypt(new byte[]{}, 5), Base64DecryptUtils.decrypt(new byte[]{}, 202));
        hashtable.put(HexDecryptUtils.decrypt(new byte[]{}, 183), Base64DecryptUtils.decrypt(new byte[]{}, 55));
        hashtable.put(HexDecryptUtils.decrypt(new byte[]{}, 228), HexDecryptUtils.decrypt(new byte[]{}, 127));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[]{}, 144), HexDecryptUtils.decrypt(new byte[]{}, 127));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[]{}, 153), Base64DecryptUtils.decrypt(new byte[]{}, 78));
        hashtable.put(HexDecryptUtils.decrypt(new byte[]{}, 93), Base64DecryptUtils.decrypt(new byte[]{}, 3));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[]{}, 21), HexDecryptUtils.decrypt(new byte[]{}, 83));
        return hashtable;
    }
}
