/*
 * Delivers a Record paired with its Payload to one result handler.
 */
package app.callback;

import app.data.Payload;
import app.data.Record;

public interface Callback {
    void onResult(Record record, Payload payload);
}
