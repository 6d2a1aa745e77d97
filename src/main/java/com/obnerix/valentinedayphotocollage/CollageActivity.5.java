package com.obnerix.valentinedayphotocollage;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.obnerix.collage.PhotoSortrView;
import com.obnerix.customview.RoundedCornerLayout;
import java.util.ArrayList;

public class CollageActivity extends BaseActivity implements View.OnClickListener {


    private RoundedCornerLayout relOne, relTwo, relThree, relFour, relFive,
            relSix, relSeven, relEight, relNine;

    ArrayList<Bitmap> bitmapArray;

    LinearLayout.LayoutParams lay1, lay2, lay3, lay4, lay5, lay6, lay7, lay8,
            lay9;


    private ImageView[] ivSelectorImage = new ImageView[10];

    private View includeView;

    private int secondid;
    private PhotoSortrView pView1, pView2, pView3, pView4, pView5, pView6,
            pView7, pView8, pView9;
    private PhotoSortrView pfirst;

    private int frameid;

    private RelativeLayout changeLayout;

    ProgressDialog prog;

    private int preShapePos = 10;
    private boolean singleTapDone;


    private LinearLayout ll_delete;
    private int firstid;
    private int pos;

    // to check image swaping is on or off
    private boolean imgswap;
    private LinearLayout layout_info;

    private int layout_2 = R.layout.one;

    private View includeView1, includeView2, includeView3, includeView4,
            includeView5, includeView6, includeView7, includeView8,
            includeView9;

    private boolean openfilter;
    private View rl_openview;
    private View rl_selected_view;

    private RelativeLayout rel_editsection;

    private int[] size;

    private int poscollageback = -1;



    // Inflates the current collage layout and wires up tap, touch and swap handling for each cell.
    private void DefineViews() {

        // Only one collage layout may live in the container, so the previous one is cleared before
        // the new one is inflated and added.
        changeLayout.removeAllViews();

        View view = LayoutInflater.from(CollageActivity.this).inflate(
                layout_2, null);

        changeLayout.addView(view);

        LinearLayout layout1 = (LinearLayout) view
                .findViewById(R.id.llBackground);

        // The margin is only applied when the background's layout params support margins, so a
        // layout whose llBackground sits in a parent without margin support is left as it is.
        if (layout1.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {

            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) layout1
                    .getLayoutParams();
            // The 2 dp inset is converted to pixels for the current screen; at a density of 2.0
            // this gives 4 px on every side.
            int left = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 2,
                    getResources().getDisplayMetrics());
            p.setMargins(left, left, left, left);
            layout1.requestLayout();
        }

        includeView1 = view.findViewById(R.id.view1);
        includeView2 = view.findViewById(R.id.view2);
        includeView3 = view.findViewById(R.id.view3);
        includeView4 = view.findViewById(R.id.view4);
        includeView5 = view.findViewById(R.id.view5);
        includeView6 = view.findViewById(R.id.view6);
        includeView7 = view.findViewById(R.id.view7);
        includeView8 = view.findViewById(R.id.view8);
        includeView9 = view.findViewById(R.id.view9);

        // Every call rebuilds the selection state from scratch, so indices and positions kept from
        // the previous layout must not survive into the new one.
        poscollageback = -1;

        pos = -1;

        preShapePos = 10;

