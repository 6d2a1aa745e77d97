package com.obnerix.valentinedayphotocollage;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.arthisoft.customview.ClipArt;
import com.arthisoft.customview.EditTextDialog;
import com.arthisoft.customview.TextArtView;
import com.arthisoft.utils.JSONResponse;
import com.arthisoft.utils.Utils;
import com.obnerix.collage.PhotoSortrView;
import com.obnerix.customview.RoundedCornerLayout;
import java.util.ArrayList;

public class CollageActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout resize_layout, main_layout;
    private RelativeLayout rl_add_sticker;
    EditTextDialog editTextDialog;
    private PhotoSortrView pView1, pView2, pView3, pView4, pView5, pView6, pView7, pView8, pView9;
    private boolean isclicked;
    int clipArtCount;
    private int selectedView;
    private int counter;
    private View includeView, includeView1, includeView2, includeView3, includeView4, includeView5, includeView6, includeView7, includeView8, includeView9;
    private RoundedCornerLayout relOne, relTwo, relThree, relFour, relFive, relSix, relSeven, relEight, relNine;
    LinearLayout.LayoutParams lay1, lay2, lay3, lay4, lay5, lay6, lay7, lay8, lay9;
    private int width, height, imgid, onBack;
    private int holderW, holderH;
    String[] handArray, smileyArray, snapArray, comicArray,
            beardArray, eyesArray, glassesArray, capArray, loveArray, backgroundArray,
            frameArray, fxArray, lookupArray, fontArray, stickerCatArray, cropRatioArray,
            textureArray, lightArray, filterArray, editsectionArray;

    ArrayList<String[]> loadeddata;
    Utils utils;
    private int[][] lstRatio = new int[][]{{1, 1}, {2, 3}, {3, 2}, {3, 4}, {4, 3}, {3, 5}, {5, 3}, {5, 7}, {7, 5}, {9, 16}, {16, 9}};


    /**
     * The requested radius is doubled before use, so 5 becomes 10. Frames that are null for the
     * current layout are skipped.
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
     * Each frame gets half the thickness on all sides, so two neighbouring frames together show
     * the full width between them; odd values lose one pixel to integer division, such as 7 giving
     * 3 per side.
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

    /**
     * Ten slots, although only nine photo frames exist; null entries are skipped by every loop
     * over this array.
     */
    private ImageView ivSelectorImage[] = new ImageView[10];

    public void visibleSelectorImage() {
        for (int i = 0; i < ivSelectorImage.length; i++) {
            if (ivSelectorImage[i] != null) {
                ivSelectorImage[i].setVisibility(View.VISIBLE);
            }
        }
    }

    public void invisibleSelectorImage() {
        for (int i = 0; i < ivSelectorImage.length; i++) {
            if (ivSelectorImage[i] != null) {
                ivSelectorImage[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * noOfImages above 9 runs through without a matching case, and resultBitmap must hold at least
     * noOfImages bitmaps or the posted get throws later on the UI thread. imgid is a field, which
     * is why each Runnable uses a fixed index instead of reading it.
     */
    private void addimages(final ArrayList<Bitmap> resultBitmap, int noOfImages) {
        for (imgid = 0; imgid < noOfImages; imgid++) {
            invisibleSelectorImage();
            switch (imgid) {
                case 0:
                    pView1.removeAllImages();
                    // Loading is posted so it runs after the view has been laid out;
                    // removeAllImages runs immediately, so the old image disappears before the new
                    // one arrives.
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
     * Clears the selected frame and the back state as well as the highlight colours.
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
     * The order of the add calls is the index map that loadDataFromArrayList reads back, so
     * inserting or reordering an array here shifts every later index in both methods.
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
        aisPreference.put("dataLoaded_collage", loadeddata);
    }

    /**
     * Index order must match storeDatatoArrayList exactly; the stored list needs at least 20
     * entries, or get throws IndexOutOfBoundsException.
     */
    private void loadDataFromArrayList(Object aisPreferenceGet) {
        if (loadeddata == null)
            loadeddata = new ArrayList<String[]>();
        // The freshly created list is replaced at once by the cast argument; the cast is
        // unchecked, so a value of another type fails only on the first get, and a null argument
        // throws there.
        loadeddata = (ArrayList<String[]>) aisPreferenceGet;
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
     * select_ratio must be a valid index into lstRatio (0 to 10); an out-of-range value throws
     * inside the posted task and is swallowed by the catch, leaving the slot size and utils
     * unchanged.
     */
    public void setRatio(final int select_ratio) {
        // Posted so the measurement runs after layout; before the first layout pass getWidth and
        // getHeight return 0 and the ratio test would divide by zero.
        main_layout.post(new Runnable() {

            public void run() {
                try {
                    // The slot is letterboxed inside main_layout: lstRatio entries are read as
                    // {height part, width part}, so index 9 {9, 16} gives a 16:9 wide frame. If
                    // main_layout is wider than that shape, height is kept and width derived;
                    // otherwise width is kept. Example: main_layout 1080x1920 with {3, 4} has
                    // 0.5625 < 1.333, so holderW = 1080 and holderH = 3 * 1080 / 4 = 810.
                    if ((main_layout.getWidth() * 1.0f / main_layout.getHeight()) > (lstRatio[select_ratio][1] * 1.0f / lstRatio[select_ratio][0])) {
                        holderH = main_layout.getHeight();
                        holderW = lstRatio[select_ratio][1] * holderH / lstRatio[select_ratio][0];
                    } else {
                        holderW = main_layout.getWidth();
                        holderH = lstRatio[select_ratio][0] * holderW / lstRatio[select_ratio][1];
                    }
                    // The new size is written into the existing LayoutParams object and no
                    // setLayoutParams or requestLayout follows here, so it only shows on the next
                    // layout pass.
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) resize_layout.getLayoutParams();
                    param.width = holderW;
                    param.height = holderH;
                    // utils is rebuilt from both the container and slot sizes, and every ClipArt
                    // and TextArtView created afterwards receives it, so stickers added before
                    // this task runs get the previous utils or null.
                    utils = Utils.getInstance(context, new int[]{main_layout.getWidth(), main_layout.getHeight()}, new int[]{holderW, holderH});
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows and disables every selector except the one at index view; touchenable reverses this
     * for the same set. Passing a value outside 0 to 9 affects all ten.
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

    private void AddClipArt(JSONResponse.ClipArtEntity clipArt) {
        // Fifteen stickers is the cap; onClosed decrements the count so a removed sticker frees a
        // place again. Text art is not counted.
        if (clipArtCount == 15) {
            // isclicked stays true for one second after the alert, so repeated taps in that window
            // show only one dialog.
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
            // counter is shared by stickers and text art, so every added view gets a distinct id;
            // it only grows and is not reused after removal.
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
                    // Removes the sticker from whatever parent holds it, assuming that parent is a
                    // ViewGroup.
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
                    ca.bringToFront();
                    disableAll();
                }
            });
        }

    }

    /**
     * Deselects every sticker and text child; other child types in rl_add_sticker are left alone.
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

    private void showEditTextDialog(String text) {
        // The placeholder prompt is shown as an empty field so the user does not have to delete it
        // before typing.
        if (text.equals(getString(R.string.txt_double_tap_to_edit)))
            editTextDialog.setText("");
        else
            editTextDialog.setText(text);
        editTextDialog.show();
    }


    private void AddTextArt(JSONResponse.TextArtEntity textArt) {
        TextArtView textArtView = new TextArtView(context, utils);
        textArtView.setTextArtEntity(textArt);
        counter++;
        textArtView.setId(counter);
        // The new text becomes the selected view; clicking it later clears the others first and
        // then selects it by id.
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

}
