// Stand-in for the Xiaomi MiMo ad SDK's landing-page activity (outside code). No web engine is
// rebuilt: the page shows the values it was opened with, one per line.
package com.miui.zeus.mimo.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        StringBuilder sb = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                sb.append(key).append(" = ").append(extras.get(key)).append('\n');
            }
        }
        text.setText(sb.toString());
        setContentView(text);
    }
}
