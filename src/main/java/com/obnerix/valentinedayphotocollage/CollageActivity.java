/*
 * Runs the collage editor: it decodes the photos named in the launching intent, inflates a grid
 * layout of up to nine PhotoSortrView cells, and keeps bitmapArray as the one list of photos,
 * where index i is shown in cell i + 1. LoadAllData lists the asset folders for stickers,
 * backgrounds, frames, lookup tables, fonts and the edit section off the UI thread and caches the
 * names in aisPreference; its onPostExecute then builds every list adapter through setAdapters.
 * Touching a cell records firstid and pfirst and opens the edit section. The edit section's swap,
 * filter, crop, frame, fx and flip actions replace bitmapArray[firstid] and reload pfirst, while
 * stickers and texts become ClipArt and TextArtView children of rl_add_sticker. The onBack level,
 * rl_openview and rl_opensubview together decide what the back key closes next, and SaveImage
 * snapshots resize_layout to a JPEG and returns its content URI as the activity result.
 */
package com.obnerix.valentinedayphotocollage;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.arthisoft.customview.EditTextDialog;
import com.arthisoft.utils.Utils;
import com.edmodo.cropper.CropImageView;
import com.obnerix.adapter.BackgroundRecycleAdp;
import com.obnerix.adapter.CollageRecycleAdp;
import com.obnerix.adapter.ColorAdapter;
import com.obnerix.adapter.CropRecycleAdp;
import com.obnerix.adapter.EditRecycleAdp;
import com.obnerix.adapter.FontAdapter;
import com.obnerix.adapter.FrameRecycleAdp;
import com.obnerix.adapter.FxRecycleAdp;
import com.obnerix.adapter.ShapeRecycleAdp;
import com.obnerix.adapter.StickerCatRecycleAdp;
import com.obnerix.collage.PhotoSortrView;
import com.obnerix.customview.GPUImageFilterTools;
import com.obnerix.customview.HorizontalListView;
import com.obnerix.customview.RoundedCornerLayout;
import com.obnerix.customview.TypefaceTextView;
import java.util.ArrayList;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import com.arthisoft.customview.TextArtView;
import android.content.Intent;
import android.view.Gravity;
import android.widget.AdapterView;
import com.arthisoft.utils.JSONResponse;
import java.io.IOException;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.graphics.Color;
import com.arthisoft.customview.ClipArt;
import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.arthisoftlib.AISCommon;
import java.util.Arrays;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import androidx.core.content.FileProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Serves as the click listener for every cell's photo view and selector image, which DefineViews
 * registers at its end. The fields context, aisCommon, aisPreference, imageLoader, options and
 * adApp and the constants IMAGEPATH, OPENFILTER and DATALOADED_COLLAGE are not declared in this
 * class, so they come from BaseActivity's hierarchy.
 */
