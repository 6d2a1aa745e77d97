package com.obnerix.valentinedayphotocollage;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.arthisoft.utils.JSONResponse;
import com.edmodo.cropper.CropImageView;
import com.obnerix.adapter.BackgroundRecycleAdp;
import com.obnerix.adapter.CollageRecycleAdp;
import com.obnerix.adapter.ColorAdapter;
import com.obnerix.adapter.CropRecycleAdp;
import com.obnerix.adapter.EditRecycleAdp;
import com.obnerix.adapter.FrameRecycleAdp;
import com.obnerix.adapter.FxRecycleAdp;
import com.obnerix.adapter.ShapeRecycleAdp;
import com.obnerix.adapter.StickerCatRecycleAdp;
import com.obnerix.collage.PhotoSortrView;
import com.obnerix.customview.GPUImageFilterTools;
import com.obnerix.customview.HorizontalListView;
import java.util.ArrayList;
import java.util.Arrays;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Collage editor screen. Each toolbar row is a RecyclerView fed by a string array, and a tap on an
 * item drives the selected collage cell (firstid) or the shared background, stickers, crop, frame
 * or fx panels.
 */
public class CollageActivity extends BaseActivity implements View.OnClickListener {

	private View selectedSubView;
	
    private RecyclerView hl_collage,hl_background,hl_editsection,hl_sticker_category,
            hl_stickers,hl_crop,hl_frame,hl_fx;
	private HorizontalListView hl_bg_color;

    private ShapeRecycleAdp stickerAdapter;



    private StickerCatRecycleAdp stickerCatAdapter;


    private ImageView iv_set_background,iv_bg_color;
    private RelativeLayout layout_crop_collage,layout_frame_collage,layout_fx_collage;
    private LinearLayout layout_info,layout_crop,layout_frame,layout_fx;
    CropImageView iv_cropimage;
	private Bitmap  changedimage;
	private GPUImageView iv_gpuimage;
	private int firstid;
	private boolean imgswap;
    private ImageView iv_fxdisplay,iv_framedisplay;
	private PhotoSortrView pfirst;

    ProgressDialog prog;

	String path;
	private int selectedView,onBack;


    private View rl_opensubview;

    private EditRecycleAdp editSectionAdapter;

    private FxRecycleAdp fxAdapter;

    TextView tv_edittext;
	
    private BackgroundRecycleAdp backgroundAdapter;

    private ColorAdapter colorBgAdapter;

    private CollageRecycleAdp collageAdapter;

    private CropRecycleAdp cropAdapter;

    private FrameRecycleAdp frameAdapter;

    String[] stickerCatArray,handArray,smileyArray,snapArray,comicArray,beardArray,eyesArray,
            glassesArray,capArray,loveArray,collageLayoutArray,backgroundArray,editsectionArray,
            cropRatioArray, frameArray, fxArray, lookupArray;
    ArrayList<Bitmap> bitmapArray;
	/**
	 * Each gridN maps a thumbnail position in the chooser for folder Collage/<letter> to a layout
	 * id passed to setLayoutBasedFromChooser. Folder b uses grid2, c uses grid3, and so on to i
	 * with grid9. Each array must have exactly as many entries as the matching folder has
	 * thumbnails, in the same order, or a tap throws ArrayIndexOutOfBoundsException.
	 */
	private int[] grid2 = { 1, 2};
	private int[] grid3 = { 8, 9, 10, 11, 17, 18};
	private int[] grid4 = { 3, 4, 5, 6, 7, 13, 14, 15, 16, 21, 22,
		23, 24, 27, 28, 29, 30, 45, 46};
	private int[] grid5 = { 12, 25, 26, 31, 32, 33, 34, 35, 36, 37,
		38, 41, 42, 43, 44, 47, 48, 49, 50, 51, 52};
	private int[] grid6 = { 19, 20, 39, 40, 53, 54, 55, 56 };
	private int[] grid7 = { 57, 58, 59, 60, 61, 62, 63, 64, 65, 66 };
	private int[] grid8 = { 67, 68, 73, 74, 75, 76, };
	private int[] grid9 = { 69, 70, 71, 72 };

    GPUImageLookupFilter mLookupFilter;
	GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
	

