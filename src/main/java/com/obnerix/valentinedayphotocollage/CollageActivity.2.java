package com.obnerix.valentinedayphotocollage;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import com.arthisoft.customview.TextArtView;
import com.obnerix.adapter.StickerCatRecycleAdp;
import com.obnerix.collage.PhotoSortrView;
import com.obnerix.customview.HorizontalListView;
import com.obnerix.customview.TypefaceTextView;

public class CollageActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layout_info;
    private RelativeLayout main_layout;

    private RelativeLayout layout_crop_collage;
    private ImageView iv_addtext, iv_textcolor, iv_textbgcolor, iv_textalignment;
    private View rl_openview;
    private View rl_opensubview;
    private boolean isclicked;
    private LinearLayout ll_addtext, ll_textalignment, ll_textbgcolor, ll_textcolor;
    private LinearLayout layout_textcolor, layout_textbgcolor, ll_alignment_layout;
    private ImageView iv_close, iv_back;

    TypefaceTextView tv_title, tv_textbgcolor,tv_textcolor,tv_textalignment,tv_addtext;

    private RelativeLayout rel_editsection;

    private RelativeLayout layout_filter_collage, layout_frame_collage, layout_fx_collage;
    private StickerCatRecycleAdp stickerCatAdapter;

    private View selectedSubView;
    private HorizontalListView hl_font;

    private boolean openfilter, imgswap;
    private int secondid, firstid;
    private int onBack;
    private PhotoSortrView pfirst;
    private View rl_selected_view;
    private int selectedView;

    /**
     * Decodes the file at a reduced size so a large photo does not have to be held in memory at
     * full resolution. Two passes are needed: the first reads only the dimensions, the second
     * decodes the pixels using the sample size those dimensions give.
     */
    public static Bitmap decodeScaledBitmapFromSdCard(String filePath, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight, so its return value is ignored here.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // This must be cleared before the second decode, or no bitmap would be returned.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Returns 1 when the image already fits within the requested size. Otherwise it returns the
     * smaller of the two rounded ratios, so neither decoded side ends up much below the request.
     * Example: a 4000x3000 image with a 1000x1000 request gives ratios 3 and 4, so the result is
     * 3. A reqWidth or reqHeight of zero makes the division infinite.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round(height / (float) reqHeight);
            final int widthRatio = Math.round(width / (float) reqWidth);

            // Using the smaller ratio favours keeping detail over saving memory.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }


    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_collage);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 21
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        main_layout = findViewById(R.id.main_layout);

        // init runs after the first layout pass, so it can rely on main_layout having its measured
        // size.
        main_layout.post(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });

    }


    /**
     * Back closes the innermost open state first. An open tool panel goes through the close
     * button. Next come the edit section and its info overlay. Only then does onBack decide
     * between the discard dialog, leaving a menu, or leaving a sub menu.
     */
    @Override
    public void onBackPressed() {
        Log.e("onBackPressed", "onBackPressed" + onBack);

        if (layout_filter_collage.getVisibility() == View.VISIBLE || layout_crop_collage.getVisibility() == View.VISIBLE
                || layout_fx_collage.getVisibility() == View.VISIBLE || layout_frame_collage.getVisibility() == View.VISIBLE)
            iv_close.performClick();
        else if (rel_editsection.getVisibility() == View.VISIBLE) {
            // With the info overlay showing, back hides only the overlay. The edit section also
            // closes if it was opened for the filter.
            if (layout_info.getVisibility() == View.VISIBLE) {
                imgswap = false;
                layout_info.setVisibility(View.GONE);
                if (openfilter) {
                    rel_editsection.setVisibility(View.GONE);
                    openfilter = false;
                }
            } else {
                rel_editsection.setVisibility(View.GONE);
                viewbacktransparent();
                // Clears the selected piece and sets the two ids to different sentinel values, so
                // any comparison between them reads as unequal.
                pfirst = null;
                firstid = -1;
                secondid = -2;
            }
        } else if (onBack == 0) {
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
            setTitle(getString(R.string.editor), false);
            manageselector(0);
            selectBottomBack(null, rl_selected_view);
            animatemenu(null, rl_openview, 0);
        } else if (onBack == 2) {
            alphaanimationreverse(rl_opensubview);
            stickerCatAdapter.setSel(-1);
            resetText();
            disableAll();
            rl_opensubview = null;
        }
    }


    /**
     * Handles the text tool buttons. Each one opens its own sub panel and hides whichever panel
     * was showing. Tapping the panel that is already open does nothing.
     */
    View.OnClickListener textOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // ignore further taps for one second
            if (CollageActivity.this.isclicked)
                return;
            // The flag is set before the delayed reset, so any tap within one second returns
            // early.
            CollageActivity.this.isclicked = true;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CollageActivity.this.isclicked = false;
                }
            }, 1000L);

            // This is read before selectedSubView changes, so the panel that was showing can be
            // animated away.
            View textSubViewVisible = getSubViewVisible();
            // Set on every accepted tap, even when the panel does not change or no text is
            // selected.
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
                    // Colour, background and alignment only apply to a selected text view. For any
                    // other selection, including none, a toast is shown instead.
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
     * When check is true, the close button is shown in place of the back button. Otherwise the
     * back button is shown. Exactly one of the two is visible after this call.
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


}
