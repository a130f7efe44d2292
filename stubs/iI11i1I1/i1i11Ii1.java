package iI11i1I1;

import okhttp3.MediaType;

/**
 * Stand-in for the obfuscated media type in package iI11i1I1: wraps an OkHttp media type.
 */
public class i1i11Ii1 {
    final MediaType type;

    i1i11Ii1(MediaType type) {
        this.type = type;
    }

    /** parse; null when the text is no media type */
    public static i1i11Ii1 Iiiiiii(String text) {
        MediaType type = MediaType.parse(text);
        return type == null ? null : new i1i11Ii1(type);
    }
}