    /**
     * Builds and wires every adapter. It returns early with nothing bound when editsectionArray is
     * null, so the other arrays are assumed to be loaded whenever that one is.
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
                // Positions follow the order of editsectionArray: swap, filter, crop, frame, fx,
                // then the two flips. Reordering that array changes which action each button runs.
                switch (postion) {
                    case 0:
                        // Swap only arms a mode and shows a hint; the next cell tap reads imgswap
                        // to finish the swap.
                        imgswap = true;
                        tv_edittext.setText(R.string.text_for_swap);
                        layout_info.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        openFilter();

                        break;
                    case 2:
                        // changedimage keeps the untouched source so frame or fx index 0 can
                        // restore it, and crop starts from it.
                        changedimage = bitmapArray.get(firstid);
                        setTitle(getString(R.string.crop), true);
                        setCropLayout(changedimage);
                        layout_crop.setVisibility(View.VISIBLE);
                        layout_crop_collage.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        changedimage = bitmapArray.get(firstid);
                        setTitle(getString(R.string.frame), true);
                        iv_framedisplay.setImageBitmap(changedimage);
                        frameAdapter.setSel(0);
                        layout_frame.setVisibility(View.VISIBLE);
                        layout_frame_collage.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        changedimage = bitmapArray.get(firstid);
                        setTitle(getString(R.string.fx), true);
                        setGPULayout(changedimage);
                        fxAdapter.setSel(0);
                        layout_fx.setVisibility(View.VISIBLE);
                        layout_fx_collage.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        // The flipped bitmap replaces the stored one, so later crop, frame or fx
                        // steps start from the flipped image. The cell is cleared before reloading
                        // so it holds a single image.
                        bitmapArray.set(firstid, flipImage(bitmapArray.get(firstid), true));
                        pfirst.removeAllImages();
                        pfirst.loadImages(context, bitmapArray.get(firstid));
                        // Corners are reset to 0 after the reload because the new image resets the
                        // cell.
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

        // The StickerCatRecycleAdp constructor takes a drawable name prefix and a text color in
        // addition to the category list.
        stickerCatAdapter = new StickerCatRecycleAdp(context, Arrays.asList(stickerCatArray), "sticker_indigo_s", R.color.textLightIndigo);
        hl_sticker_category.setLayoutManager(getLayout(true));
        hl_sticker_category.setAdapter(stickerCatAdapter);

        stickerCatAdapter.setOnMyClickListner(new StickerCatRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int index) {
                // Each case reloads the sticker list only when the category changes; a tap on the
                // current category just keeps the selection mark. Case numbers must follow the
                // order of stickerCatArray.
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
                // When the sticker row is showing, it is recorded as the open sub view so back
                // (onBack 2) can close it.
                if (hl_stickers.getVisibility() == View.VISIBLE) {
                    rl_opensubview = hl_stickers;
                    onBack = 2;
                }

            }
        });


        // Background position 0 means no image. It clears the color choice, hides the color row
        // and makes the background transparent. Every other position loads its asset synchronously
        // on the UI thread.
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
                // The previous image is cleared first so a failed load leaves nothing stale
                // behind.
                iv_set_background.setImageBitmap(null);
                if (index == 0) {
                    colorBgAdapter.setSel(-1);
                    selectedSubView = null;
                    onBack = 1;
                    rl_opensubview = null;
                    iv_bg_color.setImageResource(R.drawable.bg_color);
                    hl_bg_color.setVisibility(View.GONE);
                    iv_set_background.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    // backgroundArray[index] pairs with the adapter list, because both come from
                    // the same array.
                    Bitmap bitmap = imageLoader.loadImageSync("assets://" + backgroundAdapter.getPath() + "/" + backgroundArray[index], options);
                    setBackground(bitmap, iv_set_background);
                }

            }
        });

        // The initial path and list must match category 0 (hands), because selectedView starts at
        // 0 and a tap on hands will not reload.
        stickerAdapter = new ShapeRecycleAdp(context);
        stickerAdapter.setPath(getString(R.string.handimgpath));
        stickerAdapter.addList(Arrays.asList(handArray));
        hl_stickers.setLayoutManager(getLayout(true));
        hl_stickers.setAdapter(stickerAdapter);
        stickerAdapter.setOnMyClickListner(new ShapeRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int index) {
                // The sticker path is built from the adapter's current path and list, so it
                // follows whichever category is loaded.
                AddClipArt(JSONResponse.getDefaultClipArt("assets://" + stickerAdapter.getPath() + "/" + stickerAdapter.getList().get(index)));
            }
        });
        // The thumbnails come from framethumbimgpath, while the full frame comes from frameimgpath
        // with the same file name, so both folders must hold matching names. Index 0 shows the
        // plain image.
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
                if (index != 0) {
                    Bitmap bmp = imageLoader.loadImageSync("assets://" + getString(R.string.frameimgpath) + "/" + frameArray[index], options);
                    setFrame(bmp);
                } else {
                    iv_framedisplay.setImageBitmap(changedimage);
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
                // Index 0 shows the plain image. Other indexes take their lookup table from
                // lookupArray at the same position, so lookupArray must line up with fxArray.
                if (index != 0) {

                    GPUImageLookupFilter filter = new GPUImageLookupFilter();
                    filter.setBitmap(imageLoader.loadImageSync("assets://lookup/" + lookupArray[index]));
                    iv_gpuimage.setFilter(filter);
                    iv_gpuimage.requestRender();
                    mLookupFilter = filter;
                    mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mLookupFilter);
                    // 100 is the top of the adjuster range used here, so the lookup applies at
                    // full strength.
                    mFilterAdjuster.adjust(100);
                    try {
                        // capture() can throw, and a failure only leaves the preview unchanged.
                        setGPU(iv_gpuimage.capture());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    iv_fxdisplay.setImageBitmap(changedimage);
                }
            }
        });


        cropAdapter = new CropRecycleAdp(context, Arrays.asList(cropRatioArray));
        hl_crop.setLayoutManager(getLayout(true));
        hl_crop.setAdapter(cropAdapter);
        cropAdapter.setOnMyClickListner(new CropRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int index) {
                // Fixed ratio is enabled before the switch, and only case 0 (free) turns it off
                // again. Every other case sets width:height, for example case 12 gives 16:9.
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


        // path selects the thumbnail folder and, in the click handler, which gridN table maps
        // positions to layout ids.
        collageAdapter = new CollageRecycleAdp(context, path, collageLayoutArray);
        hl_collage.setLayoutManager(getLayout(true));
        hl_collage.setAdapter(collageAdapter);
        collageAdapter.setOnMyClickListner(new CollageRecycleAdp.MyOnClickListener() {
            @Override
            public void onClick(int index) {
                // The dialog is shown before the layout rebuild, so setLayoutBasedFromChooser is
                // expected to dismiss it. An unmatched path sets no layout and leaves the dialog
                // open.
                prog = ProgressDialog.show(context, "", getString(R.string.loading));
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
                // The selection mark is updated after the layout request, so an out-of-range index
                // throws before the mark moves.
                collageAdapter.setSel(index);
            }
        });
    }

}
