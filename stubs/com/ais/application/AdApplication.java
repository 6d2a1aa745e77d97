package com.ais.application;

import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Plain stand-in for the ad service: it loads and shows no ads (banner and interstitial). It is
 * also the app's Application class, which sets up the Universal Image Loader once at start.
 */
public class AdApplication extends Application {

    /** Set once loadAd() has run; the screens then only place the (empty) banner. */
    public boolean isAdLoaded;

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader loader = ImageLoader.getInstance();
        // A new process never has it; a JVM that starts the app again (tests) drops the old one.
        if (loader.isInited()) {
            loader.destroy();
        }
        loader.init(ImageLoaderConfiguration.createDefault(this));
    }

    public void loadAd() {
        isAdLoaded = true;
    }

    /** No banner: the ad slot is hidden so the screen's layout uses the space. */
    public void setAdToLayout(LinearLayout adLayout, RelativeLayout mainLayout) {
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.setVisibility(View.GONE);
        }
    }

    /** No interstitial to load. */
    public void loadInterstitial() {
    }
}
