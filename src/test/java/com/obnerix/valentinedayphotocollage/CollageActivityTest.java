/*
 * Robolectric tests of the Collage screen, each opened through AppFlow.collageFromMain with
 * generated single-colour photos, so the launcher, permission and picker path runs before
 * CollageActivity is built. Touches are made as raw MotionEvents or through AppFlow's tap and item
 * helpers. Results are checked by rendering cells or the saved JPEG and sampling pixels with a
 * colour tolerance. Activities started for a result (request codes 114 filter, 163 cell gallery,
 * 45 background gallery) are answered through the activity shadow. Utils.FILTERBITMAP is static
 * state shared with the screen, so filterAnswers sets it before delivering the result. Most edit
 * tests press a cell first, because the edit section opens only after a cell is touched.
 */
package com.obnerix.valentinedayphotocollage;

import static com.obnerix.valentinedayphotocollage.AppFlow.centre;
import static com.obnerix.valentinedayphotocollage.AppFlow.find;
import static com.obnerix.valentinedayphotocollage.AppFlow.item;
import static com.obnerix.valentinedayphotocollage.AppFlow.layout;
import static com.obnerix.valentinedayphotocollage.AppFlow.listItem;
import static com.obnerix.valentinedayphotocollage.AppFlow.render;
import static com.obnerix.valentinedayphotocollage.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.arthisoft.customview.ClipArt;
import com.arthisoft.customview.EditTextDialog;
import com.arthisoft.customview.TextArtView;
import com.obnerix.collage.PhotoSortrView;
import com.obnerix.collage.Utils;
import com.obnerix.customview.HorizontalListView;
import com.obnerix.customview.RoundedCornerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * The Collage screen (issue 7), opened from the main menu's Collage tile with the picked photos.
 * Edit-section items: 0 swap, 1 filter, 2 crop, 3 frame, 4 fx, 5 flip horizontal, 6 flip vertical.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageActivityTest {

    /**
     * PHOTO[k - 1] is cell k's PhotoSortrView; cell() relies on this 1-based mapping.
     */
    private static final int[] PHOTO = {R.id.photoSortrViewOne, R.id.photoSortrViewTwo, R.id.photoSortrViewThree,
            R.id.photoSortrViewFour, R.id.photoSortrViewFive, R.id.photoSortrViewSix, R.id.photoSortrViewSeven,
            R.id.photoSortrViewEight, R.id.photoSortrViewNine};
    /**
     * CELL[n - 1] must exist and CELL[n] must not when the grid has n cells;
     * eachPhotoCountOffersItsGrids uses this to count a grid's cells.
     */
    private static final int[] CELL = {R.id.view1, R.id.view2, R.id.view3, R.id.view4, R.id.view5, R.id.view6,
            R.id.view7, R.id.view8, R.id.view9};
    /**
     * Photo i gets COLOURS[i]. Each pair differs by far more than near's tolerance in some channel
     * (RED and MAGENTA differ by 255 in blue), so a cell showing the wrong photo fails.
     */
    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
            Color.MAGENTA, Color.WHITE, Color.BLACK, Color.GRAY};

    /** The screen opened with n photos of COLOURS[0..n-1], laid out, its lists loaded. */
    private static CollageActivity start(int n) {
        // All generated photos are 120 x 80, a 3:2 landscape picture.
        Uri[] photos = new Uri[n];
        for (int i = 0; i < n; i++)
            photos[i] = AppFlow.photo(120, 80, COLOURS[i]);
        return start(photos);
    }

    private static CollageActivity start(Uri... photos) {
        // setup() runs create, start and resume. layout() then settles the image loader and
        // AsyncTasks, so bitmapArray and the cells are filled before any assertion.
        CollageActivity a = Robolectric.buildActivity(CollageActivity.class, AppFlow.collageFromMain(photos)).setup().get();
        layout(a);
        return a;
    }

    private static PhotoSortrView cell(Activity a, int k) {
        return a.findViewById(PHOTO[k - 1]);
    }

    /**
     * metaState is 0; down is the gesture's start time and at is this event's time, so a sequence
     * shares one down and increasing at values.
     */
    private static void touch(View v, long down, long at, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
    }

    /** A tap on cell k (1-based), confirmed as a single tap. */
    private static void press(Activity a, int k) {
        long t = SystemClock.uptimeMillis();
        // (20, 20) lies inside the cell near its top-left corner, which is within the cell however
        // the grid sizes it.
        touch(cell(a, k), t, t, MotionEvent.ACTION_DOWN, 20, 20);
        touch(cell(a, k), t, t + 10, MotionEvent.ACTION_UP, 20, 20);
        // Moving the clock 1 s past the up lets the gesture detector's double-tap wait run out, so
        // the touch is handled as a single tap before layout() settles the result.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layout(a);
    }

    /** Two taps in the middle of v, 100 ms apart (by their event times). */
    private static void doubleTap(View v) {
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The second down comes 100 ms after the first, within the platform's double-tap timeout,
        // so the two down/up pairs count as one double tap.
        for (long d : new long[]{t, t + 100}) {
            touch(v, d, d, MotionEvent.ACTION_DOWN, x, y);
            touch(v, d, d + 10, MotionEvent.ACTION_UP, x, y);
        }
    }

    private static boolean near(int expected, int actual) {
        // Alpha above 200 rejects transparent pixels even when the colour channels match. Each
        // channel may differ by up to 23 because JPEG compression shifts colours: expected
        // FFFF0000 against FFF50A04 gives differences 10, 10 and 4, so it matches.
        return Color.alpha(actual) > 200 && Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }

    private static void assertColour(int expected, int actual) {
        // The failure message shows the actual colour first and the expected one second, both as 8
        // hex digits.
        assertTrue(String.format("%08X near %08X", actual, expected), near(expected, actual));
    }

    /** Each cell 1..colours.length shows its colour. */
    private static void assertCells(Activity a, int... colours) {
        for (int k = 1; k <= colours.length; k++)
            assertColour(colours[k - 1], centre(render(cell(a, k))));
    }

    private static void assertShown(Activity a, int id, boolean shown) {
        // The resource entry name is the message. Hidden panels must be GONE; INVISIBLE fails this
        // check.
        assertEquals(a.getResources().getResourceEntryName(id), shown ? View.VISIBLE : View.GONE, a.findViewById(id).getVisibility());
    }

    private static int items(Activity a, int listId) {
        return ((RecyclerView) a.findViewById(listId)).getAdapter().getItemCount();
    }

    private static Bitmap solid(int colour) {
        // 60 x 40 keeps the same 3:2 shape as the generated photos.
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        return b;
    }

    /** The next activity the screen started for a result, checked for its request code. */
    private static ShadowActivity.IntentForResult started(Activity a, int request) {
        // getNextStartedActivityForResult removes the entry it returns, so consecutive calls see
        // successive starts, and the request code ties each one to a feature.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("activity started", r);
        assertEquals(request, r.requestCode);
        return r;
    }

    /** Answers a gallery request (45 background, 163 cell) with a picture of that colour. */
    private static void galleryAnswers(CollageActivity a, int request, int colour) {
        ShadowActivity.IntentForResult r = started(a, request);
        assertEquals(Intent.ACTION_PICK, r.intent.getAction());
        // The answer carries a newly written photo's content Uri as data, as a gallery returns it.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(AppFlow.photo(120, 80, colour)));
        layout(a);
    }

    /** Answers the Filter screen (request 114) as it does: its result in Utils.FILTERBITMAP. */
    private static void filterAnswers(CollageActivity a, int result, Bitmap filtered) {
        ShadowActivity.IntentForResult r = started(a, 114);
        assertEquals(FilterActivity.class.getName(), r.intent.getComponent().getClassName());
        // FilterActivity hands its result back in this static field rather than in the intent, so
        // it must be set before receiveResult runs the screen's result handler.
        Utils.FILTERBITMAP = filtered;
        // The result intent is null because the filtered bitmap travels only through
        // Utils.FILTERBITMAP.
        shadowOf(a).receiveResult(r.intent, result, null);
        layout(a);
    }

    /**
     * Clicks OK on the most recent dialog, cast to androidx AlertDialog.
     */
    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void openingPutsPhotosIntoTheFirstGridOfTheirCount() {
        CollageActivity a = start(3);
        assertNotNull(a.findViewById(R.id.llBackground));
        assertNotNull(a.findViewById(R.id.view3));
        // view3 present and view4 absent means the opening grid has exactly three cells.
        assertNull(a.findViewById(R.id.view4));
        for (int k = 1; k <= 3; k++)
            assertTrue(cell(a, k).getParent() instanceof RoundedCornerLayout);
        // grid3[0] is layout "nine": three rows
        assertTrue(a.findViewById(R.id.view2).getTop() > a.findViewById(R.id.view1).getTop());
        assertCells(a, Color.RED, Color.GREEN, Color.BLUE);
        assertShown(a, R.id.layout_collage, true);
        // Three photos offer 6 grids, the same figure that eachPhotoCountOffersItsGrids checks for
        // n = 3.
        assertEquals(6, items(a, R.id.hl_collage));
    }

    @Test
    public void pickingAGridRebuildsTheCellsWithTheSamePhotos() {
        CollageActivity a = start(3);
        // The reference is kept so that assertSame can show that a grid change reuses the loaded
        // bitmap instead of decoding the photo again.
        Bitmap first = a.bitmapArray.get(0);
        item(a, R.id.hl_collage, 1);
        // grid3[1] is layout "ten": three columns
        View one = a.findViewById(R.id.view1), two = a.findViewById(R.id.view2);
        assertEquals(one.getTop(), two.getTop());
        assertTrue(two.getLeft() > one.getLeft());
        assertSame(first, a.bitmapArray.get(0));
        assertCells(a, Color.RED, Color.GREEN, Color.BLUE);
    }

    @Test
    public void touchingACellShowsTheEditSectionAndItsPhotoDragsAndScales() {
        CollageActivity a = start(2);
        press(a, 1);
        assertShown(a, R.id.layout_editsection, true);
        assertEquals(7, items(a, R.id.hl_editsection));
        // Touching a cell marks its container with the indigo background colour.
        assertEquals(a.getColor(R.color.indigoLightBack), ((ColorDrawable) a.findViewById(R.id.view1).getBackground()).getColor());

        PhotoSortrView v = cell(a, 1);
        int h = v.getHeight() / 2;
        // Before the drag the photo covers the cell, so the pixel 5 px from the left edge is red.
        assertColour(Color.RED, render(v).getPixel(5, h));
        long t = SystemClock.uptimeMillis();
        // One DOWN at x = 100 and six MOVEs up to x = 160 drag the photo 60 px right, with event
        // times rising as t + x.
        for (int x = 100; x <= 160; x += 10)
            touch(v, t, t + x, x == 100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, h);
        touch(v, t, t + 200, MotionEvent.ACTION_UP, 160, h);
        layout(a);
        Bitmap dragged = render(v);
        // After moving 60 px right the photo no longer covers the cell's left edge, which renders
        // transparent, while the right edge stays red.
        assertEquals(Color.TRANSPARENT, dragged.getPixel(5, h));
        assertColour(Color.RED, dragged.getPixel(v.getWidth() - 5, h));

        // two fingers pinching in shrink the photo: the cell's edges show through
        v = cell(a, 2);
        float y = v.getHeight() / 2f;
        t = SystemClock.uptimeMillis();
        // The first finger goes down alone at x = 5; the next event adds pointer index 1, shifted
        // into the action bits, at 300 - 5 = 295.
        v.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_DOWN, 1, 5, y));
        v.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 5, y));
        // d runs 0 to 60 in steps of 10, so the fingers move from 5 and 295 to 65 and 235. The
        // span shrinks from 290 to 170, which scales the photo down.
        for (float d = 0; d <= 60; d += 10)
            v.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_MOVE, 2, 5 + d, y));
        // The shrunken photo leaves the cell's edge transparent but still covers the centre, which
        // stays green.
        assertEquals(Color.TRANSPARENT, render(v).getPixel(3, (int) y));
        assertColour(Color.GREEN, centre(render(v)));
    }

    /** Fingers at x0 and 300 - x0 on line y. */
    private static MotionEvent pinch(long down, int action, int fingers, float x0, float y) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // The second finger mirrors the first about x = 150, so both move towards the middle
            // as x0 grows.
            coords[i].x = i == 0 ? x0 : 300 - x0;
            coords[i].y = y;
        }
        // The trailing arguments are metaState 0, buttonState 0, x and y precision 1, deviceId 0,
        // edgeFlags 0, source 0 and flags 0.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, fingers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void doubleTapOnACellReplacesItsPhotoFromTheGallery() {
        CollageActivity a = start(2);
        // The clock moves on 1 s first, as tap() does for the screens' 1 s tap guard, so the first
        // tap of the pair is not dropped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        doubleTap(cell(a, 2));
        galleryAnswers(a, 163, Color.YELLOW);
        assertCells(a, Color.RED, Color.YELLOW);
        // The gallery answer replaces cell 2's photo; it does not add one, so the list still holds
        // two bitmaps.
        assertEquals(2, a.bitmapArray.size());
    }

    @Test
    public void swapExchangesThePhotosOfTwoCells() {
        CollageActivity a = start(3);
        press(a, 1);
        // Edit item 0 is swap. It shows the info banner with the swap text and waits for a second
        // cell.
        item(a, R.id.hl_editsection, 0);
        assertShown(a, R.id.layout_info, true);
        assertEquals(a.getString(R.string.text_for_swap), ((TextView) a.findViewById(R.id.tv_edittext)).getText().toString());
        // The second cell trades photos with the first: RED, GREEN, BLUE becomes BLUE, GREEN, RED,
        // and the banner closes.
        press(a, 3);
        assertCells(a, Color.BLUE, Color.GREEN, Color.RED);
        assertShown(a, R.id.layout_info, false);
        // swap mode ended: the next touch only selects
        press(a, 2);
        assertCells(a, Color.BLUE, Color.GREEN, Color.RED);
    }

    @Test
    public void filterTakesTheCellPhotoToTheFilterScreenAndItsResultBack() {
        CollageActivity a = start(2);
        Bitmap photo = a.bitmapArray.get(1);
        press(a, 2);
        item(a, R.id.hl_editsection, 1);
        ShadowActivity.IntentForResult r = started(a, 114);
        // The screen passes the exact bitmap object of the touched cell to the filter screen
        // through the static field.
        assertSame(photo, Utils.FILTERBITMAP);
        // Runs the real FilterActivity on the intent that was started; pressing Done there
        // replaces Utils.FILTERBITMAP with a new bitmap and finishes.
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, r.intent).setup().get();
        layout(filter);
        filter.findViewById(R.id.iv_maindone).performClick();
        layout(filter);
        assertTrue(filter.isFinishing());
        Bitmap result = Utils.FILTERBITMAP;
        assertNotSame(photo, result);
        // The filter's own result code and intent are forwarded as the system would deliver them
        // to the collage screen.
        shadowOf(a).receiveResult(r.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        layout(a);
        assertSame(result, a.bitmapArray.get(1));
        // No filter was chosen on the filter screen, so the result still looks green.
        assertCells(a, Color.RED, Color.GREEN);
    }

    /** The Filter tab opens the filter for whichever cell is touched next, each of the nine. */
    @Test
    public void filterTabFiltersTheNextTouchedCell() {
        CollageActivity a = start(9);
        for (int k = 1; k <= 9; k++) {
            // In each round the Filter tab is opened first, and the next touched cell is the one
            // sent to filtering.
            tap(a, R.id.rl_filter);
            assertShown(a, R.id.layout_info, true);
            Bitmap photo = a.bitmapArray.get(k - 1);
            press(a, k);
            assertSame("cell " + k, photo, Utils.FILTERBITMAP);
            filterAnswers(a, Activity.RESULT_OK, solid(Color.DKGRAY));
            assertColour(Color.DKGRAY, centre(render(cell(a, k))));
            // The banner closes after each answer, so every round starts again from the tab.
            assertShown(a, R.id.layout_info, false);
        }
    }

    @Test
    public void cropPutsTheChosenRatioIntoTheCell() {
        CollageActivity a = start(2);
        press(a, 1);
        item(a, R.id.hl_editsection, 2);
        assertShown(a, R.id.layout_crop_collage, true);
        assertShown(a, R.id.iv_close, true);
        // The crop panel lists 14 ratios; ratio item 3 gives a width-to-height ratio of 0.5, for
        // example 40 x 80.
        assertEquals(14, items(a, R.id.hl_crop));
        item(a, R.id.hl_crop, 3);
        // With a panel open, Done applies that panel's choice and closes it.
        tap(a, R.id.iv_done);
        assertShown(a, R.id.layout_crop_collage, false);
        Bitmap cropped = a.bitmapArray.get(0);
        assertEquals(0.5f, cropped.getWidth() / (float) cropped.getHeight(), 0.03f);
        assertCells(a, Color.RED, Color.GREEN);
    }

    @Test
    public void frameIsDrawnOverTheCellPhoto() {
        CollageActivity a = start(2);
        press(a, 2);
        item(a, R.id.hl_editsection, 3);
        assertShown(a, R.id.layout_frame_collage, true);
        item(a, R.id.hl_frame, 1);
        tap(a, R.id.iv_done);
        assertShown(a, R.id.layout_frame_collage, false);
        Bitmap framed = a.bitmapArray.get(1);
        // A frame keeps the photo's centre while painting over its edge, so the pixel at x = 1
        // differs from green.
        assertColour(Color.GREEN, centre(framed));
        assertTrue("frame over the edge", !near(Color.GREEN, framed.getPixel(1, framed.getHeight() / 2)));
    }

    @Test
    public void fxLooksUpTheCellPhotoThroughGpuImage() {
        CollageActivity a = start(2);
        Bitmap photo = a.bitmapArray.get(0);
        press(a, 1);
        item(a, R.id.hl_editsection, 4);
        assertShown(a, R.id.layout_fx_collage, true);
        item(a, R.id.hl_fx, 1);
        // The chosen fx is a lookup filter at full intensity.
        GPUImageLookupFilter lookup = (GPUImageLookupFilter) ((GPUImageView) a.findViewById(R.id.iv_gpuimage)).getFilter();
        assertEquals(1f, lookup.getIntensity(), 0f);
        tap(a, R.id.iv_done);
        Bitmap fx = a.bitmapArray.get(0);
        // Done gives the cell a new bitmap with the source's width.
        assertNotSame(photo, fx);
        assertEquals(photo.getWidth(), fx.getWidth());
        assertCells(a, Color.RED, Color.GREEN);
    }

    @Test
    public void flipMirrorsTheCellPhoto() {
        // The halves photo goes through collageFromMain as a file Uri, so its path is used as it
        // is.
        CollageActivity a = start(halves(), AppFlow.photo(120, 80, Color.GREEN));
        press(a, 1);
        // Item 5, a horizontal flip, turns the red-left, blue-right photo into blue-left,
        // red-right.
        item(a, R.id.hl_editsection, 5);
        Bitmap b = a.bitmapArray.get(0);
        assertColour(Color.BLUE, b.getPixel(5, 5));
        assertColour(Color.RED, b.getPixel(b.getWidth() - 5, 5));
        // After the vertical flip the left column stays blue, because the stripes run vertically.
        // The rendered cell's top-left pixel shows the flipped bitmap.
        item(a, R.id.hl_editsection, 6);
        b = a.bitmapArray.get(0);
        assertColour(Color.BLUE, b.getPixel(5, b.getHeight() - 5));
        assertColour(Color.BLUE, render(cell(a, 1)).getPixel(5, 5));
    }

    /** A photo file, red on the left half, blue on the right. */
    private static Uri halves() {
        // Pixel i lies in column i % 120, so columns 0 to 59 are red and 60 to 119 blue. PNG keeps
        // the colours exact.
        int[] px = new int[120 * 80];
        for (int i = 0; i < px.length; i++)
            px[i] = i % 120 < 60 ? Color.RED : Color.BLUE;
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "halves.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(px, 120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return Uri.fromFile(f);
    }

    @Test
    public void deleteDropsThePhotoAndOffersTheGridsForOneFewer() {
        CollageActivity a = start(3);
        // hidden while the Filter tab waits for a cell, offered again once the filtering ends
        tap(a, R.id.rl_filter);
        assertShown(a, R.id.ll_delete, false);
        press(a, 1);
        // Finishing a filter run brings the delete button back; here red is returned for cell 1,
        // which is red already.
        filterAnswers(a, Activity.RESULT_OK, solid(Color.RED));
        assertShown(a, R.id.ll_delete, true);
        // Cell 2 (green) is selected and deleted; after the confirmation, the remaining photos are
        // red and blue in two cells.
        press(a, 2);
        tap(a, R.id.ll_delete);
        yes();
        layout(a);
        assertEquals(2, a.bitmapArray.size());
        assertNull(a.findViewById(R.id.view3));
        assertShown(a, R.id.layout_editsection, false);
        assertCells(a, Color.RED, Color.BLUE);
        // Deleting one photo switches to the grids offered for two photos.
        assertEquals(2, items(a, R.id.hl_collage));
        tap(a, R.id.rl_collage);
        item(a, R.id.hl_collage, 1);
        // grid2[1] is layout "three": two columns
        assertEquals(a.findViewById(R.id.view1).getTop(), a.findViewById(R.id.view2).getTop());
        assertCells(a, Color.RED, Color.BLUE);
        // with two photos left, the edit section offers no delete
        press(a, 1);
        assertShown(a, R.id.ll_delete, false);
    }

    @Test
    public void stickerIsAddedOverTheCollage() {
        CollageActivity a = start(2);
        tap(a, R.id.rl_stickers);
        assertShown(a, R.id.layout_stickers, true);
        // Category 2 shows the sticker list; its item 0 adds one ClipArt to the sticker layer.
        item(a, R.id.hl_sticker_category, 2);
        assertShown(a, R.id.hl_stickers, true);
        item(a, R.id.hl_stickers, 0);
        ViewGroup layer = a.findViewById(R.id.rl_add_sticker);
        assertEquals(1, layer.getChildCount());
        assertTrue(layer.getChildAt(0) instanceof ClipArt);
    }

    @Test
    public void backgroundTakesAColourAPatternOrAGalleryPicture() {
        CollageActivity a = start(2);
        ImageView bg = a.findViewById(R.id.iv_set_background);
        tap(a, R.id.rl_background);
        tap(a, R.id.iv_bg_color);
        assertShown(a, R.id.hl_bg_color, true);
        HorizontalListView colours = a.findViewById(R.id.hl_bg_color);
        listItem(a, R.id.hl_bg_color, 5);
        // The chosen swatch's colour, read from the list's adapter, becomes the background view's
        // colour.
        assertEquals((int) (Integer) colours.getAdapter().getItem(5), ((ColorDrawable) bg.getBackground()).getColor());

        // A pattern sets a bitmap as the background.
        item(a, R.id.hl_background, 1);
        assertTrue(bg.getBackground() instanceof BitmapDrawable);

        tap(a, R.id.iv_bg_gallery);
        // A gallery picture becomes the background view's image drawable, not its background; the
        // cells are untouched.
        galleryAnswers(a, 45, Color.MAGENTA);
        assertColour(Color.MAGENTA, centre(((BitmapDrawable) bg.getDrawable()).getBitmap()));
        assertCells(a, Color.RED, Color.GREEN);
    }

    @Test
    public void spaceSeekBarsSetSpacingCornersAndMargin() {
        CollageActivity a = start(2);
        tap(a, R.id.rl_space);
        assertShown(a, R.id.layout_space, true);
        ((SeekBar) a.findViewById(R.id.seek_space)).setProgress(40);
        ((SeekBar) a.findViewById(R.id.seek_corner)).setProgress(20);
        ((SeekBar) a.findViewById(R.id.seek_collage_margin)).setProgress(60);
        // Setting the progress in code still calls the listeners. Spacing 40 gives each cell a
        // margin of 20, and collage margin 60 gives changeLayout a left margin of 30, so each is
        // half its progress.
        layout(a);
        for (int id : new int[]{R.id.view1, R.id.view2})
            assertEquals(20, ((LinearLayout.LayoutParams) a.findViewById(id).getLayoutParams()).topMargin);
        assertEquals(30, ((ViewGroup.MarginLayoutParams) a.findViewById(R.id.changeLayout).getLayoutParams()).leftMargin);
        // each corner of cell 1 is cut by the radius (2 x 20 px) in the saved collage, its photo kept inside
        View one = a.findViewById(R.id.relOne);
        // Both positions are taken in window coordinates, so their difference places cell 1 inside
        // the resize_layout box that the JPEG captures.
        int[] at = new int[2], box = new int[2];
        one.getLocationInWindow(at);
        a.findViewById(R.id.resize_layout).getLocationInWindow(box);
        Bitmap jpeg = saved(a);
        for (int x : new int[]{3, one.getWidth() - 4})
            for (int y : new int[]{3, one.getHeight() - 4}) {
                // Each test point sits 3 px inside a corner; the check point moves 17 px
                // diagonally towards the cell's middle, giving +17 near the left or top edge and
                // -17 near the right or bottom edge.
                int dx = x < 20 ? 17 : -17, dy = y < 20 ? 17 : -17, left = at[0] - box[0], top = at[1] - box[1];
                assertTrue(x + "," + y, !near(Color.RED, jpeg.getPixel(left + x, top + y)));
                assertColour(Color.RED, jpeg.getPixel(left + x + dx, top + y + dy));
            }
    }

    @Test
    public void textIsAddedInAFontEditedOnDoubleTapColouredAndAligned() {
        CollageActivity a = start(2);
        tap(a, R.id.rl_text);
        tap(a, R.id.ll_addtext);
        assertShown(a, R.id.hl_font, true);
        // Font 0 adds one TextArtView to the same layer as stickers.
        listItem(a, R.id.hl_font, 0);
        ViewGroup layer = a.findViewById(R.id.rl_add_sticker);
        assertEquals(1, layer.getChildCount());
        TextArtView text = (TextArtView) layer.getChildAt(0);

        // A double tap on the text opens the screen's edit dialog with an empty box; OK is found
        // by its text and closes the dialog.
        doubleTap(text);
        layout(a);
        EditTextDialog dialog = a.editTextDialog;
        assertTrue(dialog.isShowing());
        EditText box = find(dialog.getWindow().getDecorView(), EditText.class, null);
        assertEquals("", box.getText().toString());
        box.setText("Love");
        find(dialog.getWindow().getDecorView(), TextView.class, a.getString(R.string.ok)).performClick();
        layout(a);
        assertTrue(!dialog.isShowing());

        // Clicking the text selects it, so the colour, alpha and alignment tools act on it.
        text.performClick();
        tap(a, R.id.ll_textcolor);
        assertShown(a, R.id.layout_textcolor, true);
        listItem(a, R.id.hl_textcolor, 47);
        int colour = (Integer) ((HorizontalListView) a.findViewById(R.id.hl_textcolor)).getAdapter().getItem(47);
        // Colour item 47 must draw more than 20 matching pixels. Alpha 0 then makes the text
        // invisible, and 255 restores it, by calling the seek bar listener directly.
        assertTrue("text drawn in the colour", count(render(text), colour) > 20);
        SeekBar alpha = a.findViewById(R.id.seek_alphatext);
        shadowOf(alpha).getOnSeekBarChangeListener().onProgressChanged(alpha, 0, true);
        assertEquals(0, count(render(text), colour));
        shadowOf(alpha).getOnSeekBarChangeListener().onProgressChanged(alpha, 255, true);

        tap(a, R.id.ll_textbgcolor);
        assertShown(a, R.id.layout_textbgcolor, true);
        // Opening the background-colour panel hides the text-colour panel.
        assertShown(a, R.id.layout_textcolor, false);
        tap(a, R.id.ll_textalignment);
        assertShown(a, R.id.ll_alignment_layout, true);
        tap(a, R.id.ll_alignleft);
        Bitmap left = render(text);
        tap(a, R.id.ll_alignright);
        // Left and right alignment must render differently.
        assertTrue("text aligned anew", !left.sameAs(render(text)));
    }

    /**
     * Counts the pixels near the colour by visiting every pixel of the bitmap.
     */
    private static int count(Bitmap b, int colour) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if (near(colour, b.getPixel(x, y)))
                    n++;
        return n;
    }

    @Test
    public void saveWritesTheCollageAsJpegAndFinishesWithItsUri() throws Exception {
        CollageActivity a = start(2);
        // a JPEG that cannot be written (each name the save may take in the next minute is held
        // by a folder): the screen says so and stays
        File root = java.nio.file.Files.createTempDirectory("storage").toFile();
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        File pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        // 60 names cover each second of the next minute in the save name's stamp format. mkdirs
        // makes each "<app_name>_<stamp>.jpg" a folder, so a save in that minute cannot write its
        // file.
        for (int s = 0; s < 60; s++) {
            String stamp = new java.text.SimpleDateFormat("yyyyMMdd_HHmmss").format(new java.util.Date(new java.util.Date().getTime() + s * 1000L));
            assertTrue(new File(pictures, a.getString(R.string.app_name) + "_" + stamp + ".jpg/held").mkdirs());
        }
        tap(a, R.id.iv_done);
        layout(a);
        // The failed save shows the toast and leaves the screen open. saved() then points the
        // public folders back to external storage and saves again.
        assertFalse(a.isFinishing());
        assertEquals("Image not saved.", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.texttoast)).getText().toString());
        Bitmap jpeg = saved(a);
        View box = a.findViewById(R.id.resize_layout);
        // The JPEG has the resize_layout box's width; the first two-photo grid puts red in the top
        // half and green in the bottom half.
        assertEquals(box.getWidth(), jpeg.getWidth());
        assertColour(Color.RED, jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 4));
        assertColour(Color.GREEN, jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() * 3 / 4));
    }

    /** Saves the collage by its Done button and reads back the JPEG that the screen returned. */
    private static Bitmap saved(CollageActivity a) {
        // On a device the public Pictures folder lies in external storage, which the app's
        // FileProvider serves; Robolectric keeps the two apart unless told.
        ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
        tap(a, R.id.iv_done);
        layout(a);
        // A good save finishes with RESULT_OK and a FileProvider Uri. The last path segment is the
        // file's name in the public Pictures folder.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Uri uri = shadowOf(a).getResultIntent().getData();
        assertEquals(a.getPackageName() + ".fileprovider", uri.getAuthority());
        File pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        File saved = new File(pictures, uri.getLastPathSegment());
        assertTrue(saved.getName().endsWith(".jpg"));
        return BitmapFactory.decodeFile(saved.getPath());
    }

    @Test
    public void backClosesTheOpenPanelThenAsksToDiscard() {
        CollageActivity a = start(2);
        press(a, 1);
        item(a, R.id.hl_editsection, 2);
        // The first Back closes the crop panel and shows the back arrow; the second closes the
        // edit section.
        a.onBackPressed();
        layout(a);
        assertShown(a, R.id.layout_crop_collage, false);
        assertShown(a, R.id.iv_back, true);
        a.onBackPressed();
        assertShown(a, R.id.layout_editsection, false);
        tap(a, R.id.rl_stickers);
        // Back closes the stickers panel. With nothing open, the next Back asks to discard, and OK
        // finishes the screen.
        a.onBackPressed();
        assertShown(a, R.id.layout_stickers, false);
        a.onBackPressed();
        AlertDialog discard = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(discard.isShowing());
        yes();
        layout(a);
        assertTrue(a.isFinishing());
    }

    /** Thumbnails per photo count (Collage/b..i), and every thumbnail gives a grid of that many cells. */
    @Test
    public void eachPhotoCountOffersItsGrids() {
        // grids[n - 2] is the grid count for n photos: four photos give 19 and nine give 4.
        int[] grids = {2, 6, 19, 21, 8, 10, 6, 4};
        for (int n = 2; n <= 9; n++) {
            CollageActivity a = start(n);
            assertEquals("grids for " + n, grids[n - 2], items(a, R.id.hl_collage));
            for (int p = 0; p < grids[n - 2]; p++) {
                item(a, R.id.hl_collage, p);
                assertNotNull(n + " photos, grid " + p, a.findViewById(CELL[n - 1]));
                // CELL has nine entries, so the absence of one more cell is checked only below
                // nine photos.
                if (n < 9)
                    assertNull(n + " photos, grid " + p, a.findViewById(CELL[n]));
                // The last cell shows the last photo, so no grid drops or repeats a photo.
                assertColour(COLOURS[n - 1], centre(render(cell(a, n))));
            }
        }
    }

    @Test
    public void cancelledFilterLeavesTheCellAndClosesTheFilterTab() {
        CollageActivity a = start(2);
        Bitmap photo = a.bitmapArray.get(0);
        tap(a, R.id.rl_filter);
        press(a, 1);
        // A cancelled filter keeps the same bitmap object and closes both the info banner and the
        // edit section.
        filterAnswers(a, Activity.RESULT_CANCELED, solid(Color.BLACK));
        assertSame(photo, a.bitmapArray.get(0));
        assertShown(a, R.id.layout_info, false);
        assertShown(a, R.id.layout_editsection, false);
    }

    /** Frame and fx: Done with nothing chosen, or with "none" (item 0) chosen last, keeps the photo. */
    @Test
    public void frameOrFxNoneKeepsThePhoto() {
        CollageActivity a = start(2);
        Bitmap photo = a.bitmapArray.get(0);
        press(a, 1);
        int[][] panels = {{3, R.id.hl_frame}, {4, R.id.hl_fx}};
        for (int[] panel : panels) {
            // Done is pressed first with nothing chosen, then after choosing item 1 and going back
            // to item 0; both times the cell keeps the same bitmap object.
            item(a, R.id.hl_editsection, panel[0]);
            tap(a, R.id.iv_done);
            assertSame(photo, a.bitmapArray.get(0));
            item(a, R.id.hl_editsection, panel[0]);
            item(a, panel[1], 1);
            item(a, panel[1], 0);
            tap(a, R.id.iv_done);
            assertSame(photo, a.bitmapArray.get(0));
        }
    }

    /** A text tool tapped with no text selected only says so; Back still closes the Text panel. */
    @Test
    public void backClosesTheTextPanelAfterTextNotSelected() {
        CollageActivity a = start(2);
        tap(a, R.id.rl_text);
        tap(a, R.id.ll_textcolor);
        // With no text selected, the colour tool only shows this toast and its panel stays hidden.
        assertEquals("Text not Selected.", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.texttoast)).getText().toString());
        assertShown(a, R.id.layout_textcolor, false);
        a.onBackPressed();
        a.onBackPressed();
        // After two presses of Back the Text panel is hidden.
        assertShown(a, R.id.layout_text, false);
    }
}
