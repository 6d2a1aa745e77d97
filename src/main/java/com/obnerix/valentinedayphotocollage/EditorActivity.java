/*
 * Runs the single-photo editor: the photo from the launching intent is shown in a gesture view
 * inside resize_layout, and a bottom tab bar slides up one tool panel at a time (ratio, tools,
 * stickers, background, crop, blur, cascade, frame, fx, text, filter). Shared fields carry the
 * editing state between handlers: tempImage is the bitmap on screen, changedimage is a base
 * snapshot taken when certain tabs open so previews are drawn over it, and onBack records menu
 * depth (0 top, 1 panel, 2 sub-panel), which onBackPressed unwinds one level at a time. Startup is
 * ordered: onCreate posts init, init loads the photo and starts LoadAllData, and that task lists
 * or restores the asset name arrays, builds the adapters and finally clicks the ratio tab.
 * Stickers and texts are added as child views with increasing ids, and selection is tracked
 * through selectedView. Saving and sharing both read resize_layout's drawing cache.
 */
package com.obnerix.valentinedayphotocollage;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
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
import com.obnerix.adapter.ShapeRecycleAdp;
import com.obnerix.adapter.StickerCatRecycleAdp;
import com.obnerix.collage.Utils;
import com.obnerix.customview.GPUImageFilterTools;
import com.obnerix.customview.HorizontalListView;
import com.obnerix.customview.TypefaceTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * context, aisCommon, imageLoader, options, adApp, aisPreference and the constants IMAGEPATH,
 * OPENDEFAULTGALLERY, OPENFILTER and DATALOADED_EDIT are not declared here and are used as
 * inherited members.
 */
public class EditorActivity extends BaseActivity {

	/**
	 * Each rl_ tab container is matched by id in onBottomClickListner. resize_layout is re-sized
	 * to the image aspect in setLayoutRatio. rl_cascade_layout receives the blurred copies from
	 * addLayout, rl_gpu_layout is sized for fx rendering, and rl_cropper_layout is shown on top
	 * only while cropping.
	 */
	RelativeLayout resize_layout, main_layout, rl_resize, rl_tools,
			rl_sticker, rl_background, rl_crop, rl_blur, rl_cascade,
			rl_frame, rl_fx, rl_text, rl_filter, rl_add_sticker,
			rl_cascade_layout,rl_gpu_layout,rl_cropper_layout;

	/**********crop layout***************/
	RelativeLayout rl_cropresize;

	/****************************cropper layout**********************/
	CropImageView iv_cropimage;
	ImageView iv_close,iv_done;

	/**
	 * The RecyclerViews get their adapters and horizontal managers in setAdapters. The
	 * HorizontalListViews get ColorAdapter or FontAdapter in LoadAllData.onPostExecute, and their
	 * item positions index straight into colors or fontArray.
	 */
	RecyclerView hl_background, hl_stickers, hl_frame, hl_fx,hl_sticker_category,
			hl_crop, hl_filters;
	HorizontalListView hl_bg_color, hl_textcolor, hl_textbgcolor, hl_font;

	LinearLayout layout_ratio, layout_tools,layout_crop,ll_original,
			layout_stickers, layout_background, layout_blur, layout_cascade,
			layout_frame, layout_fx, layout_textbgcolor, layout_textcolor;

	LinearLayout layout_text,layout_filter,ll_instagram,
			ll_textalignment, ll_alignment_layout, ll_alignleft,
			ll_alignright, ll_aligncenter, ll_textbgcolor, ll_textcolor,
			ll_leftrotate, ll_rightrotate, ll_horizontal, ll_vertical,
			ll_inside, ll_fill;
	LinearLayout ll_addtext;

	GPUImageView iv_gpuimage;
	SeekBar  seek_cascade, seek_cascade_blur, seek_blur, seek_filter;
	SeekBar seek_alphatext,seek_alphabg;

	GestureImageview iv_gestureView;
	TypefaceTextView tv_title, tv_cascade_count, tv_instagram,
			tv_cascade_blur, tv_original,  tv_addtext,
			tv_textalignment,tv_textcolor,tv_textbgcolor;
	ImageView iv_blur, iv_bg_color, iv_back, iv_reset,
			iv_set_background, iv_addtext, iv_textalignment, iv_textcolor,
			iv_textbgcolor,
			iv_original, iv_instagram, iv_bg_gallery;
	/**
	 * rl_openview is the panel currently slid up and rl_selected_view is the tab that opened it;
	 * both are compared by identity to decide whether a tab click opens or closes. rl_opensubview
	 * and selectedSubView are the sub-panel faded in on top of that panel.
	 */
	View rl_openview, rl_selected_view, rl_opensubview, selectedSubView;

	FxRecycleAdp fxAdapter;
	CropRecycleAdp cropAdapter;
	FrameRecycleAdp frameAdapter;
	ShapeRecycleAdp stickerAdapter;
	StickerCatRecycleAdp stickerCatAdapter;
	BackgroundRecycleAdp backgroundAdapter;
	ColorAdapter colorBgAdapter;
	ColorAdapter colorTextAdapter;
	ColorAdapter colorTextBgAdapter;
	FontAdapter fontAdapter;

	/**
	 * tempImage is written only by setImage, so it always equals the bitmap last shown.
	 * changedimage is copied from tempImage when ratio-related, crop, frame, fx, filter or tools
	 * actions start, and frame and fx previews are composed onto it, so choosing a second frame
	 * replaces the first instead of stacking. backgroundBitmap is the source for blur and cascade;
	 * it starts as the photo and is replaced by a gallery pick.
	 */
	Bitmap backgroundBitmap, tempImage, changedimage;
	/**
	 * origBitmap is the photo as loaded from the intent. The ratio buttons always rebuild the
	 * canvas from it, so switching ratio shows the unedited photo again.
	 */
	private static Bitmap origBitmap;

	/**
	 * selectedView has two uses. For texts it holds the view id of the selected TextArtView
	 * (looked up with findViewById), and -1 means nothing is selected. In the sticker category
	 * listener it holds the category index 0–8, so tapping the open category again does not reload
	 * it.
	 */
	int selectedView;
	EditTextDialog editTextDialog;

	/**
	 * clipArtCount counts stickers on the canvas and is lowered when one is closed; AddClipArt
	 * refuses new ones at 15. counter only grows and becomes the view id of every added sticker or
	 * text, so ids are not reused while the activity lives.
	 */
	int clipArtCount = 0;
	int counter=0;

	/**
	 * isclicked blocks repeated clicks for 1000 ms after a handled click. fromuser stores whether
	 * the last progress change came from touch, so a blur task starts once on release instead of
	 * on every step.
	 */
	boolean isclicked, fromuser;
	/**
	 * onBack: 0 means no panel is open, 1 means a tab panel is open, and 2 means a sub-panel such
	 * as a color or font list is open.
	 */
	int onBack;

	/**
	 * The five arrays are parallel and indexed by tab. manageselector finds viewids[i] and sets
	 * imageids[i] to icons_s[i] or icons[i] and tints textids[i]. Their order must stay aligned.
	 * rl_filter has no entry, so its tab is never highlighted.
	 */
	int[] size = new int[2],icons={R.drawable.ic_ratio,
			R.drawable.ic_tool,R.drawable.ic_sticker,R.drawable.ic_background,
			R.drawable.ic_crop,R.drawable.ic_blur,R.drawable.ic_cascade,
			R.drawable.ic_frame,R.drawable.ic_fx,R.drawable.ic_text},
	icons_s={R.drawable.ic_ratio_s, R.drawable.ic_tool_s,
			R.drawable.ic_sticker_s,R.drawable.ic_background_s,
			R.drawable.ic_crop_s,R.drawable.ic_blur_s,R.drawable.ic_cascade_s,
			R.drawable.ic_frame_s,R.drawable.ic_fx_s,R.drawable.ic_text_s},
	textids={R.id.tv_ratio,R.id.tv_tools,R.id.tv_stickers,R.id.tv_background,
			R.id.tv_crop,R.id.tv_blur,R.id.tv_cascade,R.id.tv_frame,
			R.id.tv_fx,R.id.tv_text},
	imageids={R.id.iv_ratio,R.id.iv_tools,R.id.iv_stickers,R.id.iv_background,
			R.id.iv_crop,R.id.iv_blurs,R.id.iv_cascade,R.id.iv_frame,
			R.id.iv_fx,R.id.iv_text},
	viewids={R.id.rl_resize,R.id.rl_tools,R.id.rl_stickers,R.id.rl_background,
			R.id.rl_crop,R.id.rl_blur,R.id.rl_cascade,R.id.rl_frame,
			R.id.rl_fx,R.id.rl_text};

	/**
	 * Colors are stored as signed ARGB ints. A tap at position p in the background, text or text
	 * background color list applies colors[p], so the three ColorAdapters and this array share one
	 * order.
	 */
	int[] colors = {-3323318, -3381658, -4432552, -44215, -172461, -164754, -148300, -37302, -24439, -1409443,
			-4954291, -5936817, -35528, -32951, -2255755, -32189, -23436, -6323856, -3304075, -1061448, -2717095,
			-2184568, -350356, -12373, -17016, -140875, -23741, -1057851, -18861, -1587561, -7702179, -333899,
			-12472, -202621, -989039, -1250626, -4540308, -103, -3808380, -5051299, -7886485, -5708640, -14812908,
			-8978566, -9589119, -6298945, -14898056, -12865393, -14888030, -15237011, -15368072, -14692661,
			-12498356, -15098179, -14898743, -6631701, -15054730, -15108910, -13931324, -14715394, -3813146,
			-5195834, -10651957, -6115888, -6841686, -5394986, -9214275, -9157944, -8891991, -6454854, -7180626,
			-3300130, -7384931, -3971899, -232195, -7453307, -57906, -1660713, -4176753, -9547424, -2276206,
			-48220, -629585, -17191, -568428, -21812, -1890965, -141340, -3524761, -2204285, -556895, -3655590,
			-1171379, -46740, -1075030, -234363, -251833, -25686, -3456684, -1184275, -3291710, -6975092,
			-14474461};

