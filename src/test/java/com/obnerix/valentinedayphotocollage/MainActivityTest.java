/*
 * Robolectric tests of the app's start and main menu. Editor, shape and mirror tiles ask for
 * storage permission, then show a picker dialog whose gallery or camera choice leads, through the
 * activity result, to that screen with the photo's Uri as IMAGEPATH. The collage tile opens
 * ImagePickerActivity instead, fed by the Media provider below, and its chosen paths go to
 * CollageActivity. Shared state crosses tests and objects: the static Media.paths read by the
 * provider, and ShadowDialog's latest dialog, which is reset between tile runs. Other tests cover
 * the splash delay, settings dialog and exit prompt.
 */
package com.obnerix.valentinedayphotocollage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gun0912.tedpicker.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The start of the app and the main menu: splash, tiles, picker dialog, settings, exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void splashShowsForTwoSecondsThenTheMainMenu() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving the launcher intent reads the manifest, so this checks which activity the
        // system would start.
        String launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        assertEquals(SplashActivity.class.getName(), launcher);

        long start = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertNotNull(find(splash.getWindow().getDecorView(), splash.getString(R.string.app_name)));
        // Time is measured from before the splash is built. Idling to 1 ms short of 2 s starts
        // nothing, and one more millisecond starts MainActivity.
        ShadowLooper.idleMainLooper(start + 1999 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (int id : new int[]{R.id.rl_editor, R.id.rl_shapes, R.id.rl_mirror, R.id.rl_collage, R.id.rl_setting}) {
            assertTrue(main.findViewById(id).isShown());
        }

        // Leaving the splash early: it closes and opens nothing.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // Pausing before the delay ends means that even after 3 s nothing is started, yet the
        // splash still finishes.
        left.pause();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
        assertTrue(left.get().isFinishing());
    }

    @Test
    public void editorShapeMirrorTilesPickFromTheGallery() {
        int[] tiles = {R.id.rl_editor, R.id.rl_shapes, R.id.rl_mirror};
        Class<?>[] screens = {EditorActivity.class, ShapeActivity.class, MirrorActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            // A fresh MainActivity for each tile still sees the permission granted in the first
            // run. Only i == 0 is asked.
            MainActivity main = AppFlow.main();
            // a press zooms the tile out, the release zooms it back in and clicks it
            View tile = main.findViewById(tiles[i]);
            long t = SystemClock.uptimeMillis();
            tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            Animation out = tile.getAnimation();
            assertNotNull(out);
            tile.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            // The release replaces the press animation with a new one.
            assertNotSame(out, tile.getAnimation());
            // Idling lets posted work run before the permission request is read.
            ShadowLooper.idleMainLooper();
            ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
            if (i == 0) {
                assertEquals(BaseActivity.OPENDEFAULTGALLERY, asked.requestCode);
                assertTrue(asked.requestedPermissions[0].contains("EXTERNAL_STORAGE"));
                assertNull("no picker before the permission", ShadowDialog.getLatestDialog());
                AppFlow.grant(main);
            } else {
                // A new activity has no recorded request, so null means the tile did not ask
                // again.
                assertNull("granted before: not asked again", asked);
            }
            Dialog picker = ShadowDialog.getLatestDialog();
            assertTrue(picker.isShowing());
            picker.findViewById(R.id.ll_gallery).performClick();
            assertFalse(picker.isShowing());
            ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            assertEquals(BaseActivity.OPENDEFAULTGALLERY, pick.requestCode);

            Uri photo = AppFlow.photo(40, 30, Color.RED);
            // receiveResult delivers the picked Uri to the activity's result handling. The started
            // screen carries it unchanged as a string.
            shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
            Intent screen = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), screen.getComponent().getClassName());
            assertEquals(photo.toString(), screen.getStringExtra(BaseActivity.IMAGEPATH));
            // Cleared so the next iteration's getLatestDialog cannot return this dismissed picker.
            ShadowDialog.reset();
        }
    }

    @Test
    public void cameraOpensTheScreenWithTheCapturedPhoto() throws Exception {
        MainActivity main = AppFlow.main();
        main.findViewById(R.id.rl_mirror).performClick();
        AppFlow.grant(main);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(BaseActivity.OPENDEFAULTCAMERA, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Clearing the queue ensures the later getNextStartedActivity sees only what the results
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // A cancelled capture opens nothing.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        // The camera app writes the photo to the output Uri and answers without data.
        try (OutputStream out = main.getContentResolver().openOutputStream(output)) {
            Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            assertTrue(bmp.compress(Bitmap.CompressFormat.JPEG, 90, out));
        }
        // The result carries no data, so the screen is opened with the EXTRA_OUTPUT Uri the
        // capture intent carried.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent screen = shadowOf(main).getNextStartedActivity();
        assertEquals(MirrorActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(output.toString(), screen.getStringExtra(BaseActivity.IMAGEPATH));
    }

    @Test
    public void deniedPermissionShowsNoPicker() {
        MainActivity main = AppFlow.main();
        main.findViewById(R.id.rl_editor).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        // Every requested permission is marked denied, and the main looper then runs any work this
        // posts.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        // Nothing was started after the system's permission dialog.
        assertTrue(shadowOf(main).getNextStartedActivityForResult().intent.getAction().endsWith("REQUEST_PERMISSIONS"));
    }

    @Test
    public void collageTileOpensThePickerAndItsImagesOpenTheCollage() {
        MainActivity main = AppFlow.main();
        main.findViewById(R.id.rl_collage).performClick();
        AppFlow.grant(main);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(BaseActivity.OPENCUSTOMGALLERY, pick.requestCode);

        // The device holds 10 images; the picker titled "gallery" takes at most 9.
        Media.paths = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            Media.paths.add(new File(main.getFilesDir(), "img" + i + ".jpg").getPath());
        }
        // Registered under the MediaStore authority, so the picker's MediaStore queries reach
        // Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick.intent).setup().get();
        View root = picker.getWindow().getDecorView();
        assertNotNull(find(root, main.getString(R.string.gallery)));
        GridView grid = AppFlow.find(root, GridView.class, null);
        for (int i = 0; i < 10; i++) {
            // All 10 are clicked, but the result holds only the first 9, in grid order.
            grid.performItemClick(null, i, i);
        }
        find(root, main.getString(android.R.string.ok)).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String[] chosen = result.getStringArrayExtra("image_uris");
        assertArrayEquals(Media.paths.subList(0, 9).toArray(), chosen);

        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, result);
        Intent collage = shadowOf(main).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), collage.getComponent().getClassName());
        assertArrayEquals(chosen, collage.getStringArrayExtra(BaseActivity.IMAGEPATH));
        // For the 9 chosen images the collage screen receives 8 as grid_item_no.
        assertEquals(8, collage.getIntExtra("grid_item_no", -1));
    }

    @Test
    public void pickerWithOneImageShowsTheValidationTextAndReturnsNothing() {
        MainActivity main = AppFlow.main();
        main.findViewById(R.id.rl_collage).performClick();
        AppFlow.grant(main);
        Media.paths = new ArrayList<>();
        Media.paths.add("/sdcard/a.jpg");
        Media.paths.add("/sdcard/b.jpg");
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        View root = picker.getWindow().getDecorView();
        String validation = main.getString(R.string.selectvalidation);
        assertNull("hidden at first", find(root, validation));

        // Two images are listed and only position 1 is picked. OK then shows the validation text
        // and keeps the picker open with no result.
        AppFlow.find(root, GridView.class, null).performItemClick(null, 1, 1);
        find(root, main.getString(android.R.string.ok)).performClick();
        assertTrue(find(root, validation).isShown());
        assertFalse(picker.isFinishing());
        assertNull(shadowOf(picker).getResultIntent());
    }

    @Test
    public void settingsDialogClosesOnEachChoice() {
        MainActivity main = AppFlow.main();
        for (int item : new int[]{R.id.ll_moreapps, R.id.ll_rateapp, R.id.ll_like}) {
            main.findViewById(R.id.rl_setting).performClick();
            Dialog settings = ShadowDialog.getLatestDialog();
            assertTrue(settings.isShowing());
            settings.findViewById(item).performClick();
            assertFalse(settings.isShowing());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a second click is taken after 1 s
        }
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity main = AppFlow.main();
        main.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Want to Exit?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The negative button only dismisses the prompt. The positive one finishes the activity.
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    /** The device's pictures as MediaStore lists them: a _data column of file paths. */
    public static class Media extends ContentProvider {
        /**
         * Static so the test and the provider instance Robolectric creates share one list. It must
         * be set before any query.
         */
        static List<String> paths;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A single _data column with one row per path, in list order, which is the order the
            // picker's grid and results follow.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String p : paths) {
                c.addRow(new Object[]{p});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The shown view whose text is {@code text}, or null. */
    private static View find(View v, String text) {
        // Hidden views and their subtrees are skipped, which is what lets the validation check
        // expect null while the text is still hidden.
        if (!v.isShown()) {
            return null;
        }
        // contentEquals compares characters only, so styled text still matches. The first match in
        // depth-first order wins.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
