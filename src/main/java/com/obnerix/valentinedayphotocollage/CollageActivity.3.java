package com.obnerix.valentinedayphotocollage;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.arthisoft.customview.TextArtView;
import com.arthisoft.utils.JSONResponse;
import com.edmodo.cropper.CropImageView;
import com.obnerix.adapter.BackgroundRecycleAdp;
import com.obnerix.adapter.CollageRecycleAdp;
import com.obnerix.adapter.ColorAdapter;
import com.obnerix.collage.PhotoSortrView;
import com.obnerix.customview.HorizontalListView;
import com.obnerix.customview.TypefaceTextView;
import java.io.IOException;
import java.util.ArrayList;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class CollageActivity extends BaseActivity implements View.OnClickListener {

	private RecyclerView hl_collage, hl_editsection, hl_crop, hl_frame, hl_fx;
	private RecyclerView hl_sticker_category, hl_stickers;
	private HorizontalListView hl_bg_color,hl_textcolor,hl_textbgcolor,hl_font;
	private RecyclerView hl_background;
	private LinearLayout layout_collage, layout_space, layout_stickers,
			layout_background,layout_text,layout_textcolor,layout_textbgcolor;
	private RelativeLayout rl_collage, rl_space, rl_stickers, rl_background,rl_text;
	private ImageView iv_back,iv_done,iv_close, iv_bg_color,iv_set_background,iv_bg_gallery,
					iv_editdisplay,iv_framedisplay,iv_fxdisplay,iv_downarrow,
					iv_textcolor,iv_addtext,iv_textbgcolor,iv_textalignment;
	
	private RelativeLayout rel_editsection,changeLayout,main_layout;
	private GPUImageView iv_gpuimage;
	CropImageView iv_cropimage;
	private RelativeLayout layout_frame_collage,layout_crop_collage,layout_filter_collage,layout_fx_collage;
	private int onBack,tabWidth;
	private ColorAdapter colorBgAdapter;
	private BackgroundRecycleAdp backgroundAdapter;
	private LinearLayout ll_resetfilter,ll_alignment_layout,ll_addtext,ll_textcolor,ll_textbgcolor,ll_textalignment,ll_alignleft,ll_aligncenter,ll_alignright;
	private LinearLayout layout_info, layout_filter, layout_crop, layout_fx,
			layout_frame;
	private RelativeLayout rl_gpu_layout, rl_cropresize, rl_filter,resize_layout,rl_add_sticker;
	private View rl_selected_view;
	private LinearLayout ll_delete;
	TypefaceTextView tv_addtext,tv_textcolor,tv_textbgcolor,tv_textalignment;
	TextView tv_edittext;
    TypefaceTextView tv_title;
	private RelativeLayout.LayoutParams squareFrameLayoutLayparams;
	private Bitmap tempimage,changedimage;
	private View rl_opensubview;
	private PhotoSortrView pfirst;
	ArrayList<Bitmap> bitmapArray;
	private CollageRecycleAdp collageAdapter;
	private int[] size;
	String[] fontArray,all_path,collageLayoutArray;
	String path;
	private SeekBar seek_corner,seek_space,seek_collage_margin,seek_filter,seek_alphabg,seek_alphatext;
	private int firstid,frameid,selectedView;
	private boolean openfilter;
	

	public void init() {
		
		size = aisCommon.getScreenSizeInPixels();
		// Tab width is the screen width divided by 2.5, truncated; a 1080 px wide screen gives 432
		// px.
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
		
		
		// These maxima bound the values handed to the corner, spacing and margin handlers below.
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
		

		// Interstitial and banner loading start here, independent of collage setup.
		adApp.loadInterstitial();
		loadAd();

		bitmapArray = new ArrayList<>();
		
		Intent intent = getIntent();
		all_path = intent.getStringArrayExtra("imageuri");

		int library_item_no = intent.getIntExtra("grid_item_no", 0);
		frameid=library_item_no;
		
		
		// Every path in the "imageuri" extra is decoded here, before the layout is chosen, so
		// bitmapArray has one entry per picked image in the order given. An absent extra makes
		// all_path null and this loop throws.
		for (int i = 0; i < all_path.length; i++) {
			String str = all_path[i];
			// Decodes each image scaled against an 800 x 800 bound to keep memory bounded when
			// several photos are loaded together.
			Bitmap decodeBitmap = decodeScaledBitmapFromSdCard(str, 800, 800);
			bitmapArray.add(decodeBitmap);
		}
		// Pick the asset folder and default layout for the number of images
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

		// The layout must be set before LoadAllData runs and before setRatio(0), which size the
		// collage from it.
		setLayoutBasedFromChooser(library_item_no);
		// Cleared so no sticker or text view starts out selected.
		rl_selected_view = null;
		new LoadAllData().execute();
		setRatio(0);

		// Back press event performed
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
				new AlertDialog.Builder(context)
			    .setTitle(R.string.alert)
			    .setMessage(R.string.delete_message)
			    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) { 
			        	// Removes the image at firstid, the index of the currently selected
			        	// collage cell, so firstid must still be a valid index here.
			        	bitmapArray.remove(firstid);
			        	 // After removal frameid becomes the remaining count minus one. Removing
			        	 // one of four images leaves 3, so frameid is 2 and the "Collage/c" folder
			        	 // with layout 8 is used.
			        	 frameid=bitmapArray.size()-1;
			        	 // Starts at 0 so a count outside the mapped range passes layout 0 to
			        	 // setLayoutBasedFromChooser. path then keeps its previous folder.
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
			        	// If listing the assets fails, collageLayoutArray keeps its earlier
			        	// contents and the adapter is rebuilt from those.
			        	try {
			        		collageLayoutArray = getAssets().list(path);
						} catch (IOException e) {
							e.printStackTrace();
						}
						// The adapter is rebuilt because the folder, and with it the set of
						// available layouts, depends on the new image count.
						collageAdapter = new CollageRecycleAdp(context,path,collageLayoutArray);
						hl_collage.setAdapter(collageAdapter);
						setLayoutBasedFromChooser(library_item_no);
			           // Closes the edit section that held the delete button once the collage has
			           // been rebuilt.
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
				setTitle(getString(R.string.collage), false);
				// Done does nothing while the filter panel is open. The filter panel is left
				// through iv_close or its own controls.
				if (layout_filter_collage.getVisibility() != View.VISIBLE ){
					if ( layout_crop_collage.getVisibility() == View.VISIBLE) {
						onBack = 0;
						// Stores the cropped bitmap back into the same slot, then reloads only the
						// selected cell from it.
						bitmapArray.set(firstid,iv_cropimage.getCroppedImage());
						pfirst.removeAllImages();
						pfirst.loadImages(context,bitmapArray.get(firstid));
						layout_crop_collage.setVisibility(View.GONE);
						pfirst.invalidate();
						// Resets corner rounding to 0 on the rebuilt cell.
						changeFrameCorners(0);
					} else if (layout_fx_collage.getVisibility() == View.VISIBLE|| layout_frame_collage.getVisibility() == View.VISIBLE) {
						onBack = 0;
						// tempimage holds the result last produced in the fx or frame panel. It
						// must be set before Done is pressed, or the slot receives whatever
						// tempimage held earlier.
						bitmapArray.set(firstid, tempimage);
						pfirst.removeAllImages();
						pfirst.loadImages(context,bitmapArray.get(firstid));
						layout_frame_collage.setVisibility(View.GONE);
						layout_fx_collage.setVisibility(View.GONE);
						pfirst.invalidate();
						changeFrameCorners(0);
					}  else {
						// With no edit panel open, Done means the collage is finished and the save
						// or share choice is offered.
						saveShareDialog();
					}
				}
			}
		});
		
		// Reset filter
		ll_resetfilter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restores the unfiltered image kept in changedimage.
				iv_editdisplay.setImageBitmap(changedimage);
				alphaanimationreverse(rl_opensubview);
			}
		});
		
		// Close the open edit panel
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTitle(getString(R.string.collage),false);
					if (layout_filter_collage.getVisibility() == View.VISIBLE) {
						onBack = 0;
						layout_filter_collage.setVisibility(View.GONE);
						layout_info.setVisibility(View.GONE);
						// openfilter records that the edit section was opened only for filtering,
						// so closing the filter also hides that section and restores the
						// background.
						if(openfilter){
						rel_editsection.setVisibility(View.GONE);
						viewbacktransparent();
						openfilter=false;
						}
					} else if (layout_crop_collage.getVisibility() == View.VISIBLE||layout_fx_collage.getVisibility() == View.VISIBLE||layout_frame_collage.getVisibility() == View.VISIBLE) {
						onBack = 0;
						layout_crop_collage.setVisibility(View.GONE);
						layout_fx_collage.setVisibility(View.GONE);
						layout_frame_collage.setVisibility(View.GONE);
					}
				
			}
		});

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
		ll_alignright.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// findViewById returns null when nothing matches selectedView. instanceof is then
				// false, so alignment is ignored unless a text item is selected.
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
		squareFrameLayoutLayparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		hl_textcolor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// colors is indexed by list position, so the color list adapter must be built from
				// the same array.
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
		
		hl_font.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// With a text item selected the font applies to it. Otherwise tapping a font adds
				// a new default text item in that font.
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
		hl_bg_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                // A plain color and a background image are exclusive. Selecting a color clears the
                // image selection (-1).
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
				// Progress runs 0..40 and is passed straight through as the corner value.
				changeFrameCorners(progress);
				
			}
		});
		// This later call makes the effective margin range 0..100, replacing the 50 set earlier.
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
				
				// fromUser keeps programmatic progress updates, such as syncing the bar to a newly
				// selected item, from writing alpha back into it.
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

				// Same guard as the background alpha, applied to text alpha.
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
				// Progress runs 0..80, the range set in the setup above.
				changeFrameThickNess(progress);
			}
		});

		// The text input dialog is prepared last, after all the views it may refer to are bound.
		defineEditTextDialog();
	}
}
