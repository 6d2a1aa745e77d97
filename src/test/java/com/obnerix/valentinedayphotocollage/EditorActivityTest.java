package com.obnerix.valentinedayphotocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.asipreference.AISPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The Editor screen (issue 4): opened from the main menu's Editor tile with a photo from the
 * gallery, then driven through its tabs as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    /** Opens the editor on photo and waits until the asset lists and the ratio panel are loaded. */
    private static EditorActivity start(Uri photo) {
        EditorActivity a = Robolectric.buildActivity(EditorActivity.class,
                AppFlow.fromMain(R.id.rl_editor, photo)).setup().get();
        layout(a);
        return a;
    }

    /** Runs what is pending and lays the window out again, as the next frame would. */
    private static void layout(Activity a) {
        AppFlow.settle();
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(d.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(d.getHeight(), View.MeasureSpec.EXACTLY));
        d.layout(d.getLeft(), d.getTop(), d.getRight(), d.getBottom());
        AppFlow.settle();
    }

    /** Taps a view; the screen ignores a second tap within 1 s, so the clock moves on first. */
    private static void tap(Activity a, int id) {
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        a.findViewById(id).performClick();
        layout(a);
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A 120x80 photo, red in its top-left quadrant and blue elsewhere. */
    private static Uri quadrantPhoto() throws Exception {
        Bitmap b = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        new Canvas(b).clipRect(0, 0, 60, 40);
        for (int x = 0; x < 60; x++)
            for (int y = 0; y < 40; y++)
                b.setPixel(x, y, Color.RED);
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "quadrant.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageName() + ".fileprovider", f);
    }

    @Test
    public void startShowsPhotoOverBlurredCopyAndCachesAssetLists() {
        EditorActivity a = start(AppFlow.photo(120, 80, Color.RED));
        assertEquals(120, a.tempImage.getWidth());
        assertEquals(80, a.tempImage.getHeight());
        assertSame(a.tempImage, ((BitmapDrawable) a.iv_gestureView.getDrawable()).getBitmap());
        assertNotNull(((ImageView) a.findViewById(R.id.iv_blur)).getDrawable());
        View canvas = a.findViewById(R.id.resize_layout);
        assertEquals("fitted to the photo's 3:2", canvas.getWidth() * 2, canvas.getHeight() * 3, 3);
        assertTrue("ratio panel opened", shown(a, R.id.layout_ratio));

        ArrayList<?> cached = (ArrayList<?>) new AISPreference(a).get("dataLoaded_edit", ArrayList.class);
        assertEquals(16, cached.size());
        assertEquals(9, ((String[]) cached.get(14)).length);
        assertEquals(14, ((String[]) cached.get(15)).length);
    }
}
