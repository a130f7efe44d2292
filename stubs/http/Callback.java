// Stand-in for an OkHttp-shaped callback (outside code, package "http").
package http;

import java.io.IOException;

public interface Callback {
    void onFailure(HttpCall call, IOException e);

    void onResponse(HttpCall call, HttpResponse response);
}
