package com.obnerix.valentinedayphotocollage;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Drives the app as a user would, for the tests of every screen: launcher, splash, main menu,
 * permission, picker, and the intent that opens a screen; then taps, lists, sliders and what a
 * screen draws.
 */
final class AppFlow {

    /** The files behind the Uris that {@link #photo} gave, so the collage picker can return paths. */
    private static final Map<Uri, File> FILES = new HashMap<>();
    private static int count;

    private AppFlow() {
    }

    /**
     * Writes a w x h JPEG of one colour into the device's camera folder (DCIM) and returns the
     * content:// Uri that the app's FileProvider serves for it, as a gallery app gives one. The
     * screens pass content Uris to the image loader as they are (any other string gets "file://").
     */
    static Uri photo(int w, int h, int color) {
        device();
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, "photo" + (++count) + "_" + w + "x" + h + ".jpg");
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", file);
        FILES.put(uri, file);
        return uri;
    }

    /**
     * From the launcher to the picker: Editor, Shape or Mirror tile (R.id.rl_editor, rl_shapes,
     * rl_mirror), permission granted, Gallery, and {@code photo} as the gallery's answer.
     * Returns the intent that MainActivity then starts (the screen, with "imageuri").
     */
    static Intent fromMain(int tileId, Uri photo) {
        MainActivity main = mainAfterPermission(tileId);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertNotNull("picker dialog", picker);
        picker.findViewById(R.id.ll_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("gallery pick", pick);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        return started(main);
    }

    /**
     * The same for the Collage tile: the multi-image picker answers with the photos' file paths
     * (String[] "image_uris", as ImagePickerActivity gives). Returns the intent of CollageActivity.
     */
    static Intent collageFromMain(Uri... photos) {
        MainActivity main = mainAfterPermission(R.id.rl_collage);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("image picker", pick);
        String[] paths = new String[photos.length];
        for (int i = 0; i < photos.length; i++) {
            File f = FILES.get(photos[i]);
            paths[i] = f != null ? f.getAbsolutePath() : photos[i].getPath();
        }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("image_uris", paths));
        return started(main);
    }

    /**
     * Waits (up to 10 s) until AsyncTasks and the image loader's threads are done and the main
     * looper is idle, so a test sees the result of the app's background work.
     */
    static void settle() {
        long end = System.currentTimeMillis() + 10_000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
            for (ThreadPoolExecutor e : executors()) {
                idle &= e.getActiveCount() == 0 && e.getQueue().isEmpty();
            }
            // a task handed to a thread that has not started yet is neither active nor queued in
            // the pool, but is still AsyncTask's serial queue's mActive
            try {
                idle &= field(AsyncTask.SERIAL_EXECUTOR, "mActive") == null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            quiet = idle ? quiet + 1 : 0;
            if (quiet < 3) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /** Launcher activity (the splash), its 2 s, then MainActivity and a click on the tile. */
    static MainActivity main() {
        device();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        assertNotNull("launcher activity", info);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("splash opens the main menu", next);
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Runs what is pending and lays the window out again, as the next frame would. */
    static void layout(Activity activity) {
        settle();
        View d = activity.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(d.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(d.getHeight(), View.MeasureSpec.EXACTLY));
        d.layout(d.getLeft(), d.getTop(), d.getRight(), d.getBottom());
        settle();
    }

    /** Taps a view; the screens ignore a tap within 1 s of the last, so the clock moves on first. */
    static void tap(Activity activity, int id) {
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        activity.findViewById(id).performClick();
        layout(activity);
    }

    /** Taps item position of a RecyclerView list (past the 1 s tap guard), scrolled into view first. */
    static void item(Activity activity, int listId, int position) {
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        layout(activity);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("item " + position + " shown", holder);
        holder.itemView.performClick();
        layout(activity);
    }

    /** Taps item position of an AdapterView list (colours, fonts), shown or not. */
    static void listItem(Activity activity, int listId, int position) {
        ((AdapterView<?>) activity.findViewById(listId)).performItemClick(null, position, position);
        layout(activity);
    }

    /** Drags a seek bar to progress as a finger would (touch, move, let go). */
    static void slide(Activity activity, int seekBarId, int progress) {
        SeekBar bar = activity.findViewById(seekBarId);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
        layout(activity);
    }

    /** Whether the view is VISIBLE. */
    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The first view of type under root (with that text, if given), or null. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What the view draws, as a bitmap of its size. */
    static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The colour of the bitmap's middle pixel. */
    static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static MainActivity mainAfterPermission(int tileId) {
        MainActivity main = main();
        main.findViewById(tileId).performClick();
        grant(main);
        return main;
    }

    /** Grants what the activity asked for and answers it, as the system dialog would. */
    static void grant(Activity activity) {
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        if (req == null) {
            return;
        }
        shadowOf(activity).getNextStartedActivityForResult(); // the system's permission dialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
        int[] results = new int[req.requestedPermissions.length];
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started(Activity main) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("screen started", next);
        return next;
    }

    /**
     * Storage as on a device: the public folders (Pictures, DCIM) lie in external storage, which
     * the app's FileProvider serves (Robolectric keeps them apart). FileProvider keeps its roots
     * in a static cache; each test has its own storage folders, so an earlier test's are dropped.
     */
    private static void device() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        try {
            Field f = FileProvider.class.getDeclaredField("sCache");
            f.setAccessible(true);
            ((Map<?, ?>) f.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** AsyncTask's pool and the image loader's executors (private in its engine). */
    private static List<ThreadPoolExecutor> executors() {
        List<ThreadPoolExecutor> list = new ArrayList<>();
        add(list, AsyncTask.THREAD_POOL_EXECUTOR);
        try {
            Object engine = field(ImageLoader.getInstance(), "engine");
            if (engine != null) {
                for (String name : new String[]{"taskExecutor", "taskExecutorForCachedImages", "taskDistributor"}) {
                    add(list, field(engine, name));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return list;
    }

    private static void add(List<ThreadPoolExecutor> list, Object executor) {
        if (executor instanceof ThreadPoolExecutor) {
            list.add((ThreadPoolExecutor) executor);
        }
    }

    private static Object field(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