	/**
	 * lastcount is the cascade seek progress (copies minus one) and starts at 4, which gives 5
	 * copies. margin and marginValue are the first inset and the step per copy used by addLayout.
	 * blurbitmapvalue is the radius passed to NativeStackBlur (progress*2+5). blurprogressvlaue is
	 * the last blur progress, restored when blur or cascade panels reopen. tabWidth is the width
	 * of one bottom tab.
	 */
	int lastcount = 4,margin = 30,marginValue = 50,height, width,
			blurbitmapvalue = 5,blurprogressvlaue = 0,tabWidth;
	boolean selectedRatio;

	/**
	 * Levels handed to each filter's FilterAdjuster in FilterGroup; blurValue is multiplied by 3
	 * there before use.
	 */
	int brightValue = 50, contrastValue = 50,
			satuValue = 50, tintvalue = 0,sharpValue = 50,
			warmthValue = 50,blurValue = 0,highlightValue = 50,minvalue = 20,
			shadowValue = 100;

	GPUImageFilter mFilter;
	GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
	GPUImageLookupFilter mLookupFilter;

	/**
	 * Asset file name lists filled by LoadAllData. loadeddata keeps them in a fixed order (hand at
	 * 0 through cropRatio at 15), and storeDatatoArrayList and loadDataFromArrayList must use the
	 * same order.
	 */
	String[] handArray,smileyArray,snapArray,comicArray,beardArray,eyesArray,
			glassesArray,capArray,loveArray,backgroundArray,frameArray,fxArray,
			lookupArray,fontArray,stickerCatArray,cropRatioArray;
	ArrayList<String[]> loadeddata;
	View layoutVisible;
	com.arthisoft.utils.Utils utils;

	Toast toast;

