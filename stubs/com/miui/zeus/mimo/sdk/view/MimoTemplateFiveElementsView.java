// Stand-in for the Xiaomi MiMo ad SDK's "five elements" row (app name, developer, version, privacy and
// permission links) (outside code): it shows the texts and reports a tap on the privacy or permission link.
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MimoTemplateFiveElementsView extends LinearLayout {
    public interface g {
        void a(android.view.View view, String privacyUrl);

        void b(android.view.View view, String permissionUrl);
    }

    public final TextView infoView;
    public final TextView privacyView;
    public final TextView permissionView;
    private g listener;

    public MimoTemplateFiveElementsView(Context context) {
        this(context, null);
    }

    public MimoTemplateFiveElementsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        infoView = new TextView(context);
        privacyView = new TextView(context);
        permissionView = new TextView(context);
        addView(infoView);
        addView(privacyView);
        addView(permissionView);
    }

    public void setTextColor(int color) {
        infoView.setTextColor(color);
        privacyView.setTextColor(color);
        permissionView.setTextColor(color);
    }

    public void a(String appName, String developer, String version, final String privacy, final String permission,
                  boolean showAll, boolean shadow) {
        infoView.setText((appName == null ? "" : appName + " ") + developer + " " + version);
        privacyView.setOnClickListener(v -> {
            if (listener != null) {
                listener.a(v, privacy);
            }
        });
        permissionView.setOnClickListener(v -> {
            if (listener != null) {
                listener.b(v, permission);
            }
        });
    }

    public void setOnItemClickListener(g listener) {
        this.listener = listener;
    }
}
