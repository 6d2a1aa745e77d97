/*
 * Runs an editing screen that takes a photo from the static Utils.FILTERBITMAP, lets the user
 * apply a tone curve, one slider-driven GPUImage adjustment at a time, and light or texture
 * overlay images, and then writes the composed result back to Utils.FILTERBITMAP. The filter list
 * drives everything. Positions 1 and 2 open the overlay pickers, and positions 3 to 10 open the
 * slider panel through GroupFilterChange. Releasing the slider calls FilterGroup to render one
 * filter on the GPU view. Done (gpuResult) captures the render as the new working image, and the
 * main done button snapshots the layout in SaveImage before finishing.
 */
package com.obnerix.valentinedayphotocollage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnerix.adapter.FilterRecycleAdp;
import com.obnerix.adapter.LightRecycleAdp;
import com.obnerix.adapter.TextureRecycleAdp;
import com.obnerix.collage.Utils;
import com.obnerix.customview.GPUImageFilterTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * Working state is kept in fields shared by the listeners: initImage is the untouched input and
 * changedimage is the last confirmed result. selectedView names the open tool, and the per-tool
 * values hold slider settings between openings.
 */
public class FilterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to 1 by alphaAnimation when a panel is shown and to 0 by alphaanimationreverse;
     * onBackPressed uses it to decide between closing the panel and leaving the screen.
     */
    private int onBack;
    GPUImageView iv_gpuimage;
    GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    GPUImageFilter mFilter;
    int width, height;
    /**
     * -1 means no tool is open, 1 and 2 are the light and texture pickers, and 3 to 10 are the
     * slider tools handled by GroupFilterChange and FilterGroup.
     */
    int selectedView;

    /**
     * Values are kept in each filter's own terms. Brightness and contrast are stored as 20..80
     * through range, highlight as 50..65, and the rest as raw seek bar progress 0..100.
     */
    int brightValue = 50;
    int contrastValue = 50;
    int satuValue = 50;
    int tintvalue = 0;
    int sharpValue = 50;
    int warmthValue = 50;
    int blurValue = 0;
    int highlightValue = 0;

    /**
     * Must equal the start passed to range for brightness and contrast (20f), because
     * GroupFilterChange subtracts it to turn a stored value back into a seek bar position.
     */
    int minvalue = 20;

    ImageView iv_setimage, iv_setLight, iv_setTexture, iv_maindone;
    RelativeLayout main_layout, rl_resize, rl_lay;
    SeekBar seek_filter;
    LinearLayout ll_filter_layout, ll_light, ll_texture, ll_resetfilter;

    RecyclerView hl_filters, hl_texture, hl_light;
    FilterRecycleAdp filterAdapter;
    TextureRecycleAdp textureAdapter;
    LightRecycleAdp lightAdapter;
    String[] textureArray, lightArray, filterArray;
    /**
     * initImage stays as loaded so the reset button can return to it. changedimage is replaced by
     * each capture and is the size reference for FilterGroup.
     */
    Bitmap initImage, changedimage;
    ArrayList<String[]> loadeddata ;
    /**
     * isClicked blocks filter-list taps for one second after each accepted tap. isapplied records
     * a slider move that has not been confirmed with Done.
     */
    boolean isClicked, isapplied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        findViewById(R.id.iv_done).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        iv_setimage = (ImageView) findViewById(R.id.iv_setimage);
        iv_setTexture = (ImageView) findViewById(R.id.iv_setTexture);
        iv_setLight = (ImageView) findViewById(R.id.iv_setLight);
        rl_lay = (RelativeLayout) findViewById(R.id.rl_lay);
        iv_maindone = (ImageView) findViewById(R.id.iv_maindone);
        iv_maindone.setOnClickListener(this);
        ll_texture = (LinearLayout) findViewById(R.id.ll_texture);
        ll_light = (LinearLayout) findViewById(R.id.ll_light);
        ll_resetfilter = (LinearLayout) findViewById(R.id.ll_resetfilter);
        seek_filter = (SeekBar) findViewById(R.id.seek_filter);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        rl_resize = (RelativeLayout) findViewById(R.id.rl_resize);
        ll_filter_layout = (LinearLayout) findViewById(R.id.ll_filterseek_layout);
        iv_gpuimage = (GPUImageView) findViewById(R.id.iv_gpuimage);
        hl_filters = (RecyclerView) findViewById(R.id.hl_filters);
        hl_texture = (RecyclerView) findViewById(R.id.hl_texture);
        hl_light = (RecyclerView) findViewById(R.id.hl_light);

        //set loaded data to loadeddata
        Object data = aisPreference.get(DATALOADED_EDIT, ArrayList.class);
        loadAd();

        // The stored list is cast unchecked to ArrayList<String[]>; the cast is not verified
        // element by element, so a wrong element type would only surface when an element is read.
        loadeddata = (ArrayList<String[]>) data;
        try {
            // The three asset folder listings supply both the adapter items and the file names
            // used when an overlay is chosen, so item positions line up with these arrays.
            textureArray = getAssets().list(getString(R.string.textureimgpath));
            lightArray = getAssets().list(getString(R.string.lightimgpath));
            filterArray = getAssets().list(getString(R.string.filterimgpath));
        } catch (Exception e) {
            e.printStackTrace();
        }

        filterAdapter = new FilterRecycleAdp(context, Arrays.asList(filterArray), "filter_indigo_s", R.color.textLightIndigo);
        hl_filters.setLayoutManager(getLayout(true));
        hl_filters.setAdapter(filterAdapter);

        // When Utils.FILTERBITMAP is null both images stay null, and setGPULayout then returns
        // without setting an image.
        if (Utils.FILTERBITMAP != null) {
            initImage = changedimage = Utils.FILTERBITMAP;
        }

        textureAdapter = new TextureRecycleAdp(context);
        textureAdapter.setPath(getString(R.string.textureimgpath));
        // Arrays.asList keeps the order of textureArray, so a clicked position indexes the same
        // file name in the click listener below.
        textureAdapter.addList(Arrays.asList(textureArray));

        hl_texture.setLayoutManager(getLayout(true));
        hl_texture.setAdapter(textureAdapter);

        textureAdapter.setOnMyClickListner(new TextureRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int position) {
                textureAdapter.setSel(position);
                // Position 0 stands for no overlay and clears the image; any other position loads
                // that asset file into the overlay view through imageLoader.
                if (position != 0)
                    imageLoader.displayImage("assets://" + getString(R.string.textureimgpath) + "/" + textureArray[position], iv_setTexture, options);
                else
                    iv_setTexture.setImageBitmap(null);
            }
        });

        lightAdapter = new LightRecycleAdp(context);
        lightAdapter.setPath(getString(R.string.lightimgpath));
        lightAdapter.addList(Arrays.asList(lightArray));
        hl_light.setLayoutManager(getLayout(true));
        hl_light.setAdapter(lightAdapter);

        lightAdapter.setOnMyClickListner(new LightRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int position) {
                lightAdapter.setSel(position);
                if (position != 0) {
                    imageLoader.displayImage("assets://" + getString(R.string.lightimgpath) + "/" + lightArray[position], iv_setLight, options);
                } else
                    iv_setLight.setImageBitmap(null);
            }
        });

        // The GPU view is sized and given its image only after main_layout has been laid out,
        // because setGPULayout posts its work to that view.
        setGPULayout(changedimage);

        //reset all filters, overlays and adjustment values
        ll_resetfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_setLight.setImageBitmap(null);
                iv_setTexture.setImageBitmap(null);
                textureAdapter.setSel(0);
                lightAdapter.setSel(0);
                // Clears the overlays and picker selections, puts initImage back as the working
                // image, drops any slider work, and returns every stored value to its default.
                GPUImageOpacityFilter filter = new GPUImageOpacityFilter();
                mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);
                mFilterAdjuster.adjust(0);
                iv_gpuimage.setImage(initImage);
                changedimage = initImage;
                iv_gpuimage.setFilter(filter);
                iv_gpuimage.requestRender();
                selectedView = -1;
                // Sliders default to 50, the midpoint of the bar; blur and tint default to 0. This
                // matches the reset in gpuResult.
                brightValue = contrastValue = satuValue = sharpValue = warmthValue = highlightValue = 50;
                blurValue = tintvalue = 0;
                minvalue = 20;
                filterAdapter.setSel(-1);
                alphaanimationreverse(getSubViewVisible());
                ll_filter_layout.setVisibility(View.GONE);
                ll_light.setVisibility(View.GONE);
                ll_texture.setVisibility(View.GONE);
            }
        });


        filterAdapter.setOnMyClickListner(new FilterRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int position) {
                // Debounce: a tap within 1000 ms of the last accepted one returns at once, and the
                // posted runnable clears the flag after the delay.
                if (isClicked) {
                    return;
                } else {
                    isClicked = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClicked = false;
                        }
                    }, 1000);
                }
                // The panel visible before this tap is read first so it can be faded out before
                // the chosen one is shown.
                final View v = getSubViewVisible();
                filterAdapter.setSel(position);
                switch (position) {
                    case 0:
                        // Position 0 applies the tone curve read from the raw resource and closes
                        // any open panel without opening a new one.
                        GPUImageToneCurveFilter filter1 = new GPUImageToneCurveFilter();
                        filter1.setFromCurveFileInputStream(getResources().openRawResource(R.raw.white));
                        iv_gpuimage.setFilter(filter1);
                        selectedView = -1;
                        alphaanimationreverse(v);
                        // Posting the capture lets the view handle the new filter first;
                        // changedimage then holds the curved image, so later slider work applies
                        // on top of it.
                        iv_gpuimage.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    changedimage = iv_gpuimage.capture();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                    case 1:
                        // Each tool only reacts when it differs from the open one, so a second tap
                        // on the same tool leaves the panel and slider as they are.
                        if (selectedView != 1) {
                            selectedView = 1;
                            alphaanimationreverse(v);
                            alphaAnimation(ll_light);
                            // alphaAnimation hides iv_maindone, so it is shown again here; for
                            // slider tools 3 to 10 it stays hidden until the panel closes.
                            iv_maindone.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:

                        if (selectedView != 2) {
                            selectedView = 2;
                            alphaanimationreverse(v);
                            alphaAnimation(ll_texture);
                            iv_maindone.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        if (selectedView != 3) {
                            selectedView = 3;
                            alphaanimationreverse(v);
                            alphaAnimation(ll_filter_layout);
                            // Loads this tool's stored value into the seek bar and attaches a
                            // listener bound to this tool number.
                            GroupFilterChange(selectedView);
                        }
                        break;
                    case 4:
                        if (selectedView != 4) {
                            selectedView = 4;
                            alphaanimationreverse(v);
                            alphaAnimation(ll_filter_layout);
                            GroupFilterChange(selectedView);
                        }
                        break;
                    case 5:
                        if (selectedView != 5) {
                            selectedView = 5;
                            alphaanimationreverse(v);
                            alphaAnimation(ll_filter_layout);
                            GroupFilterChange(selectedView);
                        }
                        break;
                    case 6:
                        if (selectedView != 6) {
                            selectedView = 6;
                            alphaanimationreverse(v);
                            alphaAnimation(ll_filter_layout);
                            GroupFilterChange(selectedView);
                        }
                        break;
                    case 7:
                        if (selectedView != 7) {
                            selectedView = 7;
                            alphaanimationreverse(v);
                            alphaAnimation(ll_filter_layout);
                            GroupFilterChange(selectedView);
                        }
                        break;
                    case 8:
                        if (selectedView != 8) {
                            selectedView = 8;
                            alphaanimationreverse(v);
                            alphaAnimation(ll_filter_layout);
                            GroupFilterChange(selectedView);
                        }
                        break;
                    case 9:
                        if (selectedView != 9) {
                            selectedView = 9;
                            alphaanimationreverse(v);
                            alphaAnimation(ll_filter_layout);
                            GroupFilterChange(selectedView);
                        }
                        break;
                    case 10:
                        if (selectedView != 10) {
                            selectedView = 10;
                            alphaanimationreverse(v);
                            alphaAnimation(ll_filter_layout);
                            GroupFilterChange(selectedView);
                        }
                        break;


                }
            }
        });


    }

    /**
     * Builds the single filter for the given tool from its stored value, renders it on the GPU
     * view and returns a capture of the result. The view keeps its current image (the last
     * confirmed one), so moves of the same slider replace each other rather than stack. Returns
     * null if the capture is interrupted.
     */
    private Bitmap FilterGroup(int selectedView) {

        // Tool numbers outside 3..10 add nothing, leaving an empty group.
        List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
        switch (selectedView) {

            case 3:
                mFilter = new GPUImageBrightnessFilter(1.5f);
                mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
                mFilterAdjuster.adjust(brightValue);
                filters.add(mFilter);
                break;
            case 4:
                mFilter = new GPUImageWhiteBalanceFilter();
                mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
                mFilterAdjuster.adjust(warmthValue);
                filters.add(mFilter);
                break;
            case 5:
                mFilter = new GPUImageContrastFilter(2.0f);
                mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
                mFilterAdjuster.adjust(contrastValue);
                filters.add(mFilter);
                break;
            case 6:
                mFilter = new GPUImageSaturationFilter(1.5f);
                mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
                mFilterAdjuster.adjust(satuValue);
                filters.add(mFilter);
                break;
            case 7:
                mFilter = new GPUImageSepiaFilter();
                mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
                mFilterAdjuster.adjust(tintvalue);
                filters.add(mFilter);
                break;
            case 8:
                GPUImageSharpenFilter sharpen = new GPUImageSharpenFilter();
                sharpen.setSharpness(2.0f);
                mFilter = sharpen;
                mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
                mFilterAdjuster.adjust(sharpValue);
                filters.add(mFilter);
                break;
            case 9:
                mFilter = new GPUImageGaussianBlurFilter();
                mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
                // Blur progress is multiplied by 3 before adjusting, so slider 0..100 is passed on
                // as 0..300.
                mFilterAdjuster.adjust(blurValue * 3);
                filters.add(mFilter);
                break;
            case 10:
                mFilter = new GPUImageExposureFilter();
                mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
                mFilterAdjuster.adjust(highlightValue);
                filters.add(mFilter);
                break;

        }


        // only 1 filter is added to the group
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup(filters);
        // Setting the group replaces any filter on the view, including the tone curve from
        // position 0; that curve survives only in changedimage if it was captured.
        iv_gpuimage.setFilter(filterGroup);
        iv_gpuimage.requestRender();
        // mFilter ends up pointing at the group, while mFilterAdjuster still wraps the inner
        // filter built in the switch.
        mFilter = filterGroup;

        try {
            Bitmap bmpres = iv_gpuimage.capture();
            // The capture is scaled to changedimage's size and drawn into a fresh ARGB_8888
            // bitmap, so the result matches the working image's dimensions, not the view's.
            Bitmap entire = Bitmap.createBitmap(changedimage.getWidth(), changedimage.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(entire);
            bmpres = Bitmap.createScaledBitmap(bmpres, changedimage.getWidth(), changedimage.getHeight(), false);
            canvas.drawBitmap(bmpres, 0, 0, null);
            return entire;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAd();
    }

    /**
     * Runs in onCreate and again in onResume, which follows it. Each run loads the ad only if
     * adApp reports none loaded, then attaches it to the layout.
     */
    void loadAd() {
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
        RelativeLayout admainLayout = (RelativeLayout) findViewById(R.id.main_layout);

        if (!adApp.isAdLoaded) {
            adApp.loadAd();
        }
        adApp.setAdToLayout(adLayout, admainLayout);
    }

    /**
     * Checks the slider panel, then the light panel, then the texture panel and returns the first
     * visible one. It returns null when none is visible, and both animation helpers ignore null.
     */
    public View getSubViewVisible() {

        if (ll_filter_layout.getVisibility() == View.VISIBLE) {
            return ll_filter_layout;
        } else if (ll_light.getVisibility() == View.VISIBLE) {
            return ll_light;
        } else if (ll_texture.getVisibility() == View.VISIBLE) {
            return ll_texture;
        } else
            return null;
    }

    /**
     * isDone true keeps the rendered result as the new working image. False drops a pending slider
     * change by setting the neutral filter again. Both close the panel and reset slider state.
     */
    private void gpuResult(boolean isDone) {
        // Any exception from capture or the view calls is caught and only printed, so a failure
        // skips the rest of the reset below.
        try {
            if (isDone) {
                isapplied = false;
                changedimage = iv_gpuimage.capture();
                // The view goes on from the confirmed result, so the next adjustment adds to it.
                iv_gpuimage.setImage(changedimage);
                // A plain GPUImageFilter keeps the captured result from being filtered a second
                // time on the next render.
                iv_gpuimage.setFilter(new GPUImageFilter());
                alphaanimationreverse(getSubViewVisible());
            } else {
                // Without a pending slider move the view already shows the last confirmed result,
                // so nothing is changed. The image itself is not touched here; only the filter is
                // swapped.
                if (isapplied) {
                    isapplied = false;
                    GPUImageOpacityFilter filter = new GPUImageOpacityFilter();
                    mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);
                    mFilterAdjuster.adjust(0);
                    iv_gpuimage.setFilter(filter);
                    iv_gpuimage.requestRender();
                }
            }
            // Both branches reset the tool, slider values and list selection, so the next opening
            // of any tool starts from defaults.
            selectedView = -1;
            brightValue = contrastValue = satuValue = sharpValue = warmthValue = highlightValue = 50;
            blurValue = tintvalue = 0;
            minvalue = 20;
            filterAdapter.setSel(-1);
            alphaanimationreverse(getSubViewVisible());
            ll_filter_layout.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the seek bar to the position matching the stored value, then installs a listener for
     * this tool. The final parameter shadows the field, so the listener keeps the tool number it
     * was created with, even after the field changes.
     */
    private void GroupFilterChange(final int selectedView) {

        int threshold = 0;

        switch (selectedView) {
            case 3:
                // Inverse of range(progress, 20, 80). For example, stored 50 gives (30 * 10) / 6 =
                // 50, and stored 80 gives 100.
                threshold = ((brightValue - minvalue) * 10) / 6;
                break;


            case 4:
                threshold = warmthValue;
                break;

            case 5:
                threshold = ((contrastValue - minvalue) * 10) / 6;
                break;


            case 6:
                threshold = satuValue;
                break;

            case 7:
                threshold = tintvalue;
                break;
            case 8:
                threshold = sharpValue;
                break;
            case 9:
                threshold = blurValue;
                break;
            case 10:
                // Inverts range(progress, 50, 65): stored 50 is position 0, 65 is position 100.
                threshold = ((highlightValue - 50) * 100) / 15;
                // Tools 4, 6, 7, 8 and 9 store raw progress, so their value is the position
                // unchanged.
                break;
        }

        // This programmatic change reports fromUser as false, so the old listener still attached
        // does not overwrite any stored value.
        seek_filter.setProgress(threshold);
        seek_filter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags store a value; rendering waits until the finger is lifted.
                if (fromUser) {

                    // Marks an unconfirmed adjustment, which gpuResult(false) drops.
                    isapplied = true;

                    switch (selectedView) {

                        case 3:
                            // The float result is truncated. Progress 33 gives 39.8 and stores 39,
                            // which GroupFilterChange later shows as (19 * 10) / 6 = 31.
                            brightValue = (int) range(progress, 20f, 80f);
                            break;
                        case 4:
                            warmthValue = progress;
                            break;

                        case 5:
                            contrastValue = (int) range(progress, 20f, 80f);
                            break;
                        case 6:
                            satuValue = progress;
                            break;
                        case 7:
                            tintvalue = progress;
                            break;
                        case 8:
                            sharpValue = progress;
                            break;
                        case 9:
                            blurValue = progress;
                            break;
                        case 10:
                            // Progress 0 stores 50 and progress 100 stores 65; 40 gives 56.
                            highlightValue = (int) range(progress, 50f, 65f);
                            break;

                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Each release renders from the stored value of this listener's tool; the returned
                // bitmap is not kept here.
                FilterGroup(selectedView);
            }

        });
    }

    /**
     * Shows the view with a 500 ms fade-in, hides the main done button and marks a panel as open
     * for back handling.
     */
    public void alphaAnimation(View view) {
        if (view == null)
            return;
        view.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);

        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(500);
        animationSet.addAnimation(fadeIn);
        view.startAnimation(animationSet);
        iv_maindone.setVisibility(View.GONE);
        onBack = 1;
    }

    /**
     * Starts a 500 ms fade-out but sets GONE at once, then shows the main done button again and
     * clears the panel flag.
     */
    public void alphaanimationreverse(View view) {
        if (view == null)
            return;

        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(500);
        view.startAnimation(fadeOut);
        view.setVisibility(View.GONE);
        onBack = 0;
        iv_maindone.setVisibility(View.VISIBLE);
    }

    LinearLayoutManager getLayout(boolean horizontal) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        if (horizontal)
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        else
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    /**
     * With a panel open, back only hides it; selectedView and the stored slider values stay as
     * they were, unlike in gpuResult.
     */
    @Override
    public void onBackPressed() {
        if (onBack == 1) {
            alphaanimationreverse(getSubViewVisible());
        } else
            super.onBackPressed();
    }

    private void setGPULayout(final Bitmap bitmap) {
        // Posting makes the sizes below come from main_layout after layout, when getWidth and
        // getHeight are no longer 0.
        main_layout.post(new Runnable() {
            @Override
            public void run() {
                if (bitmap == null)
                    return;
                // Fits the bitmap inside main_layout while keeping its aspect ratio. With a
                // 1080x1600 layout and a 500x1000 bitmap, 0.675 > 0.5, so height is 1600 and width
                // is 800. With a 1000x500 bitmap, width is 1080 and height is 540.
                if (((float) main_layout.getWidth()) / ((float) main_layout.getHeight())
                        > ((float) bitmap.getWidth()) / ((float) bitmap.getHeight())) {
                    height = main_layout.getHeight();
                    width = height * bitmap.getWidth() / bitmap.getHeight();

                } else {
                    width = main_layout.getWidth();
                    height = width * bitmap.getHeight() / bitmap.getWidth();
                }
                // rl_resize takes the fitted size and is centred in its parent, so it hugs the
                // image.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                rl_resize.setLayoutParams(params);
                rl_resize.invalidate();
                iv_gpuimage.setImage(bitmap);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_done:
                gpuResult(true);
                break;
            case R.id.iv_close:
                gpuResult(false);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            // Starts the save: the snapshot is taken in onPreExecute, and onPostExecute hands it
            // back and closes the screen.
            case R.id.iv_maindone:
                new SaveImage().execute();
                break;
        }
    }

    // maps a 0..100 percentage linearly onto [start, end]
    protected float range(int percentage, float start, float end) {
        // Not clamped: range(50, 20f, 80f) = 60 * 50 / 100 + 20 = 50, and a percentage above 100
        // gives a value past end.
        return (end - start) * percentage / 100.0f + start;
    }

    /**
     * Hands the result back through the static Utils.FILTERBITMAP, the same field onCreate reads
     * its input from.
     */
    private class SaveImage extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The GPU capture, the visibility change and the snapshot of rl_lay run on the UI
                // thread.
                iv_setimage.setImageBitmap(iv_gpuimage.capture());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Hiding the GPU view leaves the captured copy in iv_setimage to be drawn when rl_lay
            // is turned into a bitmap.
            iv_gpuimage.setVisibility(View.INVISIBLE);
            bitmap = aisCommon.getBitmapFromView(rl_lay);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // No work is done off the main thread; the task only orders the snapshot before the
            // result is handed back.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Replaces the shared input bitmap with the snapshot and reports RESULT_OK before
            // finishing.
            Utils.FILTERBITMAP = bitmap;
            setResult(RESULT_OK);
            finish();
        }
    }
}
