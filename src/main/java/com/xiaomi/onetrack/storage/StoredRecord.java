/*
 * Plain mutable holder for one stored row. Its public fields are filled directly by
 * RecordQueryTask, with extras left null when the stored extras text is empty.
 */
package com.xiaomi.onetrack.storage;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import org.json.JSONObject;

public class StoredRecord {
    public String name;
    public long flags;
    public long timestamp;
    public String content;
    public JSONObject extras;

    @Override
    public String toString() {
        // Concatenates every field in order and quotes name and content. A null name, content or
        // extras prints as the text null.
        return HexDecryptUtils.decrypt(new byte[]{}, 39)
                + name
                + "'"
                + Base64DecryptUtils.decrypt(new byte[]{}, 49)
                + flags
                + HexDecryptUtils.decrypt(new byte[]{}, 57)
                + timestamp
                + HexDecryptUtils.decrypt(new byte[]{}, 53)
                + content
                + "'"
                + HexDecryptUtils.decrypt(new byte[]{}, 104)
                + extras
                + "'}";
    }
}
