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

public class CollageActivity extends BaseActivity implements View.OnClickListener {

    Toast toast;

    private View rl_openview;
    private View rl_opensubview;
    private View selectedSubView;
    private GPUImageView iv_gpuimage;
    private ImageView iv_set_background, iv_bg_gallery, iv_bg_color, iv_addtext, iv_textcolor, iv_textbgcolor, iv_textalignment, iv_framedisplay,
    iv_done, iv_close, iv_downarrow, iv_fxdisplay, iv_editdisplay, iv_back;
    private RelativeLayout rl_collage, rl_background, rl_gpu_layout, rl_space;
    private RelativeLayout rl_stickers, rl_filter, rl_text, rl_cropresize;
    private RelativeLayout  rl_add_sticker,main_layout,changeLayout;
    private RoundedCornerLayout relOne,relTwo,relThree,relFour,relFive,relSix,relSeven,relEight,relNine;
    private RelativeLayout rel_editsection;
    private View includeView;
    private View includeView1,includeView2,includeView3,includeView4,includeView5,includeView6,includeView7,includeView8,includeView9;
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
    private int height;
    private int width;
    private int[] size;

    /**
     * icons, icons_s, textids, imageids and viewids are parallel arrays and must stay in the same
     * order, one entry per bottom tab: collage, stickers, background, space and text.
     */
    int[] icons = new int[]{R.drawable.ic_collage, R.drawable.ic_sticker, R.drawable.ic_background, R.drawable.ic_space, R.drawable.ic_text};
    int[] icons_s = new int[]{R.drawable.ic_collage_s, R.drawable.ic_sticker_s, R.drawable.ic_background_s, R.drawable.ic_space_s, R.drawable.ic_text_s};
    int[] textids = new int[]{R.id.tv_collage, R.id.tv_stickers, R.id.tv_background, R.id.tv_space, R.id.tv_text};
    int[] imageids = new int[]{R.id.iv_collage, R.id.iv_stickers, R.id.iv_background, R.id.iv_space, R.id.iv_text};
    int[] viewids = new int[]{R.id.rl_collage, R.id.rl_stickers, R.id.rl_background, R.id.rl_space, R.id.rl_text};

    String[] all_path;
    String path;
    ArrayList<Bitmap> bitmapArray;
    ArrayList<String[]> loadeddata;
    String[] backgroundArray, beardArray, capArray, collageLayoutArray, comicArray, cropRatioArray, editsectionArray,
            eyesArray, filterArray, fontArray, frameArray, fxArray, glassesArray, handArray, lightArray, lookupArray,
            loveArray, smileyArray, snapArray, stickerCatArray, textureArray;

    private int tabWidth;
    /* Resize */
    private RelativeLayout.LayoutParams squareFrameLayoutLayparams;
    CropImageView iv_cropimage;

    private Bitmap changedimage;
    private boolean imgswap;

    GPUImageFilterTools.FilterAdjuster mFilterAdjuster;

    private PhotoSortrView pView1,pView2,pView3,pView4,pView5,pView6,pView7,pView8,pView9,pfirst,pSelected;
    private boolean singleTapDone;
    private Bitmap tempimage;
    private int firstid,secondid;
    private boolean openfilter;
    private int frameid;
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
     * Each gridN array lists the collage layout positions that hold N photos; for example position
     * 1 and 2 are the two-photo layouts. Every position should appear in exactly one array.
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
     * Crop ratios as width and height pairs; the list holds each ratio and its transpose, for
     * example 3:4 and 4:3, apart from 1:1.
     */
    private int lstRatio[][] = {{1, 1}, {2, 3}, {3, 2}, {3, 4}, {4, 3}, {3, 5}, {5, 3}, {5, 7}, {7, 5}, {9, 16}, {16, 9}};
    private int imgid;
    GPUImageLookupFilter mLookupFilter;
    GPUImageFilter mFilter;
    private RelativeLayout resize_layout;
    private View rl_selected_view;
    private int pos;

    private boolean isclicked;
    Utils utils;
    /**
     * -1 means no collage background position has been chosen yet.
     */
    private int poscollageback = -1;
    private int preShapePos = 10;

    private int layout_2 = R.layout.one;

    /**
     * Has room for ten selector images, one more than the nine photo slots.
     */
    private ImageView[] ivSelectorImage = new ImageView[10];
    private int selectedView;
    private int counter;

    /* ADD Text Variable */

    EditTextDialog editTextDialog;
    LinearLayout.LayoutParams lay1, lay2, lay3, lay4, lay5, lay6, lay7, lay8, lay9;
    int clipArtCount;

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

            // The visible sub view is read before the colour icon is reset, so the hide animation
            // below targets whichever panel was open when the tap came in.
            View v3 = getSubViewVisible();
            // The colour icon is reset to its unselected image on every tap and only set back to
            // the selected image when the colour list is being opened.
            iv_bg_color.setImageResource(R.drawable.bg_color);
            switch (v.getId()) {
                case R.id.iv_bg_gallery:
                    // 45 is the request code passed to the gallery picker; the result handler has
                    // to match this same value to tell a background pick apart from other picks.
                    aisCommon.getImageFromGallery(45);
                    break;
                case R.id.iv_bg_color:
                    // The colour button toggles the colour list: the first tap selects it and
                    // fades the list in, and a second tap clears the selection and fades out the
                    // sub view that was visible.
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



    View.OnClickListener onBottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.rl_collage:
                    // Each bottom tab toggles: tapping the tab that is already selected closes its
                    // panel and clears the selector, while tapping any other tab opens that tab's
                    // panel in place of the current one.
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
                        // Clears the sticker category selection each time the sticker tab opens,
                        // so no category is shown as chosen until the user picks one again.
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
                        // Unlike the other tabs, closing the sticker panel passes 1 rather than 0
                        // to animatemenu, so this close path differs from the rest.
                        animatemenu(null, rl_openview, 1);
                    }

                    break;
                case R.id.rl_background:
                    if (rl_selected_view != rl_background) {
                        setTitle(getString(R.string.background), false);
                        selectBottomBack(rl_background, rl_selected_view);
                        // Opening the background tab clears any sub view selection, so the first
                        // tap on the colour button always opens the colour list.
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
                        // Opening the text tab clears the sub view selection and resets the text
                        // controls before the panel animates in.
                        selectedSubView = null;
                        manageselector(R.id.rl_text);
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

                    if (rl_selected_view != rl_filter) {
                        // The filter tab has no toggle-off branch; a second tap while it is
                        // selected does nothing. It marks the filter as open, closes whatever
                        // bottom panel is showing and shows the edit section with its info text.
                        openfilter=true;
                        manageselector(0);
                        selectBottomBack(null, rl_selected_view);
                        animatemenu(null, rl_openview, 0);
                        // Delete is hidden while the edit section is opened for filtering, so only
                        // the filter actions are offered there.
                        ll_delete.setVisibility(View.GONE);
                        tv_edittext.setText(R.string.text_for_filter);
                        layout_info.setVisibility(View.VISIBLE);
                        rel_editsection.setVisibility(View.VISIBLE);

                    }
                    break;
            }
        }
    };
}
