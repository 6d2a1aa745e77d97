/*
 * Text view that reads a font asset path from its customTypeface XML attribute and applies it.
 * Each loaded Typeface is cached in a static map keyed by path, so instances sharing a path reuse
 * one object instead of reading the asset again.
 */
package com.obnerix.customview;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obnerix.valentinedayphotocollage.R;

import java.util.HashMap;
import java.util.Map;

public class TypefaceTextView extends TextView {

    /**
     * Shared by all instances and created lazily by the first constructor; entries are never
     * removed, so each distinct path stays loaded for the life of the process.
     */
    private static Map<String, Typeface> mTypefaces;

    public TypefaceTextView(Context context) {
        this(context, null);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (mTypefaces == null) {
            mTypefaces = new HashMap<String, Typeface>();
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefaceTextView);

        if (a != null) {
            String typefaceAssetPath = a.getString(R.styleable.TypefaceTextView_customTypeface);

            if (typefaceAssetPath != null) {
                Typeface typeface;

                if (mTypefaces.containsKey(typefaceAssetPath)) {
                    typeface = mTypefaces.get(typefaceAssetPath);
                } else {
                    AssetManager assets = context.getAssets();
                    typeface = Typeface.createFromAsset(assets, typefaceAssetPath);
                    mTypefaces.put(typefaceAssetPath, typeface);
                }

                setTypeface(typeface);
            }

            // Hands the TypedArray back for reuse, only after the attribute has been read.
            a.recycle();
        }
    }

}
