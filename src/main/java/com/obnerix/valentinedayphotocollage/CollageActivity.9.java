package com.obnerix.valentinedayphotocollage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.core.content.FileProvider;
import com.obnerix.adapter.BackgroundRecycleAdp;
import com.obnerix.adapter.ColorAdapter;
import com.obnerix.adapter.FontAdapter;
import com.obnerix.customview.HorizontalListView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

// This file shows part of the class CollageActivity. This part holds the background tasks
// that load the asset lists, save the collage to the gallery and share it.
// Members used here but declared elsewhere in the class:
//   private int[] colors
//   public void viewbacktransparent()
//   private void storeDatatoArrayList()
//   private void loadDataFromArrayList(Object o)
//   public void disableAll()
//   void setAdapters()
public class CollageActivity extends BaseActivity implements
        View.OnClickListener {

    private RelativeLayout rl_collage;
    private RelativeLayout resize_layout;

    private LinearLayout layout_info;

    private RelativeLayout rel_editsection;

    private HorizontalListView hl_bg_color;
    private HorizontalListView hl_textcolor;
    private HorizontalListView hl_textbgcolor;
    private HorizontalListView hl_font;
    private BackgroundRecycleAdp backgroundAdapter;
    private FontAdapter fontAdapter;
    private ColorAdapter colorBgAdapter;
    private ColorAdapter colorTextAdapter;
    private ColorAdapter colorTextBgAdapter;
    private ImageView iv_set_background;

    private int width;
    private int height;

    String path;

    String[] frameArray;
    String[] fontArray;
    String[] backgroundArray;
    String[] stickerCatArray;
    String[] cropRatioArray;
    String[] fxArray;
    String[] textureArray;
    String[] lightArray;
    String[] filterArray;
    String[] lookupArray;
    String[] editsectionArray;


    String[] collageLayoutArray;
    String[] handArray;
    String[] smileyArray;
    String[] snapArray;
    String[] comicArray;
    String[] beardArray;
    String[] eyesArray;
    String[] capArray;
    String[] glassesArray;
    String[] loveArray;

    private class SaveImage extends AsyncTask<Void, Void, Void> {
        File file = null;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = ProgressDialog.show(
                    CollageActivity.this.context,
                    CollageActivity.this.getString(R.string.pleasewait) + "...",
                    CollageActivity.this.getString(R.string.savingimage) + "...");
            // The edit controls and info panel are hidden before the capture starts in the
            // background.
            CollageActivity.this.disableAll();
            CollageActivity.this.viewbacktransparent();
            CollageActivity.this.rel_editsection.setVisibility(View.GONE);
            CollageActivity.this.layout_info.setVisibility(View.GONE);
        }

        public File saveBitmapToGallery(Bitmap bitmap) {
            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!directory.exists()) {
                directory.mkdirs();
            }

            // The name has one-second resolution, so two saves within the same second map to the
            // same file, and the older one is deleted first.
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = CollageActivity.this.aisCommon.getAppName()+"_"+timestamp+".jpg";



            final File temfile = new File(directory, imageFileName);
            if (temfile.exists()) {
                temfile.delete();
            }
            try {
                FileOutputStream fos = new FileOutputStream(temfile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();

                // This method runs from doInBackground, so the media scan is posted to the UI
                // thread. The scan makes the new JPEG appear in the gallery.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MediaScannerConnection.scanFile(CollageActivity.this.context, new String[]{temfile
                                .getAbsolutePath()}, null, null);
                    }
                });
                return temfile;
            } catch (Exception e) {
                e.printStackTrace();
                // On any write failure, null is returned and the file field stays null.
                return null;
            }
        }

        public Bitmap loadBitmapFromView(RelativeLayout collageview, int desireWidth, int desireHeight, Bitmap.Config config) {
            ViewGroup.LayoutParams params = collageview.getLayoutParams();
            // The scale is the target size over the current layout size, so a 1080 target over a
            // 540 width gives 2.0. params.width and params.height must be positive pixel sizes
            // here, as MATCH_PARENT or WRAP_CONTENT would give a negative scale.
            collageview.setScaleX(((float) desireWidth) / ((float) params.width));
            collageview.setScaleY(((float) desireHeight) / ((float) params.height));
            collageview.setLayoutParams(new RelativeLayout.LayoutParams(desireWidth, desireHeight));
            int viewWidth = collageview.getLayoutParams().width;
            int viewHeight = collageview.getLayoutParams().height;
            // 1073741824 is 1 << 30, the value of View.MeasureSpec.EXACTLY, so both sides are
            // measured at exactly the requested size.
            int i = 1073741824;
            collageview.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, i), View.MeasureSpec.makeMeasureSpec(viewHeight, i));
            collageview.layout(0, 0, collageview.getMeasuredWidth(), collageview.getMeasuredHeight());
            Bitmap bitmap = Bitmap.createBitmap(desireWidth, desireHeight, config);
            Canvas canvas = new Canvas(bitmap);
            ((RelativeLayout) collageview).draw(canvas);
            // Only the layout params are put back afterwards; the scale set above stays on the
            // view.
            collageview.setLayoutParams(params);
            return bitmap;
        }

        protected Void doInBackground(Void... params) {
            // The drawing cache is enabled only for this capture and turned off again once the
            // file is written.
            CollageActivity.this.resize_layout.setDrawingCacheEnabled(true);
            CollageActivity.this.resize_layout.buildDrawingCache(true);
            this.file = saveBitmapToGallery(CollageActivity.this.resize_layout.getDrawingCache(true));
            CollageActivity.this.resize_layout.setDrawingCacheEnabled(false);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed only while the activity is not finishing and the dialog is
            // still shown.
            if (!CollageActivity.this.isFinishing() && this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }

            try {
                Intent intent1 = new Intent();
                // If saving failed, file is null and getUriForFile throws. The catch below then
                // swallows it, so no result is set and the activity stays open.
                intent1.setData(FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file));
                CollageActivity.this.setResult(RESULT_OK, intent1);
                finish();

            } catch (Exception e) {

            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (!CollageActivity.this.isFinishing() && this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }
    }

    private class ShareImage extends AsyncTask<Void, Void, Void> {
        Bitmap bmp;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = ProgressDialog.show(
                    CollageActivity.this.context,
                    CollageActivity.this.getString(R.string.pleasewait) + "...",
                    CollageActivity.this.getString(R.string.sharing_image) + "...");
            CollageActivity.this.disableAll();
        }

        protected Void doInBackground(Void... params) {
            // The cache is only built here; it is read and released in onPostExecute on the UI
            // thread.
            CollageActivity.this.resize_layout.setDrawingCacheEnabled(true);
            CollageActivity.this.resize_layout.buildDrawingCache(true);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The bitmap is taken from the cache built in doInBackground and must be shared before
            // the cache is disabled on the next line.
            CollageActivity.this.aisCommon.shareBitmap(CollageActivity.this.resize_layout.getDrawingCache(true),
                    "", "", "", 63);
            CollageActivity.this.resize_layout.setDrawingCacheEnabled(false);
            if (!CollageActivity.this.isFinishing() && this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (!CollageActivity.this.isFinishing() && this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }
    }

    private class LoadAllData extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = ProgressDialog.show(
                    CollageActivity.this.context,
                    "",
                    CollageActivity.this.getString(R.string.loading));
        }

        protected Void doInBackground(Void... params) {
            try {

                // The first run lists every asset folder and stores the result with
                // storeDatatoArrayList. Later runs reload those stored lists instead of listing
                // the folders again.
                Object loadedData = aisPreference.get("dataLoaded_collage", ArrayList.class);
                if (loadedData == null) {
                    collageLayoutArray = getAssets().list(path);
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
                    textureArray = getAssets().list(getString(R.string.textureimgpath));
                    lightArray = getAssets().list(getString(R.string.lightimgpath));
                    filterArray = getAssets().list(getString(R.string.filterimgpath));
                    editsectionArray = getAssets().list(getString(R.string.editsectionimgpath));

                    storeDatatoArrayList();
                } else {
                    {
                        // The collage layout list is always re-read from path and is never taken
                        // from the stored data.
                        collageLayoutArray = getAssets().list(path);
                        loadDataFromArrayList(loadedData);
                    }
                }
            } catch (Exception e) {
                // Any failure is only logged. Arrays not yet assigned keep their previous values,
                // and onPostExecute still runs with them.
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // setAdapters runs before the colour and font adapters are built here, and
            // backgroundAdapter must be non-null by the time setSel is called below.
            setAdapters();

            // The three colour lists each get their own adapter over the same colors array, so
            // each list keeps its own selection.
            colorBgAdapter = new ColorAdapter(CollageActivity.this.context, CollageActivity.this.colors);
            colorTextAdapter = new ColorAdapter(CollageActivity.this.context, CollageActivity.this.colors);
            colorTextBgAdapter = new ColorAdapter(CollageActivity.this.context, CollageActivity.this.colors);


            hl_bg_color.setAdapter(colorBgAdapter);
            hl_textbgcolor.setAdapter(colorTextBgAdapter);
            hl_textcolor.setAdapter(colorTextAdapter);

            fontAdapter = new FontAdapter(CollageActivity.this.context, CollageActivity.this.fontArray);

            hl_font.setAdapter(fontAdapter);

            if (!CollageActivity.this.isFinishing() && this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            // -1 leaves no background item selected.
            backgroundAdapter.setSel(-1);
            // colors must hold at least 100 entries for this index.
            iv_set_background.setBackgroundColor(colors[99]);

            // performClick triggers the listener registered on rl_collage, so the screen starts in
            // the same state as after a user tap.
            rl_collage.performClick();
        }
    }
}
