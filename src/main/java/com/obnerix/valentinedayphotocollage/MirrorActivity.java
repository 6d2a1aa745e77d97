/*
 * Drives an Android editing screen that shows one photo as two or four mirrored copies, adds shape
 * masks, frames, lookup filters, stickers and text, and saves or shares the composed canvas.
 * onCreate posts init until the root is laid out; init wires views and listeners, loads the photo
 * and starts loadAllData, whose completion builds the list adapters and opens the mirror tab. The
 * onBack level, kept by animatemenu, alphaAnimation and alphaanimationreverse, decides what back
 * closes. Edits flow through two bitmaps: setBitmapImages shows a candidate and stores it in
 * tempBitmap, and opening a tab commits it into currentBMP.
 */
package com.obnerix.valentinedayphotocollage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
import com.arthisoft.customview.TextArtView;
import com.arthisoft.utils.JSONResponse;
import com.arthisoftlib.AISCommon;
import com.obnerix.adapter.BackgroundRecycleAdp;
import com.obnerix.adapter.ColorAdapter;
import com.obnerix.adapter.FontAdapter;
import com.obnerix.adapter.FrameRecycleAdp;
import com.obnerix.adapter.FxRecycleAdp;
import com.obnerix.adapter.LayoutRecycleAdp;
import com.obnerix.adapter.MirroRatioRecycleAdp;
import com.obnerix.adapter.ShapeRecycleAdp;
import com.obnerix.adapter.StickerCatRecycleAdp;
import com.obnerix.collage.Utils;
import com.obnerix.customview.GPUImageFilterTools;
import com.obnerix.customview.HorizontalListView;
import com.obnerix.customview.MaskableFrameLayout;
import com.obnerix.customview.TouchImageView;
import com.obnerix.customview.TypefaceTextView;
import com.obnerix.json.Mirror2DResp;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Uses inherited members such as context, adApp, aisCommon, aisPreference, imageLoader and
 * options, plus the constants IMAGEPATH, OPENFILTER and DATALOADED_MIRROR, none of which are
 * declared here.
 */
public class MirrorActivity extends BaseActivity {

