/*
 * Shows the splash layout and, after 2000 ms, opens MainActivity and finishes. Pausing first
 * cancels that pending launch and finishes the splash anyway, so the main screen is skipped.
 */
package com.obnerix.valentinedayphotocollage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class SplashActivity extends BaseActivity {

    Handler handler = new Handler();
    Runnable openActivity = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(context, MainActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Replaces the field's handler; posting and removing both use this one, so removeCallbacks
        // finds the post.
        handler = new Handler();
        handler.postDelayed(openActivity, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(openActivity);
        finish();
    }
}
