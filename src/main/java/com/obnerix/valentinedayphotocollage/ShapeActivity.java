/*
 * Runs the shape-collage editor: the photo named by the imageuri extra is shown inside a
 * mask-shaped frame over a blurred or chosen background, and a bottom tab bar opens panels for
 * ratio, layout mask, stickers, background, spacing, blur, cascade, frame, fx, text and a separate
 * filter screen. Startup posts init() until after layout; init loads the bitmap and starts
 * LoadAllData, which lists asset folders or reads a cached copy, builds every adapter and then
 * opens the ratio panel. Edits move between two bitmaps: changedimage is the committed photo and
 * tempImage the latest shown or previewed one, and the done and close icons decide which wins. The
 * onBack field records how deep the open menus go and steers the back button. Stickers and text
 * items are child views of rl_add_sticker, and the whole resize_layout is captured when saving or
 * sharing.
 */
package com.obnerix.valentinedayphotocollage;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthisoft.customview.ClipArt;
import com.arthisoft.customview.EditTextDialog;
import com.arthisoft.customview.GestureImageview;
import com.arthisoft.customview.TextArtView;
import com.arthisoft.utils.JSONResponse;
import com.arthisoftlib.AISCommon;
import com.commit451.nativestackblur.NativeStackBlur;
import com.edmodo.cropper.CropImageView;
import com.obnerix.adapter.BackgroundRecycleAdp;
import com.obnerix.adapter.ColorAdapter;
import com.obnerix.adapter.CropRecycleAdp;
import com.obnerix.adapter.FontAdapter;
import com.obnerix.adapter.FrameRecycleAdp;
import com.obnerix.adapter.FxRecycleAdp;
import com.obnerix.adapter.LayoutRecycleAdp;
import com.obnerix.adapter.ShapeRecycleAdp;
import com.obnerix.adapter.StickerCatRecycleAdp;
import com.obnerix.collage.Utils;
import com.obnerix.customview.GPUImageFilterTools;
import com.obnerix.customview.HorizontalListView;
import com.obnerix.customview.MaskableFrameLayout;
import com.obnerix.customview.TypefaceTextView;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

@SuppressWarnings("all")
public class ShapeActivity extends BaseActivity {

    /**
     * selectedView holds the view id of the selected TextArtView, or -1 when none, but the sticker
     * category listener also stores its category index 0 to 8 here, so every text action checks
     * the found view's type before using it. blurbitmapvalue is the radius passed to
     * NativeStackBlur and blurprogressvlaue the slider position it came from, kept so the blur and
     * cascade-blur sliders reopen at the same place.
     */
    int selectedView, tabWidth, clipArtCount,blurbitmapvalue=25,blurprogressvlaue=0;
    /**
     * Menu depth read by onBackPressed: 0 means no panel is open and back asks to discard the
     * work, 1 means a bottom panel is open and back closes it, 2 means a sub-panel such as the
     * font list, a colour list or the sticker row is open and back fades it out.
     */
    int onBack;
    /**
     * Last size computed by the fit-to-container code; setLayoutRatio, setGPULayout and
     * setCropLayout all overwrite these, so read them only right after one of those runs.
     */
    int width, height;
    /**
     * Starting inset and per-layer step for cascade images. addLayout sets margin per layer count
     * and then walks it upward inside its loop, so between calls it holds whatever the last loop
     * left; cases 0 and 1 keep the previous marginValue.
     */
    int margin = 30, marginValue = 50;
    /**
     * counter supplies view ids for added stickers and texts, the first add getting 1; lastcount
     * is the cascade layer index reused when the cascade tab reopens, where 4 means five layers;
     * spacevalue is the last mask spacing in pixels, reapplied when a new layout mask is chosen.
     */
    int counter, lastcount = 4,spacevalue;
    /**
     * fromuser carries the fromUser flag from onProgressChanged to onStopTrackingTouch for both
     * blur sliders, which share it; selectedRatio records whether the square ratio is active.
     */
    boolean fromuser,selectedRatio;
    String[] handArray, backgroundArray, smileyArray, snapArray,
            comicArray, beardArray, eyesArray, glassesArray, capArray, loveArray, frameArray, fxArray, cropRatioArray, layoutArray;
    /**
     * changedimage is the committed photo that rotate, flip, frame and fx start from; tempImage is
     * the last image given to setImage or a frame/fx preview waiting for done or close;
     * backgroundBitmap is the source for blur and cascade; maskBitmap is the current shape mask
     * before spacing is added.
     */
    Bitmap changedimage, tempImage, backgroundBitmap,maskBitmap;
    boolean isclicked;
    /**
     * Screen width and height in pixels, replaced in init by the value from aisCommon.
     */
    int size[] = new int[2];
    /**
     * The photo as first loaded. Both ratio buttons lay the canvas out from this bitmap and show
     * it, rather than changedimage.
     */
    private static Bitmap origBitmap;
    Toast toast;
    ColorAdapter colorBgAdapter, colorTextAdapter, colorTextBgAdapter;
    BackgroundRecycleAdp backgroundAdapter;
    ShapeRecycleAdp stickerAdapter;
    StickerCatRecycleAdp stickerCatAdapter;
    FrameRecycleAdp frameAdapter;
    LayoutRecycleAdp layoutAdapter;
    CropRecycleAdp cropAdapter;
    FxRecycleAdp fxAdapter;
    /**
     * Asset file-name arrays in a fixed index order, saved through aisPreference under
     * dataLoaded_shape and read back by loadDataFromArrayList on later runs.
     */
    ArrayList<String[]> loadeddata;
    FontAdapter fontAdapter;
    /**
     * selectedSubView is the sub-panel whose button is highlighted, compared on each tap so a
     * second tap closes it; layoutVisible is the overlay, background image or cascade layers, that
     * the next tab has to hide.
     */
    View selectedSubView, layoutVisible;

    ImageView iv_textalignment, iv_textbgcolor, iv_textcolor, iv_addtext, iv_blur, iv_instagram, iv_original, iv_bg_color, iv_bg_gallery, iv_back, iv_close,
            iv_done, iv_set_background, iv_set_frame;


    TypefaceTextView tv_textbgcolor, tv_textcolor, tv_textalignment, tv_original, tv_instagram, tv_addtext, getTv_textbgcolor, tv_title, tv_cascade_count, tv_cascade_blur;
    SeekBar seek_blur, seek_cascade, seek_cascade_blur,seek_space,seek_alphatext,seek_alphabg;
    RelativeLayout rl_filter, rl_cascade_layout, rl_cropper_layout, rl_cropresize, rl_framelayout, rl_resize, rl_sticker, rl_space, rl_background, resize_layout, rl_add_sticker, rl_text, rl_fx, rl_frame, rl_cascade, rl_blur, main_layout, rl_layout,rl_gpu_layout;
    RecyclerView hl_background, hl_sticker_category, hl_stickers, hl_crop, hl_filters, hl_frame, hl_layout, hl_fx;
    LinearLayout layout_filter, layout_ratio, layout_space, layout_tools, layout_stickers, layout_background, layout_crop, layout_blur, layout_cascade, layout_frame, layout_fx, layout_text,
            ll_aligncenter, ll_alignleft, ll_alignright, ll_addtext, ll_textalignment, ll_textcolor, ll_textbgcolor, ll_instagram, ll_original,layout_layout,
            ll_alignment_layout, layout_textcolor, layout_textbgcolor;
    GestureImageview iv_gestureView;
    GPUImageView iv_gpuimage;

    HorizontalListView hl_textbgcolor, hl_textcolor, hl_font, hl_bg_color;
    CropImageView iv_cropimage;

    GPUImageLookupFilter mLookupFilter;
    GPUImageFilter mFilter;
    GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    MaskableFrameLayout maskableFrameLayout;

    String[] filterArray, lookupArray, lightArray, textureArray, stickerCatArray, fontArray;
    /**
     * rl_opensubview is the open sub-panel that back fades out, rl_openview the bottom panel that
     * animatemenu slides down next, and rl_selected_view the tab whose panel is open, used to
     * choose between opening and toggling closed.
     */
    View rl_opensubview, rl_openview, rl_selected_view;
    /**
     * Built in setLayoutRatio from the container and canvas sizes and handed to each ClipArt and
     * TextArtView created afterwards.
     */
    com.arthisoft.utils.Utils utils;
    EditTextDialog editTextDialog;
    /**
     * icons, icons_s, textids, imageids and viewids are parallel: index i of each describes the
     * same tab, and manageselector walks them together, so a new tab needs an entry at the same
     * index in all five.
     */
    int[] icons = new int[]{R.drawable.ic_ratio, R.drawable.ic_layout, R.drawable.ic_sticker, R.drawable.ic_background, R.drawable.ic_space, R.drawable.ic_blur, R.drawable.ic_cascade, R.drawable.ic_frame, R.drawable.ic_fx, R.drawable.ic_text};
    int[] icons_s = new int[]{R.drawable.ic_ratio_s, R.drawable.ic_layout_s, R.drawable.ic_sticker_s, R.drawable.ic_background_s, R.drawable.ic_space_s, R.drawable.ic_blur_s, R.drawable.ic_cascade_s, R.drawable.ic_frame_s, R.drawable.ic_fx_s, R.drawable.ic_text_s};
    int[] textids = {R.id.tv_ratio, R.id.tv_layout, R.id.tv_stickers, R.id.tv_background, R.id.tv_space, R.id.tv_blur, R.id.tv_cascade, R.id.tv_frame, R.id.tv_fx, R.id.tv_text};

    int[] imageids = {R.id.iv_ratio, R.id.iv_layout, R.id.iv_stickers, R.id.iv_background, R.id.iv_space, R.id.iv_blurs, R.id.iv_cascade, R.id.iv_frame, R.id.iv_fx, R.id.iv_text};

    int[] viewids = {R.id.rl_resize, R.id.rl_layout, R.id.rl_stickers, R.id.rl_background, R.id.rl_space, R.id.rl_blur, R.id.rl_cascade, R.id.rl_frame, R.id.rl_fx, R.id.rl_text};