        // Each cell block runs only when the inflated layout defines that cell, so a layout with
        // fewer than nine cells leaves the later fields untouched.
        if (includeView1 != null) {
            relOne = (RoundedCornerLayout) includeView1
                    .findViewById(R.id.relOne);

            lay1 = (LinearLayout.LayoutParams) includeView1.getLayoutParams();

            pView1 = (PhotoSortrView) includeView1
                    .findViewById(R.id.photoSortrViewOne);

            // The selector index is the cell number minus one; index 9 of the ten-slot array is
            // never filled here, and the click-listener loop below skips such null slots.
            ivSelectorImage[0] = (ImageView) includeView1
                    .findViewById(R.id.ivOne);

            // The confirmed single tap toggles selection: tapping the cell that is already
            // selected hides the edit section, while tapping another cell moves the selection
            // there. Nothing changes while a swap is pending.
            pView1.onSingleTapConfirmedListner(new PhotoSortrView.onSingleTap() {

                @Override
                public void onSingleTapConfirmed() {

                    // This flag is read by the delayed runnable posted on ACTION_MOVE, so a
                    // confirmed tap keeps the drag path from selecting the same cell a second
                    // time.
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

            // The touch listener runs before the view's own handling. Because it returns false,
            // the PhotoSortrView still receives every event for dragging, scaling and tap
            // detection.
            pView1.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // This runs for every action, not just ACTION_DOWN, before the action-specific
                    // branches below.
                    disableAll();

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        // The first touch while the edit section is hidden resets the title,
                        // bottom selection and open menu, then shows the edit section.
                        if (rel_editsection.getVisibility() == View.GONE) {
                            setTitle(getString(R.string.collage), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);

                            // With exactly two images the delete control is hidden when the
                            // section opens, so the collage cannot drop below two pictures this
                            // way.
                            if (bitmapArray.size() == 2) {
                                ll_delete.setVisibility(View.GONE);
                            }
                            rel_editsection.setVisibility(View.VISIBLE);

                        }

                        // in swap mode, exchange the image of the first picked cell with this one
                        if (imgswap) {
                            secondid = 0;

                            if (firstid != secondid) {
                                imgswap = false;
                                // The first bitmap is held in a local before the list is
                                // overwritten. Without it, both cells would end up showing the
                                // same image.
                                Bitmap b = bitmapArray.get(firstid);

                                bitmapArray.set(firstid,
                                        bitmapArray.get(secondid));
                                bitmapArray.set(secondid, b);

                                // Each of the two views is cleared and reloaded from the updated
                                // list, so what is drawn matches the new order of bitmapArray.
                                pfirst.removeAllImages();

                                pfirst.loadImages(
                                        getApplicationContext(),
                                        bitmapArray.get(firstid));

                                pView1.removeAllImages();

                                pView1.loadImages(
                                        getApplicationContext(),
                                        bitmapArray.get(secondid));

                                layout_info.setVisibility(View.GONE);

                                // After a swap, this cell becomes the current pick, so a later
                                // swap starts from here. secondid returns to -1, meaning no second
                                // pick is pending.
                                firstid = 0;
                                pfirst = pView1;
                                secondid = -1;
                            }
                        } else {
                            // Outside swap mode, a touch only records this cell as the current
                            // one, which a later swap or filter will act on.
                            firstid = 0;
                            pfirst = pView1;
                            // A pending filter request is opened for the cell that was just
                            // touched, and the request is then cleared so the filter opens only
                            // once.
                            if (openfilter) {
                                openFilter();
                                openfilter = false;
                            }
                        }
                        // Touch is disabled by cell index on ACTION_DOWN and enabled again on
                        // ACTION_UP for the same index; the two calls must stay paired.
                        touchdisable(0);

                    }
                    // A move is handled after a 150 ms delay so that a single-tap confirmation
                    // arriving in that window can set singleTapDone first. In that case the drag
                    // does not reselect the cell, and the flag is cleared for the next gesture.
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        // A new Handler is created on each move event, so a single drag can post
                        // many runnables; each one either selects this cell or consumes the tap
                        // flag.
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
                    // Returning false keeps the event flowing to the view's own touch handling and
                    // click listener.
                    return false;

                }
            });

        }

        // Same wiring as cell 1, with index 1 used for the bitmap list, the selector slot and
        // touch enable/disable.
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
                                openfilter = false;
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
        // Same wiring as cell 1, with index 2.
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
                                openfilter = false;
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
        // Same wiring as cell 1, with index 3.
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
        // Same wiring as cell 1, with index 4.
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
        // Same wiring as cell 1, with index 5.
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
        // Same wiring as cell 1, with index 6.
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
        // Same wiring as cell 1, with index 7.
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

                                if (!singleTapDone) {

                                    viewbacktransparent();
                                    selectCollageSection(includeView8);

                                } else {
                                    singleTapDone = false;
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
        // Same wiring as cell 1, with index 8, the last cell a layout can hold.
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
                        }
                        touchdisable(8);
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                if (!singleTapDone) {

                                    viewbacktransparent();
                                    selectCollageSection(includeView9);

                                } else {
                                    singleTapDone = false;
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

        // Only selectors that the current layout supplied get the activity as their click
        // listener; the null slots belong to cells this layout lacks.
        for (int i = 0; i < ivSelectorImage.length; i++) {
            if (ivSelectorImage[i] != null) {
                ivSelectorImage[i].setOnClickListener(this);
            }
        }


        // Click listeners are attached after the touch listeners, and each is guarded because the
        // field is only assigned when its cell exists. A field left over from an earlier layout
        // that had more cells also passes this check.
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



        // With an empty list, no images are loaded and the cells stay empty. The layout number
        // handed on is one-based, frameid + 1; for example, frameid 0 is passed as 1.
        if (bitmapArray.size() != 0) {
            addimages(bitmapArray, frameid + 1);
        }

        // The corner update is posted so that it runs after the newly added layout has been
        // measured and laid out, not in the middle of this setup.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                changeFrameCorners(0);
            }
        });

        // The progress dialog is dismissed only when it exists and is showing, so this method can
        // run without one.
        if (prog != null && prog.isShowing()) {
            prog.dismiss();
        }

    }




}
