package com.obnerix.valentinedayphotocollage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.core.content.ContextCompat;
import com.edmodo.cropper.CropImageView;
import com.obnerix.adapter.ColorAdapter;
import com.obnerix.collage.PhotoSortrView;
import com.obnerix.customview.HorizontalListView;
import com.obnerix.customview.TypefaceTextView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import java.util.ArrayList;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class CollageActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout.LayoutParams squareFrameLayoutLayparams;
    private RelativeLayout main_layout, rl_gpu_layout, rl_collage, rel_editsection, rl_background;
    private RelativeLayout rl_text, rl_filter, rl_stickers, rl_space, layout_filter_collage, rl_cropresize;
    private LinearLayout ll_alignment_layout;
    private LinearLayout layout_textcolor, layout_textbgcolor,layout_info;
    private ImageView iv_editdisplay, iv_fxdisplay, iv_set_background, iv_bg_color, iv_addtext;
    private ImageView iv_framedisplay, iv_textalignment, iv_textcolor,
            iv_textbgcolor;
    private RelativeLayout changeLayout;
    private int onBack, firstid, tabWidth;
    private HorizontalListView hl_font, hl_bg_color;
    private int width, height;
    private boolean openfilter;
    private View rl_opensubview;
    private View rl_openview, selectedSubView, rl_selected_view;
    ArrayList<Bitmap> bitmapArray;
    private PhotoSortrView pfirst;
    private GPUImageView iv_gpuimage;
    private Bitmap changedimage, tempimage;
    TypefaceTextView tv_textcolor, tv_textbgcolor, tv_textalignment, tv_addtext;
    CropImageView iv_cropimage;
    private ColorAdapter colorBgAdapter;

    void saveShareDialog() {
        // Controls are disabled before the save task starts so the image cannot change while it is
        // being written.
        disableAll();
        new SaveImage().execute();
    }

    /**
     * Gives every bottom tab the same width, tabWidth.
     */
    private void setBottomLayout() {
        rl_collage.getLayoutParams().width = tabWidth;
        rl_stickers.getLayoutParams().width = tabWidth;
        rl_background.getLayoutParams().width = tabWidth;
        rl_space.getLayoutParams().width = tabWidth;
        rl_text.getLayoutParams().width = tabWidth;
        rl_filter.getLayoutParams().width = tabWidth;
    }

    private void openFilter() {
        changedimage = bitmapArray.get(firstid);
        // The bitmap reaches FilterActivity through a static field, not the Intent, and request
        // 114 reads the result back from the same field.
        com.obnerix.collage.Utils.FILTERBITMAP = changedimage;
        Intent newintent = new Intent(context, FilterActivity.class);
        // This request code must match the 114 case and the non-OK check in onActivityResult.
        startActivityForResult(newintent, Integer.parseInt("114"));
    }


    private void changeLayoutMargin(int margin) {
        // Half the margin goes on each side, so facing edges of neighbouring frames add up to the
        // full margin. Odd values truncate: 5 gives 2 per side.
        squareFrameLayoutLayparams.setMargins(margin / 2, margin / 2,
                margin / 2, margin / 2);
        changeLayout.setLayoutParams(squareFrameLayoutLayparams);
        changeLayout.invalidate();
    }

    private int layout_2 = R.layout.one;

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        if (result == RESULT_OK) {
            // each case falls through into the ones below it
            switch (request) {

                case 45: {
                    Uri selectedImage = data.getData();
                    imageLoader.displayImage(selectedImage.toString(),
                            iv_set_background, options);
                    // A picked image replaces any colour choice: the adapter selection is cleared
                    // with -1 and the colour list is hidden.
                    colorBgAdapter.setSel(-1);
                    selectedSubView = null;
                    onBack = 1;
                    rl_opensubview = null;
                    iv_bg_color
                            .setImageResource(R.drawable.bg_color);
                    hl_bg_color.setVisibility(View.GONE);
                }
                case 163: {
                    Uri uri = data.getData();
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
                                    // Replaces the slot in bitmapArray before reloading pfirst, so
                                    // later filter and frame steps see the new photo.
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

                }
                case 114: {
                    onBack = 0;
                    // Reads back the bitmap that the filter screen left in the shared static slot.
                    // openFilter put the original there before launching, so the slot holds either
                    // the filtered or the original image.
                    tempimage = com.obnerix.collage.Utils.FILTERBITMAP;
                    bitmapArray.set(firstid, tempimage);
                    pfirst.removeAllImages();
                    pfirst.loadImages(context, bitmapArray.get(firstid));
                    layout_filter_collage.setVisibility(View.GONE);
                    pfirst.invalidate();
                    // Everything after a successful result reaches here, including an image or
                    // background pick, so the collage is always reloaded from bitmapArray[firstid]
                    // and layout_filter_collage is hidden.
                    changeFrameCorners(0);
                    if (openfilter) {
                        layout_info.setVisibility(View.GONE);
                        openfilter = false;
                    }
                }
            }
        } else {
            // Only a cancelled or failed filter request is handled. Other non-OK results leave the
            // UI unchanged.
            if (request == Integer.parseInt("114")) {
                onBack = 0;
                layout_filter_collage.setVisibility(View.GONE);
                layout_info.setVisibility(View.GONE);
                if (openfilter) {
                    rel_editsection.setVisibility(View.GONE);
                    viewbacktransparent();
                    openfilter = false;
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void setBackground(Bitmap bitmap, View view) {
        int version = android.os.Build.VERSION.SDK_INT;
        if (bitmap != null) {
            BitmapDrawable d = (BitmapDrawable) aisCommon
                    .getDrawableFromBitmap(bitmap);
            // REPEAT on both axes tiles a small bitmap across the view instead of stretching it.
            d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            // Below API 16 setBackground does not exist, so the deprecated setBackgroundDrawable
            // is used there.
            if (version < 16) {
                view.setBackgroundDrawable(d);
            } else {
                view.setBackground(d);
            }
        } else {
            // A null bitmap always clears iv_set_background, whatever view was passed in.
            if (version < 16) {
                iv_set_background.setBackgroundDrawable(null);
            } else {
                iv_set_background.setBackground(null);
            }
        }
    }

    public void setFrame(Bitmap frame) {
        if (frame == null) {
            return;
        }
        // The output takes the size of changedimage, and the frame is stretched to that size, so
        // both must be non-null. ARGB_4444 uses 2 bytes per pixel against 4 for ARGB_8888, which
        // halves memory at the cost of colour depth.
        Bitmap result = Bitmap.createBitmap(changedimage.getWidth(),
                changedimage.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);
        Bitmap temp = Bitmap.createScaledBitmap(frame, changedimage.getWidth(),
                changedimage.getHeight(), false);
        // Draw order matters: the photo goes first and the frame second, so the frame's opaque
        // pixels cover the photo.
        canvas.drawBitmap(changedimage, 0f, 0f, null);
        canvas.drawBitmap(temp, 0f, 0f, null);
        // Only tempimage and the preview change here; changedimage stays as the base for the next
        // frame choice.
        tempimage = result;
        iv_framedisplay.setImageBitmap(result);
    }

    private void setCropLayout(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        main_layout.post(new Runnable() {

            @Override
            public void run() {
                // Runs inside post() so main_layout has been measured; before layout its width and
                // height can still be zero.
                float layoutRatio = (float) main_layout.getWidth()
                        / main_layout.getHeight();
                float imageRatio = (float) bitmap.getWidth()
                        / bitmap.getHeight();
                // Fits the bitmap inside main_layout while keeping its aspect ratio. If the layout
                // is wider than the image, the image fills the height; otherwise it fills the
                // width. For example, a 1080x1920 layout has ratio 0.5625 and a 2000x1000 image
                // has ratio 2.0, so width becomes 1080 and height becomes 1080*1000/2000 = 540.
                if (layoutRatio > imageRatio) {
                    height = main_layout.getHeight();
                    // Integer division truncates, so the derived side can be up to one pixel short
                    // of the exact ratio.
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
                // The crop view gets a copy scaled to the on-screen size, not the full-resolution
                // bitmap, so crop coordinates are in displayed pixels.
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
     * The checks run in a fixed order, so if several panels are visible the earliest one in this
     * chain is returned. Returns null when none is visible.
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

    private void setGPULayout(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Same fit-inside rule as setCropLayout, but it runs immediately instead of being posted,
        // so main_layout must already be laid out when this is called.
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
        // All three views show the same source bitmap, so the GPU preview, the edit view and the
        // fx view start out identical.
        iv_gpuimage.setImage(bitmap);
        iv_editdisplay.setImageBitmap(bitmap);
        iv_fxdisplay.setImageBitmap(bitmap);
    }

    private void selectBottomBack(View view, View v) {
        // Only the first argument is stored; v is not used.
        rl_selected_view = view;
    }

    public void animatemenu(View changelistid, View v, int newval) {
        // onBack 2 means a sub-menu is open. It is closed before the main menu changes so that
        // only one level stays visible.
        if (onBack == 2) {
            animatesubcatmenu(null, rl_opensubview, 1);
        }
        // Set after closing the sub-menu, because animatesubcatmenu would otherwise overwrite it.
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

    public void animatesubcatmenu(View changelistid, View v, int newval) {
        // This value is overwritten to 1 by alphaanimationreverse and to 2 by alphaAnimation when
        // those run, so newval only remains when both views are null.
        onBack = newval;
        if (v != null) {
            alphaanimationreverse(v);
        }
        rl_opensubview = changelistid;
        if (rl_opensubview != null) {
            alphaAnimation(rl_opensubview);
        }
    }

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
        // Records the shown view so that animatemenu can close it later through rl_opensubview.
        rl_opensubview = v;
        onBack = 2;
    }

    public void alphaanimationreverse(View v) {
        if (v == null) {
            return;
        }
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(500);// set the animation duration
        v.startAnimation(alpha);
        // GONE is set right after starting the fade, so the view is hidden as the animation
        // starts.
        v.setVisibility(View.GONE);
        onBack = 1;
        // Clears the sub-view selection whenever any sub-menu fades out.
        selectedSubView = null;
    }

    private void setLayoutBasedFromChooser(int index) {
        System.out.println("Selected ID is : - " + index);
        // Indices 0 to 76 each pick one collage layout. Any other index keeps the previous
        // layout_2, and DefineViews still runs with it.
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
     * Restores every text tool icon and label to its unselected look, with white labels.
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
     * The ad is re-attached on every resume. It is loaded only if it is not already loaded.
     */
    protected void onResume() {
        super.onResume();
        loadAd();
    }

    void loadAd() {

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
        // This local main_layout hides the field of the same name and is looked up again by id.
        RelativeLayout main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        if (!adApp.isAdLoaded) {
            adApp.loadAd();
        }
        adApp.setAdToLayout(adLayout, main_layout);

    }

    public void setGPU(Bitmap gpuBitmap) {
        // Both changedimage and gpuBitmap must be non-null here, since there is no guard. The GPU
        // output is rescaled to the size of changedimage and replaces it entirely; it is not
        // blended.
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
        // Returns early on a null overlay, but changedimage must still be set.
        Bitmap result = Bitmap.createBitmap(changedimage.getWidth(),
                changedimage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Bitmap temp = Bitmap.createScaledBitmap(gpuBitmap,
                changedimage.getWidth(), changedimage.getHeight(), false);
        canvas.drawBitmap(changedimage, 0f, 0f, null);
        Paint paint = new Paint();
        // An alpha of 70 out of 255 gives about 27% opacity, so the overlay tints the photo drawn
        // underneath rather than hiding it.
        paint.setAlpha(70);
        canvas.drawBitmap(temp, 0f, 0f, paint);
        tempimage = result;
        iv_editdisplay.setImageBitmap(result);
    }

}