public class CollageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Last custom toast shown; displayToast cancels it before showing a new one, so quick messages
     * replace each other instead of queueing up.
     */
    Toast toast;

    /**
     * Bottom menu panel now slid up. animatemenu slides this one down before sliding the next one
     * in, so the field must point at the panel really on screen, or two panels can end up showing
     * together.
     */
    private View rl_openview;
    /**
     * Sub panel faded in above a bottom menu, such as the font list, a color list or the sticker
     * list. alphaAnimation records it here, and onBackPressed fades it out when onBack is 2.
     */
    private View rl_opensubview;
    /**
     * Sub panel opened by the last background or text button. The text buttons compare against it
     * so a second tap on the same button leaves the panel open, while the background color button
     * uses it to toggle its list closed.
     */
    private View selectedSubView;
    /**
     * GPU view used by the fx panel: setGPULayout gives it the photo, the fx list sets a lookup
     * filter on it, and capture() reads the filtered pixels back for setGPU.
     */
    private GPUImageView iv_gpuimage;
    private ImageView iv_set_background, iv_bg_gallery, iv_bg_color, iv_addtext, iv_textcolor, iv_textbgcolor, iv_textalignment, iv_framedisplay,
    iv_done, iv_close, iv_downarrow, iv_fxdisplay, iv_editdisplay, iv_back;
    private RelativeLayout rl_collage, rl_background, rl_gpu_layout, rl_space;
    private RelativeLayout rl_stickers, rl_filter, rl_text, rl_cropresize;
    private RelativeLayout  rl_add_sticker,main_layout,changeLayout;
    /**
     * Rounded containers of the cells present in the current layout; changeFrameCorners sets the
     * radius on each one that is not null.
     */
    private RoundedCornerLayout relOne,relTwo,relThree,relFour,relFive,relSix,relSeven,relEight,relNine;
    private RelativeLayout rel_editsection;
    private View includeView;
    /**
     * view1 to view9 are the cell roots of the inflated layout, null for cells the layout does not
     * contain; includeView holds whichever cell is highlighted, or null when none is.
     */
    private View includeView1,includeView2,includeView3,includeView4,includeView5,includeView6,includeView7,includeView8,includeView9;
    /**
     * Size of resize_layout computed by setRatio, also handed to Utils.getInstance as the working
     * area that stickers and texts receive.
     */
    private int holderW,holderH;
    private LinearLayout ll_textcolor, ll_textbgcolor, ll_textalignment, ll_addtext, ll_alignleft, ll_alignright, ll_aligncenter;
    private LinearLayout ll_delete, ll_resetfilter;
    private LinearLayout layout_textcolor, layout_textbgcolor, ll_alignment_layout;
    private LinearLayout layout_collage, layout_stickers, layout_frame, layout_background;
    private RelativeLayout layout_filter_collage,layout_crop_collage,layout_fx_collage,layout_frame_collage;
    private LinearLayout layout_fx, layout_text, layout_space, layout_filter, layout_crop, layout_info;
    private RecyclerView hl_collage, hl_sticker_category, hl_background, hl_frame, hl_fx, hl_crop, hl_stickers, hl_editsection;
    private HorizontalListView hl_font, hl_textcolor, hl_textbgcolor, hl_bg_color;
    private SeekBar seek_collage_margin, seek_corner, seek_space, seek_filter, seek_alphatext, seek_alphabg;
    TypefaceTextView tv_title;
    TextView tv_edittext;
    TypefaceTextView tv_addtext, tv_textalignment, tv_textcolor, tv_textbgcolor;

    private CollageRecycleAdp collageAdapter;
    /**
     * Listener of the collage layout picker, kept so the delete handler can attach it to the new
     * picker adapter it creates.
     */
    private CollageRecycleAdp.MyOnClickListener collageClick;
    private FrameRecycleAdp frameAdapter;
    private FxRecycleAdp fxAdapter;
    private CropRecycleAdp cropAdapter;
    private BackgroundRecycleAdp backgroundAdapter;
    private ShapeRecycleAdp stickerAdapter;
    private EditRecycleAdp editSectionAdapter;
    private ColorAdapter colorTextAdapter, colorTextBgAdapter, colorBgAdapter;
    private StickerCatRecycleAdp stickerCatAdapter;
    private FontAdapter fontAdapter;
    ProgressDialog prog;
    /**
     * Last fitted size computed by setCropLayout or setGPULayout; both methods write these same
     * two fields.
     */
    private int height;
    private int width;
    /**
     * Screen size in pixels from aisCommon; index 0 is read as the width when the tab width is
     * derived.
     */
    private int[] size;

    /**
     * The five bottom tabs are described by five parallel arrays: manageselector walks viewids and
     * uses the same index into icons, icons_s, textids and imageids, with icons_s giving the
     * selected look. A new tab has to be added at the same position in all five arrays, or labels
     * and icons get mixed up.
     */
    int[] icons = new int[]{R.drawable.ic_collage, R.drawable.ic_sticker, R.drawable.ic_background, R.drawable.ic_space, R.drawable.ic_text};
    int[] icons_s = new int[]{R.drawable.ic_collage_s, R.drawable.ic_sticker_s, R.drawable.ic_background_s, R.drawable.ic_space_s, R.drawable.ic_text_s};
    int[] textids = new int[]{R.id.tv_collage, R.id.tv_stickers, R.id.tv_background, R.id.tv_space, R.id.tv_text};
    int[] imageids = new int[]{R.id.iv_collage, R.id.iv_stickers, R.id.iv_background, R.id.iv_space, R.id.iv_text};
    int[] viewids = new int[]{R.id.rl_collage, R.id.rl_stickers, R.id.rl_background, R.id.rl_space, R.id.rl_text};

    /**
     * Image file paths passed in the launching intent under IMAGEPATH; init decodes each one into
     * bitmapArray in the same order, so path i becomes the photo of cell i + 1.
     */
    String[] all_path;
    /**
     * Asset folder whose file list fills the collage layout picker. There is one folder per image
     * count, from Collage/b for two photos up to Collage/i for nine, and the picker's click
     * handler chooses its grid array by this value.
     */
    String path;
    /**
     * Photos of the collage; index i is shown in cell i + 1, so pView1 shows index 0. Swap, crop,
     * filter, frame, fx, flip, replace and delete all change this list first and then reload the
     * affected cell, and addimages reads it whenever the layout is rebuilt.
     */
    ArrayList<Bitmap> bitmapArray;
    /**
     * The twenty cached asset name lists, in the fixed order written by storeDatatoArrayList and
     * read by loadDataFromArrayList.
     */
    ArrayList<String[]> loadeddata;
    /**
     * Asset file names per folder, filled by LoadAllData. collageLayoutArray depends on path and
     * is listed again on every run, while the other twenty are cached together through loadeddata.
     */
    String[] backgroundArray, beardArray, capArray, collageLayoutArray, comicArray, cropRatioArray, editsectionArray,
            eyesArray, filterArray, fontArray, frameArray, fxArray, glassesArray, handArray, lightArray, lookupArray,
            loveArray, smileyArray, snapArray, stickerCatArray, textureArray;

    /**
     * Width of one bottom tab so that two and a half tabs span the screen, e.g. 1080 / 2.5 = 432
     * pixels.
     */
    private int tabWidth;
    /* Resize */
    private RelativeLayout.LayoutParams squareFrameLayoutLayparams;
    /**
     * Crop editor; setCropLayout sizes its container and gives it the photo, and iv_done reads the
     * cropped bitmap from it.
     */
    CropImageView iv_cropimage;

    /**
     * Photo being edited in the frame, fx, crop or filter step, copied from bitmapArray[firstid]
     * when that step opens. Frame and fx previews are always built from it, so choosing several
     * frames or effects in a row never stacks them on each other.
     */
    private Bitmap changedimage;
    /**
     * True from choosing swap in the edit section until another cell is touched. While it is set,
     * a cell's ACTION_DOWN swaps photos instead of only selecting, and single taps and drags do
     * not change the highlight.
     */
    private boolean imgswap;

    /**
     * Adjuster wrapped around the lookup filter last chosen in the fx list.
     */
    GPUImageFilterTools.FilterAdjuster mFilterAdjuster;

    /**
     * pView1 to pView9 are the photo views of the cells; pfirst is the cell last touched or
     * clicked, the one into which edits are loaded back.
     */
    private PhotoSortrView pView1,pView2,pView3,pView4,pView5,pView6,pView7,pView8,pView9,pfirst,pSelected;
    /**
     * Set by a confirmed single tap. The delayed ACTION_MOVE check reads and clears it, so a tap
     * is not handled a second time as a drag selection.
     */
    private boolean singleTapDone;
    /**
     * Result of the current edit waiting for confirmation: the frame or fx preview, or the
     * filtered photo. iv_done writes it into bitmapArray[firstid]; frame and fx preset it to the
     * plain photo so confirming without a choice keeps the photo.
     */
    private Bitmap tempimage;
    /**
     * firstid is the bitmapArray index of the selected cell and secondid the target of a swap.
     * Leaving the edit section sets them to -1 and -2, two values that name no cell and differ
     * from each other.
     */
    private int firstid,secondid;
    /**
     * True while the filter tab waits for the user to touch a cell. That cell's ACTION_DOWN then
     * calls openFilter, and the filter result, its cancellation, iv_close or the back key clear
     * the flag again.
     */
    private boolean openfilter;
    /**
     * Image count minus one: init takes it from the intent, the delete handler recomputes it as
     * bitmapArray.size() - 1, and DefineViews loads frameid + 1 photos. Values 1 to 8 choose the
     * layout folder and the default layout.
     */
    private int frameid;
    /**
     * Back key level: 0 nothing is open, so back asks to discard; 1 a bottom menu is open, so back
     * closes it; 2 a sub panel is open, so back closes only that. animatemenu, alphaAnimation,
     * alphaanimationreverse, viewbacktransparent and several handlers all write it.
     */
    private int onBack;



    //Please don't change following color codes

    private int[] colors = new int[]{-3323318, -3381658, -4432552, -44215, -172461, -164754, -148300, -37302, -24439, -1409443,
            -4954291, -5936817, -35528, -32951, -2255755, -32189, -23436, -6323856, -3304075, -1061448, -2717095,
            -2184568, -350356, -12373, -17016, -140875, -23741, -1057851, -18861, -1587561, -7702179, -333899, -12472,
            -202621, -989039, -1250626, -4540308, -103, -3808380, -5051299, -7886485, -5708640, -14812908, -8978566,
            -9589119, -6298945, -14898056, -12865393, -14888030, -15237011, -15368072, -14692661, -12498356, -15098179,
            -14898743, -6631701, -15054730, -15108910, -13931324, -14715394, -3813146, -5195834, -10651957, -6115888,
            -6841686, -5394986, -9214275, -9157944, -8891991, -6454854, -7180626, -3300130, -7384931, -3971899, -232195,
            -7453307, -57906, -1660713, -4176753, -9547424, -2276206, -48220, -629585, -17191, -568428, -21812,
            -1890965, -141340, -3524761, -2204285, -556895, -3655590, -1171379, -46740, -1075030, -234363, -251833,
            -25686, -3456684, -1184275, -3291710, -6975092, -14474461};


    /**
     * Each array maps a thumbnail position in the collage picker to a layout index for
     * setLayoutBasedFromChooser, one array per image count: grid2 serves Collage/b up to grid9 for
     * Collage/i. For example, the third thumbnail (index 2) with four photos gives grid4[2] = 5,
     * which selects R.layout.six. Each array needs at least as many entries as its folder has
     * thumbnails, or the lookup throws.
     */
    private int[] grid1 = new int[]{0};
    private int[] grid2 = new int[]{1, 2};
    private int[] grid3 = new int[]{8, 9, 10, 11, 17, 18};
    private int[] grid4 = new int[]{3, 4, 5, 6, 7, 13, 14, 15, 16, 21, 22, 23, 24, 27, 28, 29, 30, 45, 46};
    private int[] grid5 = new int[]{12, 25, 26, 31, 32, 33, 34, 35, 36, 37, 38, 41, 42, 43, 44, 47, 48, 49, 50, 51, 52};
    private int[] grid6 = new int[]{19, 20, 39, 40, 53, 54, 55, 56};
    private int[] grid7 = new int[]{57, 58, 59, 60, 61, 62, 63, 64, 65, 66};
    private int[] grid8 = new int[]{67, 68, 73, 74, 75, 76};
    private int[] grid9 = new int[]{69, 70, 71, 72};

    /**
     * Aspect pairs read by setRatio as {height part, width part}: the target width-to-height ratio
     * is the second value over the first, so {2, 3} means 3 wide by 2 high.
     */
    private int lstRatio[][] = {{1, 1}, {2, 3}, {3, 2}, {3, 4}, {4, 3}, {3, 5}, {5, 3}, {5, 7}, {7, 5}, {9, 16}, {16, 9}};
    private int imgid;
    /**
     * Lookup filter last applied from the fx list, kept together with mFilterAdjuster.
     */
    GPUImageLookupFilter mLookupFilter;
    GPUImageFilter mFilter;
    /**
     * Container of the whole collage; setRatio sizes it and SaveImage snapshots it through its
     * drawing cache.
     */
    private RelativeLayout resize_layout;
    /**
     * Bottom tab now open, or null when none is; set only through selectBottomBack.
     */
    private View rl_selected_view;
    private int pos;

    /**
     * One-second tap guard shared by backgroundOnClickListner, textOnClickListner, onClick and the
     * sticker limit alert. Because all of them set and test this same flag, a tap in any one of
     * them blocks the others until the delayed reset runs.
     */
    private boolean isclicked;
    Utils utils;
    private int poscollageback = -1;
    private int preShapePos = 10;

    /**
     * Layout resource of the collage grid; setLayoutBasedFromChooser sets it and DefineViews
     * inflates it.
     */
    private int layout_2 = R.layout.one;

    /**
     * Selector images of the cells; DefineViews fills indices 0 to 8 for the cells present and the
     * tenth slot stays null. Every loop over the array skips null slots.
     */
    private ImageView[] ivSelectorImage = new ImageView[10];
    /**
     * Id of the TextArtView the text tools act on, looked up through findViewById, or -1 for none.
     * The sticker category list reuses the same field to remember which category, 0 to 8, is open.
     */
    private int selectedView;
    /**
     * Source of view ids for added stickers and texts; each new one takes the next value, which
     * lets findViewById(selectedView) find a text again later.
     */
    private int counter;

    /* ADD Text Variable */

    EditTextDialog editTextDialog;
    /**
     * Layout params of the nine cells, kept so changeFrameThickNess can change their margins; the
     * cast in DefineViews requires every cell's parent to be a LinearLayout.
     */
    LinearLayout.LayoutParams lay1, lay2, lay3, lay4, lay5, lay6, lay7, lay8, lay9;
    /**
     * Number of stickers on the collage, raised in AddClipArt and lowered when a sticker is
     * closed; AddClipArt refuses new stickers at 15.
     */
    int clipArtCount;

    /**
     * Handles the gallery and color buttons of the background menu. The gallery button asks for a
     * picture with request code 45, which onActivityResult shows in iv_set_background; the color
     * button opens or closes the color list.
     */
    View.OnClickListener backgroundOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ignore repeated taps for one second
            if (isclicked)
                return;
            isclicked = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isclicked = false;
                }
            }, 1000);

            // The sub panel showing now is read before anything changes, so closing the color list
            // fades out that exact view.
            View v3 = getSubViewVisible();
            // The color icon returns to its plain look on every tap; the opening branch below then
            // gives it the selected look again.
            iv_bg_color.setImageResource(R.drawable.bg_color);
            switch (v.getId()) {
                case R.id.iv_bg_gallery:
                    aisCommon.getImageFromGallery(45);
                    break;
                case R.id.iv_bg_color:
                    // First tap opens the color list and marks the button selected; a second tap
                    // closes it. alphaAnimation and alphaanimationreverse also move onBack between
                    // 2 and 1.
                    if (selectedSubView != iv_bg_color) {
                        selectedSubView = iv_bg_color;
                        iv_bg_color.setImageResource(R.drawable.bg_color_indigo_s);
                        alphaAnimation(hl_bg_color);
                    } else {
                        selectedSubView = null;
                        alphaanimationreverse(v3);
                    }
                    break;
            }
        }
    };



    /**
     * Opens and closes the bottom menus. Tapping a tab that is not selected records it, highlights
     * it and slides its panel in while the old one slides out; tapping the selected tab again
     * clears the highlight and closes the menu.
     */
    View.OnClickListener onBottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.rl_collage:
                    // rl_selected_view is the tab last opened, recorded by selectBottomBack;
                    // comparing with it makes each tab a toggle.
                    if (rl_selected_view != rl_collage) {
                        setTitle(getString(R.string.collage), false);
                        manageselector(R.id.rl_collage);
                        selectBottomBack(rl_collage, rl_selected_view);
                        animatemenu(layout_collage, rl_openview, 1);

                    } else {
                        setTitle(getString(R.string.collage), false);
                        manageselector(0);
                        selectBottomBack(null, rl_selected_view);
                        animatemenu(null, rl_openview, 0);
                    }
                    break;

                case R.id.rl_space:
                    if (rl_selected_view != rl_space) {
                        setTitle(getString(R.string.space), false);
                        manageselector(R.id.rl_space);
                        selectBottomBack(rl_space, rl_selected_view);
                        animatemenu(layout_space, rl_openview, 1);
                    } else {
                        setTitle(getString(R.string.collage), false);
                        manageselector(0);
                        selectBottomBack(null, rl_selected_view);
                        animatemenu(null, rl_openview, 0);
                    }
                    break;

                case R.id.rl_stickers:
                    if (rl_selected_view != rl_stickers) {
                        // Clearing the category highlight and the remembered category makes the
                        // first category chosen after opening load its sticker list, even if it is
                        // the one shown before.
                        stickerCatAdapter.setSel(-1);
                        selectedView = -1;

                        manageselector(R.id.rl_stickers);
                        setTitle(getString(R.string.stickers), false);
                        selectBottomBack(rl_stickers, rl_selected_view);
                        animatemenu(layout_stickers, rl_openview, 1);

                    } else {
                        setTitle(getString(R.string.editor), false);
                        manageselector(0);
                        selectBottomBack(null, rl_selected_view);
                        animatemenu(null, rl_openview, 1);
                    }

                    break;
                case R.id.rl_background:
                    if (rl_selected_view != rl_background) {
                        setTitle(getString(R.string.background), false);
                        selectBottomBack(rl_background, rl_selected_view);
                        selectedSubView=null;
                        manageselector(R.id.rl_background);
                        iv_bg_color.setImageResource(R.drawable.bg_color);
                        animatemenu(layout_background, rl_openview, 1);
                    } else {
                        setTitle(getString(R.string.editor), false);
                        manageselector(0);
                        selectBottomBack(null, rl_selected_view);
                        animatemenu(null, rl_openview, 0);
                    }
                    break;

                case R.id.rl_text:

                    if (rl_selected_view != rl_text) {
                        setTitle(getString(R.string.text), false);
                        selectedSubView = null;
                        manageselector(R.id.rl_text);
                        // Returns every text tool button to its plain look before the text menu
                        // opens, so no tool seems selected.
                        resetText();
                        selectBottomBack(rl_text, rl_selected_view);
                        animatemenu(layout_text, rl_openview, 1);
                    } else {
                        setTitle(getString(R.string.editor), false);
                        manageselector(0);
                        selectBottomBack(null, rl_selected_view);
                        animatemenu(null, rl_openview, 0);
                    }
                    break;

                case R.id.rl_filter:

                    // The filter tab is never recorded as selected, because selectBottomBack gets
                    // null, so every tap takes this branch. It closes any open menu and asks the
                    // user to pick a cell; the next cell ACTION_DOWN sees openfilter and opens
                    // FilterActivity.
                    if (rl_selected_view != rl_filter) {
                        openfilter=true;
                        manageselector(0);
                        selectBottomBack(null, rl_selected_view);
                        animatemenu(null, rl_openview, 0);
                        // Delete is hidden while the edit section is opened for filtering, so only
                        // the filter actions are offered there; it returns when the filtering ends.
                        ll_delete.setVisibility(View.GONE);
                        tv_edittext.setText(R.string.text_for_filter);
                        layout_info.setVisibility(View.VISIBLE);
                        rel_editsection.setVisibility(View.VISIBLE);

                    }
                    break;
            }
        }
    };


    /**
     * Decodes a file at reduced resolution in two passes: the first, with inJustDecodeBounds,
     * reads only the size into options; calculateInSampleSize turns that size into a sample
     * factor; the second pass decodes the pixels with it. decodeFile returns null when the file
     * cannot be decoded, and init stores that result in bitmapArray as it is.
     */
    public static Bitmap decodeScaledBitmapFromSdCard(String filePath, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Picks the smaller of the rounded height and width ratios. Example: a 3000 x 4000 photo with
     * 800 x 800 requested gives heightRatio round(5.0) = 5 and widthRatio round(3.75) = 4, so 4 is
     * returned. An image no larger than the request in both directions keeps a factor of 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round(height / (float) reqHeight);
            final int widthRatio = Math.round(width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }


    /**
     * Sets the content view and the status bar, then defers init to a post on main_layout, so it
     * runs after the view hierarchy is attached and the sizes read by init and its own posts are
     * available.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);

        // From API 21 the window draws its own status bar background instead of a translucent one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 21
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        main_layout = findViewById(R.id.main_layout);

        main_layout.post(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });

    }


    /**
     * Closes the innermost open thing first: an edit panel through iv_close, then the swap or
     * filter prompt, then the edit section with the cell highlight, and only then the menus by
     * onBack level. When nothing is open the user is asked before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        Log.e("onBackPressed", "onBackPressed" + onBack);

        if (layout_filter_collage.getVisibility() == View.VISIBLE || layout_crop_collage.getVisibility() == View.VISIBLE
                || layout_fx_collage.getVisibility() == View.VISIBLE || layout_frame_collage.getVisibility() == View.VISIBLE)
            iv_close.performClick();
        else if (rel_editsection.getVisibility() == View.VISIBLE) {
            // layout_info shows the swap or filter prompt, and back cancels it. In filter mode the
            // edit section was opened only for that prompt, so it closes too, and delete shows
            // again only while more than two photos remain.
            if (layout_info.getVisibility() == View.VISIBLE) {
                imgswap = false;
                layout_info.setVisibility(View.GONE);
                if (openfilter) {
                    rel_editsection.setVisibility(View.GONE);
                    openfilter = false;
                    if (bitmapArray.size() > 2) ll_delete.setVisibility(View.VISIBLE);
                }
            } else {
                // Leaving the edit section clears every highlight, which also sets onBack to 0,
                // and forgets the selected cell, so the next edit action needs a new touch.
                rel_editsection.setVisibility(View.GONE);
                viewbacktransparent();
                pfirst = null;
                firstid = -1;
                secondid = -2;
            }
        } else if (onBack == 0) {
            // Level 0: nothing is open, so back asks whether to discard the collage; only the
            // positive button finishes the activity.
            new AlertDialog.Builder(context)
                    .setTitle(getString(R.string.alert))
                    .setMessage(R.string.discardchanges)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            CollageActivity.this.finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .create().show();
        } else if (onBack == 1) {
            // Level 1: a bottom menu is open, so back closes it and clears the tab highlights.
            setTitle(getString(R.string.editor), false);
            manageselector(0);
            selectBottomBack(null, rl_selected_view);
            animatemenu(null, rl_openview, 0);
        } else if (onBack == 2) {
            // Level 2: fade out the open sub panel, clear the category and text tool highlights,
            // call disableAll on stickers and texts, then drop to level 1 so the next back closes
            // the menu.
            alphaanimationreverse(rl_opensubview);
            stickerCatAdapter.setSel(-1);
            resetText();
            disableAll();
            rl_opensubview = null;
            onBack = 1;
        }
    }


    /**
     * Opens one of the four text tools. The font list opens at any time, because choosing a font
     * with no text selected adds a new text; the color, background color and alignment tools need
     * a selected TextArtView and otherwise show a toast. A tool that is already open is left as it
     * is.
     */
    View.OnClickListener textOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // ignore further taps for one second
            if (CollageActivity.this.isclicked)
                return;
            CollageActivity.this.isclicked = true;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CollageActivity.this.isclicked = false;
                }
            }, 1000L);

            // The panel showing now is captured before the switch so it can be faded out when
            // another tool opens.
            View textSubViewVisible = getSubViewVisible();
            // Any text tool tap puts back handling on the sub panel level, including the toast
            // case.
            onBack = 2;
            switch (v.getId()) {
                case R.id.ll_addtext:
                    if (selectedSubView != hl_font) {
                        resetText();
                        alphaanimationreverse(textSubViewVisible);
                        selectedSubView = hl_font;
                        iv_addtext.setImageResource(R.drawable.text_fonts_indigo_s);
                        tv_addtext.setTextColor(ContextCompat.getColor(context, R.color.indigoLightBack));
                        alphaAnimation(hl_font);
                        rl_opensubview = hl_font;
                    }
                    break;
                case R.id.ll_textcolor:
                    if (findViewById(selectedView) instanceof TextArtView) {
                        if (selectedSubView != layout_textcolor) {
                            resetText();
                            alphaanimationreverse(textSubViewVisible);
                            selectedSubView = layout_textcolor;
                            iv_textcolor.setImageResource(R.drawable.text_color_indigo_s);
                            tv_textcolor.setTextColor(ContextCompat.getColor(context, R.color.indigoLightBack));
                            alphaAnimation(layout_textcolor);
                            rl_opensubview = layout_textcolor;
                        }
                    } else {
                        displayToast("Text not Selected.");
                    }
                    break;
                case R.id.ll_textbgcolor:
                    if (findViewById(selectedView) instanceof TextArtView) {
                        if (selectedSubView != layout_textbgcolor) {
                            resetText();
                            alphaanimationreverse(textSubViewVisible);
                            selectedSubView = layout_textbgcolor;
                            iv_textbgcolor.setImageResource(R.drawable.text_bg_color_indigo_s);
                            tv_textbgcolor.setTextColor(ContextCompat.getColor(context, R.color.indigoLightBack));
                            alphaAnimation(layout_textbgcolor);
                            rl_opensubview = layout_textbgcolor;
                        }
                    } else {
                        displayToast("Text not Selected.");
                    }
                    break;
                case R.id.ll_textalignment:
                    if (findViewById(selectedView) instanceof TextArtView) {
                        if (selectedSubView != ll_alignment_layout) {
                            resetText();
                            alphaanimationreverse(textSubViewVisible);
                            selectedSubView = ll_alignment_layout;
                            iv_textalignment.setImageResource(R.drawable.text_align_c_indigo_s);
                            tv_textalignment.setTextColor(ContextCompat.getColor(context, R.color.indigoLightBack));
                            alphaAnimation(ll_alignment_layout);
                            rl_opensubview = ll_alignment_layout;
                        }
                    } else {
                        displayToast("Text not Selected.");
                    }
                    break;
            }
        }
    };

    /**
     * Sets the header text and picks the header button: true shows the close button used while an
     * edit panel is open, false shows the back button.
     */
    private void setTitle(String title, boolean check) {
        tv_title.setText(title);
        if (check) {
            iv_back.setVisibility(View.GONE);
            iv_close.setVisibility(View.VISIBLE);
        } else {
            iv_close.setVisibility(View.GONE);
            iv_back.setVisibility(View.VISIBLE);
        }
    }
	

	/**
	 * Runs once after the first layout. It binds the views, decodes the intent's photos into
	 * bitmapArray, picks the layout folder and default layout from the image count, builds the
	 * grid, starts LoadAllData and then wires the listeners. DefineViews, reached through
	 * setLayoutBasedFromChooser, loads photos from bitmapArray, which is why decoding comes first.
	 */
	public void init() {
		
		// Screen width in pixels, index 0, sets the tab width below.
		size = aisCommon.getScreenSizeInPixels();
		tabWidth = (int) (size[0]/2.5f);
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_done = (ImageView) findViewById(R.id.iv_done);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_bg_color = (ImageView) findViewById(R.id.iv_bg_color);
		iv_set_background=(ImageView)findViewById(R.id.iv_set_background);
		iv_bg_gallery=(ImageView)findViewById(R.id.iv_bg_gallery);
		iv_gpuimage = (GPUImageView) findViewById(R.id.iv_gpuimage);
		iv_editdisplay=(ImageView)findViewById(R.id.iv_editdisplay);
		iv_framedisplay=(ImageView)findViewById(R.id.iv_framedisplay);
		iv_fxdisplay=(ImageView)findViewById(R.id.iv_fxdisplay);
		iv_downarrow=(ImageView)findViewById(R.id.iv_downarrow);
		iv_cropimage=(CropImageView)findViewById(R.id.iv_cropview);
		// Text editing controls
		iv_textcolor=(ImageView)findViewById(R.id.iv_textcolor);
		iv_addtext=(ImageView)findViewById(R.id.iv_addtext);
		iv_textbgcolor=(ImageView)findViewById(R.id.iv_textbgcolor);
		iv_textalignment=(ImageView)findViewById(R.id.iv_textalignment);
		
		tv_edittext=(TextView)findViewById(R.id.tv_edittext);
		tv_title = (TypefaceTextView) findViewById(R.id.tv_title);
		tv_addtext=(TypefaceTextView)findViewById(R.id.tv_addtext);
		tv_textcolor=(TypefaceTextView)findViewById(R.id.tv_textcolor);
		tv_textbgcolor=(TypefaceTextView)findViewById(R.id.tv_textbgcolor);
		tv_textalignment=(TypefaceTextView)findViewById(R.id.tv_textalignment);

		layout_collage = (LinearLayout) findViewById(R.id.layout_collage);
		layout_space = (LinearLayout) findViewById(R.id.layout_space);
		layout_background = (LinearLayout) findViewById(R.id.layout_background);
		layout_stickers = (LinearLayout) findViewById(R.id.layout_stickers);
		layout_text=(LinearLayout)findViewById(R.id.layout_text);
		layout_textcolor=(LinearLayout)findViewById(R.id.layout_textcolor);
		layout_textbgcolor=(LinearLayout)findViewById(R.id.layout_textbgcolor);

		ll_alignment_layout=(LinearLayout)findViewById(R.id.ll_alignment_layout);
		ll_addtext=(LinearLayout)findViewById(R.id.ll_addtext);
		ll_textcolor=(LinearLayout)findViewById(R.id.ll_textcolor);
		ll_textbgcolor=(LinearLayout)findViewById(R.id.ll_textbgcolor);
		ll_textalignment=(LinearLayout)findViewById(R.id.ll_textalignment);
		
		layout_info = (LinearLayout) findViewById(R.id.layout_info);
		layout_filter = (LinearLayout) findViewById(R.id.layout_filter);
		layout_crop = (LinearLayout) findViewById(R.id.layout_crop);
		ll_resetfilter=(LinearLayout)findViewById(R.id.ll_resetfilter);
		ll_alignleft=(LinearLayout)findViewById(R.id.ll_alignleft);
		ll_aligncenter=(LinearLayout)findViewById(R.id.ll_aligncenter);
		ll_alignright=(LinearLayout)findViewById(R.id.ll_alignright);
		
		//Frame Setting 
		layout_fx = (LinearLayout) findViewById(R.id.layout_fx);
		layout_frame = (LinearLayout) findViewById(R.id.layout_frame);
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);

		seek_space = (SeekBar) findViewById(R.id.seek_space);
		seek_corner = (SeekBar) findViewById(R.id.seek_corner);
		seek_collage_margin = (SeekBar) findViewById(R.id.seek_collage_margin);
		seek_filter=(SeekBar)findViewById(R.id.seek_filter);
		
		seek_alphabg=(SeekBar)findViewById(R.id.seek_alphabg);
		seek_alphabg.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progindigo));
		seek_alphatext=(SeekBar)findViewById(R.id.seek_alphatext);
		seek_alphatext.setProgressDrawable(ContextCompat.getDrawable(context,R.drawable.progindigo));
		
		
		// Slider ranges: corner 0 to 40, which changeFrameCorners doubles, and space 0 to 80,
		// which changeFrameThickNess halves for each side.
		seek_corner.setMax(40);
		seek_space.setMax(80);
		seek_collage_margin.setMax(50);
		seek_space.setProgressDrawable(ContextCompat
				.getDrawable(context, R.drawable.progindigo));
		seek_corner.setProgressDrawable(ContextCompat
				.getDrawable(context, R.drawable.progindigo));
		seek_collage_margin.setProgressDrawable(ContextCompat
				.getDrawable(context, R.drawable.progindigo));

		hl_collage = (RecyclerView) findViewById(R.id.hl_collage);
		hl_sticker_category = (RecyclerView) findViewById(R.id.hl_sticker_category);
		hl_stickers = (RecyclerView) findViewById(R.id.hl_stickers);
		hl_bg_color=(HorizontalListView)findViewById(R.id.hl_bg_color);
		hl_textbgcolor=(HorizontalListView)findViewById(R.id.hl_textbgcolor);
		hl_textcolor=(HorizontalListView)findViewById(R.id.hl_textcolor);
		hl_font=(HorizontalListView)findViewById(R.id.hl_font);
		hl_background = (RecyclerView) findViewById(R.id.hl_background);
		hl_editsection=(RecyclerView)findViewById(R.id.hl_editsection);

		hl_crop = (RecyclerView) findViewById(R.id.hl_crop);

		hl_frame = (RecyclerView) findViewById(R.id.hl_frame);
		hl_fx = (RecyclerView) findViewById(R.id.hl_fx);

		resize_layout = (RelativeLayout) findViewById(R.id.resize_layout);

		rl_collage = (RelativeLayout) findViewById(R.id.rl_collage);
		rl_space = (RelativeLayout) findViewById(R.id.rl_space);
		rl_stickers = (RelativeLayout) findViewById(R.id.rl_stickers);
		rl_background = (RelativeLayout) findViewById(R.id.rl_background);
		rl_text=(RelativeLayout)findViewById(R.id.rl_text);
		rl_add_sticker = (RelativeLayout) findViewById(R.id.rl_add_sticker);

		// Image edit panels
		rel_editsection=(RelativeLayout)findViewById(R.id.layout_editsection);
		layout_filter_collage=(RelativeLayout)findViewById(R.id.layout_filter_collage);
		layout_fx_collage=(RelativeLayout)findViewById(R.id.layout_fx_collage);
		layout_frame_collage=(RelativeLayout)findViewById(R.id.layout_frame_collage);
		layout_crop_collage=(RelativeLayout)findViewById(R.id.layout_crop_collage);
		
		rl_gpu_layout = (RelativeLayout) findViewById(R.id.rl_gpu_layout);
		rl_cropresize = (RelativeLayout) findViewById(R.id.rl_cropresize);
		rl_filter = (RelativeLayout) findViewById(R.id.rl_filter);
		main_layout=(RelativeLayout)findViewById(R.id.main_layout);
		changeLayout=(RelativeLayout)findViewById(R.id.changeLayout);
		

		// Starts loading an interstitial and attaches the banner through loadAd; onResume calls
		// loadAd again later.
		adApp.loadInterstitial();
		loadAd();

		bitmapArray = new ArrayList<>();
		
		Intent intent = getIntent();
		// The intent has to carry IMAGEPATH; without it all_path is null and the decoding loop
		// below cannot run.
		all_path = intent.getStringArrayExtra(IMAGEPATH);

		// grid_item_no is read as image count minus one, and 0 when the extra is absent.
		int library_item_no = intent.getIntExtra("grid_item_no", 0);
		frameid=library_item_no;
		
		
		for (int i = 0; i < all_path.length; i++) {
			String imagePath = all_path[i];
			// Each photo is decoded for an 800 x 800 target to bound the memory held in
			// bitmapArray.
			Bitmap decodeBitmap = decodeScaledBitmapFromSdCard(imagePath, 800, 800);
			bitmapArray.add(decodeBitmap);
		}
		// Pick the asset folder and default layout for the number of images
		if(frameid==1){
			path="Collage/b";
			library_item_no=1;
		}else if(frameid==2){
			// Example: frameid 2, three photos, lists Collage/c and starts with layout index 8,
			// which is also grid3[0]. A frameid outside 1 to 8 leaves path unset and keeps the
			// intent value as the layout index.
			path="Collage/c";
			library_item_no=8;
		}else if(frameid==3){
			path="Collage/d";
			library_item_no=3;
		}else if(frameid==4){
			path="Collage/e";
			library_item_no=25;
		}else if(frameid==5){
			path="Collage/f";
			library_item_no=19;
		}else if(frameid==6){
			path="Collage/g";		
			library_item_no=57;
		} else if(frameid==7){
			path="Collage/h";		
			library_item_no=67;
		}else if(frameid==8){
			path="Collage/i";		
			library_item_no=69;
		}

		// The grid is built before LoadAllData starts; the collage picker adapter is made later in
		// setAdapters and reads path then.
		setLayoutBasedFromChooser(library_item_no);
		// No tab is recorded yet, so the rl_collage.performClick at the end of LoadAllData opens
		// the collage menu instead of closing it.
		rl_selected_view = null;
		new LoadAllData().execute();
		// Fits resize_layout to a square, lstRatio[0], once main_layout has its size.
		setRatio(0);

		// Back press event performed
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back arrow resets the title and then follows the same path as the back key.
				setTitle(getString(R.string.collage),false);
				onBackPressed();
			}
		});
		
		// OnDown Arrow
		iv_downarrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});
		
		// Delete the selected image
		ll_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the selected photo and rebuilds the grid for one photo fewer. The list
				// removal comes first, since frameid, the folder, the default layout and the
				// photos DefineViews reloads are all derived from the shortened bitmapArray.
				new AlertDialog.Builder(context)
			    .setTitle(R.string.alert)
			    .setMessage(R.string.delete_message)
			    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) { 
			        	bitmapArray.remove(firstid);
			        	 // New image count minus one; e.g. deleting one of four photos leaves
			        	 // three, so frameid 2 picks Collage/c and layout index 8.
			        	 frameid=bitmapArray.size()-1;
			        	 int library_item_no = 0;
			        	if(frameid==1){
			    			path="Collage/b";
			    			library_item_no=1;
			    		}else if(frameid==2){
			    			path="Collage/c";
			    			library_item_no=8;
			    		}else if(frameid==3){
			    			path="Collage/d";
			    			library_item_no=3;
			    		}else if(frameid==4){
			    			path="Collage/e";
			    			library_item_no=25;
			    		}else if(frameid==5){
			    			path="Collage/f";
			    			library_item_no=19;
			    		}else if(frameid==6){
			    			path="Collage/g";		
			    			library_item_no=57;
			    		} else if(frameid==7){
			    			path="Collage/h";		
			    			library_item_no=67;
			    		}else if(frameid==8){
			    			path="Collage/i";		
			    			library_item_no=69;
			    		}
			        	try {
			        		// The picker thumbnails are listed again for the new folder; this
			        		// listing runs on the UI thread, unlike the first one in LoadAllData.
			        		collageLayoutArray = getAssets().list(path);
						} catch (IOException e) {
							e.printStackTrace();
						}
						// A new picker adapter for the new folder, reusing collageClick, which
						// reads path when clicked, so picks map through the grid array of the new
						// folder.
						collageAdapter = new CollageRecycleAdp(context,path,collageLayoutArray);
						hl_collage.setAdapter(collageAdapter);
						collageAdapter.setOnMyClickListner(collageClick);
						setLayoutBasedFromChooser(library_item_no);
			           // Back then closes the edit section and clears the cell selection, since
			           // the deleted cell's index no longer names the same photo.
			           onBackPressed();
			        	
			        }
			    })
			    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			            // do nothing
			        }
			    })
			    .create().show();
			}
		});
		
		// Apply the crop, fx or frame edit, or open the save dialog
		iv_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirms the open edit panel, or saves when none is open; nothing happens while
				// the filter panel is showing. Crop stores the cropped bitmap, fx and frame store
				// tempimage, and both reload pfirst and reset the corners to zero.
				setTitle(getString(R.string.collage), false);
				if (layout_filter_collage.getVisibility() != View.VISIBLE ){
					if ( layout_crop_collage.getVisibility() == View.VISIBLE) {
						onBack = 0;
						bitmapArray.set(firstid,iv_cropimage.getCroppedImage());
						pfirst.removeAllImages();
						pfirst.loadImages(context,bitmapArray.get(firstid));
						layout_crop_collage.setVisibility(View.GONE);
						pfirst.invalidate();
						changeFrameCorners(0);
					} else if (layout_fx_collage.getVisibility() == View.VISIBLE|| layout_frame_collage.getVisibility() == View.VISIBLE) {
						onBack = 0;
						// tempimage holds the result last produced in the fx or frame panel, or
						// the photo itself while nothing or "none" is chosen.
						bitmapArray.set(firstid, tempimage);
						pfirst.removeAllImages();
						pfirst.loadImages(context,bitmapArray.get(firstid));
						layout_frame_collage.setVisibility(View.GONE);
						layout_fx_collage.setVisibility(View.GONE);
						pfirst.invalidate();
						changeFrameCorners(0);
					}  else {
						// With no edit panel open, done means save: SaveImage writes the collage
						// and finishes the activity on success.
						saveShareDialog();
					}
				}
			}
		});
		
		// Reset filter
		ll_resetfilter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows the unedited photo in the edit display again and fades out the open sub
				// panel; bitmapArray is not touched.
				iv_editdisplay.setImageBitmap(changedimage);
				alphaanimationreverse(rl_opensubview);
			}
		});
		
		// Close the open edit panel
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the open edit panel without storing anything in bitmapArray. Closing the
				// filter panel also ends a pending filter request and hides the edit section that
				// was opened only for it.
				setTitle(getString(R.string.collage),false);
					if (layout_filter_collage.getVisibility() == View.VISIBLE) {
						onBack = 0;
						layout_filter_collage.setVisibility(View.GONE);
						layout_info.setVisibility(View.GONE);
						if(openfilter){
						rel_editsection.setVisibility(View.GONE);
						viewbacktransparent();
						openfilter=false;
						if (bitmapArray.size() > 2) ll_delete.setVisibility(View.VISIBLE);
						}
					} else if (layout_crop_collage.getVisibility() == View.VISIBLE||layout_fx_collage.getVisibility() == View.VISIBLE||layout_frame_collage.getVisibility() == View.VISIBLE) {
						onBack = 0;
						layout_crop_collage.setVisibility(View.GONE);
						layout_fx_collage.setVisibility(View.GONE);
						layout_frame_collage.setVisibility(View.GONE);
					}
				
			}
		});

		// All six tabs share onBottomClickListener, which tells them apart by view id.
		rl_collage.setOnClickListener(onBottomClickListener);
		rl_space.setOnClickListener(onBottomClickListener);
		rl_filter.setOnClickListener(onBottomClickListener);
		rl_stickers.setOnClickListener(onBottomClickListener);
		rl_background.setOnClickListener(onBottomClickListener);
		rl_text.setOnClickListener(onBottomClickListener);
		
		// Background
		iv_bg_color.setOnClickListener(backgroundOnClickListner);
		iv_bg_gallery.setOnClickListener(backgroundOnClickListner);

		ll_addtext.setOnClickListener(textOnClickListner);
		ll_textcolor.setOnClickListener(textOnClickListner);
		ll_textbgcolor.setOnClickListener(textOnClickListner);
		ll_textalignment.setOnClickListener(textOnClickListner);
		// The three alignment buttons act on the selected text only; with no text selected they do
		// nothing.
		ll_alignright.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (findViewById(selectedView) instanceof TextArtView) {
					TextArtView textArtView = (TextArtView) findViewById(selectedView);
					textArtView.setTextGrevity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);							
				}
				
			}
		});
		ll_alignleft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (findViewById(selectedView) instanceof TextArtView) {
					TextArtView textArtView = (TextArtView) findViewById(selectedView);
					textArtView.setTextGrevity(Gravity.LEFT | Gravity.CENTER_VERTICAL);							
				}
				
			}
		});
		ll_aligncenter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (findViewById(selectedView) instanceof TextArtView) {
					TextArtView textArtView = (TextArtView) findViewById(selectedView);
					textArtView.setTextGrevity(Gravity.CENTER);							
				}
				
			}
		});
		// Shared params object for changeLayout; changeLayoutMargin edits and reapplies it on
		// every slider change.
		squareFrameLayoutLayparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		// Color list positions map straight to colors[position], the same array the adapters are
		// built from in LoadAllData.
		hl_textcolor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (findViewById(selectedView) instanceof TextArtView) {
					TextArtView textArtView = (TextArtView) findViewById(selectedView);
					textArtView.setTextColor(colors[position]);							
				}
			}
		});
		hl_textbgcolor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (findViewById(selectedView) instanceof TextArtView) {
					TextArtView textArtView = (TextArtView) findViewById(selectedView);
					textArtView.setBackColor(colors[position]);							
				}
			}
		});
		
		// With a text selected the font changes; otherwise a new default text in this font is
		// added and becomes the selected text.
		hl_font.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (findViewById(selectedView) instanceof TextArtView) {
					TextArtView textArtView = (TextArtView) findViewById(selectedView);
					String fontPath=fontArray[position];
					textArtView.setFontFromAssets(fontPath);							
				}
				else{
					AddTextArt(JSONResponse.getDefaultTextArt(fontArray[position]));
				}
			}
		});
		// A plain color replaces the chosen pattern: the pattern list loses its highlight and the
		// view gets the color as its background.
		hl_bg_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                colorBgAdapter.setSel(position);
                if(backgroundAdapter.getSel()!=-1)
                	backgroundAdapter.setSel(-1);
				iv_set_background.setBackgroundColor(colors[position]);
				
			}
		});
		seek_corner.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The corner radius follows the slider while it moves.
				changeFrameCorners(progress);
				
			}
		});
		seek_collage_margin.setMax(100);
		seek_collage_margin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
						// The outer margin follows the slider while it moves; changeLayoutMargin
						// halves it for each side.
						changeLayoutMargin(progress);
						
					}
		});
		
		seek_alphabg.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// Only user drags apply, so setting the slider from code does not change the text.
				if (findViewById(selectedView) instanceof TextArtView && fromUser) {
					TextArtView textArtView = (TextArtView) findViewById(selectedView);
					textArtView.setBackAlpha(progress);						
				}
							
			}
		});
		seek_alphatext.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				if (findViewById(selectedView) instanceof TextArtView && fromUser) {
					TextArtView textArtView = (TextArtView) findViewById(selectedView);
					textArtView.setTextAlpha(progress);						
				}
			}
		});
		seek_space.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Space between cells follows the slider; changeFrameThickNess puts half on each
				// side of each cell.
				changeFrameThickNess(progress);
			}
		});

		// The text edit dialog is built once here and reused for every text.
		defineEditTextDialog();
	}

    /**
     * Calls disableAll on every sticker and text before SaveImage snapshots resize_layout;
     * SaveImage.onPreExecute calls it again.
     */
    void saveShareDialog() {
        disableAll();
        new SaveImage().execute();
    }

    private void setBottomLayout() {
        rl_collage.getLayoutParams().width = tabWidth;
        rl_stickers.getLayoutParams().width = tabWidth;
        rl_background.getLayoutParams().width = tabWidth;
        rl_space.getLayoutParams().width = tabWidth;
        rl_text.getLayoutParams().width = tabWidth;
        rl_filter.getLayoutParams().width = tabWidth;
    }

    /**
     * Hands the selected photo to FilterActivity through the static
     * com.obnerix.collage.Utils.FILTERBITMAP instead of the intent, and expects the filtered
     * result back in the same field under OPENFILTER. firstid must name a valid index when this
     * runs.
     */
    private void openFilter() {
        changedimage = bitmapArray.get(firstid);
        com.obnerix.collage.Utils.FILTERBITMAP = changedimage;
        Intent newintent = new Intent(context, FilterActivity.class);
        startActivityForResult(newintent, OPENFILTER);
    }


    /**
     * Puts margin / 2 on every side of changeLayout, so two opposite margins add up to about the
     * slider value; integer division drops odd remainders, e.g. 7 gives 3 per side.
     */
    private void changeLayoutMargin(int margin) {
        squareFrameLayoutLayparams.setMargins(margin / 2, margin / 2,
                margin / 2, margin / 2);
        changeLayout.setLayoutParams(squareFrameLayoutLayparams);
        changeLayout.invalidate();
    }

    /**
     * Handles three results: 45 is a background picture, 163 a replacement photo for the cell at
     * firstid, and OPENFILTER the filtered photo. For any other outcome only a cancelled filter
     * needs cleanup.
     */
    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        if (result == RESULT_OK) {
            switch (request) {

                case 45: {
                    // The picture is shown as iv_set_background's image content; the color choice
                    // is cleared and its list closed, leaving back on menu level 1.
                    Uri selectedImage = data.getData();
                    imageLoader.displayImage(selectedImage.toString(),
                            iv_set_background, options);
                    colorBgAdapter.setSel(-1);
                    selectedSubView = null;
                    onBack = 1;
                    rl_opensubview = null;
                    iv_bg_color
                            .setImageResource(R.drawable.bg_color);
                    hl_bg_color.setVisibility(View.GONE);
                    break;
                }
                case 163: {
                    Uri uri = data.getData();
                    // The replacement is loaded asynchronously from getOriginalPath of the picked
                    // URI; firstid and pfirst, set earlier by onClick, are read when the load
                    // completes.
                    imageLoader.loadImage(getOriginalPath(uri.toString()), options,
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri,
                                                             View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri,
                                                            View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri,
                                                              View view, Bitmap loadedImage) {
                                    bitmapArray.set(firstid, loadedImage);
                                    pfirst.removeAllImages();
                                    pfirst.loadImages(context,
                                            loadedImage);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri,
                                                               View view) {
                                }

                            });
                    break;
                }
                case OPENFILTER: {
                    // The filtered bitmap comes back in the static field set by openFilter; it
                    // replaces the photo and the cell is reloaded with square corners.
                    onBack = 0;
                    tempimage = com.obnerix.collage.Utils.FILTERBITMAP;
                    bitmapArray.set(firstid, tempimage);
                    pfirst.removeAllImages();
                    pfirst.loadImages(context, bitmapArray.get(firstid));
                    layout_filter_collage.setVisibility(View.GONE);
                    pfirst.invalidate();
                    changeFrameCorners(0);
                    // A filter started from the filter tab ends here: the prompt hides and delete
                    // shows again only while more than two photos remain.
                    if (openfilter) {
                        layout_info.setVisibility(View.GONE);
                        openfilter = false;
                        if (bitmapArray.size() > 2) ll_delete.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // Cancelling FilterActivity changes no photo; it only closes the panel and the prompt
            // and, in filter mode, the edit section.
            if (request == OPENFILTER) {
                onBack = 0;
                layout_filter_collage.setVisibility(View.GONE);
                layout_info.setVisibility(View.GONE);
                if (openfilter) {
                    rel_editsection.setVisibility(View.GONE);
                    viewbacktransparent();
                    openfilter = false;
                    if (bitmapArray.size() > 2) ll_delete.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Tiles a background bitmap over the view in both directions, using the deprecated setter
     * below API 16. A null bitmap clears iv_set_background's background whichever view was passed.
     */
    @SuppressWarnings("deprecation")
    private void setBackground(Bitmap bitmap, View view) {
        int version = Build.VERSION.SDK_INT;
        if (bitmap != null) {
            BitmapDrawable d = (BitmapDrawable) aisCommon
                    .getDrawableFromBitmap(bitmap);
            d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            if (version < Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackgroundDrawable(d);
            } else {
                view.setBackground(d);
            }
        } else {
            if (version < Build.VERSION_CODES.JELLY_BEAN) {
                iv_set_background.setBackgroundDrawable(null);
            } else {
                iv_set_background.setBackground(null);
            }
        }
    }

    /**
     * Builds a frame preview: the frame is stretched to the photo's size and drawn over a fresh
     * copy of changedimage, so each new frame starts from the plain photo. The result, in
     * ARGB_4444, becomes tempimage for iv_done; a null frame leaves the preview as it is.
     */
    public void setFrame(Bitmap frame) {
        if (frame == null) {
            return;
        }
        Bitmap result = Bitmap.createBitmap(changedimage.getWidth(),
                changedimage.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);
        Bitmap temp = Bitmap.createScaledBitmap(frame, changedimage.getWidth(),
                changedimage.getHeight(), false);
        canvas.drawBitmap(changedimage, 0f, 0f, null);
        canvas.drawBitmap(temp, 0f, 0f, null);
        tempimage = result;
        iv_framedisplay.setImageBitmap(result);
    }

    /**
     * Fits the photo into main_layout keeping its aspect, sizes the centred crop container to
     * match and gives the crop view a copy scaled to that size. Example: main_layout 1080 x 1500
     * (ratio 0.72) and an 800 x 600 photo (1.33) fill the width, giving 1080 x (1080 * 600 / 800)
     * = 1080 x 810. It runs in a post so main_layout has its size.
     */
    private void setCropLayout(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        main_layout.post(new Runnable() {

            @Override
            public void run() {
                float layoutRatio = (float) main_layout.getWidth()
                        / main_layout.getHeight();
                float imageRatio = (float) bitmap.getWidth()
                        / bitmap.getHeight();
                if (layoutRatio > imageRatio) {
                    height = main_layout.getHeight();
                    width = (height * bitmap.getWidth())
                            / bitmap.getHeight();
                } else {
                    width = main_layout.getWidth();
                    height = (width * bitmap.getHeight())
                            / bitmap.getWidth();
                }
                RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                        width, height);
                lParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                Bitmap compressedbitmap = Bitmap.createScaledBitmap(bitmap,
                        width, height, false);
                rl_cropresize.setLayoutParams(lParams);
                rl_cropresize.invalidate();
                iv_cropimage.setImageBitmap(compressedbitmap);
                iv_cropimage.invalidate();
            }
        });

    }

    /**
     * Returns the first visible sub panel in the order font, text color, text background,
     * alignment, background color, or null when none shows; callers pass the result to
     * alphaanimationreverse, which ignores null.
     */
    public View getSubViewVisible() {
        if (hl_font.getVisibility() == View.VISIBLE) {
            return hl_font;
        } else if (layout_textcolor.getVisibility() == View.VISIBLE) {
            return layout_textcolor;
        } else if (layout_textbgcolor.getVisibility() == View.VISIBLE) {
            return layout_textbgcolor;
        } else if (ll_alignment_layout.getVisibility() == View.VISIBLE) {
            return ll_alignment_layout;
        } else if (hl_bg_color.getVisibility() == View.VISIBLE) {
            return hl_bg_color;
        }
        return null;
    }

    /**
     * Fits rl_gpu_layout to the photo's aspect inside main_layout with the arithmetic of
     * setCropLayout, but at once, then gives the photo to the GPU view and both previews. A layout
     * wider than the photo keeps the full height: a 1000 x 800 layout and a 600 x 800 photo give
     * height 800 and width 800 * 600 / 800 = 600.
     */
    private void setGPULayout(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        float layoutRatio = (float) main_layout.getWidth()
                / main_layout.getHeight();
        float imageRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        if (layoutRatio > imageRatio) {
            height = main_layout.getHeight();
            width = (height * bitmap.getWidth())
                    / bitmap.getHeight();
        } else {
            width = main_layout.getWidth();
            height = (width * bitmap.getHeight())
                    / bitmap.getWidth();
        }
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                width, height);
        lParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rl_gpu_layout.setLayoutParams(lParams);
        iv_gpuimage.setImage(bitmap);
        iv_editdisplay.setImageBitmap(bitmap);
        iv_fxdisplay.setImageBitmap(bitmap);
    }

    /**
     * Records the tab now open, or null for none; onBottomClickListener compares against it to
     * toggle tabs.
     */
    private void selectBottomBack(View view, View v) {
        rl_selected_view = view;
    }

    /**
     * Swaps bottom panels: a sub panel still open at level 2 is faded out first, onBack becomes
     * newval, the old panel v slides down and hides, and changelistid, when not null, slides up
     * and becomes rl_openview. Passing null for changelistid just closes the current panel.
     */
    public void animatemenu(View changelistid, View v, int newval) {
        if (onBack == 2) {
            // With null as the new panel this fades out rl_opensubview and clears it.
            animatesubcatmenu(null, rl_opensubview, 1);
        }
        onBack = newval;
        if (v != null) {
            v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.bottomdown));
            v.setVisibility(View.GONE);
        }
        rl_openview = changelistid;
        if (rl_openview != null) {
            rl_openview.setVisibility(View.VISIBLE);
            rl_openview.startAnimation(AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.bottomup));
        }
    }

    /**
     * Replaces the faded sub panel: fades out v and fades in changelistid, recording it in
     * rl_opensubview. The final level is 2 when a new panel opens, 1 when only v closes, and
     * newval when both are null.
     */
    public void animatesubcatmenu(View changelistid, View v, int newval) {
        onBack = newval;
        if (v != null) {
            alphaanimationreverse(v);
        }
        rl_opensubview = changelistid;
        if (rl_opensubview != null) {
            alphaAnimation(rl_opensubview);
        }
    }

    /**
     * Fades a panel in over 500 ms and records it as the open sub panel at back level 2; null is
     * ignored.
     */
    public void alphaAnimation(View v) {
        if (v == null) {
            return;
        }
        v.setVisibility(View.VISIBLE);
        AnimationSet animSet = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(500);// set the animation duration
        animSet.addAnimation(alpha);
        v.startAnimation(animSet);
        rl_opensubview = v;
        onBack = 2;
    }

    /**
     * Hides a sub panel with a fade-out, drops the back level to 1 and forgets selectedSubView;
     * null is ignored, so callers can pass the result of getSubViewVisible directly.
     */
    public void alphaanimationreverse(View v) {
        if (v == null) {
            return;
        }
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(500);// set the animation duration
        v.startAnimation(alpha);
        v.setVisibility(View.GONE);
        onBack = 1;
        selectedSubView = null;
    }

    /**
     * Maps a layout index 0 to 76 to its grid resource and rebuilds the grid with DefineViews. An
     * index outside that range keeps the previous layout_2, so the current grid is rebuilt as it
     * was. The chosen layout needs at least as many cells as bitmapArray has photos, because
     * addimages fills one cell per photo.
     */
    private void setLayoutBasedFromChooser(int index) {
        System.out.println("Selected ID is : - " + index);
        switch (index) {
            case 0:
                layout_2 = R.layout.one;
                break;
            case 1:
                layout_2 = R.layout.two;
                break;

            case 2:
                layout_2 = R.layout.three;
                break;
            case 3:
                layout_2 = R.layout.four;
                break;
            case 4:
                layout_2 = R.layout.five;
                break;
            case 5:
                layout_2 = R.layout.six;
                break;
            case 6:
                layout_2 = R.layout.seven;
                break;
            case 7:
                layout_2 = R.layout.eight;
                break;
            case 8:
                layout_2 = R.layout.nine;
                break;
            case 9:
                layout_2 = R.layout.ten;
                break;
            case 10:
                layout_2 = R.layout.eleven;
                break;
            case 11:
                layout_2 = R.layout.twelve;
                break;
            case 12:
                layout_2 = R.layout.thrteen;
                break;
            case 13:
                layout_2 = R.layout.fourteen;
                break;
            case 14:
                layout_2 = R.layout.fifteen;
                break;
            case 15:
                layout_2 = R.layout.sixteen;
                break;
            case 16:
                layout_2 = R.layout.seventeen;
                break;
            case 17:
                layout_2 = R.layout.eighteen;
                break;
            case 18:
                layout_2 = R.layout.nineteen;
                break;
            case 19:
                layout_2 = R.layout.tweenty;
                break;
            case 20:
                layout_2 = R.layout.tweenty_one;
                break;
            case 21:
                layout_2 = R.layout.tweenty_two;
                break;
            case 22:
                layout_2 = R.layout.twenty_three;
                break;
            case 23:
                layout_2 = R.layout.twenty_four;
                break;
            case 24:
                layout_2 = R.layout.twenty_five;
                break;
            case 25:
                layout_2 = R.layout.twenty_six;
                break;
            case 26:
                layout_2 = R.layout.twenty_seven;
                break;
            case 27:
                layout_2 = R.layout.twenty_eight;
                break;
            case 28:
                layout_2 = R.layout.twenty_nine;
                break;
            case 29:
                layout_2 = R.layout.thirty;
                break;
            case 30:
                layout_2 = R.layout.thirty_one;
                break;
            case 31:
                layout_2 = R.layout.thirty_two;
                break;

            case 32:
                layout_2 = R.layout.thirty_three;
                break;
            case 33:
                layout_2 = R.layout.thirty_four;
                break;
            case 34:
                layout_2 = R.layout.thirty_five;
                break;
            case 35:
                layout_2 = R.layout.thirty_six;
                break;
            case 36:
                layout_2 = R.layout.thirty_seven;
                break;
            case 37:
                layout_2 = R.layout.thirty_eight;
                break;
            case 38:
                layout_2 = R.layout.thirty_nine;
                break;
            case 39:
                layout_2 = R.layout.fourty;
                break;
            case 40:
                layout_2 = R.layout.fourty_one;
                break;
            case 41:
                layout_2 = R.layout.fourty_two;
                break;
            case 42:
                layout_2 = R.layout.fourty_three;
                break;
            case 43:
                layout_2 = R.layout.fourty_four;
                break;
            case 44:
                layout_2 = R.layout.fourty_five;
                break;
            case 45:
                layout_2 = R.layout.fourty_six;
                break;
            case 46:
                layout_2 = R.layout.fourty_seven;
                break;
            case 47:
                layout_2 = R.layout.fourty_eight;
                break;
            case 48:
                layout_2 = R.layout.fourty_nine;
                break;
            case 49:
                layout_2 = R.layout.fifty;
                break;
            case 50:
                layout_2 = R.layout.fifty_one;
                break;
            case 51:
                layout_2 = R.layout.fifty_two;
                break;
            case 52:
                layout_2 = R.layout.fifty_three;
                break;
            case 53:
                layout_2 = R.layout.fifty_four;
                break;
            case 54:
                layout_2 = R.layout.fifty_five;
                break;
            case 55:
                layout_2 = R.layout.fifty_six;
                break;
            case 56:
                layout_2 = R.layout.fifty_seven;
                break;
            case 57:
                layout_2 = R.layout.fifty_eight;
                break;
            case 58:
                layout_2 = R.layout.fifty_nine;
                break;
            case 59:
                layout_2 = R.layout.sixty;
                break;
            case 60:
                layout_2 = R.layout.sixty_one;
                break;
            case 61:
                layout_2 = R.layout.sixty_two;
                break;
            case 62:
                layout_2 = R.layout.sixty_three;
                break;
            case 63:
                layout_2 = R.layout.sixty_four;
                break;
            case 64:
                layout_2 = R.layout.sixty_five;
                break;
            case 65:
                layout_2 = R.layout.sixty_six;
                break;
            case 66:
                layout_2 = R.layout.sixty_seven;
                break;
            case 67:
                layout_2 = R.layout.sixty_eight;
                break;
            case 68:
                layout_2 = R.layout.sixty_nine;
                break;
            case 69:
                layout_2 = R.layout.seventy;
                break;
            case 70:
                layout_2 = R.layout.seventy_one;
                break;
            case 71:
                layout_2 = R.layout.seventy_two;
                break;
            case 72:
                layout_2 = R.layout.seventy_three;
                break;
            case 73:
                layout_2 = R.layout.seventy_four;
                break;
            case 74:
                layout_2 = R.layout.seventy_five;
                break;
            case 75:
                layout_2 = R.layout.seventy_six;
                break;
            case 76:
                layout_2 = R.layout.seventy_seven;
                break;
            default:
                break;
        }
        DefineViews();
    }

    /**
     * Returns the four text tool buttons to their plain icons and white labels; the tool handlers
     * call it before highlighting the one they open.
     */
    private void resetText() {
        iv_addtext.setImageResource(R.drawable.text_fonts);
        iv_textcolor.setImageResource(R.drawable.text_color);
        iv_textbgcolor.setImageResource(R.drawable.text_bg_color);
        iv_textalignment.setImageResource(R.drawable.text_align_c);
        tv_addtext.setTextColor(ContextCompat.getColor(context, R.color.white));
        tv_textcolor
                .setTextColor(ContextCompat.getColor(context, R.color.white));
        tv_textbgcolor.setTextColor(ContextCompat.getColor(context,
                R.color.white));
        tv_textalignment.setTextColor(ContextCompat.getColor(context,
                R.color.white));
    }

    /**
     * The banner is attached again whenever the activity returns to the foreground.
     */
    protected void onResume() {
        super.onResume();
        loadAd();
    }

    /**
     * Requests a banner only when adApp has none loaded yet, then places it into adLayout inside
     * main_layout.
     */
    void loadAd() {

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
        RelativeLayout main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        if (!adApp.isAdLoaded) {
            adApp.loadAd();
        }
        adApp.setAdToLayout(adLayout, main_layout);

    }

    /**
     * Scales the GPU view's capture to the photo's exact size and stores it as tempimage, so the
     * fx result replaces the photo at its original dimensions; both previews show it.
     */
    public void setGPU(Bitmap gpuBitmap) {
        Bitmap result = Bitmap.createBitmap(changedimage.getWidth(),
                changedimage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Bitmap temp = Bitmap.createScaledBitmap(gpuBitmap,
                changedimage.getWidth(), changedimage.getHeight(), false);
        canvas.drawBitmap(temp, 0f, 0f, null);
        tempimage = result;
        iv_editdisplay.setImageBitmap(result);
        iv_fxdisplay.setImageBitmap(result);
    }

    public void setAlphaOverlay(Bitmap gpuBitmap) {
        if (gpuBitmap == null) {
            return;
        }
        Bitmap result = Bitmap.createBitmap(changedimage.getWidth(),
                changedimage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Bitmap temp = Bitmap.createScaledBitmap(gpuBitmap,
                changedimage.getWidth(), changedimage.getHeight(), false);
        canvas.drawBitmap(changedimage, 0f, 0f, null);
        Paint paint = new Paint();
        paint.setAlpha(70);
        canvas.drawBitmap(temp, 0f, 0f, paint);
        tempimage = result;
        iv_editdisplay.setImageBitmap(result);
    }



    // Inflates the current collage layout and wires up tap, touch and swap handling for each cell.
    private void DefineViews() {

        // Old cells are removed before the new layout is added, so changeLayout holds only the
        // current grid.
        changeLayout.removeAllViews();

        View view = LayoutInflater.from(CollageActivity.this).inflate(
                layout_2, null);

        changeLayout.addView(view);

        // Every layout must contain an llBackground LinearLayout; it gets a 2 dp margin on all
        // sides, e.g. 6 px at a density of 3.
        LinearLayout layout1 = (LinearLayout) view
                .findViewById(R.id.llBackground);

        if (layout1.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {

            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) layout1
                    .getLayoutParams();
            int left = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 2,
                    getResources().getDisplayMetrics());
            p.setMargins(left, left, left, left);
            layout1.requestLayout();
        }

        // Cells the layout does not contain come back null, and each block below runs only for
        // cells that are present.
        includeView1 = view.findViewById(R.id.view1);
        includeView2 = view.findViewById(R.id.view2);
        includeView3 = view.findViewById(R.id.view3);
        includeView4 = view.findViewById(R.id.view4);
        includeView5 = view.findViewById(R.id.view5);
        includeView6 = view.findViewById(R.id.view6);
        includeView7 = view.findViewById(R.id.view7);
        includeView8 = view.findViewById(R.id.view8);
        includeView9 = view.findViewById(R.id.view9);

        poscollageback = -1;

        pos = -1;

        preShapePos = 10;

        if (includeView1 != null) {
            relOne = (RoundedCornerLayout) includeView1
                    .findViewById(R.id.relOne);

            lay1 = (LinearLayout.LayoutParams) includeView1.getLayoutParams();

            pView1 = (PhotoSortrView) includeView1
                    .findViewById(R.id.photoSortrViewOne);

            ivSelectorImage[0] = (ImageView) includeView1
                    .findViewById(R.id.ivOne);

            // A single tap toggles the highlight: tapping the highlighted cell clears it and hides
            // the edit section, while any other cell becomes the highlighted one. Taps are ignored
            // while a swap is pending.
            pView1.onSingleTapConfirmedListner(new PhotoSortrView.onSingleTap() {

                @Override
                public void onSingleTapConfirmed() {

                    singleTapDone = true;

                    if (imgswap == false) {

                        if (includeView1 == includeView) {

                            viewbacktransparent();

                            rel_editsection.setVisibility(View.GONE);

                        } else {
                            viewbacktransparent();
                            selectCollageSection(includeView1);

                        }

                    }

                }
            });

            // Touch drives selection for cell 1, bitmapArray index 0. ACTION_DOWN opens the edit
            // section if closed, then either completes a pending swap or makes this the selected
            // cell; ACTION_MOVE highlights it after 150 ms unless a single tap already did;
            // ACTION_UP restores the other cells' selector images.
            pView1.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Every touch of a cell runs disableAll, which also sets selectedView to -1,
                    // so the text tools stop targeting a text.
                    disableAll();

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        if (rel_editsection.getVisibility() == View.GONE) {
                            setTitle(getString(R.string.collage), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);

                            // With exactly two photos the delete button is hidden when the edit
                            // section opens, so it is not offered at that count.
                            if (bitmapArray.size() == 2) {
                                ll_delete.setVisibility(View.GONE);
                            }
                            rel_editsection.setVisibility(View.VISIBLE);

                        }

                        // in swap mode, exchange the image of the first picked cell with this one
                        if (imgswap) {
                            // Example: with firstid 2 selected for swap, touching this cell sets
                            // secondid 0, exchanges bitmapArray[2] and [0], reloads both cells and
                            // makes this cell the selected one (firstid 0). Touching the already
                            // selected cell leaves the swap pending.
                            secondid = 0;

                            if (firstid != secondid) {
                                imgswap = false;
                                Bitmap b = bitmapArray.get(firstid);

                                bitmapArray.set(firstid,
                                        bitmapArray.get(secondid));
                                bitmapArray.set(secondid, b);

                                pfirst.removeAllImages();

                                pfirst.loadImages(
                                        getApplicationContext(),
                                        bitmapArray.get(firstid));

                                pView1.removeAllImages();

                                pView1.loadImages(
                                        getApplicationContext(),
                                        bitmapArray.get(secondid));

                                layout_info.setVisibility(View.GONE);

                                firstid = 0;
                                pfirst = pView1;
                                secondid = -1;
                            }
                        } else {
                            // Without a pending swap, the touch only records this cell as the
                            // target of the edit section actions.
                            firstid = 0;
                            pfirst = pView1;
                            // A pending filter request is opened for the cell that was just
                            // touched; the filter result clears the request.
                            if (openfilter) {
                                openFilter();
                            }
                        }
                        // While the finger is down, the other cells' selector images are shown but
                        // disabled.
                        touchdisable(0);

                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        // Each move event posts a check; the first one after a confirmed single
                        // tap only clears singleTapDone, and later ones highlight the cell.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (imgswap == false) {

                                    if (!singleTapDone) {

                                        viewbacktransparent();
                                        selectCollageSection(includeView1);

                                    } else {
                                        singleTapDone = false;
                                    }
                                }

                            }
                        }, 150);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        touchenable(0);

                    }
                    // Returning false leaves the event to the view's own touch handling.
                    return false;

                }
            });

        }

        // Cell 2, bitmapArray index 1, handled exactly like cell 1 with index 1 in the swap,
        // selection and selector calls; the numbers in each block must equal the cell's position
        // in bitmapArray.
        if (includeView2 != null) {

            relTwo = (RoundedCornerLayout) includeView2
                    .findViewById(R.id.relTwo);

            lay2 = (LinearLayout.LayoutParams) includeView2.getLayoutParams();

            pView2 = (PhotoSortrView) includeView2
                    .findViewById(R.id.photoSortrViewTwo);

            ivSelectorImage[1] = (ImageView) includeView2
                    .findViewById(R.id.ivTwo);

            pView2.onSingleTapConfirmedListner(new PhotoSortrView.onSingleTap() {

                @Override
                public void onSingleTapConfirmed() {

                    singleTapDone = true;

                    if (imgswap == false) {

                        if (includeView2 == includeView) {

                            viewbacktransparent();

                            rel_editsection.setVisibility(View.GONE);

                        } else {
                            viewbacktransparent();
                            selectCollageSection(includeView2);

                        }

                    }

                }
            });

            pView2.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    disableAll();

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Log.e("VIEW", "pView2, , , , pView2");

                        if (rel_editsection.getVisibility() == View.GONE) {
                            setTitle(getString(R.string.collage), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                            if (bitmapArray.size() == 2) {
                                ll_delete.setVisibility(View.GONE);
                            }
                            rel_editsection.setVisibility(View.VISIBLE);

                        }

                        if (imgswap) {
                            secondid = 1;

                            if (firstid != secondid) {
                                imgswap = false;
                                Bitmap b = bitmapArray.get(firstid);

                                bitmapArray.set(firstid,
                                        bitmapArray.get(secondid));
                                bitmapArray.set(secondid, b);
                                pfirst.removeAllImages();
                                pfirst.loadImages(
                                        getApplicationContext(),
                                        bitmapArray.get(firstid));
                                pView2.removeAllImages();
                                pView2.loadImages(
                                        getApplicationContext(),
                                        bitmapArray.get(secondid));
                                layout_info.setVisibility(View.GONE);

                                firstid = 1;
                                pfirst = pView2;
                                secondid = -1;
                            }
                        } else {
                            firstid = 1;
                            pfirst = pView2;
                            if (openfilter) {
                                openFilter();
                            }
                        }
                        touchdisable(1);

                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (imgswap == false) {

                                    if (!singleTapDone) {

                                        viewbacktransparent();
                                        selectCollageSection(includeView2);

                                    } else {
                                        singleTapDone = false;
                                    }
                                }

                            }
                        }, 150);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        touchenable(1);

                    }

                    return false;

                }
            });

        }
        // Cell 3, bitmapArray index 2, with the same handling as cell 1 and index 2 throughout.
        if (includeView3 != null) {
            relThree = (RoundedCornerLayout) includeView3
                    .findViewById(R.id.relThree);

            lay3 = (LinearLayout.LayoutParams) includeView3.getLayoutParams();

            pView3 = (PhotoSortrView) includeView3
                    .findViewById(R.id.photoSortrViewThree);

            ivSelectorImage[2] = (ImageView) includeView3
                    .findViewById(R.id.ivThree);

            pView3.onSingleTapConfirmedListner(new PhotoSortrView.onSingleTap() {

                @Override
                public void onSingleTapConfirmed() {

                    singleTapDone = true;

                    if (imgswap == false) {

                        if (includeView3 == includeView) {

                            viewbacktransparent();

                            rel_editsection.setVisibility(View.GONE);

                        } else {
                            viewbacktransparent();
                            selectCollageSection(includeView3);

                        }

                    }

                }
            });

            pView3.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    disableAll();

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Log.e("VIEW", "pView3, , , , pView3");

                        if (rel_editsection.getVisibility() == View.GONE) {
                            setTitle(getString(R.string.collage), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                            if (bitmapArray.size() == 2) {
                                ll_delete.setVisibility(View.GONE);
                            }
                            rel_editsection.setVisibility(View.VISIBLE);

                        }

                        if (imgswap) {

                            secondid = 2;


                            if (firstid != secondid) {
                                imgswap = false;
                                Bitmap b = bitmapArray.get(firstid);

                                bitmapArray.set(firstid,
                                        bitmapArray.get(secondid));
                                bitmapArray.set(secondid, b);
                                pfirst.removeAllImages();
                                pfirst.loadImages(
                                        getApplicationContext(),
                                        bitmapArray.get(firstid));
                                pView3.removeAllImages();
                                pView3.loadImages(
                                        getApplicationContext(),
                                        bitmapArray.get(secondid));
                                layout_info.setVisibility(View.GONE);

                                firstid = 2;
                                pfirst = pView3;
                                secondid = -1;
                            }
                        } else {
                            firstid = 2;
                            pfirst = pView3;
                            if (openfilter) {
                                openFilter();
                            }
                        }
                        touchdisable(2);

                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (imgswap == false) {

                                    if (!singleTapDone) {

                                        viewbacktransparent();
                                        selectCollageSection(includeView3);

                                    } else {
                                        singleTapDone = false;
                                    }
                                }

                            }
                        }, 150);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        touchenable(2);

                    }

                    return false;

                }
            });

        }
        // Cell 4, bitmapArray index 3, with the same handling as cell 1 and index 3 throughout.
        if (includeView4 != null) {

            relFour = (RoundedCornerLayout) includeView4
                    .findViewById(R.id.relFour);

            lay4 = (LinearLayout.LayoutParams) includeView4.getLayoutParams();

            pView4 = (PhotoSortrView) includeView4
                    .findViewById(R.id.photoSortrViewFour);

            ivSelectorImage[3] = (ImageView) includeView4
                    .findViewById(R.id.ivFour);

            pView4.onSingleTapConfirmedListner(new PhotoSortrView.onSingleTap() {

                @Override
                public void onSingleTapConfirmed() {

                    singleTapDone = true;

                    if (imgswap == false) {

                        if (includeView4 == includeView) {

                            viewbacktransparent();

                            rel_editsection.setVisibility(View.GONE);

                        } else {
                            viewbacktransparent();
                            selectCollageSection(includeView4);

                        }

                    }

                }
            });

            pView4.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    disableAll();

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Log.e("VIEW", "pView4, , , , pView4");


                        if (rel_editsection.getVisibility() == View.GONE) {
                            setTitle(getString(R.string.collage), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                            if (bitmapArray.size() == 2) {
                                ll_delete.setVisibility(View.GONE);
                            }
                            rel_editsection.setVisibility(View.VISIBLE);

                        }

                        if (imgswap) {

                            secondid = 3;

                            if (firstid != secondid) {
                                imgswap = false;
                                Bitmap b = bitmapArray.get(firstid);

                                bitmapArray.set(firstid,
                                        bitmapArray.get(secondid));
                                bitmapArray.set(secondid, b);

                                pfirst.removeAllImages();
                                pfirst.loadImages(
                                        getApplicationContext(),
                                        bitmapArray.get(firstid));
                                pView4.removeAllImages();
                                pView4.loadImages(
                                        getApplicationContext(),
                                        bitmapArray.get(secondid));
                                layout_info.setVisibility(View.GONE);

                                firstid = 3;
                                pfirst = pView4;
                                secondid = -1;

                            }
                        } else {
                            firstid = 3;
                            pfirst = pView4;
                            if (openfilter) {
                                openFilter();
                            }
                        }
                        touchdisable(3);

                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (imgswap == false) {

                                    if (!singleTapDone) {

                                        viewbacktransparent();
                                        selectCollageSection(includeView4);

                                    } else {
                                        singleTapDone = false;
                                    }
                                }

                            }
                        }, 150);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        touchenable(3);

                    }

                    return false;

                }
            });

        }
        // Cell 5, bitmapArray index 4, with the same handling as cell 1 and index 4 throughout.
        if (includeView5 != null) {

            relFive = (RoundedCornerLayout) includeView5
                    .findViewById(R.id.relFive);

            lay5 = (LinearLayout.LayoutParams) includeView5.getLayoutParams();

            pView5 = (PhotoSortrView) includeView5
                    .findViewById(R.id.photoSortrViewFive);

            ivSelectorImage[4] = (ImageView) includeView5
                    .findViewById(R.id.ivFive);

            pView5.onSingleTapConfirmedListner(new PhotoSortrView.onSingleTap() {

                @Override
                public void onSingleTapConfirmed() {

                    singleTapDone = true;

                    if (imgswap == false) {

                        if (includeView5 == includeView) {

                            viewbacktransparent();

                            rel_editsection.setVisibility(View.GONE);

                        } else {
                            viewbacktransparent();
                            selectCollageSection(includeView5);

                        }

                    }

                }
            });

            pView5.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    disableAll();

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Log.e("VIEW", "pView5, , , , pView5");


                        if (rel_editsection.getVisibility() == View.GONE) {
                            setTitle(getString(R.string.collage), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                            if (bitmapArray.size() == 2) {
                                ll_delete.setVisibility(View.GONE);
                            }
                            rel_editsection.setVisibility(View.VISIBLE);

                        }

                        if (imgswap) {

                            secondid = 4;

                            if (firstid != secondid) {
                                imgswap = false;
                                Bitmap b = bitmapArray.get(firstid);

                                bitmapArray.set(firstid,
                                        bitmapArray.get(secondid));
                                bitmapArray.set(secondid, b);
                                pfirst.removeAllImages();
                                pfirst.loadImages(
                                        getApplicationContext(),
                                        bitmapArray.get(firstid));
                                pView5.removeAllImages();
                                pView5.loadImages(
                                        getApplicationContext(),
                                        bitmapArray.get(secondid));
                                layout_info.setVisibility(View.GONE);

                                firstid = 4;
                                pfirst = pView5;
                                secondid = -1;
                            }
                        } else {
                            firstid = 4;
                            pfirst = pView5;
                            if (openfilter) {
                                openFilter();
                            }
                        }
                        touchdisable(4);

                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (imgswap == false) {

                                    if (!singleTapDone) {

                                        viewbacktransparent();
                                        selectCollageSection(includeView5);

                                    } else {
                                        singleTapDone = false;
                                    }
                                }

                            }
                        }, 150);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        touchenable(4);

                    }

                    return false;

                }
            });

        }
        // Cell 6, bitmapArray index 5, with the same handling as cell 1 and index 5 throughout.
        if (includeView6 != null) {

            relSix = (RoundedCornerLayout) includeView6
                    .findViewById(R.id.relSix);

            lay6 = (LinearLayout.LayoutParams) includeView6.getLayoutParams();

            pView6 = (PhotoSortrView) includeView6
                    .findViewById(R.id.photoSortrViewSix);

            ivSelectorImage[5] = (ImageView) includeView6
                    .findViewById(R.id.ivSix);

            pView6.onSingleTapConfirmedListner(new PhotoSortrView.onSingleTap() {

                @Override
                public void onSingleTapConfirmed() {

                    singleTapDone = true;

                    if (imgswap == false) {

                        if (includeView6 == includeView) {

                            viewbacktransparent();

                            rel_editsection.setVisibility(View.GONE);

                        } else {
                            viewbacktransparent();
                            selectCollageSection(includeView6);

                        }

                    }

                }
            });

            pView6.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    disableAll();

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Log.e("VIEW", "pView6, , , , pView6");

                        if (rel_editsection.getVisibility() == View.GONE) {
                            setTitle(getString(R.string.collage), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);

                            if (bitmapArray.size() == 2) {
                                ll_delete.setVisibility(View.GONE);
                            }
                            rel_editsection.setVisibility(View.VISIBLE);

                        }

                        if (imgswap) {


                            secondid = 5;

                            if (firstid != secondid) {
                                imgswap = false;
                                Bitmap b = bitmapArray.get(firstid);

                                bitmapArray.set(firstid,
                                        bitmapArray.get(secondid));
                                bitmapArray.set(secondid, b);
                                pfirst.removeAllImages();
                                pfirst.loadImages(
                                        getApplicationContext(),
                                        bitmapArray.get(firstid));
                                pView6.removeAllImages();
                                pView6.loadImages(
                                        getApplicationContext(),
                                        bitmapArray.get(secondid));
                                layout_info.setVisibility(View.GONE);

                                firstid = 5;
                                pfirst = pView6;
                                secondid = -1;
                            }
                        } else {
                            firstid = 5;
                            pfirst = pView6;
                            if (openfilter) {
                                openFilter();
                            }
                        }
                        touchdisable(5);

                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (imgswap == false) {

                                    if (!singleTapDone) {

                                        viewbacktransparent();
                                        selectCollageSection(includeView6);

                                    } else {
                                        singleTapDone = false;
                                    }
                                }

                            }
                        }, 150);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        touchenable(5);

                    }

                    return false;

                }
            });

        }
        // Cell 7, bitmapArray index 6, with the same handling as cell 1 and index 6 throughout.
        if (includeView7 != null) {
            relSeven = (RoundedCornerLayout) includeView7
                    .findViewById(R.id.relSeven);

            lay7 = (LinearLayout.LayoutParams) includeView7.getLayoutParams();

            pView7 = (PhotoSortrView) includeView7
                    .findViewById(R.id.photoSortrViewSeven);

            ivSelectorImage[6] = (ImageView) includeView7
                    .findViewById(R.id.ivSeven);

            pView7.onSingleTapConfirmedListner(new PhotoSortrView.onSingleTap() {

                @Override
                public void onSingleTapConfirmed() {

                    singleTapDone = true;

                    if (imgswap == false) {

                        if (includeView7 == includeView) {

                            viewbacktransparent();

                            rel_editsection.setVisibility(View.GONE);

                        } else {
                            viewbacktransparent();
                            selectCollageSection(includeView7);

                        }

                    }

                }
            });

            pView7.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    disableAll();

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Log.e("VIEW", "pView7, , , , pView7");

                        if (rel_editsection.getVisibility() == View.GONE) {
                            setTitle(getString(R.string.collage), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);

                            if (bitmapArray.size() == 2) {
                                ll_delete.setVisibility(View.GONE);
                            }
                            rel_editsection.setVisibility(View.VISIBLE);

                        }

                        if (imgswap) {

                            secondid = 6;

                            if (firstid != secondid) {
                                imgswap = false;
                                Bitmap b = bitmapArray.get(firstid);

                                bitmapArray.set(firstid,
                                        bitmapArray.get(secondid));
                                bitmapArray.set(secondid, b);
                                pfirst.removeAllImages();
                                pfirst.loadImages(
                                        getApplicationContext(),
                                        bitmapArray.get(firstid));
                                pView7.removeAllImages();

                                pView7.loadImages(
                                        getApplicationContext(),
                                        bitmapArray.get(secondid));
                                layout_info.setVisibility(View.GONE);

                                firstid = 6;
                                pfirst = pView7;
                                secondid = -1;
                            }
                        } else {
                            firstid = 6;
                            pfirst = pView7;
                            if (openfilter) {
                                openFilter();
                            }
                        }
                        touchdisable(6);

                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (imgswap == false) {

                                    if (!singleTapDone) {

                                        viewbacktransparent();
                                        selectCollageSection(includeView7);

                                    } else {
                                        singleTapDone = false;
                                    }
                                }

                            }
                        }, 150);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        touchenable(6);

                    }

                    return false;

                }
            });
        }
        // Cell 8, bitmapArray index 7, with the same handling as cell 1 and index 7 throughout.
        if (includeView8 != null) {
            relEight = (RoundedCornerLayout) includeView8
                    .findViewById(R.id.relEight);

            lay8 = (LinearLayout.LayoutParams) includeView8.getLayoutParams();

            pView8 = (PhotoSortrView) includeView8
                    .findViewById(R.id.photoSortrViewEight);
            ivSelectorImage[7] = (ImageView) includeView8
                    .findViewById(R.id.ivEight);

            pView8.onSingleTapConfirmedListner(new PhotoSortrView.onSingleTap() {

                @Override
                public void onSingleTapConfirmed() {
                    singleTapDone = true;

                    if (imgswap == false) {

                        if (includeView8 == includeView) {

                            viewbacktransparent();

                            rel_editsection.setVisibility(View.GONE);

                        } else {
                            viewbacktransparent();
                            selectCollageSection(includeView8);

                        }

                    }

                }
            });

            pView8.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    disableAll();

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Log.e("VIEW", "pView8, , , , pView8");


                        if (rel_editsection.getVisibility() == View.GONE) {
                            setTitle(getString(R.string.collage), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);


                            if (bitmapArray.size() == 2) {
                                ll_delete.setVisibility(View.GONE);
                            }
                            rel_editsection.setVisibility(View.VISIBLE);

                        }

                        if (imgswap) {

                            secondid = 7;

                            if (firstid != secondid) {
                                imgswap = false;
                                Bitmap b = bitmapArray.get(firstid);

                                bitmapArray.set(firstid,
                                        bitmapArray.get(secondid));
                                bitmapArray.set(secondid, b);

                                pfirst.removeAllImages();
                                pfirst.loadImages(
                                        getApplicationContext(),
                                        bitmapArray.get(firstid));
                                pView8.removeAllImages();
                                pView8.loadImages(
                                        getApplicationContext(),
                                        bitmapArray.get(secondid));
                                layout_info.setVisibility(View.GONE);

                                firstid = 7;
                                pfirst = pView8;
                                secondid = -1;
                            }
                        } else {
                            firstid = 7;
                            pfirst = pView8;
                            if (openfilter) {
                                openFilter();
                            }
                        }
                        touchdisable(7);
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (imgswap == false) {

                                    if (!singleTapDone) {

                                        viewbacktransparent();
                                        selectCollageSection(includeView8);

                                    } else {
                                        singleTapDone = false;
                                    }
                                }
                            }
                        }, 150);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        touchenable(7);

                    }

                    return false;

                }
            });

        }
        // Cell 9, bitmapArray index 8, with the same handling as cell 1 and index 8 throughout.
        if (includeView9 != null) {
            relNine = (RoundedCornerLayout) includeView9
                    .findViewById(R.id.relNine);

            lay9 = (LinearLayout.LayoutParams) includeView9.getLayoutParams();


            pView9 = (PhotoSortrView) includeView9
                    .findViewById(R.id.photoSortrViewNine);
            ivSelectorImage[8] = (ImageView) includeView9
                    .findViewById(R.id.ivNine);

            pView9.onSingleTapConfirmedListner(new PhotoSortrView.onSingleTap() {

                @Override
                public void onSingleTapConfirmed() {

                    singleTapDone = true;


                    if (imgswap == false) {

                        if (includeView9 == includeView) {

                            viewbacktransparent();

                            rel_editsection.setVisibility(View.GONE);

                        } else {
                            viewbacktransparent();
                            selectCollageSection(includeView9);

                        }

                    }

                }
            });

            pView9.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    disableAll();

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Log.e("VIEW", "pView9, , , , pView9");

                        if (rel_editsection.getVisibility() == View.GONE) {
                            setTitle(getString(R.string.collage), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);

                            if (bitmapArray.size() == 2) {
                                ll_delete.setVisibility(View.GONE);
                            }

                            rel_editsection.setVisibility(View.VISIBLE);

                        }

                        if (imgswap) {

                            secondid = 8;


                            if (firstid != secondid) {
                                imgswap = false;
                                Bitmap b = bitmapArray.get(firstid);

                                bitmapArray.set(firstid,
                                        bitmapArray.get(secondid));
                                bitmapArray.set(secondid, b);

                                pfirst.removeAllImages();
                                pfirst.loadImages(
                                        getApplicationContext(),
                                        bitmapArray.get(firstid));
                                pView9.removeAllImages();
                                pView9.loadImages(
                                        getApplicationContext(),
                                        bitmapArray.get(secondid));
                                layout_info.setVisibility(View.GONE);

                                firstid = 8;
                                pfirst = pView9;
                                secondid = -1;
                            }
                        } else {
                            firstid = 8;
                            pfirst = pView9;
                            if (openfilter)
                                openFilter();
                        }
                        touchdisable(8);
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (imgswap == false) {

                                    if (!singleTapDone) {

                                        viewbacktransparent();
                                        selectCollageSection(includeView9);

                                    } else {
                                        singleTapDone = false;
                                    }
                                }
                            }
                        }, 150);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        touchenable(8);

                    }

                    return false;

                }
            });

        }

        // Selector images and photo views send their clicks to this activity's onClick.
        for (int i = 0; i < ivSelectorImage.length; i++) {
            if (ivSelectorImage[i] != null) {
                ivSelectorImage[i].setOnClickListener(this);
            }
        }


        // Clicking a cell's photo view makes it the replacement target: onClick sets firstid and
        // pfirst and opens the gallery.
        if (pView1 != null) {
            pView1.setOnClickListener(this);
        }

        if (pView2 != null) {
            pView2.setOnClickListener(this);
        }

        if (pView3 != null) {
            pView3.setOnClickListener(this);
        }

        if (pView4 != null) {
            pView4.setOnClickListener(this);
        }

        if (pView5 != null) {
            pView5.setOnClickListener(this);
        }

        if (pView6 != null) {
            pView6.setOnClickListener(this);
        }

        if (pView7 != null) {
            pView7.setOnClickListener(this);
        }

        if (pView8 != null) {
            pView8.setOnClickListener(this);
        }

        if (pView9 != null) {
            pView9.setOnClickListener(this);
        }



        // Loads frameid + 1 photos into the first cells; nothing is loaded while bitmapArray is
        // empty.
        if (bitmapArray.size() != 0) {
            addimages(bitmapArray, frameid + 1);
        }

        // Corners are reset to zero in a later pass of the main loop, after the rebuild has
        // returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                changeFrameCorners(0);
            }
        });

        // Dismisses the loading dialog the collage picker shows before a rebuild; the first build
        // from init has no dialog.
        if (prog != null && prog.isShowing()) {
            prog.dismiss();
        }

    }


    /**
     * Applies twice the given value as corner radius to each present cell's container, e.g. 40
     * gives 80, and 0 squares the corners. Edits call it with 0 and leave the corner slider where
     * it was.
     */
    private void changeFrameCorners(float cornerWidth) {
        cornerWidth=cornerWidth*2;
        if (relOne != null)
            relOne.setCornerRadius(cornerWidth);
        if (relTwo != null)
            relTwo.setCornerRadius(cornerWidth);
        if (relThree != null)
            relThree.setCornerRadius(cornerWidth);
        if (relFour != null)
            relFour.setCornerRadius(cornerWidth);
        if (relFive != null)
            relFive.setCornerRadius(cornerWidth);
        if (relSix != null)
            relSix.setCornerRadius(cornerWidth);
        if (relSeven != null)
            relSeven.setCornerRadius(cornerWidth);
        if (relEight != null)
            relEight.setCornerRadius(cornerWidth);
        if (relNine != null)
            relNine.setCornerRadius(cornerWidth);
    }

    /**
     * Gives every present cell width / 2 of margin on each side. Margins of neighbouring children
     * in a LinearLayout add up, so the gap between two cells is about the slider value and the
     * outer edge gets half: 80 yields 40 per side and 80 between cells, and 7 yields 3 per side.
     */
    private void changeFrameThickNess(int width) {
        if (includeView1 != null) {
            lay1.setMargins(width / 2, width / 2, width / 2, width / 2);
            includeView1.setLayoutParams(lay1);
        }
        if (includeView2 != null) {
            lay2.setMargins(width / 2, width / 2, width / 2, width / 2);
            includeView2.setLayoutParams(lay2);
        }
        if (includeView3 != null) {
            lay3.setMargins(width / 2, width / 2, width / 2, width / 2);
            includeView3.setLayoutParams(lay3);
        }
        if (includeView4 != null) {
            lay4.setMargins(width / 2, width / 2, width / 2, width / 2);
            includeView4.setLayoutParams(lay4);
        }
        if (includeView5 != null) {
            lay5.setMargins(width / 2, width / 2, width / 2, width / 2);
            includeView5.setLayoutParams(lay5);
        }
        if (includeView6 != null) {
            lay6.setMargins(width / 2, width / 2, width / 2, width / 2);
            includeView6.setLayoutParams(lay6);
        }
        if (includeView7 != null) {
            lay7.setMargins(width / 2, width / 2, width / 2, width / 2);
            includeView7.setLayoutParams(lay7);
        }
        if (includeView8 != null) {
            lay8.setMargins(width / 2, width / 2, width / 2, width / 2);
            includeView8.setLayoutParams(lay8);
        }
        if (includeView9 != null) {
            lay9.setMargins(width / 2, width / 2, width / 2, width / 2);
            includeView9.setLayoutParams(lay9);
        }

    }

    public void visibleSelectorImage() {
        for (int i = 0; i < ivSelectorImage.length; i++) {
            if (ivSelectorImage[i] != null) {
                ivSelectorImage[i].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides every selector image that exists.
     */
    public void invisibleSelectorImage() {
        for (int i = 0; i < ivSelectorImage.length; i++) {
            if (ivSelectorImage[i] != null) {
                ivSelectorImage[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills cells 1 to noOfImages with the matching photos. Each cell is emptied at once but
     * loaded in a post, so the newly inflated view is attached before loadImages runs, and the
     * post reads resultBitmap only when it runs. noOfImages must not exceed the cells present or
     * the size of resultBitmap.
     */
    private void addimages(final ArrayList<Bitmap> resultBitmap, int noOfImages) {
        for (imgid = 0; imgid < noOfImages; imgid++) {
            invisibleSelectorImage();
            switch (imgid) {
                case 0:
                    pView1.removeAllImages();
                    pView1.post(new Runnable() {
                        @Override
                        public void run() {
                            pView1.loadImages(context, resultBitmap.get(0));
                        }
                    });
                    break;
                case 1:
                    pView2.removeAllImages();
                    pView2.post(new Runnable() {
                        @Override
                        public void run() {
                            pView2.loadImages(context, resultBitmap.get(1));
                        }
                    });
                    break;
                case 2:
                    pView3.removeAllImages();
                    pView3.post(new Runnable() {
                        @Override
                        public void run() {
                            pView3.loadImages(context, resultBitmap.get(2));
                        }
                    });
                    break;
                case 3:
                    pView4.removeAllImages();
                    pView4.post(new Runnable() {
                        @Override
                        public void run() {
                            pView4.loadImages(context, resultBitmap.get(3));
                        }
                    });
                    break;
                case 4:
                    pView5.removeAllImages();
                    pView5.post(new Runnable() {
                        @Override
                        public void run() {
                            pView5.loadImages(context, resultBitmap.get(4));
                        }
                    });
                    break;
                case 5:
                    pView6.removeAllImages();
                    pView6.post(new Runnable() {
                        @Override
                        public void run() {
                            pView6.loadImages(context, resultBitmap.get(5));
                        }
                    });
                    break;
                case 6:
                    pView7.removeAllImages();
                    pView7.post(new Runnable() {
                        @Override
                        public void run() {
                            pView7.loadImages(context, resultBitmap.get(6));
                        }
                    });
                    break;
                case 7:
                    pView8.removeAllImages();
                    pView8.post(new Runnable() {
                        @Override
                        public void run() {
                            pView8.loadImages(context, resultBitmap.get(7));
                        }
                    });
                    break;
                case 8:
                    pView9.removeAllImages();
                    pView9.post(new Runnable() {
                        @Override
                        public void run() {
                            pView9.loadImages(context, resultBitmap.get(8));
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Clears the highlight of every present cell, forgets includeView and sets back level 0, since
     * after this no panel is counted as open.
     */
    public void viewbacktransparent() {
        includeView = null;
        onBack = 0;
        if (includeView1 != null)
            includeView1.setBackgroundColor(Color.TRANSPARENT);
        if (includeView2 != null)
            includeView2.setBackgroundColor(Color.TRANSPARENT);
        if (includeView3 != null)
            includeView3.setBackgroundColor(Color.TRANSPARENT);
        if (includeView4 != null)
            includeView4.setBackgroundColor(Color.TRANSPARENT);
        if (includeView5 != null)
            includeView5.setBackgroundColor(Color.TRANSPARENT);
        if (includeView6 != null)
            includeView6.setBackgroundColor(Color.TRANSPARENT);
        if (includeView7 != null)
            includeView7.setBackgroundColor(Color.TRANSPARENT);
        if (includeView8 != null)
            includeView8.setBackgroundColor(Color.TRANSPARENT);
        if (includeView9 != null)
            includeView9.setBackgroundColor(Color.TRANSPARENT);

    }

    /**
     * Packs the twenty lists in a fixed order and caches them in aisPreference under
     * DATALOADED_COLLAGE; loadDataFromArrayList reads them back by the same positions, so both
     * orders must change together. collageLayoutArray stays out because it depends on path.
     */
    private void storeDatatoArrayList() {
        loadeddata = new ArrayList<String[]>();
        loadeddata.add(handArray);
        loadeddata.add(smileyArray);
        loadeddata.add(snapArray);
        loadeddata.add(comicArray);
        loadeddata.add(beardArray);
        loadeddata.add(eyesArray);
        loadeddata.add(glassesArray);
        loadeddata.add(capArray);
        loadeddata.add(loveArray);
        loadeddata.add(backgroundArray);
        loadeddata.add(frameArray);
        loadeddata.add(fxArray);
        loadeddata.add(lookupArray);
        loadeddata.add(fontArray);
        loadeddata.add(stickerCatArray);
        loadeddata.add(cropRatioArray);
        loadeddata.add(textureArray);
        loadeddata.add(lightArray);
        loadeddata.add(filterArray);
        loadeddata.add(editsectionArray);
        aisPreference.put(DATALOADED_COLLAGE, loadeddata);
    }

    /**
     * Unpacks the cached lists by position, 0 for hand stickers up to 19 for the edit section
     * icons, the reverse of storeDatatoArrayList. The data must hold at least twenty entries in
     * that order.
     */
    private void loadDataFromArrayList(Object data) {
        if (loadeddata == null)
            loadeddata = new ArrayList<String[]>();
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
        backgroundArray = loadeddata.get(9);
        frameArray = loadeddata.get(10);
        fxArray = loadeddata.get(11);
        lookupArray = loadeddata.get(12);
        fontArray = loadeddata.get(13);
        stickerCatArray = loadeddata.get(14);
        cropRatioArray = loadeddata.get(15);
        textureArray = loadeddata.get(16);
        lightArray = loadeddata.get(17);
        filterArray = loadeddata.get(18);
        editsectionArray = loadeddata.get(19);
    }

    /**
     * Fits resize_layout to lstRatio[select_ratio] inside main_layout once it has a size. With {h,
     * w}: a layout wider than w / h keeps its full height H and takes width w * H / h; otherwise
     * it keeps its full width W and takes height h * W / w. Example: 1080 x 1500 with {1, 1}: 0.72
     * is not above 1, so the holder is 1080 x 1080. The size also goes to Utils.getInstance.
     */
    public void setRatio(final int select_ratio) {
        main_layout.post(new Runnable() {

            public void run() {
                try {
                    if ((main_layout.getWidth() * 1.0f / main_layout.getHeight()) > (lstRatio[select_ratio][1] * 1.0f / lstRatio[select_ratio][0])) {
                        holderH = main_layout.getHeight();
                        holderW = lstRatio[select_ratio][1] * holderH / lstRatio[select_ratio][0];
                    } else {
                        holderW = main_layout.getWidth();
                        holderH = lstRatio[select_ratio][0] * holderW / lstRatio[select_ratio][1];
                    }
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) resize_layout.getLayoutParams();
                    param.width = holderW;
                    param.height = holderH;
                    utils = Utils.getInstance(context, new int[]{main_layout.getWidth(), main_layout.getHeight()}, new int[]{holderW, holderH});
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * While a cell is pressed, clears the text selection and shows, but disables, the selector
     * images of the other cells; the pressed cell's own image is left alone.
     */
    public void touchdisable(int view) {
        selectedView = -1;
        for (int i = 0; i < ivSelectorImage.length; i++) {
            if (view == i) {
                Log.e("View Touched", view + "");
            } else if (ivSelectorImage[i] != null) {
                ivSelectorImage[i].setVisibility(View.VISIBLE);
                ivSelectorImage[i].setEnabled(false);

            }
        }
    }

    /**
     * On release, hides the other cells' selector images and enables them again, undoing
     * touchdisable.
     */
    public void touchenable(int view) {
        for (int i = 0; i < ivSelectorImage.length; i++) {
            if (view == i) {
                Log.e("View Touched", view + "");
            } else if (ivSelectorImage[i] != null) {
                ivSelectorImage[i].setVisibility(View.GONE);
                ivSelectorImage[i].setEnabled(true);

            }
        }
    }

    /**
     * Adds a sticker on top of the collage unless 15 are already there; at the limit an alert
     * explains it, with the shared one-second guard against repeated alerts. Each sticker takes
     * the next counter id and frees its slot when closed.
     */
    private void AddClipArt(JSONResponse.ClipArtEntity clipArt) {
        if (clipArtCount == 15) {
            if (isclicked) return;

            isclicked = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isclicked = false;
                }
            },1000);
            new AlertDialog.Builder(context).setTitle(getString(R.string.alert)).setMessage(R.string.validatestickers).setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();
        } else {
            clipArtCount++;
            final ClipArt ca = new ClipArt(context, utils);
            ca.setClipArtEntity(clipArt);
            counter++;
            ca.setId(counter);
            rl_add_sticker.addView(ca);

            ca.setOnClipArtListner(new ClipArt.ClipArtListner() {
                @Override
                public void onEditClicked(String url, View view) {
                    Log.e(getClass().getSimpleName(), "Edit Clicked");
                }

                @Override
                public void onClosed(View v) {
                    // Closing frees a slot before the view is removed from its parent.
                    clipArtCount--;
                    ((ViewGroup) v.getParent()).removeView(v);
                }

                @Override
                public void onDoubleTapped(View view) {

                }

                @Override
                public void onSingleTaped(View view) {

                }
            });
            ca.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tapped sticker comes to the front, then disableAll runs over every sticker
                    // and text.
                    ca.bringToFront();
                    disableAll();
                }
            });
        }

    }

    /**
     * Clears the text selection and calls disableAll on every ClipArt and TextArtView child of
     * rl_add_sticker; other children are skipped.
     */
    public void disableAll() {
        selectedView = -1;
        int childCount = rl_add_sticker.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = rl_add_sticker.getChildAt(i);
            if (child instanceof ClipArt)
                ((ClipArt) child).disableAll();
            else if (child instanceof TextArtView)
                ((TextArtView) child).disableAll();
        }
    }

    /**
     * Opens the text dialog with the current text, except that the placeholder shown on new texts
     * opens as an empty field.
     */
    private void showEditTextDialog(String text) {
        if (text.equals(getString(R.string.txt_double_tap_to_edit)))
            editTextDialog.setText("");
        else
            editTextDialog.setText(text);
        editTextDialog.show();
    }


    /**
     * Adds a text with the next counter id and makes it the selected text, so the text tools act
     * on it at once. Tapping it later selects it again, and a double tap opens the edit dialog
     * with its text. Texts do not count toward the sticker limit.
     */
    private void AddTextArt(JSONResponse.TextArtEntity textArt) {
        TextArtView textArtView = new TextArtView(context, utils);
        textArtView.setTextArtEntity(textArt);
        counter++;
        textArtView.setId(counter);
        selectedView = counter;
        rl_add_sticker.addView(textArtView);
        textArtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableAll();
                selectedView = view.getId();
            }
        });
        textArtView.setOnTextArtListener(new TextArtView.TextArtListener() {
            @Override
            public void onDoubleTapped(View view, String text) {
                showEditTextDialog(text);
            }

            @Override
            public void onClosed(View view) {

            }

            @Override
            public void onSingleTapped(View view) {

            }
        });
    }

    /**
     * Builds the shared text dialog on a transparent window three quarters of the screen wide and
     * a third high, e.g. 810 x 640 on a 1080 x 1920 screen. Its onTextChanged writes to the
     * TextArtView whose id is selectedView.
     */
    private void defineEditTextDialog() {

        int icon = R.drawable.done_indigo;
        int pin = R.drawable.close_indigo;
        int btnTextColor = Color.parseColor("#000000");
        int btnBgColor = Color.parseColor("#44EC6466");
        int borderColor = ContextCompat.getColor(context, R.color.indigoLightBack);
        editTextDialog = new EditTextDialog(context, -1, borderColor, 4, 14, icon, pin, Color.WHITE, btnTextColor, btnBgColor, 20, 15, null, null);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(editTextDialog.getWindow().getAttributes());
        AISCommon aisCommon = new AISCommon(context);
        int[] screenSizeInPixels = aisCommon.getScreenSizeInPixels();
        layoutParams.width = (screenSizeInPixels[0] - (screenSizeInPixels[0] / 4));
        layoutParams.height = screenSizeInPixels[1]/3;
        editTextDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        editTextDialog.getWindow().setAttributes(layoutParams);
        editTextDialog.setOnDialogListener(new EditTextDialog.OnDialogListener() {
            @Override
            public void onTextChanged(String text) {
                TextArtView textArtView = findViewById(selectedView);
                // Blank or spaces-only input puts the placeholder back, which showEditTextDialog
                // turns into an empty field the next time.
                if (text.trim().isEmpty()) {
                    textArtView.setText(getString(R.string.txt_double_tap_to_edit));
                } else {
                    textArtView.setText(text);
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
     * Mirrors a bitmap by scaling one axis by -1: horizontal swaps left and right, otherwise top
     * and bottom. The result is a new, filtered bitmap of the same size.
     */
    private Bitmap flipImage(Bitmap src, boolean isHorizontal) {

        Matrix matrix = new Matrix();

        if (isHorizontal) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            matrix.preScale(1.0f, -1.0f);
        }

        Bitmap flipBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        return flipBitmap;

    }

    /**
     * Highlights a cell's background and records it as includeView; callers clear all cells first
     * with viewbacktransparent so only one stays highlighted.
     */
    private void selectCollageSection(View relativeLayout) {
        relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.indigoLightBack));
        this.includeView = relativeLayout;

    }


    /**
     * Handles clicks on cell photo views: the clicked cell becomes pfirst and its index firstid,
     * the highlight and edit section close, and the gallery opens with request 163 so
     * onActivityResult replaces that photo. It shares the one-second guard with the other tap
     * handlers.
     */
    @SuppressLint("WrongThread")
    @Override
    public void onClick(View view) {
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

        if (view instanceof PhotoSortrView) {
            pfirst = (PhotoSortrView) view;
            viewbacktransparent();
            rel_editsection.setVisibility(View.GONE);
        }

        int id = view.getId();
        if (id == R.id.photoSortrViewOne) {
            firstid = 0;
            aisCommon.getImageFromGallery(163);
        } else if (id == R.id.photoSortrViewTwo) {
            firstid = 1;
            aisCommon.getImageFromGallery(163);
        } else if (id == R.id.photoSortrViewThree) {
            firstid = 2;
            aisCommon.getImageFromGallery(163);
        } else if (id == R.id.photoSortrViewFour) {
            firstid = 3;
            aisCommon.getImageFromGallery(163);
        } else if (id == R.id.photoSortrViewFive) {
            firstid = 4;
            aisCommon.getImageFromGallery(163);
        } else if (id == R.id.photoSortrViewSix) {
            firstid = 5;
            aisCommon.getImageFromGallery(163);
        } else if (id == R.id.photoSortrViewSeven) {
            firstid = 6;
            aisCommon.getImageFromGallery(163);
        } else if (id == R.id.photoSortrViewEight) {
            firstid = 7;
            aisCommon.getImageFromGallery(163);
        } else if (id == R.id.photoSortrViewNine) {
            firstid = 8;
            aisCommon.getImageFromGallery(163);
        }

    }


    private Bitmap applyTexture(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bitmap = bmp1;
        Bitmap overlay = bmp2;
        Bitmap bmOverlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight
                (), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint paint1 = new Paint();
        paint1.setAlpha(60);
        canvas.drawBitmap(overlay, 0, 0, paint1);
        return bmOverlay;

    }


    private Bitmap applyLight(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bitmap = bmp1;
        Bitmap overlay = bmp2;
        Bitmap bmOverlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight
                (), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint paint1 = new Paint();
        paint1.setAlpha(70);
        canvas.drawBitmap(overlay, 0, 0, paint1);
        return bmOverlay;
    }

    /**
     * Shows a centred custom toast from any thread by posting to the UI thread, cancelling the
     * previous toast first.
     */
    public void displayToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (toast != null)
                    toast.cancel();

                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.layout_toast, null);
                TextView textView = layout.findViewById(R.id.texttoast);
                textView.setText(message);
                toast = new Toast(getApplicationContext());
                toast.setView(layout);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

    }



    /**
     * Shows the tab whose id matches as selected and all others plain; 0 matches no tab, so it
     * clears them all. rl_filter is not in the arrays and is never highlighted here.
     */
    private void manageselector(int id) {

        for (int i = 0; i < viewids.length; i++) {
            if (id == viewids[i]) {
                ((ImageView) findViewById(imageids[i])).setImageResource(icons_s[i]);
                ((TypefaceTextView) findViewById(textids[i])).setTextColor(ContextCompat.getColor(context, R.color.textLightIndigo));
            } else {
                ((ImageView) findViewById(imageids[i])).setImageResource(icons[i]);
                ((TypefaceTextView) findViewById(textids[i])).setTextColor(ContextCompat.getColor(context, R.color.white));
            }
        }

    }

    /**
     * Makes a new LinearLayoutManager for each list, horizontal or vertical, since one layout
     * manager cannot serve two RecyclerViews.
     */
    LinearLayoutManager getLayout(boolean isHorizontal) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        if (isHorizontal)
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        else
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return linearLayoutManager;

    }
	

    /**
     * Builds every list once LoadAllData has the asset names, returning before any adapter is made
     * when the edit section list is null. Edit section positions map to actions: 0 swap, 1 filter,
     * 2 crop, 3 frame, 4 fx, 5 horizontal flip, 6 vertical flip.
     */
    void setAdapters() {
        if (editsectionArray == null)
            return;
        editSectionAdapter = new EditRecycleAdp(context, Arrays.asList(editsectionArray));
        hl_editsection.setLayoutManager(getLayout(true));
        hl_editsection.setAdapter(editSectionAdapter);
        editSectionAdapter.setOnMyClickListner(new EditRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int postion) {
                switch (postion) {
                    case 0:
                        // Swap waits for the next cell touch, where the cell listener does the
                        // exchange.
                        imgswap = true;
                        tv_edittext.setText(R.string.text_for_swap);
                        layout_info.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        openFilter();

                        break;
                    case 2:
                        // Crop works on a copy scaled to the screen by setCropLayout, and the
                        // header switches to the close button.
                        changedimage = bitmapArray.get(firstid);
                        setTitle(getString(R.string.crop), true);
                        setCropLayout(changedimage);
                        layout_crop.setVisibility(View.VISIBLE);
                        layout_crop_collage.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        // Frame and fx preset tempimage to the plain photo and select the first
                        // list entry, so confirming without a choice keeps the photo.
                        changedimage = bitmapArray.get(firstid);
                        tempimage = changedimage;
                        setTitle(getString(R.string.frame), true);
                        iv_framedisplay.setImageBitmap(changedimage);
                        frameAdapter.setSel(0);
                        layout_frame.setVisibility(View.VISIBLE);
                        layout_frame_collage.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        changedimage = bitmapArray.get(firstid);
                        tempimage = changedimage;
                        setTitle(getString(R.string.fx), true);
                        setGPULayout(changedimage);
                        fxAdapter.setSel(0);
                        layout_fx.setVisibility(View.VISIBLE);
                        layout_fx_collage.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        // Flips apply at once to bitmapArray and the cell, with no confirmation
                        // step.
                        bitmapArray.set(firstid, flipImage(bitmapArray.get(firstid), true));
                        pfirst.removeAllImages();
                        pfirst.loadImages(context, bitmapArray.get(firstid));
                        changeFrameCorners(0.0f);
                        break;
                    case 6:
                        bitmapArray.set(firstid, flipImage(bitmapArray.get(firstid), false));
                        pfirst.removeAllImages();
                        pfirst.loadImages(context, bitmapArray.get(firstid));
                        changeFrameCorners(0.0f);
                        break;

                }
            }
        });

        stickerCatAdapter = new StickerCatRecycleAdp(context, Arrays.asList(stickerCatArray), "sticker_indigo_s", R.color.textLightIndigo);
        hl_sticker_category.setLayoutManager(getLayout(true));
        hl_sticker_category.setAdapter(stickerCatAdapter);

        stickerCatAdapter.setOnMyClickListner(new StickerCatRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int index) {
                // selectedView remembers the open category, so picking it again does not reload;
                // each category sets its asset folder and file names on the one shared sticker
                // adapter.
                stickerCatAdapter.setSel(index);
                switch (index) {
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
                // Only while the sticker list is showing does back treat it as the open sub panel.
                if (hl_stickers.getVisibility() == View.VISIBLE) {
                    rl_opensubview = hl_stickers;
                    onBack = 2;
                }

            }
        });


        backgroundAdapter = new BackgroundRecycleAdp(context);
        backgroundAdapter.setPath(getString(R.string.backgroundimgpath));
        backgroundAdapter.addList(Arrays.asList(backgroundArray));
        backgroundAdapter.setDrawableId(R.drawable.btn_square_back_selec_indigo);
        hl_background.setLayoutManager(getLayout(true));
        hl_background.setAdapter(backgroundAdapter);
        backgroundAdapter.setOnMyClickListner(new BackgroundRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int index) {
                backgroundAdapter.setSel(index);
                iv_set_background.setImageBitmap(null);
                // Position 0 means no pattern: color selection, sub panel and picture are cleared
                // and the background becomes transparent. Other positions load the asset and tile
                // it.
                if (index == 0) {
                    colorBgAdapter.setSel(-1);
                    selectedSubView = null;
                    onBack = 1;
                    rl_opensubview = null;
                    iv_bg_color.setImageResource(R.drawable.bg_color);
                    hl_bg_color.setVisibility(View.GONE);
                    iv_set_background.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    // Loads on the UI thread; backgroundArray and the adapter's list share
                    // positions.
                    Bitmap bitmap = imageLoader.loadImageSync("assets://" + backgroundAdapter.getPath() + "/" + backgroundArray[index], options);
                    setBackground(bitmap, iv_set_background);
                }

            }
        });

        stickerAdapter = new ShapeRecycleAdp(context);
        stickerAdapter.setPath(getString(R.string.handimgpath));
        stickerAdapter.addList(Arrays.asList(handArray));
        hl_stickers.setLayoutManager(getLayout(true));
        hl_stickers.setAdapter(stickerAdapter);
        stickerAdapter.setOnMyClickListner(new ShapeRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int index) {
                // Each tap adds a new sticker from the asset under the adapter's current category
                // path.
                AddClipArt(JSONResponse.getDefaultClipArt("assets://" + stickerAdapter.getPath() + "/" + stickerAdapter.getList().get(index)));
            }
        });
        frameAdapter = new FrameRecycleAdp(context);
        frameAdapter.setPath(getString(R.string.framethumbimgpath));
        frameAdapter.addList(Arrays.asList(frameArray));
        frameAdapter.setDrawableId(R.color.blueSelected);
        hl_frame.setLayoutManager(getLayout(true));
        hl_frame.setAdapter(frameAdapter);
        frameAdapter.setOnMyClickListner(new FrameRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int index) {
                frameAdapter.setSel(index);
                // Position 0 restores the plain photo; any other loads the full frame from
                // frameimgpath. The list shows thumbnails from framethumbimgpath under the same
                // file names, so both folders must hold matching names.
                if (index != 0) {
                    Bitmap bmp = imageLoader.loadImageSync("assets://" + getString(R.string.frameimgpath) + "/" + frameArray[index], options);
                    setFrame(bmp);
                } else {
                    iv_framedisplay.setImageBitmap(changedimage);
                    tempimage = changedimage;
                }
            }
        });
        fxAdapter = new FxRecycleAdp(context);
        fxAdapter.setPath(getString(R.string.fximgpath));
        fxAdapter.addList(Arrays.asList(fxArray));
        fxAdapter.setDrawableId(R.color.blueSelected);
        hl_fx.setLayoutManager(getLayout(true));
        hl_fx.setAdapter(fxAdapter);
        fxAdapter.setOnMyClickListner(new FxRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int index) {
                fxAdapter.setSel(index);
                // Position 0 restores the plain photo. Others apply the lookup table at the same
                // position in lookupArray, so fxArray and lookupArray must list in the same order;
                // the filtered image is captured from the GPU view and becomes tempimage.
                if (index != 0) {

                    GPUImageLookupFilter filter = new GPUImageLookupFilter();
                    filter.setBitmap(imageLoader.loadImageSync("assets://lookup/" + lookupArray[index]));
                    iv_gpuimage.setFilter(filter);
                    iv_gpuimage.requestRender();
                    mLookupFilter = filter;
                    mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mLookupFilter);
                    mFilterAdjuster.adjust(100);
                    try {
                        setGPU(iv_gpuimage.capture());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    iv_fxdisplay.setImageBitmap(changedimage);
                    tempimage = changedimage;
                }
            }
        });


        cropAdapter = new CropRecycleAdp(context, Arrays.asList(cropRatioArray));
        hl_crop.setLayoutManager(getLayout(true));
        hl_crop.setAdapter(cropAdapter);
        cropAdapter.setOnMyClickListner(new CropRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int index) {
                // Fixed ratio is switched on first, and only position 0, free crop, turns it off
                // again; ratios are width by height, e.g. position 12 is 16 wide by 9 high.
                iv_cropimage.setFixedAspectRatio(true);
                cropAdapter.setSel(index);
                switch (index) {
                    case 0:
                        //free
                        iv_cropimage.setFixedAspectRatio(false);
                        break;
                    case 1:
                        //square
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


        collageAdapter = new CollageRecycleAdp(context, path, collageLayoutArray);
        hl_collage.setLayoutManager(getLayout(true));
        hl_collage.setAdapter(collageAdapter);
        // Kept in collageClick for the delete handler. The progress dialog shown on each pick is
        // dismissed at the end of DefineViews.
        collageAdapter.setOnMyClickListner(collageClick = new CollageRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int index) {
                prog = ProgressDialog.show(context, "", getString(R.string.loading));
                // The folder decides which grid array translates the thumbnail position; e.g.
                // Collage/f, six photos, position 1 gives grid6[1] = 20, the layout tweenty_one.
                if (path.equals("Collage/b")){
                    setLayoutBasedFromChooser(grid2[index]);
                }
                else if (path.equals("Collage/c")){

                     setLayoutBasedFromChooser(grid3[index]);
                }
                else if (path.equals("Collage/d")){

                    setLayoutBasedFromChooser(grid4[index]);
                }
                else if (path.equals("Collage/e")){

                    setLayoutBasedFromChooser(grid5[index]);

                }
                else if (path.equals("Collage/f"))
                {
                    setLayoutBasedFromChooser(grid6[index]);

                }
                else if (path.equals("Collage/g"))
                {
                    setLayoutBasedFromChooser(grid7[index]);

                }
                else if (path.equals("Collage/h"))
                {
                    setLayoutBasedFromChooser(grid8[index]);

                }
                else if (path.equals("Collage/i"))
                {
                    setLayoutBasedFromChooser(grid9[index]);

                }
                collageAdapter.setSel(index);
            }
        });
    }

    /**
     * Saves the collage as a JPEG and returns it to the caller. onPreExecute clears selections and
     * highlights, hides the edit section and takes the snapshot; doInBackground writes the file;
     * onPostExecute sets a content URI as the result and finishes.
     */
    private class SaveImage extends AsyncTask<Void, Void, Void> {
        File file = null;
        Bitmap bitmap;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = ProgressDialog.show(
                    CollageActivity.this.context,
                    CollageActivity.this.getString(R.string.pleasewait) + "...",
                    CollageActivity.this.getString(R.string.savingimage) + "...");
            CollageActivity.this.disableAll();
            CollageActivity.this.viewbacktransparent();
            CollageActivity.this.rel_editsection.setVisibility(View.GONE);
            CollageActivity.this.layout_info.setVisibility(View.GONE);
            // The view is drawn here on the UI thread; the background step only writes the file.
            CollageActivity.this.resize_layout.setDrawingCacheEnabled(true);
            CollageActivity.this.resize_layout.buildDrawingCache(true);
            this.bitmap = CollageActivity.this.resize_layout.getDrawingCache(true);
        }

        /**
         * Writes the bitmap at JPEG quality 100 to the public Pictures folder, named after the app
         * plus a yyyyMMdd_HHmmss timestamp. A file of the same name from a save in the same second
         * is replaced. After writing, the media scanner is told about the file on the UI thread so
         * galleries list it; any failure returns null.
         */
        public File saveBitmapToGallery(Bitmap bitmap) {
            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!directory.exists()) {
                directory.mkdirs();
            }

            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = CollageActivity.this.aisCommon.getAppName()+"_"+timestamp+".jpg";



            final File temfile = new File(directory, imageFileName);
            if (temfile.exists()) {
                temfile.delete();
            }
            try {
                FileOutputStream fos = new FileOutputStream(temfile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MediaScannerConnection.scanFile(CollageActivity.this.context, new String[]{temfile
                                .getAbsolutePath()}, null, null);
                    }
                });
                return temfile;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        public Bitmap loadBitmapFromView(RelativeLayout collageview, int desireWidth, int desireHeight, Bitmap.Config config) {
            ViewGroup.LayoutParams params = collageview.getLayoutParams();
            collageview.setScaleX(((float) desireWidth) / ((float) params.width));
            collageview.setScaleY(((float) desireHeight) / ((float) params.height));
            collageview.setLayoutParams(new RelativeLayout.LayoutParams(desireWidth, desireHeight));
            int viewWidth = collageview.getLayoutParams().width;
            int viewHeight = collageview.getLayoutParams().height;
            collageview.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.EXACTLY));
            collageview.layout(0, 0, collageview.getMeasuredWidth(), collageview.getMeasuredHeight());
            Bitmap bitmap = Bitmap.createBitmap(desireWidth, desireHeight, config);
            Canvas canvas = new Canvas(bitmap);
            collageview.draw(canvas);
            collageview.setLayoutParams(params);
            return bitmap;
        }

        /**
         * Runs off the UI thread and only writes the file from the bitmap taken in onPreExecute.
         */
        protected Void doInBackground(Void... params) {
            this.file = saveBitmapToGallery(this.bitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The drawing cache is released only now, after the file was written from it.
            CollageActivity.this.resize_layout.setDrawingCacheEnabled(false);
            if (!CollageActivity.this.isFinishing() && this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }

            try {
                Intent intent1 = new Intent();
                // If saving failed, file is null and getUriForFile throws. The catch below then
                // tells the user, no result is set and the activity stays open.
                intent1.setData(FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file));
                // The caller receives the content URI; the authority must match a FileProvider
                // declared for the package name plus .fileprovider.
                CollageActivity.this.setResult(RESULT_OK, intent1);
                finish();

            } catch (Exception e) {
                displayToast("Image not saved.");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (!CollageActivity.this.isFinishing() && this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }
    }

    private class ShareImage extends AsyncTask<Void, Void, Void> {
        Bitmap bmp;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = ProgressDialog.show(
                    CollageActivity.this.context,
                    CollageActivity.this.getString(R.string.pleasewait) + "...",
                    CollageActivity.this.getString(R.string.sharing_image) + "...");
            CollageActivity.this.disableAll();
            // The cache is built here on the UI thread; it is read and released in onPostExecute.
            CollageActivity.this.resize_layout.setDrawingCacheEnabled(true);
            CollageActivity.this.resize_layout.buildDrawingCache(true);
        }

        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The bitmap is taken from the cache built in onPreExecute and must be shared before
            // the cache is disabled on the next line.
            CollageActivity.this.aisCommon.shareBitmap(CollageActivity.this.resize_layout.getDrawingCache(true),
                    "", "", "", 63);
            CollageActivity.this.resize_layout.setDrawingCacheEnabled(false);
            if (!CollageActivity.this.isFinishing() && this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (!CollageActivity.this.isFinishing() && this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }
    }

    /**
     * Lists asset folders off the UI thread behind a loading dialog, then builds every list on the
     * UI thread. The first run lists all twenty folders and caches them; later runs read the cache
     * and only list the collage folder for the current path.
     */
    private class LoadAllData extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = ProgressDialog.show(
                    CollageActivity.this.context,
                    "",
                    CollageActivity.this.getString(R.string.loading));
        }

        protected Void doInBackground(Void... params) {
            try {

                // A cached result from an earlier run skips listing the twenty folders.
                Object loadedData = aisPreference.get(DATALOADED_COLLAGE, ArrayList.class);
                if (loadedData == null) {
                    // collageLayoutArray is listed in both branches because it depends on path.
                    collageLayoutArray = getAssets().list(path);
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
                    editsectionArray = getAssets().list(getString(R.string.editsectionimgpath));

                    storeDatatoArrayList();
                } else {
                    {
                        collageLayoutArray = getAssets().list(path);
                        loadDataFromArrayList(loadedData);
                    }
                }
            } catch (Exception e) {
                // A listing failure is only printed; fields not reached before it stay null.
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // setAdapters needs the lists loaded above, so it runs here on the UI thread and not
            // in init.
            setAdapters();

            // Three adapters over the same colors array keep each list's positions equal to the
            // colors indices its handler reads.
            colorBgAdapter = new ColorAdapter(CollageActivity.this.context, CollageActivity.this.colors);
            colorTextAdapter = new ColorAdapter(CollageActivity.this.context, CollageActivity.this.colors);
            colorTextBgAdapter = new ColorAdapter(CollageActivity.this.context, CollageActivity.this.colors);


            hl_bg_color.setAdapter(colorBgAdapter);
            hl_textbgcolor.setAdapter(colorTextBgAdapter);
            hl_textcolor.setAdapter(colorTextAdapter);

            fontAdapter = new FontAdapter(CollageActivity.this.context, CollageActivity.this.fontArray);

            hl_font.setAdapter(fontAdapter);

            if (!CollageActivity.this.isFinishing() && this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            // Starts with no pattern selected and colors[99] as the plain background.
            backgroundAdapter.setSel(-1);
            iv_set_background.setBackgroundColor(colors[99]);

            // Opens the collage menu once everything is ready; no tab is recorded at this point,
            // so the click opens it.
            rl_collage.performClick();
        }
    }
}
