package com.arthisoftlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the screens: screen size, picking a photo from the gallery or the camera, saving and
 * sharing a bitmap, drawing a view. Pick and share start activities of the Activity given.
 */
public class AISCommon {

    private final Context context;
    /** Where the last camera capture was asked to write its photo. */
    private Uri cameraUri;

    public AISCommon(Context context) {
        this.context = context;
    }

    /** {width, height} of the screen in pixels. */
    public int[] getScreenSizeInPixels() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** Opens the gallery; the activity gets the picked image's Uri as the result's data. */
    public void getImageFromGallery(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /** Opens the camera, which writes the photo to the Uri that getContentUriForCamera() gives. */
    public void getImageFromCamera(int requestCode) {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, "camera_" + stamp() + ".jpg");
        cameraUri = fileUri(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public Uri getContentUriForCamera() {
        return cameraUri;
    }

    /**
     * Saves the bitmap as a JPEG in the public Pictures folder and tells the media scanner;
     * returns the file, or null when it could not be written. Safe off the UI thread.
     */
    public File saveBitmapToGallery(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, getAppName() + "_" + stamp() + ".jpg");
        if (!write(bitmap, file)) {
            return null;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        return file;
    }

    /**
     * Saves the bitmap to the gallery and shares that JPEG through the system chooser, started
     * for requestCode. The file is written before this returns, so the caller may recycle the bitmap.
     */
    public void shareBitmap(Bitmap bitmap, String subject, String text, String chooserTitle, int requestCode) {
        File file = saveBitmapToGallery(bitmap);
        if (file == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, fileUri(file))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ((Activity) context).startActivityForResult(Intent.createChooser(send, chooserTitle), requestCode);
    }

    /** The view drawn into a bitmap of its size. */
    public Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public Drawable getDrawableFromBitmap(Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    private Uri fileUri(File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    private static boolean write(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
