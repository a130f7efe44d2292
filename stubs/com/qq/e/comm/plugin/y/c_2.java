// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.y;

import android.widget.ImageView;

public interface c_2 {
    void a(String url, ImageView view, g result);

    void a(String url, int code, Exception error);
}
