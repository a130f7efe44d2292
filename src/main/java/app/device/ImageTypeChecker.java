/*
 * Tests whether a file's image MIME type appears in supportedMimeTypes, reading only the header
 * rather than decoding pixels.
 */
package app.device;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

public class ImageTypeChecker {
    public static final String[] supportedMimeTypes = {};

    public static boolean isSupportedImage(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only size and MIME type are filled in, so no bitmap memory is
        // allocated. A file that cannot be decoded leaves outMimeType null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        for (String supportedType : supportedMimeTypes) {
            if (TextUtils.equals(options.outMimeType, supportedType)) {
                return true;
            }
        }
        return false;
    }
}
