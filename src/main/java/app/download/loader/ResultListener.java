/*
 * Callback taking a JsonPayload; ConfigLoader implements it to queue ad requests.
 */
package app.download.loader;

import app.network.response.JsonPayload;

public interface ResultListener {

    void onResult(JsonPayload jsonPayload);
}
