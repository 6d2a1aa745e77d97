package com.obnerix.valentinedayphotocollage;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.arthisoft.customview.EditTextDialog;
import com.arthisoft.customview.TextArtView;
import com.arthisoftlib.AISCommon;
import com.obnerix.collage.PhotoSortrView;
import com.obnerix.customview.TypefaceTextView;

public class CollageActivity extends BaseActivity implements View.OnClickListener {

    private PhotoSortrView pfirst;
    private View includeView;
    private int selectedView;
    private boolean isclicked;
    private int firstid;

    EditTextDialog editTextDialog;

    private int width, height;
    Toast toast;

    int[] icons = new int[]{R.drawable.ic_collage, R.drawable.ic_sticker,
            R.drawable.ic_background, R.drawable.ic_space, R.drawable.ic_text};

    int[] icons_s = new int[]{R.drawable.ic_collage_s, R.drawable.ic_sticker_s,
            R.drawable.ic_background_s, R.drawable.ic_space_s, R.drawable.ic_text_s};

    int[] textids = new int[]{R.id.tv_collage, R.id.tv_stickers, R.id.tv_background, R.id.tv_space, R.id.tv_text};

    int[] imageids = new int[]{R.id.iv_collage, R.id.iv_stickers, R.id.iv_background, R.id.iv_space, R.id.iv_text};

    int[] viewids = new int[]{R.id.rl_collage, R.id.rl_stickers, R.id.rl_background, R.id.rl_space, R.id.rl_text};
    private RelativeLayout rel_editsection;

    private void defineEditTextDialog() {

        int icon = R.drawable.done_indigo;
        int pin = R.drawable.close_indigo;
        int btnTextColor = Color.parseColor("#000000");
        int btnBgColor = Color.parseColor("#44EC6466");
        int borderColor = ContextCompat.getColor(context, R.color.indigoLightBack);
        editTextDialog = new EditTextDialog(context, -1, borderColor, 4, 14, icon, pin, Color.WHITE, btnTextColor, btnBgColor, 20, 15, null, null);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The window's current attributes are copied first so only width and height change.
        layoutParams.copyFrom(editTextDialog.getWindow().getAttributes());
        AISCommon aisCommon = new AISCommon(context);
        int[] screenSizeInPixels = aisCommon.getScreenSizeInPixels();
        // The dialog takes three quarters of the screen width and one third of its height; on a
        // 1080 by 1920 screen that is 810 by 640 pixels.
        layoutParams.width = (screenSizeInPixels[0] - (screenSizeInPixels[0] / 4));
        layoutParams.height = screenSizeInPixels[1]/3;
        editTextDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0 /*transparent*/));
        editTextDialog.getWindow().setAttributes(layoutParams);
        editTextDialog.setOnDialogListener(new EditTextDialog.OnDialogListener() {
            @Override
            public void onTextChanged(String text) {
                // selectedView must hold the id of a TextArtView in the current layout when the
                // dialog reports text, or findViewById returns null here.
                TextArtView textArtView = findViewById(selectedView);
                // Empty or whitespace-only input does not blank the text view; it falls back to
                // the prompt text so the view stays visible and can still be tapped.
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

    private Bitmap flipImage(Bitmap src, boolean isHorizontal) {

        Matrix matrix = new Matrix();

        if (isHorizontal) {
            // A scale of -1 on one axis mirrors the image; createBitmap applies the matrix to the
            // full source bounds.
            matrix.preScale(-1.0f, 1.0f);
        } else {
            matrix.preScale(1.0f, -1.0f);
        }

        Bitmap flipBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        return flipBitmap;

    }

    private void selectCollageSection(View relativeLayout) {
        relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.indigoLightBack));
        this.includeView = relativeLayout;

    }


    @SuppressLint("WrongThread")
    @Override
    public void onClick(View view) {
        // Taps are debounced for one second: a second tap within that window is ignored, so a
        // double tap cannot open the gallery twice for the same slot.
        if (isclicked) {
            return;
        }
        isclicked = true;
        // Handler() binds to the current thread's looper, so this must run on the UI thread, which
        // onClick does; the reset posts back to the same thread that set the flag.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isclicked = false;
            }
        }, 1000);

        // A tap on any collage slot makes it the current slot, clears the other highlights and
        // hides the edit panel before the gallery opens.
        if (view instanceof PhotoSortrView) {
            pfirst = (PhotoSortrView) view;
            viewbacktransparent();
            rel_editsection.setVisibility(View.GONE);
        }

        int id = view.getId();
        // firstid records which of the nine slots (0 to 8) was tapped, so the picked image can be
        // matched to that slot after the gallery returns.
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
        // The result always has the size of the first bitmap; any part of the overlay past its
        // edges is clipped.
        Bitmap bmOverlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight
                (), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint paint1 = new Paint();
        // An alpha of 60 out of 255 draws the overlay at about 24 percent opacity over the base
        // image.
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
        // An alpha of 70 out of 255 is about 27 percent, a little stronger than the texture blend.
        paint1.setAlpha(70);
        canvas.drawBitmap(overlay, 0, 0, paint1);
        return bmOverlay;
    }

    public void displayToast(final String message) {
        // Callers may be on any thread; toast views must be built on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The previous toast is cancelled so quick messages replace each other instead of
                // queueing.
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



    private void manageselector(int id) {

        // viewids, imageids, textids, icons and icons_s are parallel arrays of the same length, so
        // index i refers to the same tab in every array. An id that matches no entry leaves every
        // tab unselected.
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

    LinearLayoutManager getLayout(boolean isHorizontal) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        if (isHorizontal)
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        else
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return linearLayoutManager;

    }

}
