/*
 * A centered, full-width, dialog-style screen that closes only through its two buttons; back
 * presses and touches on the activity itself do nothing.
 */
package com.ads.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ex.sqdzz.mig.R;

import ui.base.activity.BaseActivity;

import app.splash.SplashConfig;

public class FinishDialogActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(SplashConfig.getInstance().getScreenOrientation());
        SplashConfig.getInstance().registerActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rz_);

        findViewById(R.id.c4g).setOnClickListener(this);
        findViewById(R.id.huu).setOnClickListener(this);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * The empty override means the back key never finishes this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.c4g || view.getId() == R.id.huu) {
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false without calling super, so Activity's default close-on-outside-touch
        // handling is bypassed and touches are reported as unconsumed.
        return false;
    }
}