    /**
     * Reads a raw resource line by line and rejoins the lines with '\n', so line endings are
     * normalised and a newline follows the last line too; content "a\r\nb" comes back as "a\nb\n".
     * An IOException while reading returns null, and the finally block closes the reader on both
     * paths.
     */
    public static String readRawTextFile(Context ctx, int resId) {
        InputStream inputStream = ctx.getResources().openRawResource(resId);
        InputStreamReader inputReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputReader);
        String line;
        StringBuilder text = new StringBuilder();
        try {
            while ((line = bufferedReader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return text.toString();
    }

    HorizontalListView hl_font;
    /**
     * Last toast shown, kept so displayToast can cancel it before showing the next.
     */
    Toast toast;
    /**
     * Asset name arrays in a fixed index order, hands at 0 through mirror ratios at 20;
     * storeDatatoArrayList and loadDataFromArrayList must agree on that order.
     */
    ArrayList<String[]> loadeddata;
    /**
     * Mirror layouts parsed from the raw mirror JSON in init; set2DMirror indexes its mirrors list
     * by list position.
     */
    Mirror2DResp mirror2dResp;
    /**
     * Photo as first loaded from the intent path in init.
     */
    private Bitmap origBMP;
    /**
     * Committed image: frame and filter choices start from it, position 0 of those lists restores
     * it, and opening a tab commits the shown image by copying tempBitmap into it.
     */
    private Bitmap currentBMP;
    FontAdapter fontAdapter;
    EditTextDialog editTextDialog;
    Uri uri;
    /**
     * Last id given to an added sticker or text view; each add increments it first, so ids run 1,
     * 2, 3 and so on.
     */
    int counter = 0;
    /**
     * Id of the selected text view, or -1 after disableAll; while the sticker tab is in use it
     * holds the chosen category index 0 to 8 instead, so a repeated tap on the same category does
     * nothing.
     */
    int selectedView;
    /**
     * Text tool panel that is open, compared by reference so tapping the same tool twice does not
     * replay its animation; resetText clears it.
     */
    View selectedSubView;
    int previousPos;
    GPUImageFilter mFilter;
    GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    TypefaceTextView tv_addtext, tv_textcolor, tv_textbgcolor, tv_textalignment, tv_title;
    SeekBar seek_alphabg, seek_alphatext;
    GPUImageLookupFilter mLookupFilter;
    LinearLayout ll_addtext, ll_textcolor, ll_textbgcolor, ll_textalignment, ll_aligncenter,
            ll_alignleft, ll_alignright;
    ColorAdapter colorTextAdapter, colorTextBgAdapter;
    HorizontalListView hl_textcolor, hl_textbgcolor;
    LinearLayout layout_text, layout_textbgcolor, layout_textcolor, ll_alignment_layout;
    /**
     * Sub-panel, a text tool panel or the sticker list, that back or close fades out while onBack
     * is 2.
     */
    View rl_opensubview;
    ImageView iv_addtext, iv_textcolor, iv_textbgcolor, iv_textalignment;
    /**
     * GPU preview that renders the lookup filters; its capture becomes the image shown in the
     * mirror views.
     */
    GPUImageView iv_gpuimage;
    /**
     * Same root view as main_layout; setRatio fits the canvas inside its size.
     */
    RelativeLayout layBase;
    /**
     * rl_add_sticker is the parent of every sticker and text view, and disableAll walks its
     * children.
     */
    RelativeLayout rl_stickers, rl_shape, rl_frame, rl_mirror, rl_ratio, rl_fx, rl_text, rl_edit, rl_add_sticker, rl_gpu_layout;
    /**
     * Bottom tab whose menu is open, or null; tapping the same tab again closes the menu instead
     * of reopening it.
     */
    View rl_selected_view;
    /**
     * Canvas sized by setRatio; its drawing cache is what save and share capture.
     */
    RelativeLayout resize_layout;
    /**
     * Menu panel that animatemenu last slid up; it is slid down when another tab opens or the menu
     * closes.
     */
    View rl_openview;
    MaskableFrameLayout maskableLayout;
    /**
     * Two views serve the two-copy layouts and four serve the four-copy layouts; every bitmap
     * change reaches all six through setBitmapImages, while their rotations come from set2DMirror.
     */
    TouchImageView mainImageView21, mainImageView22, mainImageView41, mainImageView42, mainImageView43, mainImageView44;
    ImageView iv_back, iv_close, iv_shape, iv_frame, iv_done;
    LinearLayout layHolder2, layHolder4, layoutHolder41, layoutHolder42;
    int onBack;//0 - ask to discard changes and leave; 1 - close the open menu; 2 - close the open sub menu (eg- stickers, text)
    LinearLayout layout_shape, layout_mirror, layout_stickers, layout_mirror_ratio, layout_frame, layout_fx;
    /**
     * Set in init to the screen width divided by 2.5, e.g. 432 px on a 1080 px wide screen.
     */
    int tabWidth;
    RelativeLayout main_layout;
    private RecyclerView hl_fx;
    private RecyclerView hl_frame;
    private RecyclerView hl_mirror;
    private RecyclerView hl_shape;
    private RecyclerView hl_stickers;
    private RecyclerView hl_sticker_category;
    private RecyclerView hl_mirror_ratio;
    /**
     * Size given to the GPU preview by setGPULayout.
     */
    int height, width;
    /**
     * Size given to resize_layout by setRatio.
     */
    int holderH;
    int holderW;
    /**
     * Image last pushed to the mirror views; it may be an uncommitted filter capture or the filter
     * screen's result until a tab switch copies it into currentBMP.
     */
    private Bitmap tempBitmap;

    /**
     * Stickers on the canvas; AddClipArt refuses more at 15 and each sticker's close callback
     * lowers the count.
     */
    int clipArtCount;

    private String[] handArray;
    private String[] smileyArray;
    private String[] snapArray;
    private String[] comicArray;
    private String[] beardArray;
    private String[] eyesArray;
    private String[] glassesArray;
    private String[] capArray;
    private String[] loveArray;
    private String[] stickerCatArray;
    private String[] mirrorArray;
    private String[] mirrorRatioArray;
    private String[] frameArray;
    private String[] fxArray;
    private String[] lookupArray;
    private String[] fontArray;
    private String[] textureArray;
    private String[] shapeArray;
    private String[] editArray;
    private String[] lightArray;
    private String[] shapeThumbArray;
    /**
     * Screen width and height in pixels, replaced in init by the device values.
     */
    int[] size = new int[2];
    BackgroundRecycleAdp mirrorAdapter;
    LayoutRecycleAdp shapeMirrorAdapter;
    FrameRecycleAdp frameAdapter;
    FxRecycleAdp fxAdapter;
    /**
     * Index into lstRatio last picked, reapplied by set2DMirror so a new mirror layout keeps the
     * chosen aspect.
     */
    int selectedRatio = 0;
    /**
     * Aspect pairs indexed by ratio list position; setRatio treats pair {a, b} as width:height =
     * b:a, so {2, 3} yields a box three wide by two high.
     */
    int[][] lstRatio = new int[][]{
            {1, 1},
            {2, 3},
            {3, 2},
            {3, 4},
            {4, 3},
            {3, 5},
            {5, 3},
            {5, 7},
            {7, 5},
            {9, 16},
            {16, 9}
    };
    /**
     * Debounce flag shared by the bottom tabs, the sticker categories and the sticker limit alert:
     * a tap sets it, a handler clears it 1000 ms later, and taps in between are ignored.
     */
    private boolean isclicked;

    /**
     * Palette for both text color pickers; both ColorAdapters are built from this array and a
     * tapped list position indexes it directly.
     */
    int[] colors = {
            -3323318, -3381658, -4432552, -44215, -172461, -164754, -148300, -37302, -24439, -1409443, -4954291,
            -5936817, -35528, -32951, -2255755, -32189, -23436, -6323856, -3304075, -1061448, -2717095, -2184568,
            -350356, -12373, -17016, -140875, -23741, -1057851, -18861, -1587561, -7702179, -333899, -12472, -202621,
            -989039, -1250626, -4540308, -103, -3808380, -5051299, -7886485, -5708640, -14812908, -8978566, -9589119,
            -6298945, -14898056, -12865393, -14888030, -15237011, -15368072, -14692661, -12498356, -15098179, -14898743,
            -6631701, -15054730, -15108910, -13931324, -14715394, -3813146, -5195834, -10651957, -6115888, -6841686,
            -5394986, -9214275, -9157944, -8891991, -6454854, -7180626, -3300130, -7384931, -3971899, -232195, -7453307,
            -57906, -1660713, -4176753, -9547424, -2276206, -48220, -629585, -17191, -568428, -21812, -1890965, -141340,
            -3524761, -2204285, -556895, -3655590, -1171379, -46740, -1075030, -234363, -251833, -25686, -3456684,
            -1184275, -3291710, -6975092, -14474461
    };

    /**
     * Parallel arrays indexed by bottom tab: icons, icons_s, textids, imageids and viewids must
     * keep the same order and length because manageselector walks them with one index.
     */
    int[] icons = {
            R.drawable.ic_mirror,
            R.drawable.ic_shape,
            R.drawable.ic_sticker,
            R.drawable.ic_ratio,
            R.drawable.ic_fx,
            R.drawable.ic_frame,
            R.drawable.ic_text,
    };

    /**
     * Highlighted icons, used by manageselector for the tab that matches.
     */
    int[] icons_s = {
            R.drawable.ic_mirror_s,
            R.drawable.ic_shape_s,
            R.drawable.ic_sticker_s,
            R.drawable.ic_ratio_s,
            R.drawable.ic_fx_s,
            R.drawable.ic_frame_s,
            R.drawable.ic_text_s,
    };

    int[] textids = {
            R.id.tv_mirror,
            R.id.tv_shapes,
            R.id.tv_stickers,
            R.id.tv_ratio,
            R.id.tv_fx,
            R.id.tv_frame,
            R.id.tv_text,
    };

    int[] imageids = {
            R.id.iv_mirror,
            R.id.iv_shapes,
            R.id.iv_stickers,
            R.id.iv_ratio,
            R.id.iv_fx,
            R.id.iv_frames,
            R.id.iv_text,
    };

    int[] viewids = {
            R.id.rl_mirror,
            R.id.rl_shapes,
            R.id.rl_stickers,
            R.id.rl_ratio,
            R.id.rl_fx,
            R.id.rl_frame,
            R.id.rl_text,
    };

    /**
     * Sizing helper rebuilt by setRatio from the root and canvas sizes and handed to each new
     * sticker and text view.
     */
    com.arthisoft.utils.Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror);
        // On API 21 and above the window draws its own system bar backgrounds instead of a
        // translucent status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        // init is posted to run once main_layout has been laid out, so sizes read from views
        // during setup are not still zero.
        main_layout.post(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad is requested if needed and reattached to this screen's layout on every resume.
        loadAd();
    }

    /**
     * Requests an ad only when adApp reports none loaded, then places it into adLayout inside the
     * root layout.
     */
    void loadAd() {
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
        RelativeLayout rl_root = (RelativeLayout) findViewById(R.id.main_layout);

        if (!adApp.isAdLoaded)
            adApp.loadAd();

        adApp.setAdToLayout(adLayout, rl_root);
    }

    /**
     * Sets the header text and shows either the close button or the back arrow, never both; frame
     * and fx pass true, so their header offers close, whose handler discards the effect being
     * tried.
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
     * Swaps the open menu: slides closeView down and hides it, slides view up and records it as
     * rl_openview, then stores the new onBack level. An open sub-panel is faded out first; that
     * call sets onBack to 1, so the new level is assigned afterwards or it would be overwritten. A
     * null view just closes.
     */
    public void animatemenu(View view, View closeView, int onBack) {
        if (this.onBack == 2)
            alphaanimationreverse(rl_opensubview);
        this.onBack = onBack;
        if (closeView != null) {
            closeView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomdown));
            closeView.setVisibility(View.GONE);
        }
        rl_openview = view;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomup));
        }
    }

    /**
     * Binds every view and listener, then loads the photo and starts the asset listing; the photo
     * load and setRatio(0) are posted to mainImageView21 so they run after it has a size.
     */
    public void init() {
        size = aisCommon.getScreenSizeInPixels();
        tabWidth = (int) (size[0] / 2.5f);
        loadeddata = new ArrayList<>();
        layBase = (RelativeLayout) findViewById(R.id.main_layout);
        rl_mirror = (RelativeLayout) findViewById(R.id.rl_mirror);
        rl_shape = (RelativeLayout) findViewById(R.id.rl_shapes);
        rl_stickers = (RelativeLayout) findViewById(R.id.rl_stickers);
        rl_ratio = (RelativeLayout) findViewById(R.id.rl_ratio);
        rl_frame = (RelativeLayout) findViewById(R.id.rl_frame);
        rl_fx = (RelativeLayout) findViewById(R.id.rl_fx);
        rl_text = (RelativeLayout) findViewById(R.id.rl_text);
        rl_edit = (RelativeLayout) findViewById(R.id.rl_edit);
        rl_add_sticker = (RelativeLayout) findViewById(R.id.rl_add_sticker);
        rl_gpu_layout = (RelativeLayout) findViewById(R.id.rl_gpu_layout);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        resize_layout = (RelativeLayout) findViewById(R.id.resize_layout);
        layHolder2 = (LinearLayout) findViewById(R.id.layHolder2);
        layHolder4 = (LinearLayout) findViewById(R.id.layHolder4);
        layoutHolder41 = (LinearLayout) findViewById(R.id.layHolder41);
        layoutHolder42 = (LinearLayout) findViewById(R.id.layHolder42);
        layout_shape = (LinearLayout) findViewById(R.id.layout_shape);
        layout_mirror = (LinearLayout) findViewById(R.id.layout_mirror);
        layout_stickers = (LinearLayout) findViewById(R.id.layout_stickers);
        layout_mirror_ratio = (LinearLayout) findViewById(R.id.layout_crop);
        layout_frame = (LinearLayout) findViewById(R.id.layout_frame);
        layout_fx = (LinearLayout) findViewById(R.id.layout_fx);
        layout_text = (LinearLayout) findViewById(R.id.layout_text);
        layout_textbgcolor = (LinearLayout) findViewById(R.id.layout_textbgcolor);
        layout_textcolor = (LinearLayout) findViewById(R.id.layout_textcolor);
        ll_alignment_layout = (LinearLayout) findViewById(R.id.ll_alignment_layout);
        ll_addtext = (LinearLayout) findViewById(R.id.ll_addtext);
        ll_textcolor = (LinearLayout) findViewById(R.id.ll_textcolor);
        ll_textbgcolor = (LinearLayout) findViewById(R.id.ll_textbgcolor);
        ll_textalignment = (LinearLayout) findViewById(R.id.ll_textalignment);
        ll_aligncenter = (LinearLayout) findViewById(R.id.ll_aligncenter);
        ll_alignleft = (LinearLayout) findViewById(R.id.ll_alignleft);
        ll_alignright = (LinearLayout) findViewById(R.id.ll_alignright);
        seek_alphabg = (SeekBar) findViewById(R.id.seek_alphabg);
        seek_alphabg.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progindigo));
        seek_alphatext = (SeekBar) findViewById(R.id.seek_alphatext);
        seek_alphatext.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progindigo));
        tv_title = (TypefaceTextView) findViewById(R.id.tv_title);
        tv_textalignment = (TypefaceTextView) findViewById(R.id.tv_textalignment);
        tv_addtext = (TypefaceTextView) findViewById(R.id.tv_addtext);
        tv_textcolor = (TypefaceTextView) findViewById(R.id.tv_textcolor);
        tv_textbgcolor = (TypefaceTextView) findViewById(R.id.tv_textbgcolor);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_shape = (ImageView) findViewById(R.id.iv_shape);
        iv_frame = (ImageView) findViewById(R.id.iv_frame);
        iv_done = (ImageView) findViewById(R.id.iv_done);
        iv_addtext = (ImageView) findViewById(R.id.iv_addtext);
        iv_textcolor = (ImageView) findViewById(R.id.iv_textcolor);
        iv_textbgcolor = (ImageView) findViewById(R.id.iv_textbgcolor);
        iv_textalignment = (ImageView) findViewById(R.id.iv_textalignment);
        iv_gpuimage = (GPUImageView) findViewById(R.id.iv_gpuimage);
        maskableLayout = (MaskableFrameLayout) findViewById(R.id.frm_mask);
        mainImageView21 = (TouchImageView) findViewById(R.id.mainimageview21);
        mainImageView22 = (TouchImageView) findViewById(R.id.mainimageview22);
        mainImageView41 = (TouchImageView) findViewById(R.id.mainimageview41);
        mainImageView42 = (TouchImageView) findViewById(R.id.mainimageview42);
        mainImageView43 = (TouchImageView) findViewById(R.id.mainimageview43);
        mainImageView44 = (TouchImageView) findViewById(R.id.mainimageview44);

        // Touching any mirror copy deselects every sticker and text view.
        mainImageView21.getOnTouchListner(new TouchImageView.getTouch() {
            @Override
            public void getOnTouch() {
                disableAll();
            }
        });

        mainImageView22.getOnTouchListner(new TouchImageView.getTouch() {
            @Override
            public void getOnTouch() {
                disableAll();
            }
        });

        mainImageView41.getOnTouchListner(new TouchImageView.getTouch() {
            @Override
            public void getOnTouch() {
                disableAll();
            }
        });

        mainImageView42.getOnTouchListner(new TouchImageView.getTouch() {
            @Override
            public void getOnTouch() {
                disableAll();
            }
        });

        mainImageView43.getOnTouchListner(new TouchImageView.getTouch() {
            @Override
            public void getOnTouch() {
                disableAll();
            }
        });

        mainImageView44.getOnTouchListner(new TouchImageView.getTouch() {
            @Override
            public void getOnTouch() {
                disableAll();
            }
        });

        hl_mirror = (RecyclerView) findViewById(R.id.hl_mirror);
        hl_shape = (RecyclerView) findViewById(R.id.hl_shape);
        hl_sticker_category = (RecyclerView) findViewById(R.id.hl_sticker_category);
        hl_stickers = (RecyclerView) findViewById(R.id.hl_stickers);
        hl_mirror_ratio = (RecyclerView) findViewById(R.id.hl_crop);
        hl_textcolor = (HorizontalListView) findViewById(R.id.hl_textcolor);
        hl_textbgcolor = (HorizontalListView) findViewById(R.id.hl_textbgcolor);
        hl_frame = (RecyclerView) findViewById(R.id.hl_frame);
        hl_fx = (RecyclerView) findViewById(R.id.hl_fx);
        hl_font = (HorizontalListView) findViewById(R.id.hl_font);
        rl_mirror.setOnClickListener(onBottomClickListner);
        rl_shape.setOnClickListener(onBottomClickListner);
        rl_stickers.setOnClickListener(onBottomClickListner);
        rl_ratio.setOnClickListener(onBottomClickListner);
        rl_frame.setOnClickListener(onBottomClickListner);
        rl_fx.setOnClickListener(onBottomClickListner);
        rl_text.setOnClickListener(onBottomClickListner);
        rl_edit.setOnClickListener(onBottomClickListner);
        ll_addtext.setOnClickListener(textOnClickListner);
        ll_textcolor.setOnClickListener(textOnClickListner);
        ll_textbgcolor.setOnClickListener(textOnClickListner);
        ll_textalignment.setOnClickListener(textOnClickListner);
        // The three alignment buttons act only on a selected text view; with selectedView at -1
        // findViewById returns null, which is no TextArtView, so the tap is ignored.
        ll_alignright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(selectedView) instanceof TextArtView) {
                    ((TextArtView) (findViewById(selectedView))).setTextGrevity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                }
            }
        });
        ll_alignleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(selectedView) instanceof TextArtView) {
                    ((TextArtView) (findViewById(selectedView))).setTextGrevity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                }
            }
        });
        ll_aligncenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(selectedView) instanceof TextArtView) {
                    ((TextArtView) (findViewById(selectedView))).setTextGrevity(Gravity.CENTER);
                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Discards the frame or filter being tried: shows currentBMP again, which also resets
        // tempBitmap so a later tab switch does not commit the discarded image, returns both lists
        // to their first item, clears the frame overlay, hides any text sub-panel, then closes the
        // menu through onBackPressed.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitle(getString(R.string.mirror), false);
                setBitmapImages(currentBMP);
                tempBitmap = currentBMP;
                frameAdapter.setSel(0);
                hl_frame.scrollToPosition(0);
                fxAdapter.setSel(0);
                hl_fx.scrollToPosition(0);
                iv_frame.setImageBitmap(null);
                alphaanimationreverse(getSubViewVisible());
                onBackPressed();
            }
        });
        // In the fx tab done keeps the filtered image on screen and closes the sub-panel and menu;
        // the capture stays in tempBitmap until a tab switch commits it. Anywhere else it opens
        // the save or share choice.
        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layout_fx.getVisibility() == View.VISIBLE) {
                    alphaanimationreverse(rl_opensubview);
                    onBackPressed();
                } else {
                    selectedView = v.getId();
                    saveShareDialog();
                }
            }
        });
        // Mirror layouts are parsed from the raw JSON right here, before any list can call
        // set2DMirror.
        adApp.loadInterstitial();
        mirror2dResp = new Gson().fromJson(readRawTextFile(this, R.raw.mirror), Mirror2DResp.class);
        final String imagepath = getIntent().getStringExtra(IMAGEPATH);
        mainImageView21.post(new Runnable() {
            @Override
            public void run() {
                if (imagepath.contains("content")) {
                    currentBMP = origBMP = imageLoader.loadImageSync(imagepath, options);
                } else {
                    currentBMP = origBMP = imageLoader.loadImageSync("file://" + imagepath, options);
                }
                setRatio(0);//set default ratio- 1:1
            }
        });
        // Asset lists load off the UI thread; the adapters are built only when that task finishes.
        new loadAllData().execute();
        seek_alphabg.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the text; progress set from code is ignored by the
                // fromUser check.
                if (findViewById(selectedView) instanceof TextArtView) {
                    if (fromUser) {
                        ((TextArtView) (findViewById(selectedView))).setBackAlpha(progress);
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
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (findViewById(selectedView) instanceof TextArtView) {
                    if (fromUser) {
                        ((TextArtView) (findViewById(selectedView))).setTextAlpha(progress);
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
        // With a text selected a font tap restyles it; otherwise all views are deselected and a
        // new default text in that font is added, which AddTextArt makes the selection.
        hl_font.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (findViewById(selectedView) instanceof TextArtView) {
                    ((TextArtView) (findViewById(selectedView))).setFontFromAssets(fontArray[position]);
                } else {
                    disableAll();
                    AddTextArt(JSONResponse.getDefaultTextArt(fontArray[position]));
                }
            }
        });
        // The tapped position maps straight into colors; nothing changes when no text is selected.
        hl_textcolor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (findViewById(selectedView) instanceof TextArtView) {
                    ((TextArtView) (findViewById(selectedView))).setTextColor(colors[position]);
                }
            }
        });
        hl_textbgcolor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (findViewById(selectedView) instanceof TextArtView) {
                    ((TextArtView) (findViewById(selectedView))).setBackColor(colors[position]);
                }
            }
        });

        // The text entry dialog is built once here and reused for every edit.
        defineEditTextDialog();
        Log.e(getClass().getSimpleName(), "GSON : " + mirror2dResp.mirrors.size());

    }

    /**
     * Blends an overlay onto currentBMP: the overlay is stretched to currentBMP's exact size,
     * drawn over a fresh ARGB copy, and the result goes to every mirror view and tempBitmap.
     * currentBMP itself is not changed, so the blend lasts only if a tab switch commits
     * tempBitmap. A null overlay is ignored.
     */
    public void setAlphaOverlay(Bitmap overlay) {
        if (overlay == null) {
            return;
        }
        Bitmap bmOverlay = Bitmap.createBitmap(currentBMP.getWidth(), currentBMP.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        Bitmap bmp2 = Bitmap.createScaledBitmap(overlay, currentBMP.getWidth(), currentBMP.getHeight(), false);
        canvas.drawBitmap(currentBMP, 0, 0, null);

        Paint paint = new Paint();
        // Alpha 70 of 255 draws the overlay at about 27 percent opacity.
        paint.setAlpha(70);
        canvas.drawBitmap(bmp2, 0, 0, paint);
        setBitmapImages(bmOverlay);
    }

    /**
     * Deselects stickers and text first, then offers Save at index 0 and Share at index 1; the
     * click switch relies on that add order, and cancel just dismisses.
     */
    void saveShareDialog() {
        disableAll();

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setTitle(R.string.choose_option);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>
                (context, android.R.layout.select_dialog_item);


        arrayAdapter.add(getString(R.string.save));
        arrayAdapter.add(getString(R.string.share));
        mBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        mBuilder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        new SaveImage().execute();
                        break;
                    case 1:
                        new ShareImage().execute();
                        break;
                }
            }
        });
        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }

    /**
     * Can be called from any thread because the work is posted to the UI thread; a toast still
     * showing is cancelled so rapid messages replace each other rather than queue.
     */
    public void displayToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.layout_toast, null);
                ((TextView) view.findViewById(R.id.texttoast)).setText(text);
                toast = new Toast(getApplicationContext());
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Returns the four text tool buttons to their plain icon and white label and forgets
     * selectedSubView, so the next tap on any tool opens its panel.
     */
    private void resetText() {
        selectedSubView = null;
        iv_addtext.setImageResource(R.drawable.text_fonts);
        iv_textcolor.setImageResource(R.drawable.text_color);
        iv_textbgcolor.setImageResource(R.drawable.text_bg_color);
        iv_textalignment.setImageResource(R.drawable.text_align_c);
        tv_addtext.setTextColor(ContextCompat.getColor(context, R.color.white));
        tv_textcolor.setTextColor(ContextCompat.getColor(context, R.color.white));
        tv_textbgcolor.setTextColor(ContextCompat.getColor(context, R.color.white));
        tv_textalignment.setTextColor(ContextCompat.getColor(context, R.color.white));
    }

    private void setBottomLayout() {
        rl_fx.getLayoutParams().width = tabWidth;
        rl_stickers.getLayoutParams().width = tabWidth;
        rl_mirror.getLayoutParams().width = tabWidth;
        rl_edit.getLayoutParams().width = tabWidth;
        rl_ratio.getLayoutParams().width = tabWidth;
        rl_frame.getLayoutParams().width = tabWidth;
        rl_fx.getLayoutParams().width = tabWidth;
        rl_text.getLayoutParams().width = tabWidth;
        rl_shape.getLayoutParams().width = tabWidth;
    }

    /**
     * Highlights the tab whose view id equals position and resets the rest; passing 0 resets every
     * tab since no resource id is 0. One loop index ties viewids to the same slot in imageids,
     * textids, icons and icons_s.
     */
    private void manageselector(int position) {
        for (int i = 0; i < viewids.length; i++) {
            if (position == viewids[i]) {
                ((ImageView) findViewById(imageids[i])).setImageResource(icons_s[i]);
                ((TypefaceTextView) findViewById(textids[i])).setTextColor(ContextCompat.getColor(context, R.color.textLightIndigo));
            } else {
                ((ImageView) findViewById(imageids[i])).setImageResource(icons[i]);
                ((TypefaceTextView) findViewById(textids[i])).setTextColor(ContextCompat.getColor(context, R.color.white));
            }
        }
    }

    /**
     * Adds a sticker to rl_add_sticker with the next counter id, up to 15 at once. At the limit an
     * alert is shown instead, and while isclicked is set, for 1000 ms after the last tap or alert,
     * no further alert opens.
     */
    private void AddClipArt(JSONResponse.ClipArtEntity clipArtEntity) {
        if (clipArtCount == 15) {
            if (isclicked)
                return;
            isclicked = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isclicked = false;
                }
            }, 1000);
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
            mBuilder.setTitle(getString(R.string.alert))
                    .setMessage(R.string.validatestickers)
                    .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create()
                    .show();
            return;
        }

        // The count rises before the view is added; onClosed lowers it again when the sticker
        // removes itself.
        clipArtCount++;
        final ClipArt ca = new ClipArt(context, utils);
        ca.setClipArtEntity(clipArtEntity);
        counter++;
        ca.setId(counter);

        rl_add_sticker.addView(ca);
        ca.setOnClipArtListner(new ClipArt.ClipArtListner() {
            @Override
            public void onEditClicked(String text, View view) {
                Log.e(getClass().getSimpleName(), "Edit Clicked");
            }

            @Override
            public void onSingleTaped(View view) {

            }

            @Override
            public void onDoubleTapped(View view) {

            }

            // Removing the sticker from its parent frees one slot under the limit.
            @Override
            public void onClosed(View view) {
                clipArtCount--;
                ViewGroup ll = (ViewGroup) view.getParent();
                ll.removeView(view);
            }
        });
        // Tapping a sticker lifts it above the other stickers and text, then clears all
        // selections.
        ca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ca.bringToFront();
                disableAll();
            }
        });

    }

    /**
     * Sets selectedView to -1 and asks every sticker and text child of rl_add_sticker to drop its
     * selection state; children of other types are skipped.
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
     * The placeholder text opens as an empty field so the user need not delete it; any other text
     * is edited as it stands.
     */
    private void showEditTextDialog(String text) {
        if (text.equals(getString(R.string.txt_double_tap_to_edit)))
            editTextDialog.setText("");
        else
            editTextDialog.setText(text);
        editTextDialog.show();
    }

    /**
     * Adds a text view with the next counter id and makes it the selection at once, so the text
     * tools act on it without a tap.
     */
    private void AddTextArt(JSONResponse.TextArtEntity textArtEntity) {
        final TextArtView txt = new TextArtView(context, utils);
        txt.setTextArtEntity(textArtEntity);
        counter++;
        txt.setId(counter);
        selectedView = counter;

        rl_add_sticker.addView(txt);
        // disableAll resets selectedView to -1, so the tapped id is stored after it, not before.
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableAll();
                selectedView = v.getId();
            }
        });
        txt.setOnTextArtListener(new TextArtView.TextArtListener() {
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
     * Builds the text entry dialog once; its window is three quarters of the screen width and one
     * third of its height on a transparent background, e.g. 810 by 640 px on a 1080 by 1920
     * screen.
     */
    private void defineEditTextDialog() {
        int doneIcon = R.drawable.done_indigo;
        int closeIcon = R.drawable.close_indigo;
        int fontColor = Color.parseColor("#000000");
        int dialogColor = Color.parseColor("#44EC6466");
        int selectionColor = ContextCompat.getColor(context, R.color.indigoLightBack);
        int margin = 20, textSize = 15;
        editTextDialog = new EditTextDialog(context, -1, selectionColor, 4, 14, doneIcon, closeIcon,
                -1, fontColor, dialogColor, margin, textSize, null, null);


        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(editTextDialog.getWindow().getAttributes());
        AISCommon aisCommon = new AISCommon(context);
        int[] s = aisCommon.getScreenSizeInPixels();
        lp.width = (s[0] - s[0] / 4);
        lp.height = (s[1] / 3);

        editTextDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        editTextDialog.getWindow().setAttributes(lp);
        editTextDialog.setOnDialogListener(new EditTextDialog.OnDialogListener() {
            @Override
            public void onTextChanged(String text) {
                // The new text goes to the view whose id is in selectedView; blank or
                // whitespace-only input puts the placeholder back, then selections clear and the
                // dialog closes.
                TextArtView textArtView = (TextArtView) findViewById(selectedView);
                if (text.trim().isEmpty())
                    textArtView.setText(getString(R.string.txt_double_tap_to_edit));
                else
                    textArtView.setText(text);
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
     * Fits the bitmap inside main_layout keeping its aspect and sizes the centred GPU preview to
     * that box. When the layout is relatively wider, height limits: a 500 by 1000 image in a 1080
     * by 1600 layout gives 800 by 1600; otherwise width limits, so a 1000 by 1000 image gives 1080
     * by 1080. Null leaves the preview as it was.
     */
    private void setGPULayout(Bitmap tempBitmap) {
        if (tempBitmap == null) {
            return;
        }

        if ((main_layout.getWidth() * 1.0f / main_layout.getHeight()) > ((tempBitmap.getWidth() * 1.0f) / tempBitmap.getHeight())) {
            height = main_layout.getHeight();
            width = (height * tempBitmap.getWidth()) / tempBitmap.getHeight();
        } else {
            width = main_layout.getWidth();
            height = (width * tempBitmap.getHeight()) / tempBitmap.getWidth();
        }

        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(width, height);
        llp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rl_gpu_layout.setLayoutParams(llp);
        rl_gpu_layout.invalidate();
        iv_gpuimage.setImage(tempBitmap);
    }

    /**
     * Records view as the open tab, or null when no tab is open; the bottom tab listener compares
     * against it to decide between opening and closing.
     */
    private void selectBottomBack(View view, View view2) {
        rl_selected_view = view;
    }

    /**
     * Shows v with a 500 ms fade-in, remembers it as the open sub-panel and raises onBack to 2 so
     * back closes the sub-panel before the menu. Null is ignored.
     */
    public void alphaAnimation(View v) {
        if (v == null)
            return;
        v.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(500);
        animationSet.addAnimation(fadeIn);

        v.startAnimation(animationSet);
        rl_opensubview = v;
        onBack = 2;
    }

    /**
     * Starts a 500 ms fade-out, hides v at once and sets onBack to 1; a null view is ignored and
     * leaves onBack unchanged.
     */
    public void alphaanimationreverse(View v) {
        if (v == null)
            return;
        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(500);
        v.startAnimation(fadeOut);
        v.setVisibility(View.GONE);
        onBack = 1;
    }

    /**
     * Drops the shape mask and its preview image and clears the shape list highlight, so a plain
     * mirror layout shows the full mirror area.
     */
    public void remove3DShape() {
        maskableLayout.setMask(null);
        maskableLayout.invalidate();
        shapeMirrorAdapter.setSel(-1);
        iv_shape.setImageDrawable(null);
    }

    /**
     * Applies mirrors[position]: orientation 0 or 1 shows the two-view holder side by side or
     * stacked, 2 shows the four-view holder with horizontal inner rows, any other value uses
     * vertical ones. Each view takes rotationX and rotationY from the images entry in order, so an
     * entry needs two or four images. The ratio is then reapplied, resetting zoom and reloading
     * currentBMP over any uncommitted image.
     */
    public void set2DMirror(int position) {
        if (mirror2dResp.mirrors.get(position).orientation == 0) {
            Log.e("set2dmirror", "into 2dMirror 1");
            layHolder2.setOrientation(LinearLayout.HORIZONTAL);
            layHolder2.setVisibility(View.VISIBLE);
            layHolder4.setVisibility(View.GONE);
            mainImageView21.setRotationX(mirror2dResp.mirrors.get(position).images.get(0).x);
            mainImageView21.setRotationY(mirror2dResp.mirrors.get(position).images.get(0).y);
            mainImageView22.setRotationX(mirror2dResp.mirrors.get(position).images.get(1).x);
            mainImageView22.setRotationY(mirror2dResp.mirrors.get(position).images.get(1).y);
        } else if (mirror2dResp.mirrors.get(position).orientation == 1) {
            Log.e("set2dmirror", "into 2dMirror 2");
            layHolder2.setOrientation(LinearLayout.VERTICAL);
            layHolder2.setVisibility(View.VISIBLE);
            layHolder4.setVisibility(View.GONE);
            mainImageView21.setRotationX(mirror2dResp.mirrors.get(position).images.get(0).x);
            mainImageView21.setRotationY(mirror2dResp.mirrors.get(position).images.get(0).y);
            mainImageView22.setRotationX(mirror2dResp.mirrors.get(position).images.get(1).x);
            mainImageView22.setRotationY(mirror2dResp.mirrors.get(position).images.get(1).y);
        } else if (mirror2dResp.mirrors.get(position).orientation == 2) {
            layHolder2.setVisibility(View.GONE);
            layHolder4.setVisibility(View.VISIBLE);
            layoutHolder41.setOrientation(LinearLayout.HORIZONTAL);
            layoutHolder42.setOrientation(LinearLayout.HORIZONTAL);
            mainImageView41.setRotationX(mirror2dResp.mirrors.get(position).images.get(0).x);
            mainImageView41.setRotationY(mirror2dResp.mirrors.get(position).images.get(0).y);
            mainImageView42.setRotationX(mirror2dResp.mirrors.get(position).images.get(1).x);
            mainImageView42.setRotationY(mirror2dResp.mirrors.get(position).images.get(1).y);
            mainImageView43.setRotationX(mirror2dResp.mirrors.get(position).images.get(2).x);
            mainImageView43.setRotationY(mirror2dResp.mirrors.get(position).images.get(2).y);
            mainImageView44.setRotationX(mirror2dResp.mirrors.get(position).images.get(3).x);
            mainImageView44.setRotationY(mirror2dResp.mirrors.get(position).images.get(3).y);
        } else {
            Log.e("set2dmirror", "into 4dMirror");
            layHolder2.setVisibility(View.GONE);
            layHolder4.setVisibility(View.VISIBLE);
            layoutHolder41.setOrientation(LinearLayout.VERTICAL);
            layoutHolder42.setOrientation(LinearLayout.VERTICAL);
            mainImageView41.setRotationX(mirror2dResp.mirrors.get(position).images.get(0).x);
            mainImageView41.setRotationY(mirror2dResp.mirrors.get(position).images.get(0).y);
            mainImageView42.setRotationX(mirror2dResp.mirrors.get(position).images.get(1).x);
            mainImageView42.setRotationY(mirror2dResp.mirrors.get(position).images.get(1).y);
            mainImageView43.setRotationX(mirror2dResp.mirrors.get(position).images.get(2).x);
            mainImageView43.setRotationY(mirror2dResp.mirrors.get(position).images.get(2).y);
            mainImageView44.setRotationX(mirror2dResp.mirrors.get(position).images.get(3).x);
            mainImageView44.setRotationY(mirror2dResp.mirrors.get(position).images.get(3).y);
        }
        setRatio(selectedRatio);

    }

    /**
     * Sizes resize_layout to the largest centred box of the chosen aspect inside layBase. A 1080
     * by 1500 base with {2, 3} fails the 0.72 > 1.5 test, so width stays 1080 and height is 1080 *
     * 2 / 3 = 720. Zoom is then reset, currentBMP reloaded and utils rebuilt. Any exception, such
     * as an index past lstRatio, is printed and the remaining steps are skipped.
     */
    public void setRatio(int num) {
        try {
            if ((float) layBase.getWidth() / layBase.getHeight() > (float) lstRatio[num][1] / lstRatio[num][0]) {
                holderH = layBase.getHeight();
                holderW = holderH * lstRatio[num][1] / lstRatio[num][0];
            } else {
                holderW = layBase.getWidth();
                holderH = holderW * lstRatio[num][0] / lstRatio[num][1];
            }

            RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) resize_layout.getLayoutParams();
            llp.width = holderW;
            llp.height = holderH;
            llp.addRule(RelativeLayout.CENTER_IN_PARENT);
            resize_layout.setLayoutParams(llp);
            resize_layout.invalidate();

            mainImageView21.resetZoom();
            mainImageView22.resetZoom();
            mainImageView41.resetZoom();
            mainImageView42.resetZoom();
            mainImageView43.resetZoom();
            mainImageView44.resetZoom();
            setBitmapImages(currentBMP);
            utils = com.arthisoft.utils.Utils.getInstance(context,
                    new int[]{main_layout.getWidth(), main_layout.getHeight()},
                    new int[]{resize_layout.getWidth(), resize_layout.getHeight()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the same bitmap in all six mirror views, shown or hidden, and records it as tempBitmap,
     * so whichever layout is shown next already holds the image.
     */
    private void setBitmapImages(Bitmap bmp) {
        mainImageView21.setImageBitmap(bmp);
        mainImageView22.setImageBitmap(bmp);
        mainImageView41.setImageBitmap(bmp);
        mainImageView42.setImageBitmap(bmp);
        mainImageView43.setImageBitmap(bmp);
        mainImageView44.setImageBitmap(bmp);
        tempBitmap = bmp;
    }

    /**
     * Returns the first visible text tool panel in the order fonts, text color, background color,
     * alignment, or null when none is open.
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
        }
        return null;
    }

    /**
     * Acts on onBack: at 0 it asks before finishing, at 1 it closes the menu and restores the
     * mirror title with no tab highlighted, and at 2 it clears the sticker category, text tool
     * state and selections, then fades the sub-panel out, which drops onBack to 1.
     */
    @Override
    public void onBackPressed() {
        if (onBack == 0) {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
            mBuilder.setTitle(getString(R.string.alert))
                    .setMessage(getString(R.string.discardchanges))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create()
                    .show();
        } else if (onBack == 1) {
            setTitle(getString(R.string.mirror), false);
            manageselector(0);
            selectBottomBack(null, rl_selected_view);
            animatemenu(null, rl_openview, 0);
        } else if (onBack == 2) {
            stickerCatAdapter.setSel(-1);
            resetText();
            disableAll();
            alphaanimationreverse(rl_opensubview);
        }
    }

    /**
     * Caches the listed names in aisPreference under DATALOADED_MIRROR so later runs skip listing
     * assets; the add order fixes the indices loadDataFromArrayList reads, e.g. fontArray at 12.
     */
    private void storeDatatoArrayList() {
        loadeddata.add(handArray);
        loadeddata.add(smileyArray);
        loadeddata.add(snapArray);
        loadeddata.add(comicArray);
        loadeddata.add(beardArray);
        loadeddata.add(eyesArray);
        loadeddata.add(glassesArray);
        loadeddata.add(capArray);
        loadeddata.add(loveArray);
        loadeddata.add(frameArray);
        loadeddata.add(fxArray);
        loadeddata.add(lookupArray);
        loadeddata.add(fontArray);
        loadeddata.add(stickerCatArray);
        loadeddata.add(textureArray);
        loadeddata.add(lightArray);
        loadeddata.add(editArray);
        loadeddata.add(mirrorArray);
        loadeddata.add(shapeArray);
        loadeddata.add(shapeThumbArray);
        loadeddata.add(mirrorRatioArray);
        aisPreference.put(DATALOADED_MIRROR, loadeddata);
    }

    /**
     * Restores the arrays from the cached list by fixed index, matching the add order in
     * storeDatatoArrayList; the cached list must hold 21 entries.
     */
    private void loadDataFromArrayList(Object object) {
        loadeddata = (ArrayList) object;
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
        editArray = loadeddata.get(16);
        mirrorArray = loadeddata.get(17);
        shapeArray = loadeddata.get(18);
        shapeThumbArray = loadeddata.get(19);
        mirrorRatioArray = loadeddata.get(20);
    }

    private Bitmap applyTexture(Bitmap sourceBitmap, Bitmap overlayBitmap) {
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        Paint paint = new Paint();
        paint.setAlpha(100);
        canvas.drawBitmap(overlayBitmap, 0, 0, paint);
        return resultBitmap;
    }

    private Bitmap applyLight(Bitmap sourceBitmap, Bitmap overlayBitmap) {
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        Paint paint = new Paint();
        paint.setAlpha(100);
        canvas.drawBitmap(overlayBitmap, 0, 0, paint);
        return resultBitmap;
    }

    /**
     * Opens one text tool panel at a time: the visible panel fades out, the tapped tool is
     * highlighted and its panel fades in. Fonts open with no text selected so a font tap can add
     * new text; color, background and alignment need a selected text and otherwise show a toast.
     * Tapping the tool already open does nothing.
     */
    View.OnClickListener textOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View view = getSubViewVisible();
            int id = v.getId();
            if (id == R.id.ll_addtext) {
                if (selectedSubView != hl_font) {
                    resetText();
                    alphaanimationreverse(view);
                    selectedSubView = hl_font;
                    alphaAnimation(hl_font);
                    iv_addtext.setImageResource(R.drawable.text_fonts_indigo_s);
                    tv_addtext.setTextColor(ContextCompat.getColor(context, R.color.indigoLightBack));
                    rl_opensubview = hl_font;
                }
            } else if (id == R.id.ll_textcolor) {
                if (findViewById(selectedView) instanceof TextArtView) {
                    if (selectedSubView != layout_textcolor) {
                        resetText();
                        alphaanimationreverse(view);
                        selectedSubView = layout_textcolor;
                        alphaAnimation(layout_textcolor);
                        iv_textcolor.setImageResource(R.drawable.text_color_indigo_s);
                        tv_textcolor.setTextColor(ContextCompat.getColor(context, R.color.indigoLightBack));
                        rl_opensubview = layout_textcolor;
                    }
                } else {
                    displayToast("Text not Selected");
                }
            } else if (id == R.id.ll_textbgcolor) {
                if (findViewById(selectedView) instanceof TextArtView) {
                    if (selectedSubView != layout_textbgcolor) {
                        resetText();
                        alphaanimationreverse(view);
                        selectedSubView = layout_textbgcolor;
                        alphaAnimation(layout_textbgcolor);
                        iv_textbgcolor.setImageResource(R.drawable.text_bg_color_indigo_s);
                        tv_textbgcolor.setTextColor(ContextCompat.getColor(context, R.color.indigoLightBack));
                        rl_opensubview = layout_textbgcolor;
                    }
                } else {
                    displayToast("Text not Selected");
                }
            } else if (id == R.id.ll_textalignment) {
                if (findViewById(selectedView) instanceof TextArtView) {
                    if (selectedSubView != ll_alignment_layout) {
                        resetText();
                        alphaanimationreverse(view);
                        iv_textalignment.setImageResource(R.drawable.text_align_c_indigo_s);
                        tv_textalignment.setTextColor(ContextCompat.getColor(context, R.color.indigoLightBack));
                        selectedSubView = ll_alignment_layout;
                        alphaAnimation(ll_alignment_layout);
                        rl_opensubview = ll_alignment_layout;
                    }
                } else {
                    displayToast("Text not Selected");
                }
            }
        }
    };

    /**
     * Handles the bottom tabs: a new tab is highlighted, titled and its menu slid up with onBack
     * 1, while tapping the open tab again closes the menu with onBack 0. Taps within 1000 ms of
     * the last one are dropped. Most tabs first copy tempBitmap into currentBMP, committing
     * whatever the last tab left on screen.
     */
    View.OnClickListener onBottomClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isclicked)
                return;
            isclicked = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isclicked = false;
                }
            }, 1000);
            int id = v.getId();
            if (id == R.id.rl_mirror) {
                if (rl_selected_view != rl_mirror) {
                    setTitle(getString(R.string.mirror), false);
                    currentBMP = tempBitmap;
                    manageselector(R.id.rl_mirror);
                    selectBottomBack(rl_mirror, rl_selected_view);
                    animatemenu(layout_mirror, rl_openview, 1);
                } else {
                    setTitle(getString(R.string.mirror), false);
                    manageselector(0);
                    selectBottomBack(null, rl_selected_view);
                    animatemenu(null, rl_openview, 0);
                }
            } else if (id == R.id.rl_shapes) {
                if (rl_selected_view != rl_shape) {
                    setTitle(getString(R.string.shape), false);
                    manageselector(R.id.rl_shapes);
                    currentBMP = tempBitmap;
                    selectBottomBack(rl_shape, rl_selected_view);
                    animatemenu(layout_shape, rl_openview, 1);
                } else {
                    setTitle(getString(R.string.mirror), false);
                    manageselector(0);
                    selectBottomBack(null, rl_selected_view);
                    animatemenu(null, rl_openview, 0);
                }
            } else if (id == R.id.rl_stickers) {
                if (rl_selected_view != rl_stickers) {
                    // Entering the sticker tab clears the category highlight and sets selectedView
                    // to -1, so the first category tap always loads its list.
                    stickerCatAdapter.setSel(-1);
                    selectedView = -1;
                    manageselector(R.id.rl_stickers);
                    setTitle(getString(R.string.stickers), false);
                    selectBottomBack(rl_stickers, rl_selected_view);
                    animatemenu(layout_stickers, rl_openview, 1);
                } else {
                    setTitle(getString(R.string.mirror), false);
                    manageselector(0);
                    selectBottomBack(null, rl_selected_view);
                    animatemenu(null, rl_openview, 0);
                }
            } else if (id == R.id.rl_ratio) {
                if (rl_selected_view != rl_ratio) {
                    setTitle(getString(R.string.ratio), false);
                    currentBMP = tempBitmap;
                    manageselector(R.id.rl_ratio);
                    selectBottomBack(rl_ratio, rl_selected_view);
                    animatemenu(layout_mirror_ratio, rl_openview, 1);
                } else {
                    setTitle(getString(R.string.mirror), false);
                    manageselector(0);
                    selectBottomBack(null, rl_selected_view);
                    animatemenu(null, rl_openview, 0);
                }
            } else if (id == R.id.rl_frame) {
                if (rl_selected_view != rl_frame) {
                    // Switching from fx to frame drops an uncommitted filter: the views and
                    // tempBitmap revert to currentBMP before the commit below, so the commit keeps
                    // the unfiltered image.
                    if (layout_fx.getVisibility() == View.VISIBLE) {
                        tempBitmap = currentBMP;
                        setBitmapImages(currentBMP);
                        fxAdapter.setSel(0);
                    }
                    manageselector(R.id.rl_frame);
                    setTitle(getString(R.string.frame), true);
                    currentBMP = tempBitmap;
                    frameAdapter.setSel(0);
                    selectBottomBack(rl_frame, rl_selected_view);
                    animatemenu(layout_frame, rl_openview, 1);
                } else {
                    setTitle(getString(R.string.mirror), false);
                    manageselector(0);
                    selectBottomBack(null, rl_selected_view);
                    animatemenu(null, rl_openview, 0);
                }
            } else if (id == R.id.rl_fx) {
                if (rl_selected_view != rl_fx) {
                    // Switching from frame to fx likewise drops the frame overlay and reverts the
                    // views; the GPU preview is then sized and loaded with the committed image so
                    // filters start from it.
                    if (layout_frame.getVisibility() == View.VISIBLE) {
                        frameAdapter.setSel(0);
                        setBitmapImages(currentBMP);
                        tempBitmap = currentBMP;
                        iv_frame.setImageBitmap(null);
                    }
                    manageselector(R.id.rl_fx);
                    currentBMP = tempBitmap;
                    setGPULayout(currentBMP);
                    fxAdapter.setSel(0);
                    setTitle(getString(R.string.fx), true);
                    selectBottomBack(rl_fx, rl_selected_view);
                    animatemenu(layout_fx, rl_openview, 1);
                } else {
                    setTitle(getString(R.string.mirror), false);
                    manageselector(0);
                    selectBottomBack(null, rl_selected_view);
                    animatemenu(null, rl_openview, 0);
                }
            } else if (id == R.id.rl_text) {
                if (rl_selected_view != rl_text) {
                    setTitle(getString(R.string.text), false);
                    resetText();
                    manageselector(R.id.rl_text);
                    selectBottomBack(rl_text, rl_selected_view);
                    animatemenu(layout_text, rl_openview, 1);
                    // Forgets any earlier sub-panel so a later reverse fade does not act on a
                    // stale view.
                    rl_opensubview = null;
                } else {
                    setTitle(getString(R.string.mirror), false);
                    manageselector(0);
                    selectBottomBack(null, rl_selected_view);
                    animatemenu(null, rl_openview, 0);
                }
            } else if (id == R.id.rl_edit) {
                // Hands the committed image to FilterActivity through the static
                // Utils.FILTERBITMAP and sets onBack to 1; the result comes back in
                // onActivityResult.
                if (rl_selected_view != rl_edit) {
                    currentBMP = tempBitmap;
                    Utils.FILTERBITMAP = currentBMP;
                    startActivityForResult(new Intent(context, FilterActivity.class), OPENFILTER);
                    manageselector(0);
                    onBack = 1;
                } else {
                    setTitle(getString(R.string.mirror), false);
                    selectBottomBack(null, rl_selected_view);
                    animatemenu(null, rl_openview, 0);
                }
            }
        }
    };

    /**
     * Only RESULT_OK from the filter screen is used: its bitmap becomes tempBitmap and is shown,
     * then any sub-panel fades out and onBackPressed, at onBack 1, closes the menu.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case OPENFILTER:
                    tempBitmap = Utils.FILTERBITMAP;
                    setBitmapImages(Utils.FILTERBITMAP);
                    alphaanimationreverse(rl_opensubview);
                    onBackPressed();
                    break;
            }
        }
    }

    /**
     * Builds a linear layout manager for this activity in the requested direction.
     */
    LinearLayoutManager getLayout(boolean isHorizontal) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        if (isHorizontal)
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        else
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    StickerCatRecycleAdp stickerCatAdapter;
    ShapeRecycleAdp stickerAdapter;
    MirroRatioRecycleAdp mirrorRatioAdapter;

    /**
     * Creates and wires every image list from the arrays loadAllData filled, so it must run after
     * that task; its onPostExecute calls it.
     */
    void setAdapters() {
        shapeMirrorAdapter = new LayoutRecycleAdp(context, Arrays.asList(shapeThumbArray), getString(R.string.mirrorshapeimgpath));
        hl_shape.setLayoutManager(getLayout(true));
        hl_shape.setAdapter(shapeMirrorAdapter);
        shapeMirrorAdapter.setOnMyClickListner(new LayoutRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int pos) {
                shapeMirrorAdapter.setSel(pos);
                Bitmap bmp;
                // Shape positions map to a mask image and a mirror layout: 0 to 15 pair up as
                // shape pos / 2 with mirror pos % 2, so 7 gives shapeArray[3] with mirror 1; 16 to
                // 19 use the second-last shape with mirror pos + 4, so 17 gives mirror 21; above
                // 19 the last shape with mirror pos. The mask shows only if it loads.
                if (pos > 15) {
                    if (pos > 19) {
                        bmp = imageLoader.loadImageSync("assets://" + getString(R.string.shapeimgpath) + "/" + shapeArray[shapeArray.length - 1]);
                        set2DMirror(pos);
                    } else {
                        bmp = imageLoader.loadImageSync("assets://" + getString(R.string.shapeimgpath) + "/" + shapeArray[shapeArray.length - 2]);
                        set2DMirror(pos + 4);
                    }

                } else {
                    bmp = imageLoader.loadImageSync("assets://" + getString(R.string.shapeimgpath) + "/" + shapeArray[pos / 2]);
                    set2DMirror(pos % 2);
                }
                if (bmp != null) {
                    iv_shape.setImageBitmap(bmp);
                }
            }
        });

        mirrorRatioAdapter = new MirroRatioRecycleAdp(context, Arrays.asList(mirrorRatioArray));
        hl_mirror_ratio.setLayoutManager(getLayout(true));
        hl_mirror_ratio.setAdapter(mirrorRatioAdapter);
        mirrorRatioAdapter.setOnMyClickListner(new MirroRatioRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int pos) {
                mirrorRatioAdapter.setSel(pos);
                // The ratio is stored first so set2DMirror can reapply it later.
                selectedRatio = pos;
                setRatio(pos);

            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fxAdapter = new FxRecycleAdp(context);
        fxAdapter.setPath(getString(R.string.fximgpath));
        fxAdapter.addList(Arrays.asList(fxArray));
        fxAdapter.setDrawableId(R.color.indigoSelected);
        fxAdapter.setDrawableId(R.color.indigoSelected);
        hl_fx.setLayoutManager(layoutManager);
        hl_fx.setAdapter(fxAdapter);
        fxAdapter.setOnMyClickListner(new FxRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int pos) {
                fxAdapter.setSel(pos);
                // Position 0 means no filter and restores currentBMP. Any other position renders its
                // lookup table and pushes the GPU capture to the mirror views.
                if (pos != 0) {
                    GPUImageLookupFilter mLookupFilter = new GPUImageLookupFilter();
                    // Thumbnails come from fxArray but the filter uses lookupArray at the same
                    // position, so both folders must list matching entries in the same order.
                    mLookupFilter.setBitmap(imageLoader.loadImageSync("assets://lookup/" + lookupArray[pos]));
                    iv_gpuimage.setFilter(mLookupFilter);
                    iv_gpuimage.requestRender();
                    MirrorActivity.this.mLookupFilter = mLookupFilter;
                    mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(MirrorActivity.this.mLookupFilter);
                    mFilterAdjuster.adjust(100);
                    try {
                        // capture() reads back the rendered preview; a failure is printed and
                        // leaves the views unchanged.
                        setBitmapImages(iv_gpuimage.capture());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    setBitmapImages(currentBMP);
                }
            }
        });

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        frameAdapter = new FrameRecycleAdp(context);
        frameAdapter.setPath(getString(R.string.framethumbimgpath));
        frameAdapter.addList(Arrays.asList(frameArray));
        frameAdapter.setDrawableId(R.color.indigoSelected);
        hl_frame.setLayoutManager(llm);
        hl_frame.setAdapter(frameAdapter);
        frameAdapter.setOnMyClickListner(new FrameRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int pos) {
                frameAdapter.setSel(pos);
                if (pos != 0) {
                    // Thumbnails come from the thumb folder and the full frame from frameimgpath
                    // under the same name; it is drawn in iv_frame above the mirror while the
                    // underlying bitmap is not changed, and position 0 clears it.
                    Bitmap bmp = imageLoader.loadImageSync("assets://" + getString(R.string.frameimgpath) + "/" + frameArray[pos]);
                    iv_frame.setImageBitmap(bmp);
                } else {
                    iv_frame.setImageBitmap(null);
                }
            }
        });
        LinearLayoutManager llm1 = new LinearLayoutManager(this);
        llm1.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerAdapter = new ShapeRecycleAdp(context);
        stickerAdapter.setPath(getString(R.string.handimgpath));
        stickerAdapter.addList(Arrays.asList(handArray));
        hl_stickers.setLayoutManager(llm1);
        hl_stickers.setAdapter(stickerAdapter);
        stickerAdapter.setOnMyClickListner(new ShapeRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int pos) {
                AddClipArt(JSONResponse.getDefaultClipArt("assets://" + stickerAdapter.getPath() + "/" + stickerAdapter.getList().get(pos)));
            }
        });
        LinearLayoutManager llm2 = new LinearLayoutManager(this);
        llm2.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerCatAdapter = new StickerCatRecycleAdp(context, Arrays.asList(stickerCatArray), "sticker_indigo_s", R.color.indigoLightBack);
        hl_sticker_category.setLayoutManager(llm2);
        hl_sticker_category.setAdapter(stickerCatAdapter);
        stickerCatAdapter.setOnMyClickListner(new StickerCatRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int pos) {
                // Uses the same isclicked debounce as the bottom tabs, so a category tap within
                // 1000 ms of a tab tap is dropped.
                if (isclicked)
                    return;
                isclicked = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isclicked = false;
                    }
                }, 1000);
                stickerCatAdapter.setSel(pos);
                // Each category index 0 to 8 picks a folder and name array; the list fades in and
                // reloads only when the index differs from selectedView.
                switch (pos) {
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
                // Once the sticker list is visible it becomes the sub-panel that back closes
                // first.
                if (hl_stickers.getVisibility() == View.VISIBLE) {
                    rl_opensubview = hl_stickers;
                    onBack = 2;
                }
            }
        });

        LinearLayoutManager layoutManagerMirror = new LinearLayoutManager(this);
        layoutManagerMirror.setOrientation(LinearLayoutManager.HORIZONTAL);

        mirrorAdapter = new BackgroundRecycleAdp(context);
        mirrorAdapter.setPath(getString(R.string.mirrorimgpath));
        mirrorAdapter.addList(Arrays.asList(mirrorArray));

        hl_mirror.setLayoutManager(layoutManagerMirror);
        hl_mirror.setAdapter(mirrorAdapter);
        mirrorAdapter.setOnMyClickListner(new BackgroundRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int pos) {
                // A mirror layout removes any shape mask first, then applies layout pos directly.
                mirrorAdapter.setSel(pos);
                remove3DShape();
                set2DMirror(pos);
            }
        });
    }

    /**
     * Saves the visible canvas to the gallery behind a progress dialog; only the write runs in the
     * background.
     */
    private class SaveImage extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, getString(R.string.pleasewait) + "...", getString(R.string.savingimage) + "...");
            disableAll();
            // The layout is captured here on the UI thread with its stickers and text, so
            // disableAll above clears the selection handles first.
            resize_layout.setDrawingCacheEnabled(true);
            resize_layout.buildDrawingCache(true);
            bitmap = resize_layout.getDrawingCache(true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            aisCommon.saveBitmapToGallery(bitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The captured bitmap belongs to the view's drawing cache, so the cache is switched
            // off only after the save has finished with it.
            resize_layout.setDrawingCacheEnabled(false);
            if (!isFinishing()) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
            // The saved toast is shown even when the activity is finishing.
            displayToast(getString(R.string.saved));
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (!isFinishing()) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Shares the visible canvas: doInBackground does no work, so the cache built in onPreExecute
     * is read in onPostExecute and passed to aisCommon.shareBitmap before it is released.
     */
    private class ShareImage extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        Bitmap bmp;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, getString(R.string.pleasewait) + "...", getString(R.string.sharing_image) + "...");
            disableAll();
            // The drawing cache is built here and read and released in onPostExecute, both on
            // the UI thread.
            resize_layout.setDrawingCacheEnabled(true);
            resize_layout.buildDrawingCache(true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            aisCommon.shareBitmap(resize_layout.getDrawingCache(true), "", "", "", 63);
            resize_layout.setDrawingCacheEnabled(false);
            if (!isFinishing()) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (!isFinishing()) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Linear interpolation from start to end by percentage: range(25, 0f, 2f) is 2 * 25 / 100 + 0
     * = 0.5; values outside 0 to 100 extrapolate past either end.
     */
    protected float range(int percentage, float start, float end) {
        return (end - start) * percentage / 100.0f + start;
    }


    /**
     * Lists every asset folder, or reads the cached lists, behind a loading dialog, then builds
     * the adapters on the UI thread.
     */
    private class loadAllData extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, "", getString(R.string.loading));

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A cached list from an earlier run skips the listing; only when nothing is cached
                // are the folders listed and then stored.
                Object object = aisPreference.get(DATALOADED_MIRROR, ArrayList.class);
                if (object == null) {
                    mirrorArray = getAssets().list(getString(R.string.mirrorimgpath));
                    shapeArray = getAssets().list(getString(R.string.shapeimgpath));
                    shapeThumbArray = getAssets().list(getString(R.string.mirrorshapeimgpath));
                    handArray = getAssets().list(getString(R.string.handimgpath));
                    smileyArray = getAssets().list(getString(R.string.smileyimgpath));
                    snapArray = getAssets().list(getString(R.string.snapimgpath));
                    comicArray = getAssets().list(getString(R.string.comicimgpath));
                    beardArray = getAssets().list(getString(R.string.beardimgpath));
                    eyesArray = getAssets().list(getString(R.string.eyesimgpath));
                    glassesArray = getAssets().list(getString(R.string.glassesimgpath));
                    capArray = getAssets().list(getString(R.string.capimgpath));
                    loveArray = getAssets().list(getString(R.string.loveimgpath));
                    stickerCatArray = getAssets().list(getString(R.string.stickercatimgpath));
                    mirrorRatioArray = getAssets().list(getString(R.string.mirrorratioimgpath));
                    frameArray = getAssets().list(getString(R.string.frameimgpath));
                    fxArray = getAssets().list(getString(R.string.fximgpath));
                    fontArray = getAssets().list(getString(R.string.fontfilepath));
                    lookupArray = getAssets().list(getString(R.string.lookupimgpath));
                    textureArray = getAssets().list(getString(R.string.textureimgpath));
                    lightArray = getAssets().list(getString(R.string.lightimgpath));
                    editArray = getAssets().list(getString(R.string.filterimgpath));
                    storeDatatoArrayList();
                } else {
                    loadDataFromArrayList(object);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Adapters need the arrays filled in doInBackground, so they are created here; both
            // color pickers share the colors palette.
            setAdapters();
            colorTextAdapter = new ColorAdapter(context, colors);
            colorTextBgAdapter = new ColorAdapter(context, colors);
            hl_textcolor.setAdapter(colorTextAdapter);
            hl_textbgcolor.setAdapter(colorTextBgAdapter);
            fontAdapter = new FontAdapter(context, fontArray);
            hl_font.setAdapter(fontAdapter);
            if (!isFinishing()) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
            // Simulates a tap on the mirror tab so the screen opens with the mirror menu shown;
            // this also starts the 1000 ms tap debounce.
            rl_mirror.performClick();

        }

        /**
         * Closes the loading dialog if the task is cancelled; adapters are not built in that case.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (!isFinishing()) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }
    }
}
