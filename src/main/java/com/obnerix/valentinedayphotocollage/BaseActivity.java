/*
 * Base for the app's screens. It holds shared key and request-code constants. In onCreate it fills
 * the helper fields (context, AISCommon, AISPreference, the application's ad holder and the
 * ImageLoader singleton), which subclasses use once super.onCreate has returned.
 */
package com.obnerix.valentinedayphotocollage;

import android.app.Activity;
import android.os.Bundle;

import com.ais.application.AdApplication;
import com.ais.constants.Constants;
import com.arthisoftlib.AISCommon;
import com.arthisoftlib.ArthisoftActivity;
import com.asipreference.AISPreference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseActivity extends ArthisoftActivity {

    public static final String DATALOADED_COLLAGE = "dataLoaded_collage";
    public static final String DATALOADED_SHAPE = "dataLoaded_shape";
    public static final String DATALOADED_MIRROR = "dataLoaded_mirror";
    public static final String DATALOADED_EDIT = "dataLoaded_edit";
    public static final String FILTERKEY = "filterArray";
    public static final String LIGHTKEY = "LightArray";
    public static final String TEXTUREKEY = "textureArray";

    public static final String IMAGEPATH = "imageuri";

    /**
     * Request codes passed to startActivityForResult and to permission requests; distinct values
     * let onActivityResult tell the results apart.
     */
    public static final int OPENFILTER = 114;
    public static final int OPENDEFAULTGALLERY = 24;
    public static final int OPENCUSTOMGALLERY = 45;
    public static final int OPENDEFAULTCAMERA = 31;

    public Activity context;
    public AISCommon aisCommon;
    public AISPreference aisPreference;

    public ImageLoader imageLoader;

    public AdApplication adApp;
    public DisplayImageOptions options = Constants.options;
    public DisplayImageOptions optionsadapter = Constants.optionsadapter;

    public static String getOriginalPath(String uri) {
        if (uri.contains("content"))
            return uri;
        else
            return "file://" + uri;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        context = this;
        aisCommon = new AISCommon(context);
        aisPreference = new AISPreference(context);
        // The cast requires the application class to be AdApplication; otherwise onCreate throws
        // ClassCastException.
        adApp = ((AdApplication) getApplication());
        imageLoader = ImageLoader.getInstance();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