	/**
	 * The toast is built inside runOnUiThread, so this can be called from any thread. The previous
	 * toast is cancelled first, so quick messages replace each other instead of queueing.
	 */
	public void displayToast(final String message) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (toast != null) {
					toast.cancel();
				}
				// A custom layout is inflated and centered instead of the default toast look.
				View view = getLayoutInflater().inflate(R.layout.layout_toast,
						null);
				TextView textView = (TextView) view
						.findViewById(R.id.texttoast);
				textView.setText(message);
				toast = new Toast(getApplicationContext());
				toast.setView(view);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	/**
	 * clicked=true swaps the back arrow for the close button. Crop, frame and fx use this so the
	 * user can discard through iv_close or keep through iv_done.
	 */
	private void setTitle(String title, boolean clicked) {
		tv_title.setText(title);
		if (clicked) {
			iv_back.setVisibility(View.GONE);
			iv_close.setVisibility(View.VISIBLE);
		} else {
			iv_close.setVisibility(View.GONE);
			iv_back.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Passing an id that is not in viewids, such as 0, matches no tab and so resets every icon and
	 * label to the normal state.
	 */
	private void manageselector(int view) {
		for (int i = 0; i < viewids.length; i++) {
			if(view == viewids[i]){
				((ImageView)findViewById(imageids[i]))
						.setImageResource(icons_s[i]);
				((TypefaceTextView)findViewById(textids[i]))
						.setTextColor(ContextCompat.
								getColor(context,R.color.textLightIndigo));
			}
			else{
				((ImageView)findViewById(imageids[i]))
						.setImageResource(icons[i]);
				((TypefaceTextView)findViewById(textids[i]))
						.setTextColor(ContextCompat.
								getColor(context,R.color.white));
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Opens panel v and hides preView with slide animations. A sub-panel still open at depth 2 is
	 * closed first, because alphaanimationreverse sets onBack to 1; back is assigned afterwards so
	 * the caller's depth wins.
	 */
	public void animatemenu(View v, View preView, int back) {
		if (onBack == 2) {
			animatesubcatmenu(null, rl_opensubview, 1);
		}
		onBack = back;
		if (preView != null) {
			Animation bottomDown = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.bottomdown);
			preView.startAnimation(bottomDown);
			preView.setVisibility(View.GONE);
		}
		// rl_openview must point at the new panel, or null, so the next tab click or back press
		// hides the right view.
		rl_openview = v;
		if (v != null) {
			v.setVisibility(View.VISIBLE);
			Animation bottomUp = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.bottomup);
			v.startAnimation(bottomUp);
		}

	}

	/**
	 * When v is non-null, alphaAnimation ends by setting onBack to 2, which replaces back; with a
	 * null v, onBack stays at back after the fade-out.
	 */
	public void animatesubcatmenu(View v, View preView, int back) {
		onBack = back;
		if (preView != null) {
			alphaanimationreverse(preView);
		}
		rl_opensubview = v;
		selectedSubView = v;
		if (v != null) {
			alphaAnimation(v);
		}
	}

	/**
	 * Fades v1 in over 500 ms and records it as the open sub-panel, so any caller ends at depth 2
	 * without setting onBack itself.
	 */
	public void alphaAnimation(View v1) {
		if(v1 == null)
			return;
		v1.setVisibility(View.VISIBLE);
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setDuration(500);
		animationSet.addAnimation(animation);
		v1.startAnimation(animationSet);
		rl_opensubview = v1;
		onBack = 2;
	}

	/**
	 * Starts a 500 ms fade-out and hides the view at once; this returns depth to 1 and clears
	 * selectedSubView, so the next tap on the same tool button reopens it.
	 */
	public void alphaanimationreverse(View v) {
		if(v == null)
			return;
		AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setDuration(500);
		v.startAnimation(animation);
		v.setVisibility(View.GONE);
		onBack = 1;
		selectedSubView = null;
	}

	/**
	 * Records v2 as the selected tab; null means no tab is open, so the next click on any tab
	 * opens its panel.
	 */
	private void selectBottomBack(View v2, View v1) {
		rl_selected_view = v2;
	}

	/**
	 * A -1 scale on one axis mirrors the image. createBitmap with the matrix returns a new bitmap
	 * of the same size, with filtering on.
	 */
	private Bitmap FlipImageButton(Bitmap Image, boolean horizontal) {
		Matrix matrix = new Matrix();
		if (horizontal)
			matrix.preScale(-1, 1);
		else
			matrix.preScale(1, -1);

		return Bitmap.createBitmap(Image, 0, 0, Image.getWidth(),
				Image.getHeight(), matrix, true);
	}

	/**
	 * dir=true rotates +90 degrees and false rotates -90. createBitmap applies the matrix, so
	 * width and height swap, for example 800x600 becomes 600x800.
	 */
	private Bitmap RotateButton(Bitmap Image, boolean dir) {
		Matrix matrix = new Matrix();
		if (dir)
			matrix.postRotate(90);
		else
			matrix.postRotate(-90);
		return Bitmap.createBitmap(Image, 0, 0, Image.getWidth(),
				Image.getHeight(), matrix, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor);
		// On API 21 and later, the window draws the system bar background itself instead of using
		// a translucent status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		main_layout = (RelativeLayout) findViewById(R.id.main_layout);
		// init reads view sizes, so it is queued on main_layout to run after the current layout
		// work rather than inside onCreate.
		main_layout.post(new Runnable() {

			@Override
			public void run() {
				init();
			}
		});
	}

	/**
	 * The ad is requested only when not yet loaded, but it is attached to the layout on every
	 * onResume.
	 */
	void loadAd() {
		LinearLayout ll=(LinearLayout)findViewById(R.id.adLayout);
		RelativeLayout rl=(RelativeLayout) this.findViewById(R.id.main_layout);
		if(!adApp.isAdLoaded) {
			adApp.loadAd();
		}
		adApp.setAdToLayout(ll,rl);
	}

	@Override
	public void onBackPressed() {

		// At the top level, back asks before finishing, because leaving drops all unsaved edits.
		if (onBack == 0) {
			new AlertDialog.Builder(context)
					.setTitle(getString(R.string.alert))
					.setMessage(getString(R.string.discardchanges))
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							})
					.setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// do nothing
								}
							}).create().show();
		} else if (onBack == 1) {
			// At panel level, an open cropper is only hidden. With frame or fx open, the preview
			// is dropped by showing changedimage, the base saved when the tab opened. The tab bar
			// is then reset and the panel slides down, which leaves onBack at 0.
			if(rl_cropper_layout.getVisibility() == View.VISIBLE){
				rl_cropper_layout.setVisibility(View.GONE);
			}
			else if(layout_frame.getVisibility() == View.VISIBLE ||layout_fx.getVisibility() == View.VISIBLE){
				setImage(changedimage,false);
			}
			setTitle(getString(R.string.editor), false);
			selectBottomBack(null, rl_selected_view);
			manageselector(0);
			animatemenu(null, rl_openview, 0);

		} else if (onBack == 2) {
			// At sub-panel level, the list is faded out (depth back to 1), text tool buttons and
			// item selections are cleared, the sticker category highlight is removed and the
			// background color button gets its normal icon.
			alphaanimationreverse(rl_opensubview);
			resetText();
			disableAll();
			stickerCatAdapter.setSel(-1);
			rl_opensubview = null;
			iv_bg_color.setImageResource(R.drawable.bg_color);
		}
	}

	private void init() {
		// tabWidth is the screen width divided by 2.5, so about two and a half tabs fit on screen;
		// for example, 1080 px gives 432 px per tab.
		size = aisCommon.getScreenSizeInPixels();
		tabWidth = (int) (size[0] / 2.5f);
		loadeddata = new ArrayList<String[]>();
		main_layout = (RelativeLayout) findViewById(R.id.main_layout);
		resize_layout = (RelativeLayout) findViewById(R.id.resize_layout);
		rl_resize = (RelativeLayout) findViewById(R.id.rl_resize);
		rl_tools = (RelativeLayout) findViewById(R.id.rl_tools);
		rl_sticker = (RelativeLayout) findViewById(R.id.rl_stickers);
		rl_background = (RelativeLayout) findViewById(R.id.rl_background);
		rl_crop = (RelativeLayout) findViewById(R.id.rl_crop);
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

		layout_ratio = (LinearLayout) findViewById(R.id.layout_ratio);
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

		ll_original = (LinearLayout) findViewById(R.id.ll_original);
		ll_instagram = (LinearLayout) findViewById(R.id.ll_instagram);
		ll_leftrotate = (LinearLayout) findViewById(R.id.ll_leftrotate);
		ll_rightrotate = (LinearLayout) findViewById(R.id.ll_rightrotate);
		ll_horizontal = (LinearLayout) findViewById(R.id.ll_horizontal);
		ll_vertical = (LinearLayout) findViewById(R.id.ll_vertical);
		ll_inside = (LinearLayout) findViewById(R.id.ll_inside);
		ll_fill = (LinearLayout) findViewById(R.id.ll_fill);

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
		iv_addtext = (ImageView) findViewById(R.id.iv_addtext);
		iv_cropimage = (CropImageView) findViewById(R.id.iv_cropview);
		iv_textcolor = (ImageView) findViewById(R.id.iv_textcolor);
		iv_textbgcolor = (ImageView) findViewById(R.id.iv_textbgcolor);
		iv_textalignment = (ImageView) findViewById(R.id.iv_textalignment);
		iv_reset = (ImageView) findViewById(R.id.iv_reset);
		seek_cascade = (SeekBar) findViewById(R.id.seek_cascade);
		seek_cascade_blur = (SeekBar) findViewById(R.id.seek_cascade_blur);
		seek_blur = (SeekBar) findViewById(R.id.seek_blur);
		seek_filter = (SeekBar) findViewById(R.id.seek_filter);
		seek_alphatext = (SeekBar) findViewById(R.id.seek_alphatext);
		seek_alphabg = (SeekBar) findViewById(R.id.seek_alphabg);

		// Both alpha seek bars on the text panels use the same progress drawable.
		seek_alphabg.setProgressDrawable(ContextCompat.
				getDrawable(context,R.drawable.progindigo));
		seek_alphatext.setProgressDrawable(ContextCompat.
				getDrawable(context,R.drawable.progindigo));

		rl_resize.setOnClickListener(onBottomClickListner);
		rl_tools.setOnClickListener(onBottomClickListner);
		rl_sticker.setOnClickListener(onBottomClickListner);
		rl_background.setOnClickListener(onBottomClickListner);
		rl_crop.setOnClickListener(onBottomClickListner);
		rl_blur.setOnClickListener(onBottomClickListner);
		rl_cascade.setOnClickListener(onBottomClickListner);
		rl_frame.setOnClickListener(onBottomClickListner);
		rl_fx.setOnClickListener(onBottomClickListner);
		rl_text.setOnClickListener(onBottomClickListner);
		rl_filter.setOnClickListener(onBottomClickListner);

		ll_original.setOnClickListener(ratioOnClickListner);
		ll_instagram.setOnClickListener(ratioOnClickListner);

		ll_leftrotate.setOnClickListener(toolsOnClickListner);
		ll_rightrotate.setOnClickListener(toolsOnClickListner);
		ll_horizontal.setOnClickListener(toolsOnClickListner);
		ll_vertical.setOnClickListener(toolsOnClickListner);
		ll_inside.setOnClickListener(toolsOnClickListner);
		ll_fill.setOnClickListener(toolsOnClickListner);

		iv_bg_color.setOnClickListener(backgroundOnClickListner);
		iv_bg_gallery.setOnClickListener(backgroundOnClickListner);

		ll_addtext.setOnClickListener(textOnClickListner);
		ll_textcolor.setOnClickListener(textOnClickListner);
		ll_textbgcolor.setOnClickListener(textOnClickListner);
		ll_textalignment.setOnClickListener(textOnClickListner);

		// Each alignment button acts only when selectedView resolves to a TextArtView; otherwise
		// the tap does nothing.
		ll_alignright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (findViewById(selectedView) instanceof TextArtView){
					((TextArtView)
							findViewById(selectedView)).setTextGrevity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				}
			}
		});

		ll_alignleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (findViewById(selectedView) instanceof TextArtView){
					((TextArtView)
							findViewById(selectedView)).setTextGrevity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				}
			}
		});

		ll_aligncenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (findViewById(selectedView) instanceof TextArtView){
					((TextArtView)
							findViewById(selectedView)).setTextGrevity(Gravity.CENTER);
				}
			}
		});

		hl_stickers = (RecyclerView) findViewById(
				R.id.hl_stickers);
		hl_background = (RecyclerView) findViewById(
				R.id.hl_background);
		hl_bg_color = (HorizontalListView) findViewById(R.id.hl_bg_color);
		hl_frame = (RecyclerView) findViewById(R.id.hl_frame);
		hl_fx = (RecyclerView) findViewById(R.id.hl_fx);
		hl_font = (HorizontalListView) findViewById(R.id.hl_font);
		hl_sticker_category = (RecyclerView) findViewById(
				R.id.hl_sticker_category);
		hl_textcolor = (HorizontalListView) findViewById(R.id.hl_textcolor);
		hl_textbgcolor = (HorizontalListView) findViewById(R.id.hl_textbgcolor);
		hl_crop = (RecyclerView) findViewById(R.id.hl_crop);
		hl_filters = (RecyclerView) findViewById(R.id.hl_filters);

		String uri = getIntent().getStringExtra(IMAGEPATH);
		if(uri.contains("content"))
			origBitmap = imageLoader.loadImageSync(uri, options);
		else
			origBitmap = imageLoader.loadImageSync("file://" + uri, options);
		adApp.loadInterstitial();
		// All three fields start as the same bitmap object, so blur, ratio and editing start from
		// the loaded photo.
		changedimage = backgroundBitmap = origBitmap;

		// The asset lists and adapters are built in this task, so views that need adapters (color,
		// font, sticker lists) are not ready until it finishes.
		new LoadAllData().execute();

		// Touches on the canvas background clear the selection of every sticker and text.
		// Returning false lets the touch continue to other handlers.
		resize_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				disableAll();
				return false;
			}
		});
		main_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				disableAll();
				return false;
			}
		});

		// A single touch on the photo deselects all overlays; double taps on it do nothing.
		iv_gestureView.onDoubleTapListner(new GestureImageview.onDoubleTap() {
			@Override
			public void getDoubleTapEvent() {

			}

			@Override
			public void gettouchEvent() {
				disableAll();
			}
		});

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// With frame or fx open, Done keeps the preview now in tempImage and closes the panel.
		// With the cropper showing, it hides the cropper, shows the cropped bitmap centered and
		// calls onBackPressed to close the crop panel at depth 1. In any other state it opens the
		// save or share choice.
		iv_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTitle(getString(R.string.editor),false);
				if (layout_frame.getVisibility() == View.VISIBLE) {
					animatemenu(null, rl_openview, 0);
					selectBottomBack(null,rl_selected_view);
				} else if (layout_fx.getVisibility() == View.VISIBLE) {
					animatemenu(null, rl_openview, 0);
					selectBottomBack(null, rl_selected_view);
				}else if(rl_cropper_layout.getVisibility() == View.VISIBLE){
					rl_cropper_layout.setVisibility(View.GONE);
					selectBottomBack(null,rl_selected_view);
					setImage(iv_cropimage.getCroppedImage(),true);
					onBackPressed();
				}
				else {
					saveShareDialog();
				}
			}
		});

		// Close always hides the cropper and then steps back; for frame and fx this restores
		// changedimage, which discards the preview.
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTitle(getString(R.string.editor),false);
				rl_cropper_layout.setVisibility(View.GONE);
				onBackPressed();
			}
		});

		// Color taps change only a selected TextArtView; with no text selected they are ignored.
		hl_textcolor
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						if (findViewById(selectedView) instanceof TextArtView){
							((TextArtView)
									findViewById(selectedView)).setTextColor(colors[position]);
						}
					}
				});

		hl_textbgcolor
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						if (findViewById(selectedView) instanceof TextArtView){
							((TextArtView)
									findViewById(selectedView)).setBackColor(colors[position]);
						}
					}
				});

		// With a text selected, a font tap changes its font. Without one, it adds a new default
		// text in that font, and AddTextArt selects it.
		hl_font.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (findViewById(selectedView) instanceof TextArtView){
					((TextArtView) findViewById(selectedView)).setFontFromAssets(fontArray[position]);
				}
				else{
					AddTextArt(JSONResponse.getDefaultTextArt(fontArray[position]));
				}
			}
		});

		// Picking a color clears the background pattern selection, so the pattern and color lists
		// show only one choice at a time.
		hl_bg_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				colorBgAdapter.setSel(position);
				if(backgroundAdapter.getSel() != -1)
					backgroundAdapter.setSel(-1);
				iv_set_background.setBackgroundColor(colors[position]);
			}
		});

		// The blur runs in a background task once the user lifts the finger, not on every progress
		// step, and only if the last change came from touch.
		seek_blur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				fromuser = fromUser;
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(fromuser) {
					fromuser = false;
					new blurBitmap().execute();
				}
			}
		});

		// Progress p shows p+1 copies. The blur is computed again on the UI thread for each
		// change, using the current radius.
		seek_cascade
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
												  int progress, boolean fromUser) {
						if (fromUser) {
							Bitmap blur = NativeStackBlur.
									process(backgroundBitmap, blurbitmapvalue);
							addLayout(progress, blur);
							tv_cascade_count.setText("" + (progress + 1));
						}
					}
				});

		// Same release-only pattern as seek_blur; the task changes the radius and then rebuilds
		// the copies.
		seek_cascade_blur
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						fromuser = fromUser;
					}
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {}
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						if(fromuser) {
							fromuser = false;
							new blurCascadeBitmap().execute();
						}
					}
				});

		// Only user changes are applied, so setProgress calls from code do not change the selected
		// text.
		seek_alphabg.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (findViewById(selectedView) instanceof TextArtView && fromUser){
					((TextArtView)
							findViewById(selectedView)).setBackAlpha(progress);
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});

		seek_alphatext.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (findViewById(selectedView) instanceof TextArtView && fromUser){
					((TextArtView)
							findViewById(selectedView)).setTextAlpha(progress);
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});

		defineEditTextDialog();
	}

	/**
	 * Selection is cleared first. Item 0 starts SaveImage and item 1 starts ShareImage.
	 */
	void saveShareDialog(){
		disableAll();
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context);
		builder.setTitle(R.string.choose_option);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context,
				android.R.layout.select_dialog_item);
		arrayAdapter.add(getString(R.string.save));
		arrayAdapter.add(getString(R.string.share));

		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setAdapter(arrayAdapter,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {
							case 0:
								new SaveImage().execute();
								break;

							case 1:
								new ShareImage().execute();
								break;
						}

					}
				});

		builder.show();
	}

	/**
	 * The placeholder text opens as an empty field. onTextChanged puts the placeholder back when
	 * the entry is blank.
	 */
	private void showEditTextDialog(String text) {

		if (text.equals(getString(R.string.txt_double_tap_to_edit))) {
			editTextDialog.setText("");
		} else {
			editTextDialog.setText(text);
		}
		editTextDialog.show();
	}

	/**
	 * Sets all four text tool buttons to the normal icon and white label, so only the button
	 * highlighted afterwards looks selected.
	 */
	private void resetText(){

		iv_addtext.setImageResource(R.drawable.text_fonts);
		iv_textcolor.setImageResource(R.drawable.text_color);
		iv_textbgcolor.setImageResource(R.drawable.text_bg_color);
		iv_textalignment.setImageResource(R.drawable.text_align_c);
		tv_addtext.setTextColor(ContextCompat.getColor(context,
				R.color.white));
		tv_textcolor.setTextColor(ContextCompat.getColor(context,
				R.color.white));
		tv_textbgcolor.setTextColor(ContextCompat.getColor(context,
				R.color.white));
		tv_textalignment.setTextColor(ContextCompat.getColor(context,
				R.color.white));
	}

	/**
	 * Linear map from a percentage to the range [start, end]; for example, 50 with 0 and 2 gives
	 * 1.0, and 0 gives start.
	 */
	protected float range(int percentage, float start, float end) {
		float val = (end - start) * percentage / 100.0f + start;
		return val;

	}

	@Override
	protected void onResume() {
		super.onResume();
		loadAd();
	}

	/**
	 * A non-null bitmap becomes a drawable tiled in both directions. API 16 and later use
	 * setBackground, older versions use setBackgroundDrawable. With null, the background of
	 * iv_set_background is cleared.
	 */
	private void setBackground(Bitmap resizedbitmap,View v){
		int sdk = Build.VERSION.SDK_INT;
		BitmapDrawable drawable;
		if(resizedbitmap != null){
			drawable = (BitmapDrawable) aisCommon.getDrawableFromBitmap(resizedbitmap);
			drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			if(sdk < Build.VERSION_CODES.JELLY_BEAN){
				v.setBackgroundDrawable(drawable);
			}else{
				v.setBackground(drawable);
			}
		}
		else{
			if(sdk < Build.VERSION_CODES.JELLY_BEAN){
				iv_set_background.setBackgroundDrawable(null);
			}else{
				iv_set_background.setBackground(null);
			}
		}
	}

	/**
	 * The frame bitmap is stretched to changedimage's size without filtering and drawn over it
	 * into a new ARGB_4444 bitmap. Because the base is always changedimage, picking another frame
	 * replaces the old one.
	 */
	public void setFrame(Bitmap resizedbitmap) {
		if(resizedbitmap == null)
			return;
		Bitmap result = Bitmap.createBitmap(changedimage.getWidth(),
				changedimage.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(result);

		Bitmap scaledBitmap = Bitmap.createScaledBitmap(resizedbitmap, changedimage.getWidth(), changedimage.getHeight(), false);
		canvas.drawBitmap(changedimage, 0f, 0f, null);
		canvas.drawBitmap(scaledBitmap, 0f, 0f, null);
		setImage(result, false);
	}

	/**
	 * Draws the overlay at alpha 70 of 255. With fx false it is drawn over changedimage; with fx
	 * true it is drawn over tempImage, which stacks on the current preview.
	 */
	public void setAlphaOverlay(Bitmap resizedbitmap, boolean fx) {
		if(resizedbitmap == null)
			return;
		if (!fx) {
			Bitmap result = Bitmap.createBitmap(changedimage.getWidth(),
					changedimage.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(resizedbitmap, changedimage.getWidth(), changedimage.getHeight(), false);

			canvas.drawBitmap(changedimage, 0f, 0f, null);
			Paint paint = new Paint();
			paint.setAlpha(70);
			canvas.drawBitmap(scaledBitmap, 0f, 0f, paint);
			setImage(result, false);
		} else {
			Bitmap result = Bitmap.createBitmap(tempImage.getWidth(),
					tempImage.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(resizedbitmap, tempImage.getWidth(), tempImage.getHeight(), false);
			canvas.drawBitmap(tempImage, 0f, 0f, null);
			Paint paint = new Paint();
			paint.setAlpha(70);
			canvas.drawBitmap(scaledBitmap, 0f, 0f, paint);
			setImage(result, false);
		}

	}

    /**
     * The GPU capture has the on-screen size. Scaling it to changedimage's size keeps the result
     * at the base image size, for example a 720x540 capture becomes 1600x1200.
     */
    public void setGPU(Bitmap resizedbitmap) {
		Bitmap result = Bitmap.createBitmap(changedimage.getWidth(),changedimage.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(resizedbitmap, changedimage.getWidth(), changedimage.getHeight(), false);
		canvas.drawBitmap(scaledBitmap, 0f, 0f, null);
		setImage(result, false);
	}

	private void setBottomLayout(){
		// Gives every tab the same width computed in init.
		rl_resize.getLayoutParams().width = tabWidth;
		rl_tools.getLayoutParams().width = tabWidth;
		rl_sticker.getLayoutParams().width = tabWidth;
		rl_background.getLayoutParams().width = tabWidth;
		rl_crop.getLayoutParams().width = tabWidth;
		rl_blur.getLayoutParams().width = tabWidth;
		rl_cascade.getLayoutParams().width = tabWidth;
		rl_frame.getLayoutParams().width = tabWidth;
		rl_fx.getLayoutParams().width = tabWidth;
		rl_text.getLayoutParams().width = tabWidth;
		rl_filter.getLayoutParams().width = tabWidth;
	}

	/**
	 * Posted so that main_layout has its final size. flag=true makes resize_layout a square with
	 * main_layout's width as its side. Otherwise the bitmap is fitted: main 1080x1500 (ratio 0.72)
	 * and bitmap 4000x3000 (1.33) compare as 0.72 < 1.33, so width=1080 and
	 * height=1080*3000/4000=810. Only the fit branch also resizes rl_gpu_layout.
	 */
	private void setLayoutRatio(final Bitmap bitmap, final boolean flag) {
		main_layout.post(new Runnable() {

			@Override
			public void run() {
				selectedRatio = flag;
				if (flag) {
					width = main_layout.getWidth();
					height = main_layout.getWidth();
					LayoutParams params = new LayoutParams(width,
							height);
					params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
					resize_layout.setLayoutParams(params);
					resize_layout.invalidate();
				} else {
					// A null bitmap returns before any size or image change, but only in the fit
					// branch.
					if(bitmap == null)
						return;
					if ((main_layout.getWidth() * 1.0f) / main_layout.getHeight() > (bitmap.getWidth() * 1.0f)
                            / bitmap.getHeight()) {
                        height = main_layout.getHeight();
						width = (height * bitmap.getWidth()) / bitmap.getHeight();
					} else {
                        width = main_layout.getWidth();
						height = (width * bitmap.getHeight()) / bitmap.getWidth();
					}
					LayoutParams params = new LayoutParams(width, height);
					params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
					resize_layout.setLayoutParams(params);
					resize_layout.invalidate();
					rl_gpu_layout.setLayoutParams(params);
					rl_gpu_layout.invalidate();
				}
				// The bitmap is shown centered and passed to the GPU view. utils is then fetched
				// with the main and resize sizes; ClipArt and TextArtView are built with it later.
				setImage(bitmap, true);
				setgpuimage(bitmap);
                utils = com.arthisoft.utils.Utils.getInstance(context,new int[]{main_layout.getWidth(),
                        main_layout.getHeight()}, new int[]{resize_layout.getWidth(),
                        resize_layout.getHeight()});
			}
		});
	}

	/**
	 * Same fit calculation as setLayoutRatio, but it runs at once, not posted, so main_layout must
	 * already have a size; it is called from the fx tab after startup.
	 */
	private void setGPULayout(final Bitmap bitmap) {
		if(bitmap == null)
			return;
		if ((main_layout.getWidth() * 1.0f) / main_layout.getHeight() > (bitmap.getWidth() * 1.0f)
				/ bitmap.getHeight()) {
			height = main_layout.getHeight();
			width = (height * bitmap.getWidth()) / bitmap.getHeight();
		} else {
			width = main_layout.getWidth();
			height = (width * bitmap.getHeight()) / bitmap.getWidth();
		}
		LayoutParams params = new LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		rl_gpu_layout.setLayoutParams(params);
		rl_gpu_layout.invalidate();
		iv_gpuimage.setImage(bitmap);
	}

	/**
	 * The cropper gets a copy scaled to the fitted display size, so getCroppedImage in iv_done
	 * crops that scaled copy. bringToFront puts the crop layer above the canvas layers.
	 */
	private void setCropLayout(final Bitmap bitmap) {
		if(bitmap == null)
			return;
		main_layout.post(new Runnable() {

			@Override
			public void run() {
				if ((main_layout.getWidth() * 1.0f) / main_layout.getHeight() > (bitmap.getWidth() * 1.0f)
						/ bitmap.getHeight()) {
					height = main_layout.getHeight();
					width = (height * bitmap.getWidth()) / bitmap.getHeight();
				} else {
					width = main_layout.getWidth();
					height = (width * bitmap.getHeight()) / bitmap.getWidth();
				}
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
				LayoutParams params = new LayoutParams(width, height);
				params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
				rl_cropresize.setLayoutParams(params);
				iv_cropimage.setImageBitmap(scaledBitmap);
				rl_cropper_layout.setVisibility(View.VISIBLE);
				rl_cropper_layout.bringToFront();
			}
		});
	}

	public void setgpuimage(final Bitmap bitmap) {
			iv_gpuimage.setImage(bitmap);
	}

	/**
	 * Every image change goes through here, which keeps tempImage equal to the shown bitmap.
	 */
	private void setImage(Bitmap bitmap, boolean center) {
		iv_gestureView.setImageBitmap(bitmap, center);
		tempImage = bitmap;
	}

	/**
	 * Checks sub-panels in a fixed order and returns the first visible one, or null; callers fade
	 * it out before opening another.
	 */
	public View getSubViewVisible(){
		if (hl_font.getVisibility() == View.VISIBLE) {
			return hl_font;
		} else if (layout_textcolor.getVisibility() == View.VISIBLE) {
			return layout_textcolor;
		} else if (layout_textbgcolor.getVisibility() == View.VISIBLE) {
			return layout_textbgcolor;
		} else if (ll_alignment_layout.getVisibility() == View.VISIBLE) {
			return ll_alignment_layout;
		}else if(hl_bg_color.getVisibility() == View.VISIBLE) {
			return hl_bg_color;
		}
		return null;
	}

	/**
	 * count is the seek progress and count+1 blurred copies are added, each inset marginValue more
	 * than the one before. For count 2, margin is 40 and step 60, so insets are 40, 100 and 160.
	 * Counts 0 and 1 set only margin, so they keep the step from the previous call (50 at start).
	 * For counts above 4 neither value is reset, so insets continue from the margin the last loop
	 * left.
	 */
	public void addLayout(int count, Bitmap blur) {
		rl_cascade_layout.removeAllViews();
		lastcount = count;

		switch (count) {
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
			default:
				break;
		}

		// The same blur also fills the background layer behind the copies.
		iv_set_background.setImageBitmap(blur);

		for (int i = 0; i < count + 1; i++) {
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			param.setMargins(margin, margin, margin, margin);
			param.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
			ImageView imageview = new ImageView(context);
			imageview.setImageBitmap(blur);
			imageview.setLayoutParams(param);
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Later copies are added above earlier ones, so the smallest, most inset copy is on
			// top.
			rl_cascade_layout.addView(imageview);
			margin += marginValue;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case OPENDEFAULTGALLERY:
					// A picked image becomes the new blur source. It is blurred with the current
					// radius, shown in the blur preview and background layer, and then the blur
					// tab is clicked to show its panel.
					Uri imageuri = data.getData();
					Bitmap bitmap;
					if(imageuri.toString().contains("content"))
						bitmap = imageLoader.loadImageSync(
							imageuri.toString(),options);
					else
						bitmap = imageLoader.loadImageSync(
								"file://" + imageuri.toString(),options);

					if(bitmap != null) {
						backgroundBitmap = bitmap;
						Bitmap blurredBitmap = NativeStackBlur.process(backgroundBitmap, blurbitmapvalue);
						iv_blur.setImageBitmap(blurredBitmap);
						iv_set_background.setImageBitmap(blurredBitmap);
						rl_blur.performClick();
					}
					break;
				case OPENFILTER:
					// FilterActivity returns its result through the static Utils.FILTERBITMAP,
					// which is scaled to changedimage's size so the canvas keeps the base
					// dimensions.
					setImage(Bitmap.createScaledBitmap(Utils.FILTERBITMAP,changedimage.getWidth(),changedimage.getHeight(),false),false);
					break;
				default:
					break;
			}
		}
		// This runs for every result, including cancelled ones, so the next tab click opens a
		// panel instead of closing one.
		rl_selected_view = null;
	}

	private Bitmap FilterGroup() {
		// Builds a chain of nine filters in a fixed order. mFilter is reused for each one before
		// it is added, and then holds the whole group.
		List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();

		mFilter = new GPUImageBrightnessFilter(1.5f);
		mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
		mFilterAdjuster.adjust(brightValue);
		filters.add(mFilter);

		mFilter = new GPUImageContrastFilter(2.0f);
		mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
		mFilterAdjuster.adjust(contrastValue);
		filters.add(mFilter);

		mFilter = new GPUImageSharpenFilter();
        ((GPUImageSharpenFilter) mFilter).setSharpness(2.0f);
		mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
		mFilterAdjuster.adjust(sharpValue);
		filters.add(mFilter);

		mFilter = new GPUImageSaturationFilter(1.5f);
		mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
		mFilterAdjuster.adjust(satuValue);
		filters.add(mFilter);

		mFilter = new GPUImageWhiteBalanceFilter();
		mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
		mFilterAdjuster.adjust(warmthValue);
		filters.add(mFilter);

		mFilter = new GPUImageGaussianBlurFilter();
		mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
		mFilterAdjuster.adjust(blurValue * 3);
		filters.add(mFilter);

		mFilter = new GPUImageSepiaFilter();
		mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
		mFilterAdjuster.adjust(tintvalue);
		filters.add(mFilter);

		mFilter = new GPUImageExposureFilter();
		mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
		mFilterAdjuster.adjust(highlightValue);
		filters.add(mFilter);

		mFilter = new GPUImageHighlightShadowFilter(0, 1);
		mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
		mFilterAdjuster.adjust(shadowValue);
		filters.add(mFilter);

		GPUImageFilterGroup group = new GPUImageFilterGroup(filters);
		iv_gpuimage.setFilter(group);
		iv_gpuimage.requestRender();
		mFilter = group;
		Bitmap bitmap = null;
		try {
			 // capture() waits for the GL render and can be interrupted, in which case null is
			 // returned. The capture is scaled to changedimage's size.
			 bitmap = iv_gpuimage.capture();
			Bitmap result = Bitmap.createBitmap(changedimage.getWidth(),
					changedimage.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, changedimage.getWidth(), changedimage.getHeight(), false);
			canvas.drawBitmap(scaledBitmap,0f,0f,null);
			return result;
		} catch (InterruptedException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Adds a ClipArt sticker to the canvas, at most 15 at a time.
	 */
	private void AddClipArt(JSONResponse.ClipArtEntity clipArtEntity) {
		// The ClipArt is built before the limit check, so at the limit it is created but never
		// added.
		ClipArt clipArt = new ClipArt(context, utils);
		clipArt.setClipArtEntity(clipArtEntity);
		// At the limit the warning dialog is shown at most once per second, because isclicked
		// blocks repeat taps for 1000 ms.
		if(clipArtCount == 15){
			if(isclicked)
				return;
			isclicked = true;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isclicked = false;
				}
			},1000);
			new AlertDialog.Builder(context)
					.setTitle(getString(R.string.alert))
					.setMessage(R.string.validatestickers)
					.setNegativeButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// do nothing
								}
							}).create().show();
		}else{
			// The new id comes from counter, which is shared with texts, so stickers and texts
			// never get the same id.
			clipArtCount++;
			counter++;
			clipArt.setId(counter);
			rl_add_sticker.addView(clipArt);
            clipArt.setOnClipArtListner(new ClipArt.ClipArtListner() {
                @Override
                public void onEditClicked(String url, View v) {
                    Log.e(getClass().getSimpleName(),"Edit Clicked");
                }

                @Override
                public void onClosed(View v) {
					// Closing lowers the count so another sticker can be added, and removes the
					// view from whichever parent holds it.
					clipArtCount--;
                    ((ViewGroup) v.getParent()).removeView(v);
                }

                @Override
                public void onDoubleTapped(View v) {

                }

                @Override
                public void onSingleTaped(View v) {

                }
            });
			clipArt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a sticker raises it above the other overlays and clears all
					// selections.
					clipArt.bringToFront();
					disableAll();
				}
			});
		}
	}

	public void disableAll() {
		// Clears the selected text id and tells each sticker or text child to drop its selection;
		// other children are skipped.
		selectedView = -1;
		int cnt = rl_add_sticker.getChildCount();
		for (int index = 0; index < cnt; index++) {
			View view = rl_add_sticker.getChildAt(index);
			if (view instanceof ClipArt)
				((ClipArt) view).disableAll();
			else if (view instanceof TextArtView)
				((TextArtView) view).disableAll();

		}
	}

	/**
	 * Adds a TextArt text to the canvas and selects it.
	 */
	private void AddTextArt(JSONResponse.TextArtEntity textArtEntity) {

		// Existing selections are cleared first; the new text then becomes selectedView, so color,
		// font and alignment tools act on it at once.
		disableAll();
		TextArtView textArtView = new TextArtView(context, utils);
		textArtView.setTextArtEntity(textArtEntity);
		counter++;
		textArtView.setId(counter);
		rl_add_sticker.addView(textArtView);

        textArtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableAll();
				// Tapping a text clears the others and makes its id the selection that the text
				// tools and edit dialog read.
				selectedView = v.getId();
            }
        });
		textArtView.setOnTextArtListener(new TextArtView.TextArtListener() {
			@Override
			public void onSingleTapped(View v) {
		}


			@Override
			public void onDoubleTapped(View v, String text) {
					// Double tap opens the edit dialog, whose result is written to the view whose
					// id is in selectedView.
					showEditTextDialog(text);
			}

			@Override
			public void onClosed(View v) {

			}
		});
			selectedView = counter;
	}

	private void defineEditTextDialog() {
		// The numeric arguments to EditTextDialog are passed through as they stand.
		int src_pos = R.drawable.done_indigo;
		int src_neg = R.drawable.close_indigo;
		int tcol = Color.parseColor("#000000");
		int scol = Color.parseColor("#44EC6466");
		int background = ContextCompat.getColor(context, R.color.indigoLightBack);
		editTextDialog = new EditTextDialog(context, -1, background, 4, 14, src_pos, src_neg, -1, tcol,scol, 20, 15, null, null);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(editTextDialog.getWindow().getAttributes());
        int[] size = new AISCommon(context).getScreenSizeInPixels();
		// The dialog is three quarters of the screen wide and a third of it high; for example,
		// 1080x1920 gives 810x640.
		lp.width = size[0] - size[0] / 4;
		lp.height = size[1] / 3;
		// A transparent window background means only the dialog's own layout is drawn.
		editTextDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		editTextDialog.getWindow().setAttributes(lp);
		editTextDialog.setOnDialogListener(new EditTextDialog.OnDialogListener() {

			@Override
			public void onTextChanged(String text) {
				TextArtView textArtView = (TextArtView) findViewById(selectedView);
				// A blank entry, including only spaces, puts the placeholder text back so the text
				// stays visible and can be double tapped again.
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
	 * Saves the 16 name lists under DATALOADED_EDIT, so later launches skip listing the asset
	 * folders. The add order sets the indices that loadDataFromArrayList reads.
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
		loadeddata.add(backgroundArray);
		loadeddata.add(frameArray);
		loadeddata.add(fxArray);
		loadeddata.add(lookupArray);
		loadeddata.add(fontArray);
		loadeddata.add(stickerCatArray);
		loadeddata.add(cropRatioArray);
		aisPreference.put(DATALOADED_EDIT,loadeddata);
	}

	private void loadDataFromArrayList(Object obj) {
		// Expects the 16-entry list in the order written by storeDatatoArrayList; index 0 is hand
		// and index 15 is cropRatio.
		loadeddata = (ArrayList<String[]>) obj;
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
	}

	/**
	 * true gives a horizontal list; every adapter in setAdapters passes true.
	 */
	LinearLayoutManager getLayout(boolean orientation){
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		if(orientation)
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		else
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		return layoutManager;
	}

	View.OnClickListener onBottomClickListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every tab click is blocked for 1000 ms after one is handled, and an open cropper is
			// closed before the new tab is handled.
			if(isclicked)
				return;
			isclicked = true;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isclicked = false;
				}
			},1000);
			if(rl_cropper_layout.getVisibility() == View.VISIBLE){
				rl_cropper_layout.setVisibility(View.GONE);
				setTitle(getString(R.string.editor),false);
			}
			switch (v.getId()) {
				case R.id.rl_resize:
					// Each case toggles: a different tab opens its panel at depth 1, and clicking
					// the selected tab again closes it and returns to depth 0.
					if (rl_selected_view != rl_resize) {
						setTitle(getString(R.string.ratio),false);
						manageselector(R.id.rl_resize);
						// Ratio, crop, frame, fx and filter take a snapshot of the shown image
						// into changedimage before working, so their previews and undo build on
						// the current edits.
						changedimage = tempImage;
						selectBottomBack(rl_resize, rl_selected_view);
						animatemenu(layout_ratio, rl_openview, 1);
					} else {
						manageselector(0);
						setTitle(getString(R.string.editor),false);
						selectBottomBack(null, rl_selected_view);
						animatemenu(null, rl_openview, 0);
					}
					break;
				case R.id.rl_tools:
					if (rl_selected_view != rl_tools) {
						setTitle(getString(R.string.tools),false);
						manageselector(R.id.rl_tools);
						selectBottomBack(rl_tools,rl_selected_view);
						animatemenu(layout_tools, rl_openview, 1);
					} else {
						manageselector(0);
						setTitle(getString(R.string.editor),false);
						selectBottomBack(null,rl_selected_view);
						animatemenu(null, rl_openview, 0);
					}
					break;
				case R.id.rl_stickers:
					if (rl_selected_view != rl_sticker) {
						// Clearing the category highlight and selectedView makes the first
						// category tap load its stickers even if it was the last one shown.
						stickerCatAdapter.setSel(-1);
						selectedView = -1;
						manageselector(R.id.rl_stickers);
						setTitle(getString(R.string.stickers),false);
						selectBottomBack(rl_sticker, rl_selected_view);
						animatemenu(layout_stickers, rl_openview, 1);
					} else {
						setTitle(getString(R.string.editor),false);
						manageselector(0);
						selectBottomBack(null, rl_selected_view);
						animatemenu(null, rl_openview, 0);
					}
					break;
				case R.id.rl_background:
					if (rl_selected_view != rl_background) {
						setTitle(getString(R.string.background),false);
						selectBottomBack(rl_background, rl_selected_view);
						selectedSubView = null;
						manageselector(R.id.rl_background);
						iv_bg_color.setImageResource(R.drawable.bg_color);
						// layoutVisible is the background-side layer last shown (the plain
						// background or the cascade copies); it is hidden before another takes its
						// place.
						if(layoutVisible != null)
							layoutVisible.setVisibility(View.GONE);
						layoutVisible = iv_set_background;
						iv_set_background.setImageBitmap(null);
						iv_set_background.setVisibility(View.VISIBLE);
						animatemenu(layout_background, rl_openview, 1);
					} else {
						setTitle(getString(R.string.editor),false);
						manageselector(0);
						selectBottomBack(null, rl_selected_view);
						animatemenu(null, rl_openview, 0);
					}
					break;
				case R.id.rl_crop:
					if (rl_selected_view != rl_crop) {
						setTitle(getString(R.string.crop),true);
						manageselector(R.id.rl_crop);
						changedimage = tempImage;
						// The cropper is posted, so it appears after this handler returns.
						setCropLayout(changedimage);
						selectBottomBack(rl_crop,rl_selected_view);
						animatemenu(layout_crop, rl_openview, 1);
					} else {
						setTitle(getString(R.string.editor),false);
						manageselector(0);
						selectBottomBack(null, rl_selected_view);
						animatemenu(null, rl_openview, 0);
					}
					break;
				case R.id.rl_blur:
					if (rl_selected_view != rl_blur) {
						if(layoutVisible != null)
							layoutVisible.setVisibility(View.GONE);
						setTitle(getString(R.string.blur),false);
						manageselector(R.id.rl_blur);
						// The seek bar is set back to the last blur progress; setProgress is not a
						// user change, so no blur task starts.
						seek_blur.setProgress(blurprogressvlaue);
						selectBottomBack(rl_blur, rl_selected_view);
						animatemenu(layout_blur, rl_openview, 1);
					} else {
						manageselector(0);
						setTitle(getString(R.string.editor),false);
						selectBottomBack(null, rl_selected_view);
						animatemenu(null, rl_openview, 0);
					}
					break;
				case R.id.rl_cascade:
					if (rl_selected_view != rl_cascade) {
						if(layoutVisible != null)
							layoutVisible.setVisibility(View.GONE);
						layoutVisible = rl_cascade_layout;
						manageselector(R.id.rl_cascade);
						seek_cascade_blur.setProgress(blurprogressvlaue);
						tv_cascade_blur.setText(""+blurprogressvlaue);
						// The copies are rebuilt at once with the current radius and the last copy
						// count.
						Bitmap blur = NativeStackBlur.process(backgroundBitmap, blurbitmapvalue);
						addLayout(lastcount,blur);
						setTitle(getString(R.string.cascade),false);
						rl_cascade_layout.setVisibility(View.VISIBLE);
						selectBottomBack(rl_cascade,rl_selected_view);
						animatemenu(layout_cascade, rl_openview, 1);
					} else {
						setTitle(getString(R.string.editor),false);
						manageselector(0);
						selectBottomBack(null,rl_selected_view);
						animatemenu(null, rl_openview, 0);
					}
					break;
				case R.id.rl_frame:
					if (rl_selected_view != rl_frame) {
						changedimage = tempImage;
						// Both frame and fx reset both adapters to position 0 and scroll to the
						// start, so every visit begins with no frame and no effect.
						frameAdapter.setSel(0);
						hl_frame.scrollToPosition(0);
						fxAdapter.setSel(0);
						manageselector(R.id.rl_frame);
						hl_fx.scrollToPosition(0);
						setTitle(getString(R.string.frame), true);
						selectBottomBack(rl_frame, rl_selected_view);
						animatemenu(layout_frame, rl_openview, 1);
					} else {
						setTitle(getString(R.string.editor),false);
						manageselector(0);
						selectBottomBack(null,rl_selected_view);
						animatemenu(null, rl_openview, 0);
					}
					break;
				case R.id.rl_fx:
					if (rl_selected_view != rl_fx) {
						changedimage = tempImage;
						frameAdapter.setSel(0);
						hl_frame.scrollToPosition(0);
						fxAdapter.setSel(0);
						manageselector(R.id.rl_fx);
						hl_fx.scrollToPosition(0);
						setTitle(getString(R.string.fx), true);
						// The GPU layer is fitted and loaded with the base image before any effect
						// is picked.
						setGPULayout(changedimage);
						selectBottomBack(rl_fx,rl_selected_view);
						animatemenu(layout_fx, rl_openview, 1);
					} else {
						setTitle(getString(R.string.editor),false);
						manageselector(0);
						selectBottomBack(null, rl_selected_view);
						animatemenu(null, rl_openview, 0);
					}
					break;
				case R.id.rl_text:
					if (rl_selected_view != rl_text) {
						setTitle(getString(R.string.text),false);
						selectedSubView = null;
						manageselector(R.id.rl_text);
						resetText();
						selectBottomBack(rl_text, rl_selected_view);
						animatemenu(layout_text, rl_openview, 1);
					} else {
						setTitle(getString(R.string.editor),false);
						manageselector(0);
						selectBottomBack(null, rl_selected_view);
						animatemenu(null, rl_openview, 0);
					}
					break;
				case R.id.rl_filter:
					// onActivityResult clears rl_selected_view after the filter screen returns.
					if (rl_selected_view != rl_filter) {
						// The tab is marked selected right away, so a second tap before the result
						// returns does not start another filter screen.
						rl_selected_view = rl_filter;
						manageselector(0);
						changedimage = tempImage;
						// The base image is handed to FilterActivity through the static field
						// rather than the intent.
						Utils.FILTERBITMAP = changedimage;
						startActivityForResult(new Intent(
								context,
								FilterActivity.class), OPENFILTER);
					}
					break;
			}
		}
	};

	View.OnClickListener ratioOnClickListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both buttons return to the normal look, and only the tapped one is highlighted.
			if(isclicked)
				return;
			isclicked = true;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isclicked = false;
				}
			},1000);
			iv_original.setImageResource(R.drawable.ratio_original);
			iv_instagram.setImageResource(R.drawable.ratio_insta);
			tv_original.setTextColor(ContextCompat.
					getColor(context,R.color.white));
			tv_instagram.setTextColor(ContextCompat.
					getColor(context,R.color.white));
			switch (v.getId()) {
				case R.id.ll_original:
					iv_original.setImageResource(R.drawable.ratio_original_indigo_s);
					tv_original.setTextColor(ContextCompat.getColor(context,
							R.color.textLightIndigo));
					// Original fits the canvas to origBitmap's aspect; the other button makes the
					// canvas square. Both show origBitmap again.
					setLayoutRatio(origBitmap, false);
					break;
				case R.id.ll_instagram:
					iv_instagram.setImageResource(R.drawable.ratio_insta_indigo_s);
					tv_instagram.setTextColor(ContextCompat.getColor(context,
							R.color.textLightIndigo));
					setLayoutRatio(origBitmap,true);
					break;
			}
		}
	};

	View.OnClickListener toolsOnClickListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tools are not debounced. Each press starts from the shown image, so edits add up:
			// two right rotations give a 180 degree turn.
			changedimage = tempImage;
			switch (v.getId()) {
				case R.id.ll_leftrotate:
					changedimage = RotateButton(changedimage, false);
					setImage(changedimage, false);
					break;
				case R.id.ll_rightrotate:
					changedimage = RotateButton(changedimage, true);
					setImage(changedimage, false);
					break;
				case R.id.ll_horizontal:
					changedimage = FlipImageButton(changedimage, true);
					setImage(changedimage, false);
					break;
				case R.id.ll_vertical:
					changedimage = FlipImageButton(changedimage, false);
					setImage(changedimage, false);
					break;
				case R.id.ll_inside:
					// Inside and fill change only how the gesture view fits the image; the bitmap
					// stays the same.
					iv_gestureView.setInside();
					break;
				case R.id.ll_fill:
					iv_gestureView.setFill();
					break;
			}
		}
	};

	View.OnClickListener backgroundOnClickListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(isclicked)
				return;
			isclicked = true;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isclicked = false;
				}
			},1000);
			// The visible sub-panel is read before any change, so the color list can be faded out
			// when toggled off.
			View visView = getSubViewVisible();
			iv_bg_color.setImageResource(R.drawable.bg_color);
			switch (v.getId()) {
				case R.id.iv_bg_gallery:
					// The gallery result comes back in onActivityResult under OPENDEFAULTGALLERY.
					aisCommon.getImageFromGallery(OPENDEFAULTGALLERY);
					break;
				case R.id.iv_bg_color:
					if (selectedSubView != iv_bg_color) {
						selectedSubView = iv_bg_color;
						iv_bg_color.setImageResource(R.drawable.bg_color_indigo_s);
						alphaAnimation(hl_bg_color);
					} else {
						selectedSubView = null;
						alphaanimationreverse(visView);
					}
					break;
			}
		}
	};

	View.OnClickListener textOnClickListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(isclicked)
				return;
			isclicked = true;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isclicked = false;
				}
			},1000);
			// The visible sub-panel is read first, and each tool fades it out before fading in its
			// own.
			View visView = getSubViewVisible();
			switch (v.getId()) {
				case R.id.ll_addtext:
					// The font list opens without a text selected, because a font tap with no
					// selection adds a new text.
					if (selectedSubView != hl_font) {
						resetText();
						alphaanimationreverse(visView);
						selectedSubView = hl_font;
						iv_addtext.setImageResource(R.drawable.text_fonts_indigo_s);
						tv_addtext.setTextColor(ContextCompat.getColor(context,
								R.color.textLightIndigo));
						alphaAnimation(hl_font);
						rl_opensubview = hl_font;
					}
					break;
				case R.id.ll_textcolor:
					// Color, background color and alignment need a selected TextArtView; without
					// one a toast is shown and nothing opens.
					if (findViewById(selectedView) instanceof TextArtView){
						if (selectedSubView != layout_textcolor) {
							resetText();
							alphaanimationreverse(visView);
							selectedSubView = layout_textcolor;
							iv_textcolor.setImageResource(R.drawable.text_color_indigo_s);
							tv_textcolor.setTextColor(ContextCompat.getColor(context,
									R.color.textLightIndigo));
							alphaAnimation(layout_textcolor);
							rl_opensubview = layout_textcolor;
						}
					}else{
						displayToast(getString(R.string.textvalidation));
					}
					break;
				case R.id.ll_textbgcolor:
					if (findViewById(selectedView) instanceof TextArtView){
						if (selectedSubView != layout_textbgcolor) {
							resetText();
							alphaanimationreverse(visView);
							iv_textbgcolor.setImageResource(R.drawable.text_bg_color_indigo_s);
							tv_textbgcolor.setTextColor(ContextCompat.getColor(context,
									R.color.textLightIndigo));
							selectedSubView = layout_textbgcolor;
							alphaAnimation(layout_textbgcolor);
							rl_opensubview = layout_textbgcolor;
						}
					}else{
						displayToast("Text Not Selected.");
					}
					break;
				case R.id.ll_textalignment:
					if (findViewById(selectedView) instanceof TextArtView){
						if (selectedSubView != ll_alignment_layout) {
							resetText();
							alphaanimationreverse(visView);
							iv_textalignment.setImageResource(R.drawable.text_align_c_indigo_s);
							tv_textalignment.setTextColor(ContextCompat.getColor(context,
									R.color.textLightIndigo));
							selectedSubView = ll_alignment_layout;
							alphaAnimation(ll_alignment_layout);
							rl_opensubview = ll_alignment_layout;
						}
					}else{
						displayToast("Text Not Selected.");
					}
					break;
			}
		}
	};

	private class LoadAllData extends AsyncTask<Void,Void,Void>{

		Bitmap blurbmp;
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(context, "",
					getString(R.string.loading));
			// Runs on the UI thread before the background work, so the canvas is sized and shows
			// the photo while the lists load.
			setLayoutRatio(origBitmap, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The blur preview is computed off the UI thread and posted back, since views can only
			// be changed on the UI thread.
			blurbmp= NativeStackBlur.process(origBitmap,blurbitmapvalue);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					iv_blur.setImageBitmap(blurbmp);
				}
			});

			try {
				// Cached lists from an earlier launch are used when present; otherwise every asset
				// folder is listed and the result is cached.
				Object obj = aisPreference.get(DATALOADED_EDIT,ArrayList.class);
				if(obj == null) {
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
					storeDatatoArrayList();
				}else{
					loadDataFromArrayList(obj);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Adapters are built only here, after the arrays exist. The ratio tab is then clicked
			// so the editor opens with that panel showing.
			setAdapters();
			colorBgAdapter = new ColorAdapter(context,colors);
			colorTextAdapter = new ColorAdapter(context,colors);
			colorTextBgAdapter = new ColorAdapter(context,colors);
			hl_bg_color.setAdapter(colorBgAdapter);
			hl_textbgcolor.setAdapter(colorTextBgAdapter);
			hl_textcolor.setAdapter(colorTextAdapter);
			fontAdapter = new FontAdapter(context,fontArray);
			hl_font.setAdapter(fontAdapter);
			// The dialog is dismissed only if the activity is not finishing and the dialog is
			// still showing.
			if (!isFinishing() && progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			rl_resize.performClick();
		}
	}

	private class SaveImage extends AsyncTask<Void, Void, Void> {

		ProgressDialog progressDialog;
		Bitmap bitmap;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(context,
					getString(R.string.pleasewait) + "...",
					getString(R.string.savingimage) + "...");
			disableAll();
			// The drawing cache holds the whole collage, including background, cascade, photo,
			// stickers and text, and is saved as one bitmap. It is drawn here on the UI thread.
			resize_layout.setDrawingCacheEnabled(true);
			resize_layout.buildDrawingCache(true);
			bitmap = resize_layout.getDrawingCache(true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Only the gallery write runs off the UI thread; the bitmap was taken in onPreExecute.
			aisCommon.saveBitmapToGallery(bitmap);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The cache is turned off after saving so later drawing of the canvas does not keep
			// it.
			resize_layout.setDrawingCacheEnabled(false);
			if (!isFinishing() && progressDialog != null
					&& progressDialog.isShowing())
				progressDialog.dismiss();
			displayToast(getString(R.string.saved));
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (!isFinishing() && progressDialog != null
					&& progressDialog.isShowing())
				progressDialog.dismiss();
		}

	}

	private class ShareImage extends AsyncTask<Void, Void, Void> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(context,
					getString(R.string.pleasewait) + "...",
					getString(R.string.sharing_image) + "...");
			disableAll();
			// The cache is built here and read in onPostExecute; the background step does no work.
			resize_layout.setDrawingCacheEnabled(true);
			resize_layout.buildDrawingCache(true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The cache is read and turned off here on the UI thread; onPreExecute builds it.
			aisCommon.shareBitmap(resize_layout.getDrawingCache(true), "", "",
					"", 63);
			resize_layout.setDrawingCacheEnabled(false);
			if (!isFinishing() && progressDialog != null
					&& progressDialog.isShowing())
				progressDialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (!isFinishing() && progressDialog != null
					&& progressDialog.isShowing())
				progressDialog.dismiss();
		}

	}

		private class blurBitmap extends AsyncTask<Void,Void,Void>{
			Bitmap blur;
			ProgressDialog progressDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog = ProgressDialog.show(context, "",
						getString(R.string.loading));
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Radius = progress*2+5, so progress 0 gives 5 (the start value) and progress 10
				// gives 25. The radius and progress are stored in fields, so cascade and gallery
				// picks reuse them.
				blurbitmapvalue = (seek_blur.getProgress() * 2) + 5;
				blurprogressvlaue = seek_blur.getProgress();
				blur = NativeStackBlur.process(backgroundBitmap, blurbitmapvalue);
				return null;
			}

			@Override
			protected void onCancelled(Void aVoid) {
				super.onCancelled(aVoid);
				if (!isFinishing() && progressDialog != null
						&& progressDialog.isShowing())
					progressDialog.dismiss();
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				// Only the blur preview gets the new bitmap here.
				iv_blur.setImageBitmap(blur);
				if (!isFinishing() && progressDialog != null
						&& progressDialog.isShowing())
					progressDialog.dismiss();
			}
		}

	private class blurCascadeBitmap extends AsyncTask<Void,Void,Void>{
		Bitmap blur;
		ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(context, "",
					getString(R.string.loading));
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Same radius formula as blurBitmap, read from the cascade bar; it also sets the
			// shared radius used by later blurs.
			blurbitmapvalue = (seek_cascade_blur.getProgress() * 2) + 5;
			blur = NativeStackBlur.process(backgroundBitmap, blurbitmapvalue);
			blurprogressvlaue = seek_cascade_blur.getProgress();
			return null;
		}

		@Override
		protected void onCancelled(Void aVoid) {
			super.onCancelled(aVoid);
			if (!isFinishing() && progressDialog != null
					&& progressDialog.isShowing())
				progressDialog.dismiss();
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// The copies are rebuilt with the current count, and the label shows the new progress.
			addLayout(lastcount,blur);
			tv_cascade_blur.setText(""+seek_cascade_blur.getProgress());
			if (!isFinishing() && progressDialog != null
					&& progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}

	void setAdapters(){
		// Must run after LoadAllData has filled the arrays, because every adapter here is built
		// from them.
		stickerCatAdapter = new StickerCatRecycleAdp(context,
				Arrays.asList(stickerCatArray),"sticker_indigo_s",R.color.textLightIndigo);
		hl_sticker_category.setAdapter(stickerCatAdapter);
		hl_sticker_category.setLayoutManager(getLayout(true));
		stickerCatAdapter.setOnMyClickListner(new StickerCatRecycleAdp.MyOnClickListener() {
			@Override
			public void onClick(int pos) {
				stickerCatAdapter.setSel(pos);
				// Positions 0–8 load the nine sticker arrays into the one sticker list by swapping
				// its folder path and items; other positions only move the highlight.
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
					default:
						break;
				}
				// The sticker list counts as the open sub-panel only while it is visible, so back
				// closes it first.
				if(hl_stickers.getVisibility() == View.VISIBLE){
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
			public void onClick(int pos) {
				backgroundAdapter.setSel(pos);
				// Position 0 is the no-background entry: it clears the color choice and pattern,
				// closes the color list and returns to depth 1. Other positions load the pattern
				// from the assets and tile it.
				if(pos == 0){
					colorBgAdapter.setSel(-1);
					selectedSubView = null;
					onBack = 1;
					rl_opensubview = null;
					iv_bg_color.setImageResource(R.drawable.bg_color);
					hl_bg_color.setVisibility(View.GONE);
					iv_set_background.setImageBitmap(null);
					iv_set_background.setBackgroundColor(Color.TRANSPARENT);
				}else {
					Bitmap bitmap = imageLoader.loadImageSync("assets://" + backgroundAdapter.getPath() + "/"
									+ backgroundArray[pos], options);
					setBackground(bitmap,iv_set_background);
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
			public void onClick(int pos) {
				// The asset URI is built from the adapter's current folder and the tapped file
				// name, so it follows the category last chosen.
				AddClipArt(JSONResponse.getDefaultClipArt("assets://"+stickerAdapter.getPath()+"/"+stickerAdapter.getList().get(pos)));
			}
		});
		frameAdapter = new FrameRecycleAdp(context);
		// Thumbnails come from the thumbnail folder, but the full frame is loaded from the frame
		// folder with the same file name at the same index.
		frameAdapter.setPath(getString(R.string.framethumbimgpath));
		frameAdapter.addList(Arrays.asList(frameArray));
		frameAdapter.setDrawableId(R.color.indigoSelected);
		hl_frame.setLayoutManager(getLayout(true));
		hl_frame.setAdapter(frameAdapter);
		frameAdapter.setOnMyClickListner(new FrameRecycleAdp.MyOnClickListener() {
			@Override
			public void onClick(int pos) {
				// Position 0 shows the base image without a frame.
				if(pos != 0) {
					Bitmap bitmap = imageLoader.loadImageSync("assets://" + getString(R.string.frameimgpath) + "/"
									+ frameArray[pos], options);
					setFrame(bitmap);
				}
				else
					setImage(changedimage,false);
				frameAdapter.setSel(pos);
			}
		});
		fxAdapter = new FxRecycleAdp(context);
		fxAdapter.setPath(getString(R.string.fximgpath));
		fxAdapter.addList(Arrays.asList(fxArray));
		fxAdapter.setDrawableId(R.color.indigoSelected);
		hl_fx.setLayoutManager(getLayout(true));
		hl_fx.setAdapter(fxAdapter);
		fxAdapter.setOnMyClickListner(new FxRecycleAdp.MyOnClickListener() {
			@Override
			public void onClick(int pos) {
				fxAdapter.setSel(pos);
				if (pos != 0) {
					// The lookup image is picked by index in lookupArray, so the fx thumbnails and
					// the lookup files must share an order. After rendering, the capture is scaled
					// back to the base size by setGPU; position 0 restores the base image.
					mLookupFilter = new GPUImageLookupFilter();
					Bitmap bitmap = imageLoader.loadImageSync(
							"assets://lookup/" + lookupArray[pos]);
					mLookupFilter.setBitmap(bitmap);
					iv_gpuimage.setFilter(mLookupFilter);
					iv_gpuimage.requestRender();
					mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mLookupFilter);
					mFilterAdjuster.adjust(100);
					try {
						setGPU(iv_gpuimage.capture());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					setImage(changedimage, false);
				}
			}
		});
		cropAdapter = new CropRecycleAdp(context,Arrays.asList(cropRatioArray));
		hl_crop.setLayoutManager(getLayout(true));
		hl_crop.setAdapter(cropAdapter);
		cropAdapter.setOnMyClickListner(new CropRecycleAdp.MyOnClickListener() {
			@Override
			public void onClick(int pos) {
				// Fixed aspect is turned on for every tap and turned off again only for position
				// 0, which means free cropping; positions 1–13 set the ratios listed below.
				iv_cropimage.setFixedAspectRatio(true);
				cropAdapter.setSel(pos);
				switch (pos){
					case 0:
						iv_cropimage.setFixedAspectRatio(false);
						break;
					case 1:
						iv_cropimage.setAspectRatio(1,1);
						break;
					case 2:
						iv_cropimage.setAspectRatio(2,1);
						break;
					case 3:
						iv_cropimage.setAspectRatio(1,2);
						break;
					case 4:
						iv_cropimage.setAspectRatio(3,2);
						break;
					case 5:
						iv_cropimage.setAspectRatio(2,3);
						break;
					case 6:
						iv_cropimage.setAspectRatio(4,3);
						break;
					case 7:
						iv_cropimage.setAspectRatio(3,4);
						break;
					case 8:
						iv_cropimage.setAspectRatio(5,4);
						break;
					case 9:
						iv_cropimage.setAspectRatio(4,5);
						break;
					case 10:
						iv_cropimage.setAspectRatio(7,5);
						break;
					case 11:
						iv_cropimage.setAspectRatio(5,7);
						break;
					case 12:
						iv_cropimage.setAspectRatio(16,9);
						break;
					case 13:
						iv_cropimage.setAspectRatio(9,16);
						break;
					default:
						break;
				}
			}
		});
	}
}