    /**
     * Handles every bottom tab. A tap on the tab whose panel is already open returns to the Shape
     * title and closes it; a tap on another tab swaps panels through animatemenu and highlights
     * the new tab. Repeated taps within one second are dropped.
     */
    View.OnClickListener onBottomClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // isclicked is shared with the ratio, background and text listeners and with
            // AddClipArt, so a tap in any of them blocks the others for the same second.
            if (isclicked) {
                return;
            }
            isclicked = true;
            // The reset is posted to the looper of the calling thread, the UI thread here, and
            // runs after 1000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isclicked = false;
                }
            }, 1000);

            // Changing tabs while the cropper or frame preview is showing hides it first; for the
            // frame preview iv_close is clicked, which sets tempImage back to changedimage and
            // steps the menu back before the new tab opens.
            if (rl_cropper_layout.getVisibility() == View.VISIBLE) {
                rl_cropper_layout.setVisibility(View.GONE);
                setTitle(getString(R.string.shape), false);
            }

            View openTab = rl_selected_view;
            if (rl_framelayout.getVisibility() == View.VISIBLE) {
                rl_framelayout.setVisibility(View.GONE);
                iv_close.performClick();
                setTitle(getString(R.string.shape), false);
                if (openTab == v) { return; }
            }
            // Each branch below follows the same pattern: if this tab is not the selected one, set
            // title, highlight, record and slide its panel up; otherwise reset to the Shape title
            // and close.
            int id = v.getId();
            if (id == R.id.rl_resize) {

                // The last shown image becomes the committed one, so tools and previews opened
                // from this panel start from what is on screen.
                if (rl_selected_view != rl_resize) {
                    setTitle(getString(R.string.ratio), false);
                    changedimage = tempImage;
                    manageselector(R.id.rl_resize);
                    selectBottomBack(rl_resize, rl_selected_view);
                    animatemenu(layout_ratio, rl_openview, 1);
                } else {
                    setTitle(getString(R.string.shape), false);
                    manageselector(0);
                    selectBottomBack(null, rl_selected_view);
                    animatemenu(null, rl_openview, 0);
                }

            } else if (id == R.id.rl_layout) {

                if (rl_selected_view != rl_layout) {
                    setTitle(getString(R.string.layout), false);
                    changedimage = tempImage;
                    manageselector(R.id.rl_layout);
                    selectBottomBack(rl_layout, rl_selected_view);
                    animatemenu(layout_layout, rl_openview, 1);
                } else {
                    setTitle(getString(R.string.shape), false);
                    manageselector(0);
                    selectBottomBack(null, rl_selected_view);
                    animatemenu(null, rl_openview, 0);
                }

            } else if (id == R.id.rl_stickers) {

                if (rl_selected_view != rl_sticker) {
                    // Clearing the category highlight and selectedView means the first category
                    // tap always reloads the sticker row, because each case in the category
                    // listener skips when selectedView already equals its index.
                    stickerCatAdapter.setSel(-1);

                    selectedView = -1;
                    setTitle(getString(R.string.stickers), false);
                    manageselector(R.id.rl_stickers);
                    selectBottomBack(rl_sticker, rl_selected_view);
                    animatemenu(layout_stickers, rl_openview, 1);

                } else {
                    setTitle(getString(R.string.shape), false);
                    manageselector(0);
                    selectBottomBack(null, rl_selected_view);
                    animatemenu(null, rl_openview, 0);
                }

            } else if (id == R.id.rl_background) {

                // Opening Background resets the colour button and shows iv_set_background with no
                // image bitmap; any colour or tiled drawable set on it earlier stays as its
                // background.
                if (rl_selected_view != rl_background) {
                    setTitle(getString(R.string.background), false);
                    selectBottomBack(rl_background, rl_selected_view);
                    selectedSubView = null;
                    manageselector(R.id.rl_background);
                    iv_bg_color.setImageResource(R.drawable.bg_color);
                    if (layoutVisible != null) {
                        layoutVisible.setVisibility(View.GONE);
                    }
                    // iv_set_background becomes the overlay that the blur, space and cascade tabs
                    // hide when they open.
                    layoutVisible = iv_set_background;
                    iv_set_background.setImageBitmap(null);
                    iv_set_background.setVisibility(View.VISIBLE);
                    animatemenu(layout_background, rl_openview, 1);

                } else {
                    setTitle(getString(R.string.shape), false);
                    manageselector(0);
                    selectBottomBack(null, rl_selected_view);
                    animatemenu(null, rl_openview, 0);
                }
            } else if (id == R.id.rl_blur) {

                if (rl_selected_view != rl_blur) {
                    if (layoutVisible != null) {
                        layoutVisible.setVisibility(View.GONE);
                    }
                    setTitle(getString(R.string.blur), false);
                    manageselector(R.id.rl_blur);
                    // The slider is restored from blurprogressvlaue, which the cascade-blur slider
                    // also writes, so both show the same blur strength.
                    seek_blur.setProgress(blurprogressvlaue);
                    selectBottomBack(rl_blur, rl_selected_view);
                    animatemenu(layout_blur, rl_openview, 1);
                } else {
                    setTitle(getString(R.string.shape), false);
                    manageselector(0);
                    selectBottomBack(null, rl_selected_view);
                    animatemenu(null, rl_openview, 0);

                }
            } else if (id == R.id.rl_space) {

                if (rl_selected_view != rl_space) {
                    if (layoutVisible != null) {
                        layoutVisible.setVisibility(View.GONE);
                    }
                    setTitle(getString(R.string.space), false);
                    manageselector(R.id.rl_space);

                    selectBottomBack(rl_space, rl_selected_view);
                    animatemenu(layout_space, rl_openview, 1);
                } else {
                    setTitle(getString(R.string.shape), false);
                    manageselector(0);
                    selectBottomBack(null, rl_selected_view);
                    animatemenu(null, rl_openview, 0);

                }
            } else if (id == R.id.rl_cascade) {

                // Opening Cascade hides the previous overlay, reblurs backgroundBitmap at the
                // current radius and rebuilds the stacked layers at lastcount, so the layers
                // always reflect the latest background and blur.
                if (rl_selected_view != rl_cascade) {
                    if (layoutVisible != null) {
                        layoutVisible.setVisibility(View.GONE);
                    }
                    layoutVisible = rl_cascade_layout;
                    manageselector(R.id.rl_cascade);

                    seek_cascade_blur.setProgress(blurprogressvlaue);
                    tv_cascade_blur.setText(blurprogressvlaue + "");
                    // The blur is recomputed from backgroundBitmap here rather than reused, since
                    // a gallery background or blur change may have happened since the last build.
                    Bitmap blurBitmap = NativeStackBlur.process(backgroundBitmap, blurbitmapvalue);
                    addLayout(lastcount, blurBitmap);


                    setTitle(getString(R.string.cascade), false);

                    rl_cascade_layout.setVisibility(View.VISIBLE);
                    selectBottomBack(rl_cascade, rl_selected_view);
                    animatemenu(layout_cascade, rl_openview, 1);
                } else {
                    setTitle(getString(R.string.shape), false);
                    manageselector(0);
                    selectBottomBack(null, rl_selected_view);
                    animatemenu(null, rl_openview, 0);
                }
            } else if (id == R.id.rl_frame) {

                // The frame tab starts a preview over the photo: the frame list returns to entry
                // 0, which means no frame, and iv_set_frame shows changedimage. The close icon
                // replaces back because the preview can be kept with iv_done or dropped with
                // iv_close.
                if (rl_selected_view != rl_frame) {

                    changedimage = tempImage;
                    rl_framelayout.setVisibility(View.VISIBLE);
                    frameAdapter.setSel(0);
                    iv_set_frame.setImageBitmap(changedimage);
                    setTitle(getString(R.string.frame), true);
                    manageselector(R.id.rl_frame);
                    selectBottomBack(rl_frame, rl_selected_view);
                    animatemenu(layout_frame, rl_openview, 1);

                } else {
                    setTitle(getString(R.string.shape), false);
                    selectBottomBack(null, rl_selected_view);
                    manageselector(0);
                    animatemenu(null, rl_openview, 0);
                }

            } else if (id == R.id.rl_fx) {

                // Fx uses the same preview overlay as Frame, and also loads the photo into the GPU
                // view sized to fit main_layout, since each fx choice is rendered there and
                // captured back into tempImage.
                if (rl_selected_view != rl_fx) {

                    changedimage = tempImage;
                    setTitle(getString(R.string.fx), true);
                    fxAdapter.setSel(0);
                    manageselector(R.id.rl_fx);
                    iv_set_frame.setImageBitmap(changedimage);
                    rl_framelayout.setVisibility(View.VISIBLE);
                    setGPULayout(changedimage);
                    selectBottomBack(rl_fx, rl_selected_view);
                    animatemenu(layout_fx, rl_openview, 1);

                } else {
                    setTitle(getString(R.string.shape), false);
                    manageselector(0);
                    selectBottomBack(null, rl_selected_view);
                    animatemenu(null, rl_openview, 0);
                }

            } else if (id == R.id.rl_text) {

                // Opening Text clears any highlighted text sub-button before the panel slides up.
                if (rl_selected_view != rl_text) {
                    setTitle(getString(R.string.text), false);

                    selectedSubView = null;
                    resetText();
                    manageselector(R.id.rl_text);
                    selectBottomBack(rl_text, rl_selected_view);
                    animatemenu(layout_text, rl_openview, 1);
                } else {
                    setTitle(getString(R.string.shape), false);
                    manageselector(0);

                    selectBottomBack(null, rl_selected_view);

                    animatemenu(null, rl_openview, 0);

                }

            } else if (id == R.id.rl_filter) {

                // The filter screen receives the image through the static Utils.FILTERBITMAP and
                // returns its result the same way; onActivityResult reads it back under request
                // code 114. Setting onBack to 1 makes the onBackPressed call made there close the
                // menu instead of asking to discard.
                if (rl_selected_view != rl_filter) {
                    changedimage = tempImage;
                    Utils.FILTERBITMAP = changedimage;
                    startActivityForResult(new Intent(context, FilterActivity.class), OPENFILTER);
                    onBack = 1;
                } else {
                    setTitle(getString(R.string.shape), false);
                    selectBottomBack(null, rl_selected_view);
                    animatemenu(null, rl_openview, 0);
                }
            }
        }
    };

    /**
     * Ratio buttons: both are reset to their plain look, then the tapped one is highlighted.
     * Original fits the canvas to origBitmap's aspect inside main_layout; Instagram makes it a
     * square as wide as main_layout.
     */
    View.OnClickListener ratioOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isclicked) {
                return;
            }
            isclicked = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isclicked = false;
                }
            }, 1000);
            iv_original.setImageResource(R.drawable.ratio_original);
            iv_instagram.setImageResource(R.drawable.ratio_insta);
            tv_original.setTextColor(ContextCompat.getColor(context, R.color.white));
            tv_instagram.setTextColor(ContextCompat.getColor(context, R.color.white));

            int id = v.getId();
            if (id == R.id.ll_original) {
                iv_original.setImageResource(R.drawable.ratio_original_indigo_s);
                tv_original.setTextColor(ContextCompat.getColor(context, R.color.textLightIndigo));
                setLayoutRatio(origBitmap,false);
            } else if (id == R.id.ll_instagram) {
                iv_instagram.setImageResource(R.drawable.ratio_insta_indigo_s);
                tv_instagram.setTextColor(ContextCompat.getColor(context, R.color.textLightIndigo));
                setLayoutRatio(origBitmap,true);
            }
        }
    };

    /**
     * Rotate and flip replace changedimage with a new bitmap at once, with no done step. Rotation
     * re-centres the image, since width and height swap, while flips keep the current placement.
     * Inside and fill are passed on to the gesture view.
     */
    View.OnClickListener toolsOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_leftrotate) {

                changedimage = rotateImage(changedimage, false);
                setImage(changedimage, true);

            } else if (id == R.id.ll_rightrotate) {

                changedimage = rotateImage(changedimage, true);
                setImage(changedimage, true);

            } else if (id == R.id.ll_horizontal) {

                changedimage = flipImage(changedimage, true);
                setImage(changedimage, false);

            } else if (id == R.id.ll_vertical) {
                changedimage = flipImage(changedimage, false);
                setImage(changedimage, false);

            } else if (id == R.id.ll_inside) {
                iv_gestureView.setInside();
            } else if (id == R.id.ll_fill) {
                iv_gestureView.setFill();
            }
        }
    };

    /**
     * Shows a custom centred toast from any thread by posting to the UI thread.
     */
    public void displayToast(final String val) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // The previous toast is cancelled so quick messages replace each other instead of
                // queueing.
                if (toast != null) {
                    toast.cancel();
                }

                LayoutInflater inflater = getLayoutInflater();
                View Viewlayout = inflater.inflate(R.layout.layout_toast, null);
                TextView text = (TextView) Viewlayout.findViewById(R.id.texttoast);
                text.setText(val);

                toast = new Toast(getApplicationContext());

                toast.setView(Viewlayout);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }
        });
    }

    /**
     * Highlights the tab whose view id equals selected and resets the other tabs. Passing 0
     * matches no id and resets all ten. Icons and labels are looked up by id on every call through
     * the parallel arrays.
     */
    private void manageselector(int selected) {

        for (int i = 0; i < viewids.length; i++) {
            if (selected == viewids[i]) {

                ((ImageView) findViewById(imageids[i])).setImageResource(icons_s[i]);
                ((TypefaceTextView) findViewById(textids[i])).setTextColor(ContextCompat.getColor(context, R.color.textLightIndigo));
            } else {
                ((ImageView) findViewById(imageids[i])).setImageResource(icons[i]);
                ((TypefaceTextView) findViewById(textids[i])).setTextColor(ContextCompat.getColor(context, R.color.white));

            }
        }


    }

    /**
     * Gallery button starts the picker whose result comes back in onActivityResult under code 45;
     * the colour button toggles the colour list, fading it in on the first tap and out on the
     * second.
     */
    View.OnClickListener backgroundOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isclicked) {
                return;
            }
            isclicked = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isclicked = false;
                }
            }, 1000);
            // Captured before anything changes so a second tap on the colour button can fade out
            // whichever sub-panel is visible at that moment.
            View checkView = getSubViewVisible();

            iv_bg_color.setImageResource(R.drawable.bg_color);

            int id = v.getId();
            if (id == R.id.iv_bg_gallery) {
                aisCommon.getImageFromGallery(45);

            } else if (id == R.id.iv_bg_color) {


                // selectedSubView is compared here, not visibility, so the toggle follows the last
                // button pressed.
                if (selectedSubView != iv_bg_color) {
                    selectedSubView = iv_bg_color;
                    iv_bg_color.setImageResource(R.drawable.bg_color_indigo_s);
                    alphaAnimation(hl_bg_color);
                } else {
                    selectedSubView = null;
                    alphaanimationreverse(checkView);
                }

            }
        }
    };

    /**
     * Text sub-buttons. Font is always available and opens the font list; colour, background
     * colour and alignment act only when a TextArtView is selected, and show a toast otherwise.
     * Opening a sub-panel first resets the text icons and fades out the visible sub-panel.
     */
    View.OnClickListener textOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isclicked) {
                return;
            }
            isclicked = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isclicked = false;
                }
            }, 1000);
            View checkView = getSubViewVisible();

            int id = v.getId();
            if (id == R.id.ll_addtext) {

                // A second tap on Fonts does nothing while the font list is already the
                // highlighted sub-panel.
                if (selectedSubView != hl_font) {


                    resetText();
                    alphaanimationreverse(checkView);
                    iv_addtext.setImageResource(R.drawable.text_fonts_indigo_s);
                    tv_addtext.setTextColor(ContextCompat.getColor(context, R.color.indigoLightBack));
                    selectedSubView = hl_font;
                    alphaAnimation(hl_font);
                    rl_opensubview = hl_font;
                }

            } else if (id == R.id.ll_textcolor) {
                // findViewById returns null for -1 and instanceof is false for null, so with no
                // selected text the branch shows the toast instead of opening colours.
                if (findViewById(selectedView) instanceof TextArtView) {
                    if (selectedSubView != layout_textcolor) {
                        resetText();
                        alphaanimationreverse(checkView);
                        iv_textcolor.setImageResource(R.drawable.text_color_indigo_s);
                        tv_textcolor.setTextColor(ContextCompat.getColor(context, R.color.indigoLightBack));

                        selectedSubView = layout_textcolor;
                        alphaAnimation(layout_textcolor);
                        rl_opensubview = layout_textcolor;
                    }
                } else {
                    displayToast("Text not Selected");
                }

            } else if (id == R.id.ll_textbgcolor) {

                if (findViewById(selectedView) instanceof TextArtView) {
                    if (selectedSubView != layout_textbgcolor) {
                        resetText();
                        alphaanimationreverse(checkView);
                        iv_textbgcolor.setImageResource(R.drawable.text_bg_color_indigo_s);
                        tv_textbgcolor.setTextColor(ContextCompat.getColor(context, R.color.indigoLightBack));

                        selectedSubView = layout_textbgcolor;
                        alphaAnimation(layout_textbgcolor);
                        rl_opensubview = layout_textbgcolor;
                    }
                } else {
                    displayToast("Text not Selected");
                }

            } else if (id == R.id.ll_textalignment) {

                if (findViewById(selectedView) instanceof TextArtView) {
                    if (selectedSubView != ll_alignment_layout) {
                        resetText();
                        alphaanimationreverse(checkView);
                        selectedSubView = ll_alignment_layout;
                        alphaAnimation(ll_alignment_layout);
                        rl_opensubview = ll_alignment_layout;
                    }
                } else {
                    displayToast("Text not Selected");
                }

            } else if (id == R.id.ll_aligncenter) {

                if (findViewById(selectedView) instanceof TextArtView) {
                    ((TextArtView) findViewById(selectedView)).setTextGrevity(Gravity.CENTER);
                }

            } else if (id == R.id.ll_alignleft) {
                if (findViewById(selectedView) instanceof TextArtView) {
                    ((TextArtView) findViewById(selectedView)).setTextGrevity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                }

            } else if (id == R.id.ll_alignright) {
                if (findViewById(selectedView) instanceof TextArtView) {
                    ((TextArtView) findViewById(selectedView)).setTextGrevity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                }
            }
        }
    };

    /**
     * Palette of Android colour ints shared by the background, text and text-background colour
     * lists. Each item listener maps list position i to colors[i], so all three adapters must be
     * built from this same array.
     */
    int[] colors = new int[]{-3323318, -3381658, -4432552, -44215, -172461, -164754, -148300, -37302, -24439, -1409443, -4954291, -5936817, -35528, -32951, -2255755, -32189, -23436, -6323856, -3304075, -1061448, -2717095, -2184568, -350356, -12373, -17016, -140875, -23741, -1057851, -18861, -1587561, -7702179, -333899, -12472, -202621, -989039, -1250626, -4540308, -103, -3808380, -5051299, -7886485, -5708640, -14812908, -8978566, -9589119, -6298945, -14898056, -12865393, -14888030, -15237011, -15368072, -14692661, -12498356, -15098179, -14898743, -6631701, -15054730, -15108910, -13931324, -14715394, -3813146, -5195834, -10651957, -6115888, -6841686, -5394986, -9214275, -9157944, -8891991, -6454854, -7180626, -3300130, -7384931, -3971899, -232195, -7453307, -57906, -1660713, -4176753, -9547424, -2276206, -48220, -629585, -17191, -568428, -21812, -1890965, -141340, -3524761, -2204285, -556895, -3655590, -1171379, -46740, -1075030, -234363, -251833, -25686, -3456684, -1184275, -3291710, -6975092, -14474461,};

    /**
     * Records the tab whose panel is open; onBottomClickListner compares the next tapped tab with
     * it.
     */
    private void selectBottomBack(View currentView, View previousView) {

        rl_selected_view = currentView;
    }

    /**
     * Swaps bottom panels: any open sub-panel is closed first when onBack is 2, the old panel
     * slides down and is hidden, the new one is shown and slides up, and onBack takes the given
     * depth. Passing null as go_open only closes.
     */
    public void animatemenu(View go_open, View close, int onback) {
        // This check has to run before onBack is overwritten below, which would otherwise lose the
        // fact that a sub-panel was open.
        if (this.onBack == 2) {
            animatesubcatmenu(null, rl_opensubview, 1);
        }
        this.onBack = onback;
        if (close != null) {
            close.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomdown));
            close.setVisibility(View.GONE);
        }
        rl_openview = go_open;
        if (rl_openview != null) {
            rl_openview.setVisibility(View.VISIBLE);
            rl_openview.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomup));
        }
    }

    /**
     * Fade counterpart of animatemenu for sub-panels. The helpers it calls also write onBack: with
     * go_open set the result is 2 from alphaAnimation, with only close set it is 1 from
     * alphaanimationreverse, and only with both null does onback remain.
     */
    public void animatesubcatmenu(View go_open, View close, int onback) {
        onBack = onback;
        if (close != null) {
            alphaanimationreverse(close);
        }
        rl_opensubview = go_open;
        if (rl_opensubview != null) {
            alphaAnimation(rl_opensubview);
        }
    }

    /**
     * Returns the first visible sub-panel in a fixed order, font list, text colour, text
     * background, alignment, background colour, or null when none is visible.
     */
    public View getSubViewVisible() {
        View checkView = null;
        if (hl_font.getVisibility() == View.VISIBLE) {
            checkView = hl_font;
        } else if (layout_textcolor.getVisibility() == View.VISIBLE) {
            checkView = layout_textcolor;
        } else if (layout_textbgcolor.getVisibility() == View.VISIBLE) {
            checkView = layout_textbgcolor;
        } else if (ll_alignment_layout.getVisibility() == View.VISIBLE) {
            checkView = ll_alignment_layout;
        } else if (hl_bg_color.getVisibility() == View.VISIBLE) {
            checkView = hl_bg_color;
        }
        return checkView;
    }

    /**
     * Shows the view and fades it in over 500 ms, then records it as the open sub-panel and sets
     * onBack to 2 so back closes it. A null view is ignored.
     */
    public void alphaAnimation(View go_open) {
        if (go_open == null) { return; }
        go_open.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);

        animation.setDuration(500);
        set.addAnimation(animation);
        go_open.startAnimation(set);
        rl_opensubview = go_open;
        onBack = 2;
    }

    /**
     * Starts a 500 ms fade and sets the view GONE right after. Afterwards onBack is 1 and no
     * sub-button counts as highlighted. A null view is ignored.
     */
    public void alphaanimationreverse(View close) {
        if (close == null) { return; }
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        close.startAnimation(animation);
        close.setVisibility(View.GONE);
        onBack = 1;
        selectedSubView = null;
    }

    /**
     * Mirrors the bitmap: true scales x by -1 for a left-right flip, false scales y by -1 for an
     * upside-down flip. createBitmap returns a new bitmap of the same size with filtering on.
     */
    private Bitmap flipImage(Bitmap src, boolean horizontal) {
        // create new matrix object
        Matrix matrix = new Matrix();
        if (horizontal) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            matrix.preScale(1.0f, -1.0f);
        }

        // return transformed image
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Turns the bitmap by 90 degrees, clockwise when clockwise is true, counter-clockwise otherwise.
     * Width and height swap, so an 800 by 600 input gives 600 by 800.
     */
    private Bitmap rotateImage(Bitmap src, boolean clockwise) {
        // create new matrix object
        Matrix matrix = new Matrix();
        if (clockwise) {
            matrix.postRotate(90);
        } else {
            matrix.postRotate(-90);

        }
        // return transformed image
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape);
        // From Lollipop the window draws its own status bar background instead of a translucent
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
/* Allows the app to render its own system bar background. */
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
/* Stop drawing the status bar as translucent. */
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        main_layout.post(new Runnable() {
            @Override
            public void run() {
            init();
            }
        });
    }

    @Override
    protected void onResume() {
        // The ad is reattached on every resume.
        super.onResume();
        loadAd();
    }

    /**
     * Loads an ad only when none is loaded yet, then places it in adLayout within the main layout.
     */
    void loadAd(){
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        if (!adApp.isAdLoaded){ adApp.loadAd(); }
        adApp.setAdToLayout(adLayout, mainLayout);
    }

    @Override
    public void onBackPressed() {
        if (onBack == 0) {
            new AlertDialog.Builder(context)
                    .setTitle(getString(R.string.alert))
                    .setMessage(getString(R.string.discardchanges))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            finish();

                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();

        } else if (onBack == 1) {
            // Hidden without committing anything; a frame or fx preview is dropped as iv_close drops
            // it, so tempImage returns to changedimage.
            if (rl_cropper_layout.getVisibility() == View.VISIBLE) { rl_cropper_layout.setVisibility(View.GONE); }
            if (rl_framelayout.getVisibility() == View.VISIBLE) { rl_framelayout.setVisibility(View.GONE); tempImage = changedimage; }

            setTitle(getString(R.string.shape), false);
            manageselector(0);
            selectBottomBack(null, rl_selected_view);
            animatemenu(null, rl_openview, 0);
        } else if (onBack == 2) {
            // The category highlight is cleared so the row returns to its unselected look.
            stickerCatAdapter.setSel(-1);
            resetText();
            disableAll();
            iv_bg_color.setImageResource(R.drawable.bg_color);
            alphaanimationreverse(rl_opensubview);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Sets the toolbar title; showClose swaps the back icon for the close icon while a frame or fx
     * preview can still be dropped.
     */
    private void setTitle(String title, boolean showClose) {
        tv_title.setText(title);
        if (showClose) {
            iv_back.setVisibility(View.GONE);
            iv_close.setVisibility(View.VISIBLE);
        } else {
            iv_close.setVisibility(View.GONE);
            iv_back.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns all four text sub-buttons to their plain icon and white label, so callers can then
     * highlight just the one they open.
     */
    private void resetText() {

        iv_addtext.setImageResource(R.drawable.text_fonts);
        iv_textcolor.setImageResource(R.drawable.text_color);
        iv_textbgcolor.setImageResource(R.drawable.text_bg_color);
        iv_textalignment.setImageResource(R.drawable.text_align_c);
        tv_addtext.setTextColor(ContextCompat.getColor(context, R.color.white));
        tv_textcolor.setTextColor(ContextCompat.getColor(context, R.color.white));
        tv_textbgcolor.setTextColor(ContextCompat.getColor(context, R.color.white));
        tv_textalignment.setTextColor(ContextCompat.getColor(context, R.color.white));

    }


    /**
     * Runs once after layout: finds views, wires listeners, loads the photo, sets the blurred
     * background, starts LoadAllData and builds the text edit dialog. LoadAllData then sizes the
     * canvas and fills the lists.
     */
    private void init() {
        loadeddata = new ArrayList<>();
        size = aisCommon.getScreenSizeInPixels();
        // Tab width is the screen width over 2.5, so a 1080 px screen gives 432 px; only
        // setBottomLayout applies it.
        tabWidth = (int) (size[0] / 2.5f);
        maskableFrameLayout = (MaskableFrameLayout) findViewById(R.id.maskableFrameLayout);
        // The first mask is applied with spacevalue still 0, so it fills the frame with no inset.
        maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.basic_shape_01);
        setmask(maskBitmap,false,0);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        resize_layout = (RelativeLayout) findViewById(R.id.resize_layout);
        rl_space = (RelativeLayout) findViewById(R.id.rl_space);
        rl_resize = (RelativeLayout) findViewById(R.id.rl_resize);
        rl_sticker = (RelativeLayout) findViewById(R.id.rl_stickers);
        rl_background = (RelativeLayout) findViewById(R.id.rl_background);
        rl_layout = (RelativeLayout) findViewById(R.id.rl_layout);
        rl_blur = (RelativeLayout) findViewById(R.id.rl_blur);
        rl_cascade = (RelativeLayout) findViewById(R.id.rl_cascade);
        rl_frame = (RelativeLayout) findViewById(R.id.rl_frame);

        rl_fx = (RelativeLayout) findViewById(R.id.rl_fx);

        rl_text = (RelativeLayout) findViewById(R.id.rl_text);
        rl_filter = (RelativeLayout) findViewById(R.id.rl_filter);
        rl_add_sticker = (RelativeLayout) findViewById(R.id.rl_add_sticker);
        rl_cascade_layout = (RelativeLayout) findViewById(R.id.rl_cascade_layout);

        rl_gpu_layout = (RelativeLayout) findViewById(R.id.rl_gpu_layout);
        rl_cropper_layout = (RelativeLayout) findViewById(R.id.rl_cropper_layout);
        rl_cropresize = (RelativeLayout) findViewById(R.id.rl_cropresize);
        rl_framelayout = (RelativeLayout) findViewById(R.id.rl_framelayout);
        layout_ratio = (LinearLayout) findViewById(R.id.layout_ratio);
        layout_space = (LinearLayout) findViewById(R.id.layout_space);
        layout_tools = (LinearLayout) findViewById(R.id.layout_tools);
        layout_stickers = (LinearLayout) findViewById(R.id.layout_stickers);
        layout_background = (LinearLayout) findViewById(R.id.layout_background);
        layout_crop = (LinearLayout) findViewById(R.id.layout_crop);
        layout_blur = (LinearLayout) findViewById(R.id.layout_blur);
        layout_cascade = (LinearLayout) findViewById(R.id.layout_cascade);
        layout_frame = (LinearLayout) findViewById(R.id.layout_frame);
        layout_fx = (LinearLayout) findViewById(R.id.layout_fx);
        layout_text = (LinearLayout) findViewById(R.id.layout_text);
        layout_filter = (LinearLayout) findViewById(R.id.layout_filter);
        layout_space = (LinearLayout) findViewById(R.id.layout_space);
        layout_layout = (LinearLayout) findViewById(R.id.layout_layout);

        ll_original = (LinearLayout) findViewById(R.id.ll_original);
        ll_instagram = (LinearLayout) findViewById(R.id.ll_instagram);

        ll_addtext = (LinearLayout) findViewById(R.id.ll_addtext);
        ll_textcolor = (LinearLayout) findViewById(R.id.ll_textcolor);
        ll_textbgcolor = (LinearLayout) findViewById(R.id.ll_textbgcolor);
        ll_textalignment = (LinearLayout) findViewById(R.id.ll_textalignment);
        ll_alignment_layout = (LinearLayout) findViewById(R.id.ll_alignment_layout);
        layout_textbgcolor = (LinearLayout) findViewById(R.id.layout_textbgcolor);
        layout_textcolor = (LinearLayout) findViewById(R.id.layout_textcolor);

        ll_aligncenter = (LinearLayout) findViewById(R.id.ll_aligncenter);
        ll_alignleft = (LinearLayout) findViewById(R.id.ll_alignleft);
        ll_alignright = (LinearLayout) findViewById(R.id.ll_alignright);

        tv_original = (TypefaceTextView) findViewById(R.id.tv_original);
        tv_instagram = (TypefaceTextView) findViewById(R.id.tv_instagram);
        tv_title = (TypefaceTextView) findViewById(R.id.tv_title);
        tv_cascade_count = (TypefaceTextView) findViewById(R.id.tv_cascade_count);
        tv_cascade_blur = (TypefaceTextView) findViewById(R.id.tv_cascade_blur);


        tv_addtext = (TypefaceTextView) findViewById(R.id.tv_addtext);
        tv_textcolor = (TypefaceTextView) findViewById(R.id.tv_textcolor);
        tv_textbgcolor = (TypefaceTextView) findViewById(R.id.tv_textbgcolor);
        tv_textalignment = (TypefaceTextView) findViewById(R.id.tv_textalignment);
        iv_blur = (ImageView) findViewById(R.id.iv_blur);
        iv_original = (ImageView) findViewById(R.id.iv_original);
        iv_instagram = (ImageView) findViewById(R.id.iv_instagram);
        iv_gestureView = (GestureImageview) findViewById(R.id.iv_gestureView);
        iv_gpuimage = (GPUImageView) findViewById(R.id.iv_gpuimage);
        iv_bg_color = (ImageView) findViewById(R.id.iv_bg_color);
        iv_bg_gallery = (ImageView) findViewById(R.id.iv_bg_gallery);
        iv_set_background = (ImageView) findViewById(R.id.iv_set_background);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_done = (ImageView) findViewById(R.id.iv_done);
        iv_cropimage = (CropImageView) findViewById(R.id.iv_cropview);
        iv_set_frame = (ImageView) findViewById(R.id.iv_set_frame);
        iv_addtext = (ImageView) findViewById(R.id.iv_addtext);
        iv_textcolor = (ImageView) findViewById(R.id.iv_textcolor);
        iv_textbgcolor = (ImageView) findViewById(R.id.iv_textbgcolor);
        iv_textalignment = (ImageView) findViewById(R.id.iv_textalignment);
        // Original is the ratio LoadAllData applies first, so its button starts highlighted.
        iv_original.setImageResource(R.drawable.ratio_original_indigo_s);
        tv_original.setTextColor(ContextCompat.getColor(context, R.color.textLightIndigo));

        seek_cascade = (SeekBar) findViewById(R.id.seek_cascade);
        seek_cascade_blur = (SeekBar) findViewById(R.id.seek_cascade_blur);
        seek_blur = (SeekBar) findViewById(R.id.seek_blur);
        seek_blur.setProgressDrawable(ContextCompat.getDrawable(context,R.drawable.progindigo));
        seek_cascade.setProgressDrawable(ContextCompat.getDrawable(context,R.drawable.progindigo));
        seek_cascade_blur.setProgressDrawable(ContextCompat.getDrawable(context,R.drawable.progindigo));
        seek_space = (SeekBar) findViewById(R.id.seek_space);

         seek_alphabg = (SeekBar) findViewById(R.id.seek_alphabg);
        seek_alphabg.setProgressDrawable(ContextCompat.getDrawable(context,R.drawable.progindigo));
         seek_alphatext = (SeekBar) findViewById(R.id.seek_alphatext);
        seek_alphatext.setProgressDrawable(ContextCompat.getDrawable(context,R.drawable.progindigo));
        rl_resize.setOnClickListener(onBottomClickListner);
        rl_sticker.setOnClickListener(onBottomClickListner);
        rl_background.setOnClickListener(onBottomClickListner);
        rl_space.setOnClickListener(onBottomClickListner);
        rl_blur.setOnClickListener(onBottomClickListner);
        rl_cascade.setOnClickListener(onBottomClickListner);
        rl_frame.setOnClickListener(onBottomClickListner);
        rl_fx.setOnClickListener(onBottomClickListner);
        rl_text.setOnClickListener(onBottomClickListner);
        rl_filter.setOnClickListener(onBottomClickListner);
        rl_layout.setOnClickListener(onBottomClickListner);
        ll_original.setOnClickListener(ratioOnClickListner);
        ll_instagram.setOnClickListener(ratioOnClickListner);

        iv_bg_color.setOnClickListener(backgroundOnClickListner);
        iv_bg_gallery.setOnClickListener(backgroundOnClickListner);

        ll_addtext.setOnClickListener(textOnClickListner);
        ll_textcolor.setOnClickListener(textOnClickListner);
        ll_textbgcolor.setOnClickListener(textOnClickListner);
        ll_textalignment.setOnClickListener(textOnClickListner);
        ll_alignright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (findViewById(selectedView) instanceof TextArtView) {
                    ((TextArtView) findViewById(selectedView)).setTextGrevity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                }
            }
        });
        ll_alignleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (findViewById(selectedView) instanceof TextArtView) {
                    ((TextArtView) findViewById(selectedView)).setTextGrevity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                }
            }
        });

        ll_aligncenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (findViewById(selectedView) instanceof TextArtView) {
                    ((TextArtView) findViewById(selectedView)).setTextGrevity(Gravity.CENTER);
                }
            }
        });

        hl_stickers = (RecyclerView) findViewById(R.id.hl_stickers);
        hl_background = (RecyclerView) findViewById(R.id.hl_background);
        hl_bg_color = (HorizontalListView) findViewById(R.id.hl_bg_color);
        hl_frame = (RecyclerView) findViewById(R.id.hl_frame);
        hl_fx = (RecyclerView) findViewById(R.id.hl_fx);
        hl_font = (HorizontalListView) findViewById(R.id.hl_font);
        hl_sticker_category = (RecyclerView) findViewById(R.id.hl_sticker_category);
        hl_textcolor = (HorizontalListView) findViewById(R.id.hl_textcolor);
        hl_textbgcolor = (HorizontalListView) findViewById(R.id.hl_textbgcolor);
        hl_crop = (RecyclerView) findViewById(R.id.hl_crop);
        hl_filters = (RecyclerView) findViewById(R.id.hl_filters);
        hl_layout = (RecyclerView) findViewById(R.id.hl_layout);



        // Loads the interstitial and sets the touch hook: any touch on the photo deselects all
        // stickers and text.
        final String path = getIntent().getStringExtra(IMAGEPATH);
        adApp.loadInterstitial();
        iv_gestureView.onDoubleTapListner(new GestureImageview.onDoubleTap() {
            @Override
            public void getDoubleTapEvent() {

            }

            @Override
            public void gettouchEvent() {
                disableAll();
            }
        });
        // Content URIs go to the image loader as given; anything else is taken as a file path and
        // gets the file scheme.
        if (path.contains("content://")) { origBitmap = imageLoader.loadImageSync(path,options); } else { origBitmap = imageLoader.loadImageSync("file://" + path,options); }

        // Without a bitmap nothing else can be built, so the screen closes before any listener or
        // task uses it.
        if (origBitmap == null) {
            finish();
            return;
        }

        // The blurred copy fills iv_blur behind the shape. backgroundBitmap starts as the photo,
        // so blur and cascade use it until a gallery background replaces it.
        Bitmap blurBitmap = NativeStackBlur.process(origBitmap, blurbitmapvalue);
        iv_blur.setImageBitmap(blurBitmap);
        changedimage = backgroundBitmap = origBitmap;


        // Started only after every view above is found, since its pre- and post-steps size the
        // canvas and fill the lists.
        new LoadAllData().execute();

        // The toolbar back icon behaves exactly like the system back button.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });
        // Done commits whichever overlay is up: the cropper's cropped image, or the frame or fx
        // preview held in tempImage, goes to the gesture view and changedimage, and then the menu
        // steps back a level. With no overlay it opens the save or share choice.
        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cropped image is shown before changedimage is updated; both end up holding the
                // same bitmap.
                if (rl_cropper_layout.getVisibility() == View.VISIBLE) {
                    setTitle(getString(R.string.shape), false);
                    rl_cropper_layout.setVisibility(View.GONE);
                    Bitmap bitmap = iv_cropimage.getCroppedImage();
                    setImage(bitmap, true);
                    changedimage = bitmap;
                    onBackPressed();
                } else if (rl_framelayout.getVisibility() == View.VISIBLE) {
                    setTitle(getString(R.string.shape), false);
                    rl_framelayout.setVisibility(View.GONE);
                    setImage(tempImage, true);
                    changedimage = tempImage;
                    onBackPressed();
                } else {

                    saveShareDialog();
                }

            }
        });

        // Close drops a preview: tempImage returns to changedimage, the crop and frame lists go
        // back to their first item, any sub-panel fades, overlays hide and back closes the panel.
        // The gesture view is not redrawn here.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTitle(getString(R.string.shape), false);

                // This revert is what makes a later done or tab change ignore the dropped preview.
                tempImage = changedimage;

                if (hl_crop.getVisibility() == View.VISIBLE) {
                    cropAdapter.setSel(0);
                }
                if (hl_frame.getVisibility() == View.VISIBLE) {
                    frameAdapter.setSel(0);
                }
                alphaanimationreverse(rl_opensubview);
                rl_cropper_layout.setVisibility(View.GONE);
                rl_framelayout.setVisibility(View.GONE);

                onBackPressed();
            }
        });

        // Text colour uses the list position as an index into colors and applies only to a
        // selected TextArtView.
        hl_textcolor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                if (findViewById(selectedView) instanceof TextArtView) {
                    ((TextArtView) findViewById(selectedView)).setTextColor(colors[i]);
                }
            }
        });

        hl_textbgcolor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                if (findViewById(selectedView) instanceof TextArtView) {
                    ((TextArtView) findViewById(selectedView)).setBackColor(colors[i]);
                }
            }
        });

        // Font tap restyles the selected text, or adds a new text item in that font when none is
        // selected; AddTextArt then makes the new item selected.
        hl_font.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (findViewById(selectedView) instanceof TextArtView) {
                    ((TextArtView) findViewById(selectedView)).setFontFromAssets(fontArray[i]);
                } else {
                    AddTextArt(JSONResponse.getDefaultTextArt(fontArray[i]));
                }
            }
        });

        // Choosing a colour clears the highlight of any background image in the list;
        // setBackgroundColor replaces whatever drawable the background view had.
        hl_bg_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                colorBgAdapter.setSel(position);
                if (backgroundAdapter.getSel() != -1) {
                    backgroundAdapter.setSel(-1);
                }
                iv_set_background.setBackgroundColor(colors[position]);
            }
        });
        // Blur runs once per drag: onProgressChanged only records whether the user moved the
        // slider, and onStopTrackingTouch recomputes. The radius is 25 plus twice the progress, so
        // progress 10 gives 45.
        seek_blur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fromuser=fromUser;
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // fromuser is cleared first so a later code-driven progress change does not
                // trigger another blur.
                if (fromuser) {
                    fromuser = false;
                    blurbitmapvalue = 25 + seek_blur.getProgress() * 2;
                    blurprogressvlaue=seek_blur.getProgress();
                    Bitmap blurBitmap = NativeStackBlur.process(backgroundBitmap, blurbitmapvalue);
                    iv_blur.setImageBitmap(blurBitmap);

                }
            }
        });

        // Only user drags are applied, so setting the progress from code never changes the text's
        // background alpha.
        seek_alphabg.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if(findViewById(selectedView) instanceof TextArtView){
                    if(b){
                        ((TextArtView) findViewById(selectedView)).setBackAlpha(i);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seek_alphatext.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if(findViewById(selectedView) instanceof TextArtView){
                    if(b){
                        ((TextArtView) findViewById(selectedView)).setTextAlpha(i);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Every step adds 3 px of transparent inset to the mask and is applied on each change;
        // progress 10 gives 30 px.
        seek_space.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                setmask(maskBitmap,true,i*3);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Layer count is progress plus one, which the label shows. Each user change reblurs
        // backgroundBitmap at the current radius and rebuilds all layers.
        seek_cascade.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                if (b) {

                    Bitmap blurBitmap = NativeStackBlur.process(backgroundBitmap, blurbitmapvalue);
                    addLayout(progress, blurBitmap);
                    tv_cascade_count.setText(progress + 1 + "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Same radius rule as the main blur slider, 25 plus twice the progress, then a rebuild at
        // the current layer count; blurprogressvlaue is updated so the Blur tab reopens at the
        // same position.
        seek_cascade_blur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fromuser=fromUser;
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (fromuser) {
                    fromuser = false;
                    blurbitmapvalue = 25 + seek_cascade_blur.getProgress() * 2;
                    Bitmap blurBitmap = NativeStackBlur.process(backgroundBitmap, blurbitmapvalue);
                    addLayout(lastcount, blurBitmap);
                    blurprogressvlaue=seek_cascade_blur.getProgress();
                    tv_cascade_blur.setText(seek_cascade_blur.getProgress() + "");
                }
            }
        });
        // The dialog is built once here and reused for every text edit.
        defineEditTextDialog();
    }

    /**
     * Deselects all stickers and text before the choice appears, then offers Save at index 0 and
     * Share at index 1, each starting its task.
     */
    void saveShareDialog(){
        disableAll();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(R.string.choose_option);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item);
        arrayAdapter.add(getString(R.string.save));
        arrayAdapter.add(getString(R.string.share));
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: new SaveImage().execute(); break;
                    case 1: new ShareImage().execute(); break;
                }
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Captures resize_layout, which holds the photo, background and added items, through its
     * drawing cache and saves that bitmap to the gallery behind a progress dialog.
     */
    private class SaveImage extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, getString(R.string.pleasewait) + "...", getString(R.string.savingimage) + "...");
            disableAll();
            // The views are drawn here on the UI thread; the background step only saves.
            resize_layout.setDrawingCacheEnabled(true);
            resize_layout.buildDrawingCache(true);
            bitmap = resize_layout.getDrawingCache(true);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            aisCommon.saveBitmapToGallery(bitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The cache is turned off after the save so the next capture is rebuilt from the
            // current views.
            resize_layout.setDrawingCacheEnabled(false);
            // The dialog is dismissed only while the activity is still alive; the saved toast is
            // shown either way.
            if (!isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            displayToast(getString(R.string.saved));
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (!isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

    }

    /**
     * Builds the drawing cache in onPreExecute, then shares it from onPostExecute, both on the UI
     * thread.
     */
    private class ShareImage extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        Bitmap bmp;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, getString(R.string.pleasewait) + "...", getString(R.string.sharing_image) + "...");
            disableAll();
            resize_layout.setDrawingCacheEnabled(true);
            resize_layout.buildDrawingCache(true);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The cache is read before being turned off, since turning it off releases the cached
            // bitmap.
            aisCommon.shareBitmap(resize_layout.getDrawingCache(true), "", "","", 63);
            resize_layout.setDrawingCacheEnabled(false);

            if (!isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (!isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

    }

    /**
     * Tiles the bitmap across the view in both directions, using setBackgroundDrawable below API
     * 16 where setBackground is missing.
     */
    private void setBackground(Bitmap bitmap, View view) {
        final int version = Build.VERSION.SDK_INT;
        if (bitmap != null) {
            final BitmapDrawable drawable = (BitmapDrawable) aisCommon.getDrawableFromBitmap(bitmap);
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            if (version < Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackgroundDrawable(drawable);
            } else {
                view.setBackground(drawable);
            }

        } else {
            // With a null bitmap iv_set_background's background is cleared, whichever view was
            // passed.
            if (version < Build.VERSION_CODES.JELLY_BEAN) {
                iv_set_background.setBackgroundDrawable(null);
            } else {
                iv_set_background.setBackground(null);
            }
        }
    }

    /**
     * Builds the frame preview: a new ARGB_4444 bitmap the size of changedimage gets the photo and
     * then the frame scaled to the same size drawn over it, so the frame's transparent parts let
     * the photo show. A 1200 by 900 photo gives a 1200 by 900 result whatever the frame's size.
     * The result becomes tempImage for done to commit; null leaves the preview as it was.
     */
    public void setFrame(Bitmap bitmap) {
        setTitle(getString(R.string.frame), true);
        if (bitmap == null) { return; }

        Bitmap resultBitmap = Bitmap.createBitmap(changedimage.getWidth(), changedimage.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas mCanvas = new Canvas(resultBitmap);

        Bitmap mBitmap = Bitmap.createScaledBitmap(bitmap, resultBitmap.getWidth(), resultBitmap.getHeight(), false);
        mCanvas.drawBitmap(changedimage, 0f, 0f, null);
        mCanvas.drawBitmap(mBitmap, 0f, 0f, null);
        tempImage = resultBitmap;
        iv_set_frame.setImageBitmap(resultBitmap);

    }

    /**
     * Blends bitmap over a base at alpha 70 of 255, about 27 percent, after scaling it to the base
     * size. The base is changedimage, or tempImage when setToOriginal is true; the blend is shown
     * at once and becomes tempImage through setImage.
     */
    public void setAlphaOverlay(Bitmap bitmap, boolean setToOriginal) {
        if (bitmap == null) { return; }
        if (!setToOriginal) {
            Bitmap resultBitmap = Bitmap.createBitmap(changedimage.getWidth(), changedimage.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(resultBitmap);
            Bitmap mBitmap = Bitmap.createScaledBitmap(bitmap, changedimage.getWidth(), changedimage.getHeight(), false);
            mCanvas.drawBitmap(changedimage, 0f, 0f, null);
            Paint paint = new Paint();
            paint.setAlpha(70);
            mCanvas.drawBitmap(mBitmap, 0f, 0f, paint);
           setImage(resultBitmap, false);
        } else {
            Bitmap resultBitmap = Bitmap.createBitmap(tempImage.getWidth(), tempImage.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(resultBitmap);
            Bitmap mBitmap = Bitmap.createScaledBitmap(bitmap, tempImage.getWidth(), tempImage.getHeight(), false);
            mCanvas.drawBitmap(tempImage, 0f, 0f, null);
            Paint paint = new Paint();
            paint.setAlpha(70);
            mCanvas.drawBitmap(mBitmap, 0f, 0f, paint);
           setImage(resultBitmap, false);
        }
    }

    /**
     * Scales bitmap to changedimage's size and shows it as the current image without re-centring.
     */
    public void setGPU(Bitmap bitmap) {
        Bitmap resultBitmap = Bitmap.createBitmap(changedimage.getWidth(), changedimage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(resultBitmap);
        Bitmap mBitmap = Bitmap.createScaledBitmap(bitmap, changedimage.getWidth(), changedimage.getHeight(), false);
        mCanvas.drawBitmap(mBitmap, 0f, 0f, null);
        setImage(resultBitmap,false);
    }

    /**
     * Sets each tab's width to tabWidth so about two and a half tabs fit across the screen.
     */
    private void setBottomLayout() {
        rl_resize.getLayoutParams().width = tabWidth;
        rl_space.getLayoutParams().width = tabWidth;
        rl_sticker.getLayoutParams().width = tabWidth;
        rl_background.getLayoutParams().width = tabWidth;
        rl_blur.getLayoutParams().width = tabWidth;
        rl_cascade.getLayoutParams().width = tabWidth;
        rl_frame.getLayoutParams().width = tabWidth;
        rl_fx.getLayoutParams().width = tabWidth;
        rl_text.getLayoutParams().width = tabWidth;
        rl_filter.getLayoutParams().width = tabWidth;
    }

    /**
     * Posted to main_layout so sizes are read after layout. Square mode makes the canvas
     * main_layout's width on both sides. Otherwise the canvas keeps the bitmap's aspect inside
     * main_layout, and the GPU layout gets the same size.
     */
    private void setLayoutRatio(final Bitmap bitmap, final boolean isLayoutSquare) {
        main_layout.post(new Runnable() {
            @Override
            public void run() {
                selectedRatio = isLayoutSquare;
                // Square mode does not read bitmap, so it runs even when bitmap is null, while the
                // fit branch returns early.
                if (isLayoutSquare) {
                    width = main_layout.getWidth();
                    height = main_layout.getWidth();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    resize_layout.setLayoutParams(params);
                    resize_layout.invalidate();
                } else {
                    if (bitmap == null) { return; }
                    // If the container is wider relative to its height than the bitmap, height
                    // fills and width follows, else width fills. Example: container 1080 by 1600
                    // (0.675) and bitmap 2000 by 1000 (2.0) give width 1080 and height 1080 * 1000
                    // / 2000 = 540. Integer division truncates any fraction.
                    if ((main_layout.getWidth() * 1f) / (main_layout.getHeight()) > (bitmap.getWidth() * 1f) / (bitmap.getHeight())) {
                        height = main_layout.getHeight();
                        width = (height * bitmap.getWidth()) / (bitmap.getHeight());
                    } else {
                        width = main_layout.getWidth();
                        height = (width * bitmap.getHeight()) / (bitmap.getWidth());
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    resize_layout.setLayoutParams(params);
                    resize_layout.invalidate();
                    rl_gpu_layout.setLayoutParams(params);
                    rl_gpu_layout.invalidate();
                }
                // Shows the bitmap centred and in the GPU view, then rebuilds utils from the
                // container and canvas sizes given to stickers and text.
                setImage(bitmap, true);
                setgpuimage(bitmap);
                utils = com.arthisoft.utils.Utils.getInstance(context, new int[]{main_layout.getWidth(), main_layout.getHeight()}, new int[]{resize_layout.getWidth(), resize_layout.getHeight()});
            }
        });
    }

    /**
     * Sizes the GPU layout with the same fit rule as setLayoutRatio and loads the bitmap into the
     * GPU view. For a 600 by 1200 photo in a 1080 by 1600 container, 0.675 is greater than 0.5, so
     * height is 1600 and width is 1600 * 600 / 1200 = 800. Null is ignored.
     */
    private void setGPULayout(Bitmap bitmap) {

        if (bitmap == null) {return;}

        if ((main_layout.getWidth() * 1f) / (main_layout.getHeight()) > (bitmap.getWidth() * 1f) / (bitmap.getHeight())) {
            height = main_layout.getHeight();
            width = (height * bitmap.getWidth()) / (bitmap.getHeight());
        } else {
            width = main_layout.getWidth();
            height = (width * bitmap.getHeight()) / (bitmap.getWidth());
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        rl_gpu_layout.setLayoutParams(params);
        rl_gpu_layout.invalidate();
        iv_gpuimage.setImage(bitmap);


    }

    /**
     * Fits the cropper frame to the bitmap by the same rule, loads the bitmap into the crop view
     * and brings the crop overlay to the front so it sits above the canvas. Null is ignored.
     */
    private void setCropLayout(Bitmap bitmap) {
        if (bitmap == null) {return;}
        if ((main_layout.getWidth() * 1f) / (main_layout.getHeight()) > (bitmap.getWidth() * 1f) / (bitmap.getHeight())) {
            height = main_layout.getHeight();
            width = (height * bitmap.getWidth()) / (bitmap.getHeight());
        } else {
            width = main_layout.getWidth();
            height = (width * bitmap.getHeight()) / (bitmap.getWidth());
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rl_cropresize.setLayoutParams(params);
        iv_cropimage.setImageBitmap(bitmap);

        rl_cropper_layout.setVisibility(View.VISIBLE);
        rl_cropper_layout.bringToFront();
    }

    /**
     * Puts the bitmap in the GPU view, which fx filters render from and capture.
     */
    public void setgpuimage(Bitmap bitmap) {
        iv_gpuimage.setImage(bitmap);
    }

    /**
     * Every image shown on the gesture view is set here, and tempImage follows it; the frame and
     * fx previews also write tempImage directly. center asks the view to re-centre the image.
     */
    private void setImage(Bitmap bitmap, boolean center) {
        iv_gestureView.setImageBitmap(bitmap, center);
        tempImage = bitmap;
    }


    /**
     * Lists the asset folders the first time and caches the arrays through aisPreference; later
     * runs read the cache. onPreExecute sizes the canvas, doInBackground fills the arrays, and
     * onPostExecute builds the adapters.
     */
    private class LoadAllData extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, "", getString(R.string.loading));

            setLayoutRatio(origBitmap,false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // When a cached list exists the asset folders are not listed again.
                Object loadeddataPreference = aisPreference.get(DATALOADED_SHAPE, ArrayList.class);
                if (loadeddataPreference == null) {
                    handArray = getAssets().list(getString(R.string.handimgpath));
                    smileyArray = getAssets().list(getString(R.string.smileyimgpath));
                    snapArray = getAssets().list(getString(R.string.snapimgpath));
                    comicArray = getAssets().list(getString(R.string.comicimgpath));
                    beardArray = getAssets().list(getString(R.string.beardimgpath));
                    eyesArray = getAssets().list(getString(R.string.eyesimgpath));
                    glassesArray = getAssets().list(getString(R.string.glassesimgpath));
                    capArray = getAssets().list(getString(R.string.capimgpath));
                    loveArray = getAssets().list(getString(R.string.loveimgpath));
                    backgroundArray = getAssets().list(getString(R.string.backgroundimgpath));
                    frameArray = getAssets().list(getString(R.string.frameimgpath));
                    fxArray = getAssets().list(getString(R.string.fximgpath));
                    lookupArray = getAssets().list(getString(R.string.lookupimgpath));
                    fontArray = getAssets().list(getString(R.string.fontfilepath));
                    stickerCatArray = getAssets().list(getString(R.string.stickercatimgpath));
                    cropRatioArray = getAssets().list(getString(R.string.cropimgpath));
                    textureArray = getAssets().list(getString(R.string.textureimgpath));
                    lightArray = getAssets().list(getString(R.string.lightimgpath));
                    filterArray = getAssets().list(getString(R.string.filterimgpath));
                    layoutArray = getAssets().list(getString(R.string.layoutimgpath));
                    // The arrays are saved in the index order that loadDataFromArrayList expects.
                    storeDatatoArrayList();
                } else {
                    loadDataFromArrayList(loadeddataPreference);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Adapters need the arrays from doInBackground, so they are built only here, after
            // loading finishes.
            setAdapters();
            colorBgAdapter = new ColorAdapter(context, colors);
            colorTextAdapter = new ColorAdapter(context, colors);
            colorTextBgAdapter = new ColorAdapter(context, colors);

            hl_bg_color.setAdapter(colorBgAdapter);
            hl_textbgcolor.setAdapter(colorTextBgAdapter);
            hl_textcolor.setAdapter(colorTextAdapter);
            fontAdapter = new FontAdapter(context, fontArray);
            hl_font.setAdapter(fontAdapter);
            if (!isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            // Clicking the ratio tab leaves its panel open as the first state the user sees.
            rl_resize.performClick();
        }
    }

    /**
     * Rebuilds the cascade: numberoflayers + 1 copies of frameBitmap are stacked, each inset more
     * than the one beneath. For 4 the margin starts at 30 and steps by 40, giving insets 30, 70,
     * 110, 150 and 190 px; for 2 it starts at 40 and steps by 60, giving 40, 100 and 160. The
     * count is kept in lastcount for reopening.
     */
    public void addLayout(int numberoflayers, Bitmap frameBitmap) {
        rl_cascade_layout.removeAllViews();
        lastcount = numberoflayers;
        // Only 0 to 4 are handled; the cascade slider's progress is passed straight in.
        switch (numberoflayers) {
            case 0:
                margin = 50;
                break;
            case 1:
                margin = 60;
                break;
            case 2:
                margin = 40;
                marginValue = 60;
                break;
            case 3:
                margin = 35;
                marginValue = 55;
                break;
            case 4:
                margin = 30;
                marginValue = 40;
                break;
        }

        // The same bitmap also fills iv_set_background beneath the layers.
        iv_set_background.setImageBitmap(frameBitmap);
        // Views are added in order, so each more deeply inset copy is drawn above the previous
        // one.
        for (int i = 0; i < numberoflayers + 1; i++) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(margin, margin, margin, margin);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(frameBitmap);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            rl_cascade_layout.addView(imageView);
            // margin grows after each layer, so the next view is inset by marginValue more on
            // every side.
            margin = margin + marginValue;
        }
    }

    /**
     * Code 45 is the gallery background, code 114 the filter screen. A cancelled filter screen
     * restores tempImage from changedimage and closes the panel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The new image becomes the blur and cascade source, the colour list closes and
                // its highlight clears, and onBack is set to 1 so back closes the Background
                // panel.
                case 45:
                    final Uri selectedImageUri = data.getData();
                    colorBgAdapter.setSel(-1);
                    selectedSubView=null;
                    onBack=1;
                    final String selectedImagePath = getOriginalPath(selectedImageUri.toString());
                    final Bitmap imageBitmap = imageLoader.loadImageSync(selectedImagePath);
                    // Blurred with the current radius so the background matches the slider's
                    // position.
                    final Bitmap blurBitmap = NativeStackBlur.process(imageBitmap, blurbitmapvalue);
                    iv_blur.setImageBitmap(blurBitmap);
                    backgroundBitmap = imageBitmap;
                    rl_opensubview = null;
                    iv_bg_color.setImageResource(R.drawable.bg_color);
                    hl_bg_color.setVisibility(View.GONE);
                    break;
                // The filtered bitmap from Utils.FILTERBITMAP is committed as changedimage, then
                // back closes the menu and all tabs are un-highlighted.
                case OPENFILTER:
                    setTitle(getString(R.string.shape), false);
                    rl_framelayout.setVisibility(View.GONE);
                    tempImage = Utils.FILTERBITMAP;
                    setImage(tempImage, true);
                    changedimage = tempImage;
                    onBackPressed();
                    manageselector(0);
                    break;
            }
        } else {
            // Cancelled filter screen: nothing is committed and tempImage returns to changedimage.
            switch (requestCode) {
                case OPENFILTER:
                    setTitle(getString(R.string.shape), false);
                    tempImage = changedimage;
                    rl_cropper_layout.setVisibility(View.GONE);
                    rl_framelayout.setVisibility(View.GONE);
                    onBackPressed();
                    manageselector(0);
                    break;
            }
        }
    }

    /**
     * Adds a sticker. At 15 stickers an alert is shown instead, debounced by isclicked, and
     * nothing is added. Otherwise the count rises and a ClipArt with the next counter id is added
     * on top of rl_add_sticker.
     */
    private void AddClipArt(JSONResponse.ClipArtEntity clipartEntity) {
        if (clipArtCount == 15) {
            if (isclicked) {
                return;
            }
            isclicked = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isclicked = false;
                }
            }, 1000);

            AlertDialog alertDialog = new AlertDialog.Builder(
                    context).create();
            alertDialog.setTitle(getString(R.string.alert));
            alertDialog.setMessage(getString(R.string.validatestickers));

            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {

                        }
                    });
            alertDialog.show();

            return;

        } else {
            clipArtCount++;

        }

        // Stickers receive utils, which setLayoutRatio built from the container and canvas sizes.
        final ClipArt ca = new ClipArt(context, utils);
        ca.setClipArtEntity(clipartEntity);

        counter++;

        ca.setId(counter);
        rl_add_sticker.addView(ca);
        ca.setOnClipArtListner(new ClipArt.ClipArtListner() {
            @Override
            public void onEditClicked(String text, View view) {
                Log.e(getClass().getSimpleName(), "Edit Clicked");
            }

            // Closing a sticker frees a slot under the limit and removes it from its parent.
            @Override
            public void onClosed(View view) {
                clipArtCount--;
                ViewGroup vg = (ViewGroup) (view.getParent());
                vg.removeView(view);
            }

            @Override
            public void onSingleTaped(View view) {

            }

            @Override
            public void onDoubleTapped(View view) {

            }
        });

        // Tapping a sticker raises it above the other items and deselects everything.
        ca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ca.bringToFront();
                disableAll();

            }
        });


    }


    /**
     * Clears the selection: selectedView becomes -1, then each sticker and text child gets its own
     * disableAll.
     */
    public void disableAll() {
        selectedView = -1;
        int count = rl_add_sticker.getChildCount();

        for (int i = 0; i < count; i++) {
            View view = rl_add_sticker.getChildAt(i);
            if (view instanceof ClipArt) {
                ((ClipArt) view).disableAll();
            } else if (view instanceof TextArtView) {
                ((TextArtView) view).disableAll();
            }
        }
    }

    /**
     * The placeholder text opens as an empty field, so the user types new text instead of editing
     * the hint.
     */
    private void showEditTextDialog(String txt) {
        if (txt.equals(getString(R.string.txt_double_tap_to_edit))) {
            editTextDialog.setText("");
        } else {
            editTextDialog.setText(txt);
        }
        editTextDialog.show();
    }

    /**
     * Adds a text item with the next counter id and makes it the selected one, so colour, alpha
     * and alignment controls act on it at once. Tapping it later deselects the rest and reselects
     * it by id; a double tap opens the edit dialog.
     */
    private void AddTextArt(JSONResponse.TextArtEntity textbgEntity) {
        final TextArtView ta = new TextArtView(context, utils);
        ta.setTextArtEntity(textbgEntity);

        counter++;
        ta.setId(counter);
        // Assigned before addView so the font and colour listeners can find the new item straight
        // away.
        selectedView = counter;
        rl_add_sticker.addView(ta);

        ta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableAll();
                selectedView = view.getId();
            }
        });

        ta.setOnTextArtListener(new TextArtView.TextArtListener() {
            @Override
            public void onSingleTapped(View view) {
            }

            @Override
            public void onDoubleTapped(View view, String text) {
                showEditTextDialog(text);
            }

            @Override
            public void onClosed(View view) {
            }
        });
    }

    /**
     * Builds the text edit dialog with a transparent window background, sized to three quarters of
     * the screen width and a third of its height: a 1080 by 1920 screen gives 810 by 640.
     */
    private void defineEditTextDialog() {
        int close_drawable = R.drawable.close_indigo;
        int done_drawable = R.drawable.done_indigo;
        int edittext_color = -1;
        int background = Color.parseColor("#000000");
        int transparent_color = Color.parseColor("#44EC6466");
        int margin = 20;
        int textsize = 15;
        int button_textsize = 14;
        int button_padding = 4;
        int base_color = ContextCompat.getColor(context, R.color.indigoLightBack);
        editTextDialog = new EditTextDialog(context, edittext_color, base_color, button_padding, button_textsize, done_drawable, close_drawable, edittext_color, background, transparent_color, margin, textsize, null, null);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(editTextDialog.getWindow().getAttributes());
        AISCommon common = new AISCommon(context);
        int[] size = common.getScreenSizeInPixels();
        // Integer arithmetic: size[0] / 4 truncates before subtracting.
        int width = size[0] - (size[0] / 4);
        int height = size[1] / 3;
        lp.width = width;
        lp.height = height;
        editTextDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        editTextDialog.getWindow().setAttributes(lp);
        // Edited text goes to the view with the id in selectedView; blank or whitespace-only input
        // restores the placeholder. The selection is then cleared and the dialog closed.
        editTextDialog.setOnDialogListener(new EditTextDialog.OnDialogListener() {
            @Override
            public void onTextChanged(String text) {
                TextArtView tv = (TextArtView) findViewById(selectedView);
                if (text.trim().isEmpty()) {
                    tv.setText(getString(R.string.txt_double_tap_to_edit));
                } else {
                    tv.setText(text);
                }
                disableAll();
                editTextDialog.dismiss();
            }

            @Override
            public void onCancel() {
                editTextDialog.dismiss();
            }
        });
    }



    /**
     * Adds a transparent inset to the mask: a new bitmap grown by space in each direction gets the
     * mask scaled into the rect from (space, space) to the original size. A 500 by 500 mask with
     * space 30 becomes 530 by 530 with the shape in a 470 by 470 area and 30 px clear on every
     * side. With setBackground false the stored spacevalue is used instead.
     */
    private void setmask(Bitmap bitmap, boolean setBackground, int space) {
        Bitmap backgroundImage = null;
        if (setBackground) {
            spacevalue=space;
            // Only this branch stores space, so later mask changes keep the spacing chosen on the
            // slider.
            RectF dst = new RectF(space, space, bitmap.getWidth(),
                    bitmap.getHeight());
            backgroundImage = Bitmap.createBitmap(bitmap.getWidth() + space,
                    bitmap.getHeight() + space, bitmap.getConfig());
            Canvas canvas = new Canvas(backgroundImage);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(bitmap, null, dst, null);
        } else {
            RectF dst = new RectF(spacevalue, spacevalue, bitmap.getWidth(),
                    bitmap.getHeight());
            backgroundImage = Bitmap.createBitmap(bitmap.getWidth() + spacevalue,
                    bitmap.getHeight() + spacevalue, bitmap.getConfig());
            Canvas canvas = new Canvas(backgroundImage);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(bitmap, null, dst, null);
        }

        maskableFrameLayout.setMask(new BitmapDrawable(getResources(), backgroundImage));
    }

    /**
     * The index comments are a contract with loadDataFromArrayList; changing the order in one and
     * not the other would hand cached runs the wrong asset lists.
     */
    private void storeDatatoArrayList() {

        loadeddata.add(handArray);//0
        loadeddata.add(smileyArray);//1
        loadeddata.add(snapArray);//2
        loadeddata.add(comicArray);//3
        loadeddata.add(beardArray);//4
        loadeddata.add(eyesArray);//5
        loadeddata.add(glassesArray);//6
        loadeddata.add(capArray);//7
        loadeddata.add(loveArray);//8
        loadeddata.add(frameArray);//9
        loadeddata.add(fxArray);//10
        loadeddata.add(lookupArray);//11
        loadeddata.add(fontArray);//12
        loadeddata.add(stickerCatArray);//13
        loadeddata.add(textureArray);//14
        loadeddata.add(lightArray);//15
        loadeddata.add(backgroundArray);//16
        loadeddata.add(cropRatioArray);//17
        loadeddata.add(layoutArray);//18
        loadeddata.add(filterArray);//19
        aisPreference.put(DATALOADED_SHAPE, loadeddata);
    }

    /**
     * Reads the twenty arrays back by the indexes storeDatatoArrayList used.
     */
    private void loadDataFromArrayList(Object data) {
        loadeddata = (ArrayList<String[]>) data;
        handArray = loadeddata.get(0);
        smileyArray = loadeddata.get(1);
        snapArray = loadeddata.get(2);
        comicArray = loadeddata.get(3);
        beardArray = loadeddata.get(4);
        eyesArray = loadeddata.get(5);
        glassesArray = loadeddata.get(6);
        capArray = loadeddata.get(7);
        loveArray = loadeddata.get(8);
        frameArray = loadeddata.get(9);
        fxArray = loadeddata.get(10);
        lookupArray = loadeddata.get(11);
        fontArray = loadeddata.get(12);
        stickerCatArray = loadeddata.get(13);
        textureArray = loadeddata.get(14);
        lightArray = loadeddata.get(15);
        backgroundArray = loadeddata.get(16);
        cropRatioArray = loadeddata.get(17);
        layoutArray = loadeddata.get(18);
        filterArray = loadeddata.get(19);
    }

    /**
     * Draws textutebitmap over bitmap at alpha 100 of 255, about 39 percent, into a new ARGB_8888
     * bitmap of bitmap's size. The texture is drawn at its own size from the top-left corner, so
     * it is cropped or leaves gaps.
     */
    private Bitmap applyTexture(Bitmap bitmap, Bitmap textutebitmap) {
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(resultBitmap);
        mCanvas.drawBitmap(bitmap, 0f, 0f, null);
        Paint paint = new Paint();
        paint.setAlpha(100);
        mCanvas.drawBitmap(textutebitmap, 0f, 0f, paint);
        return resultBitmap;
    }

    /**
     * Same blend as applyTexture, alpha 100 of 255, used with a light overlay; the overlay is not
     * scaled.
     */
    private Bitmap applyLight(Bitmap bitmap, Bitmap lightBitmap) {
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(resultBitmap);
        mCanvas.drawBitmap(bitmap, 0f, 0f, null);
        Paint paint = new Paint();
        paint.setAlpha(100);
        mCanvas.drawBitmap(lightBitmap, 0f, 0f, paint);

        return resultBitmap;

    }

    /**
     * Returns a new linear layout manager, horizontal when horizontal is true and vertical otherwise;
     * each list needs its own manager.
     */
    LinearLayoutManager getLayout(boolean horizontal){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        if(horizontal){ linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); }
        else { linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL); }
        return linearLayoutManager;
    }


    /**
     * Builds every list adapter from the loaded arrays. Each list treats position 0 specially
     * where it matters: free crop, no fx, no frame, transparent background.
     */
    void setAdapters() {
        cropAdapter = new CropRecycleAdp(context, Arrays.asList(cropRatioArray));
        hl_crop.setLayoutManager(getLayout(true));
        hl_crop.setAdapter(cropAdapter);
        cropAdapter.setOnMyClickListner(new CropRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int position) {
                // Fixed ratio is turned on first and position 0 turns it back off, so only the
                // first crop entry is free-form. The cases assume the cropRatioArray entries are
                // in this ratio order.
                iv_cropimage.setFixedAspectRatio(true);

                cropAdapter.setSel(position);
                switch (position) {
                    case 0:
                        iv_cropimage.setFixedAspectRatio(false);
                        break;
                    case 1:
                        iv_cropimage.setAspectRatio(1, 1);

                        break;
                    case 2:
                        iv_cropimage.setAspectRatio(2, 1);

                        break;
                    case 3:
                        iv_cropimage.setAspectRatio(1, 2);
                        break;
                    case 4:
                        iv_cropimage.setAspectRatio(3, 2);
                        break;
                    case 5:
                        iv_cropimage.setAspectRatio(2, 3);
                        break;
                    case 6:
                        iv_cropimage.setAspectRatio(4, 3);
                        break;
                    case 7:
                        iv_cropimage.setAspectRatio(3, 4);
                        break;
                    case 8:
                        iv_cropimage.setAspectRatio(5, 4);
                        break;
                    case 9:
                        iv_cropimage.setAspectRatio(4, 5);
                        break;
                    case 10:
                        iv_cropimage.setAspectRatio(7, 5);
                        break;
                    case 11:
                        iv_cropimage.setAspectRatio(5, 7);
                        break;
                    case 12:
                        iv_cropimage.setAspectRatio(16, 9);

                        break;
                    case 13:
                        iv_cropimage.setAspectRatio(9, 16);
                        break;
                }

            }
        });

        // Fx entries and lookupArray are paired by position, so the two asset folders must list in
        // the same order.
        fxAdapter = new FxRecycleAdp(context);
        fxAdapter.setPath(getString(R.string.fximgpath));
        fxAdapter.addList(Arrays.asList(fxArray));
        fxAdapter.setDrawableId(R.color.indigoSelected);
        hl_fx.setLayoutManager(getLayout(true));
        hl_fx.setAdapter(fxAdapter);
        fxAdapter.setOnMyClickListner(new FxRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int position) {
                fxAdapter.setSel(position);
                // Position 0 shows the untouched photo; any other entry renders through a lookup
                // filter in the GPU view.
                if (position != 0) {

                    // The lookup image comes from the lookup asset folder; the filter is applied,
                    // redrawn and adjusted to 100.
                    GPUImageLookupFilter mLookupFilter = new GPUImageLookupFilter();
                    mLookupFilter.setBitmap(imageLoader.loadImageSync("assets://lookup/" + lookupArray[position]));
                    iv_gpuimage.setFilter(mLookupFilter);
                    iv_gpuimage.requestRender();
                    ShapeActivity.this.mLookupFilter = mLookupFilter;
                    mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(ShapeActivity.this.mLookupFilter);
                    // capture() reads the rendered GPU image into tempImage for done to commit. If
                    // it throws, the error is printed and tempImage keeps its earlier value.
                    mFilterAdjuster.adjust(100);
                    try {
                        tempImage = iv_gpuimage.capture();
                        iv_set_frame.setImageBitmap(tempImage);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    iv_set_frame.setImageBitmap(changedimage);
                    tempImage = changedimage;
                }
            }
        });


        // Thumbnails come from the frame thumbnail folder, while the frame drawn on the photo is
        // loaded from the full frame folder by the same file name.
        frameAdapter = new FrameRecycleAdp(context);
        frameAdapter.setPath(getString(R.string.framethumbimgpath));
        frameAdapter.addList(Arrays.asList(frameArray));
        frameAdapter.setDrawableId(R.color.indigoSelected);
        hl_frame.setLayoutManager(getLayout(true));
        hl_frame.setAdapter(frameAdapter);
        frameAdapter.setOnMyClickListner(new FrameRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int position) {

                // Entry 0 means no frame: the preview and tempImage return to changedimage.
                if (position != 0) {
                    Bitmap bitmap = imageLoader.loadImageSync("assets://" + getString(R.string.frameimgpath) + "/" + frameArray[position],options);
                    setFrame(bitmap);
                } else {
                    iv_set_frame.setImageBitmap(changedimage);
                    tempImage = changedimage;
                }
                frameAdapter.setSel(position);

            }
        });
        // The sticker row starts on the first category, with path and list swapped when another
        // category is chosen.
        stickerAdapter = new ShapeRecycleAdp(context);
        stickerAdapter.setPath(getString(R.string.handimgpath));
        stickerAdapter.addList(Arrays.asList(handArray));
        hl_stickers.setLayoutManager(getLayout(true));
        hl_stickers.setAdapter(stickerAdapter);
        stickerAdapter.setOnMyClickListner(new ShapeRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int position) {
                // The asset path is built from the adapter's current path and file name, so a tap
                // always adds from the category on screen.
                AddClipArt(JSONResponse.getDefaultClipArt("assets://"+stickerAdapter.getPath()+"/"+stickerAdapter.getList().get(position)));
            }
        });

        // Categories 0 to 8 map to the sticker arrays in the case order below; a repeat tap on the
        // shown category only re-highlights it.
        stickerCatAdapter = new StickerCatRecycleAdp(context, Arrays.asList(stickerCatArray),"sticker_indigo_s",R.color.textLightIndigo);
        hl_sticker_category.setLayoutManager(getLayout(true));
        hl_sticker_category.setAdapter(stickerCatAdapter);
        stickerCatAdapter.setOnMyClickListner(new StickerCatRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int position) {
                stickerCatAdapter.setSel(position);
                switch (position) {
                    case 0:
                        if (selectedView != 0) {
                            alphaAnimation(hl_stickers);
                            selectedView = 0;
                            stickerAdapter.setPath(getString(R.string.handimgpath));
                            stickerAdapter.addList(Arrays.asList(handArray));
                        }
                        break;
                    case 1:
                        if (selectedView != 1) {
                            alphaAnimation(hl_stickers);
                            selectedView = 1;
                            stickerAdapter.setPath(getString(R.string.smileyimgpath));
                            stickerAdapter.addList(Arrays.asList(smileyArray));
                        }
                        break;
                    case 2:
                        if (selectedView != 2) {
                            alphaAnimation(hl_stickers);
                            selectedView = 2;
                            stickerAdapter.setPath(getString(R.string.snapimgpath));
                            stickerAdapter.addList(Arrays.asList(snapArray));
                        }
                        break;
                    case 3:
                        if (selectedView != 3) {
                            alphaAnimation(hl_stickers);
                            selectedView = 3;
                            stickerAdapter.setPath(getString(R.string.comicimgpath));
                            stickerAdapter.addList(Arrays.asList(comicArray));
                        }
                        break;
                    case 4:
                        if (selectedView != 4) {
                            alphaAnimation(hl_stickers);
                            selectedView = 4;
                            stickerAdapter.setPath(getString(R.string.beardimgpath));
                            stickerAdapter.addList(Arrays.asList(beardArray));
                        }
                        break;

                    case 5:
                        if (selectedView != 5) {
                            alphaAnimation(hl_stickers);
                            selectedView = 5;
                            stickerAdapter.setPath(getString(R.string.eyesimgpath));
                            stickerAdapter.addList(Arrays.asList(eyesArray));
                        }
                        break;
                    case 6:

                        if (selectedView != 6) {
                            alphaAnimation(hl_stickers);
                            selectedView = 6;
                            stickerAdapter.setPath(getString(R.string.glassesimgpath));
                            stickerAdapter.addList(Arrays.asList(glassesArray));
                        }
                        break;
                    case 7:
                        if (selectedView != 7) {
                            alphaAnimation(hl_stickers);
                            selectedView = 7;
                            stickerAdapter.setPath(getString(R.string.capimgpath));
                            stickerAdapter.addList(Arrays.asList(capArray));
                        }
                        break;

                    case 8:
                        if (selectedView != 8) {
                            alphaAnimation(hl_stickers);
                            selectedView = 8;
                            stickerAdapter.setPath(getString(R.string.loveimgpath));
                            stickerAdapter.addList(Arrays.asList(loveArray));
                        }

                        break;


                }

                // When the sticker row is visible it is recorded as the open sub-panel so back
                // fades it out.
                if (hl_stickers.getVisibility() == View.VISIBLE) {
                    rl_opensubview = hl_stickers;
                    onBack = 2;
                }
            }
        });


        // Background images are tiled across the background view; entry 0 clears it to transparent
        // instead of loading an asset.
        backgroundAdapter = new BackgroundRecycleAdp(context);
        backgroundAdapter.addList(Arrays.asList(backgroundArray));
        backgroundAdapter.setPath(getString(R.string.backgroundimgpath));
        backgroundAdapter.setDrawableId(R.drawable.btn_square_back_selec_indigo);
        hl_background.setLayoutManager(getLayout(true));
        hl_background.setAdapter(backgroundAdapter);
        backgroundAdapter.setOnMyClickListner(new BackgroundRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int position) {
                backgroundAdapter.setSel(position);


                if (position == 0) {
                    iv_set_background.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    Bitmap bitmap = imageLoader.loadImageSync("assets://" + backgroundAdapter.getPath() + "/" + backgroundArray[position],options);
                    setBackground(bitmap, iv_set_background);
                }


            }
        });
        // The first layout mask starts highlighted to match the default mask set in init.
        layoutAdapter =new LayoutRecycleAdp(context, Arrays.asList(layoutArray),getString(R.string.layoutimgpath));
        layoutAdapter.setSel(0);
        hl_layout.setLayoutManager(getLayout(true));
        hl_layout.setAdapter(layoutAdapter);
        layoutAdapter.setOnMyClickListner(new LayoutRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int position) {
                layoutAdapter.setSel(position);
                // The new mask is loaded from the layout asset folder and drawn with the current
                // spacing, so the inset chosen on the space slider carries over.
                maskBitmap = imageLoader.loadImageSync("assets://layout/"+layoutArray[position]);
                setmask(maskBitmap,false,spacevalue);
            }
        });
    }

}
