// Stand-in for the Xiaomi MiMo ad SDK's feed video view (outside code): no video plays here; play and
// pause tell the listener as the SDK's player would, a click on it is handed on.
package com.miui.zeus.mimo.sdk.video.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

public class FeedVideoView extends FrameLayout {
    public interface f {
        void a(android.view.View view);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void a();
    }

    private f listener;
    private boolean mute;
    private boolean started;
    private boolean paused;
    public BaseAdInfo adInfo;

    public FeedVideoView(Context context) {
        super(context);
    }

    public FeedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isVideoMute() {
        return mute;
    }

    public void setInteractionListener(f listener) {
        this.listener = listener;
        setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.a(v);
            }
        });
    }

    // binds the ad whose video this view plays
    public void a(BaseAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    // resume (or start) playing
    public void l() {
        if (listener == null) {
            return;
        }
        if (!started) {
            started = true;
            listener.onVideoStart();
        } else if (paused) {
            paused = false;
            listener.onVideoResume();
        }
    }

    // pause
    public void i() {
        if (started && !paused && listener != null) {
            paused = true;
            listener.onVideoPause();
        }
    }
}
