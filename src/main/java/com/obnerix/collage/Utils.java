package com.obnerix.collage;

import android.graphics.Bitmap;

/**
 * Values shared between the screens.
 */
public class Utils {

    /**
     * The hand-off slot of the filter screen: a caller puts its image here before it starts
     * FilterActivity, and on RESULT_OK reads the filtered image back from here.
     */
    public static Bitmap FILTERBITMAP;
}
