/*
 * Robolectric tests that drive MirrorActivity after it is opened from the main menu's Mirror tile
 * with a 200 x 100 red photo. Each test calls start() for a fresh activity, then taps tabs and
 * list items through the AppFlow helpers and checks the six copy ImageViews, the two- and
 * four-copy holders and the square box. The Edit round trip goes through the static
 * Utils.FILTERBITMAP: the activity writes the first copy there before starting FilterActivity, and
 * reads it back when the result arrives. The second half of the tests checks rules over all 24
 * mirror entries, the shape-to-mirror pairing, ratio bounds and back handling. It also checks the
 * "dataLoaded_mirror" list that one start caches in aisPreference and a later start reads.
 */
package com.obnerix.valentinedayphotocollage;

import static com.obnerix.valentinedayphotocollage.AppFlow.centre;
import static com.obnerix.valentinedayphotocollage.AppFlow.item;
import static com.obnerix.valentinedayphotocollage.AppFlow.layout;
import static com.obnerix.valentinedayphotocollage.AppFlow.listItem;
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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.arthisoft.customview.ClipArt;
import com.arthisoft.customview.TextArtView;
import com.obnerix.collage.Utils;
import com.obnerix.json.Mirror2DResp;

import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** The Mirror screen (issue 6), opened from the main menu's Mirror tile with a gallery photo. */
@RunWith(RobolectricTestRunner.class)
public class MirrorActivityTest {

    /**
     * The first two ids are the two-copy holder's images and the last four the four-copy holder's;
     * assertArranged depends on this order, using index i for two copies and i + 2 for four.
     */
    private static final int[] COPIES = {R.id.mainimageview21, R.id.mainimageview22, R.id.mainimageview41,
            R.id.mainimageview42, R.id.mainimageview43, R.id.mainimageview44};

    /**
     * Builds the activity from a main-menu intent carrying a new red 200 x 100 photo, then settles
     * pending work and lays out so that widths and drawables can be read. Preferences written by
     * one call are seen by the next call in the same test.
     */
    private MirrorActivity start() {
        Uri photo = AppFlow.photo(200, 100, Color.RED);
        MirrorActivity a = Robolectric.buildActivity(MirrorActivity.class, AppFlow.fromMain(R.id.rl_mirror, photo)).setup().get();
        AppFlow.settle();
        layout(a);
        return a;
    }

    private static Bitmap shown(Activity a, int id) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        // Yields null for a missing or non-bitmap drawable, so a cleared frame or shape reads as
        // null and an identity check against a bitmap fails instead of throwing.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** Every copy shows bmp. */
    private static void assertCopies(Activity a, Bitmap bmp) {
        // assertSame compares identity, so all six copies must share one Bitmap instance; equal
        // pixels in separate bitmaps would fail.
        for (int id : COPIES)
            assertSame(bmp, shown(a, id));
    }

    private static void assertColour(int expected, int actual) {
        // Alpha is ignored and each RGB channel must differ by under 24. For example, expected
        // FF0000 against actual F21008 gives differences of 13, 16 and 8, so it passes; the
        // message prints both values in hex.
        assertTrue(String.format("%08X near %08X", actual, expected),
                Math.abs(Color.red(expected) - Color.red(actual)) < 24
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    private static Bitmap solid(int color) {
        // A 50 x 50 opaque bitmap of one colour, which the tests hand back as an Edit result.
        Bitmap b = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** Edit (FilterActivity) answers with a bitmap of one colour. */
    private static Bitmap edit(MirrorActivity a, int color) {
        tap(a, R.id.rl_edit);
        // Edit must start FilterActivity for a result; the started intent is kept so the result
        // can be delivered for it.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(FilterActivity.class.getName(), started.intent.getComponent().getClassName());
        // Before starting FilterActivity, the activity puts the bitmap of the first copy into the
        // shared static.
        assertSame(shown(a, R.id.mainimageview21), Utils.FILTERBITMAP);
        Bitmap result = solid(color);
        // The result goes back through the same static, and RESULT_OK is then delivered with null
        // data, so the activity has to take the edited bitmap from Utils.FILTERBITMAP rather than
        // from the intent.
        Utils.FILTERBITMAP = result;
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null);
        layout(a);
        return result;
    }

    private static View view(Activity a, int id) {
        return a.findViewById(id);
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    // ---- one test a job ----

    @Test
    public void startShowsPhotoInSquareBoxWithMirrorListOpen() {
        MirrorActivity a = start();
        Bitmap photo = shown(a, R.id.mainimageview21);
        assertNotNull(photo);
        assertColour(Color.RED, centre(photo));
        assertCopies(a, photo);
        View box = view(a, R.id.resize_layout), area = view(a, R.id.main_layout);
        assertTrue(box.getWidth() > 0);
        assertEquals(box.getWidth(), box.getHeight());
        // The box is square, with a side equal to the shorter side of the main area.
        assertEquals(Math.min(area.getWidth(), area.getHeight()), box.getWidth());
        assertEquals(View.VISIBLE, visibility(a, R.id.layout_mirror));
        assertEquals(24, a.mirror2dResp.mirrors.size());
        assertEquals(24, ((RecyclerView) a.findViewById(R.id.hl_mirror)).getAdapter().getItemCount());
        ArrayList<?> cached = (ArrayList<?>) a.aisPreference.get("dataLoaded_mirror", ArrayList.class);
        // The cached list has 21 entries; entry 17 holds the 24 mirror names, and
        // cachedAssetListsAreUsedOnTheNextStart shows the adapter count follows that entry.
        assertEquals(21, cached.size());
        assertEquals(24, ((String[]) cached.get(17)).length);
    }

    @Test
    public void mirrorItemArrangesCopiesByItsEntry() {
        MirrorActivity a = start();
        item(a, R.id.hl_mirror, 0);
        Mirror2DResp.Mirror m = a.mirror2dResp.mirrors.get(0);
        assertEquals(View.VISIBLE, visibility(a, R.id.layHolder2));
        assertEquals(View.GONE, visibility(a, R.id.layHolder4));
        // Mirror 0 uses the two-copy holder; the second copy takes its Y rotation from the entry's
        // second image, which is 180 for this entry.
        assertEquals(m.images.get(1).y, view(a, R.id.mainimageview22).getRotationY(), 0);
        assertEquals(180f, view(a, R.id.mainimageview22).getRotationY(), 0);
        // The holder is horizontal, so each copy is half the box width, within one pixel.
        assertEquals(view(a, R.id.mainimageview21).getWidth(), view(a, R.id.resize_layout).getWidth() / 2, 1);
    }

    @Test
    public void shapeItemLaysShapeOverMirror() {
        MirrorActivity a = start();
        tap(a, R.id.rl_shapes);
        item(a, R.id.hl_shape, 5);
        // Position 5: the third shape (shape/03.png) over mirror 1 (two copies stacked, flipped top-bottom).
        Bitmap shape = shown(a, R.id.iv_shape);
        assertNotNull(shape);
        // Samples pixel (2, 2) of the shape bitmap, which carries the colour of that shape asset.
        assertColour(0xFF3F51B5, shape.getPixel(2, 2));
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) view(a, R.id.layHolder2)).getOrientation());
        assertEquals(180f, view(a, R.id.mainimageview22).getRotationX(), 0);
    }

    @Test
    public void ratioItemResizesBox() {
        MirrorActivity a = start();
        tap(a, R.id.rl_ratio);
        item(a, R.id.hl_crop, 1);
        View box = view(a, R.id.resize_layout);
        // Ratio item 1 makes the box 3:2, within 0.02.
        assertEquals(3f / 2f, box.getWidth() / (float) box.getHeight(), 0.02f);
    }

    @Test
    public void stickerItemAddsStickerToBox() {
        MirrorActivity a = start();
        tap(a, R.id.rl_stickers);
        // The sticker list appears only after a category is chosen; item 0 then adds a single
        // ClipArt to the sticker layer.
        item(a, R.id.hl_sticker_category, 1);
        assertEquals(View.VISIBLE, visibility(a, R.id.hl_stickers));
        item(a, R.id.hl_stickers, 0);
        ViewGroup layer = a.findViewById(R.id.rl_add_sticker);
        assertEquals(1, layer.getChildCount());
        assertTrue(layer.getChildAt(0) instanceof ClipArt);
    }

    @Test
    public void fontItemAddsTextAndColourAppliesToIt() {
        MirrorActivity a = start();
        tap(a, R.id.rl_text);
        a.findViewById(R.id.ll_addtext).performClick();
        listItem(a, R.id.hl_font, 0);
        ViewGroup layer = a.findViewById(R.id.rl_add_sticker);
        assertEquals(1, layer.getChildCount());
        TextArtView text = (TextArtView) layer.getChildAt(0);
        // The new text becomes the selection by id, and that is what lets the colour tool open its
        // panel; with no text, the same tap leaves the panel hidden, as the test further down
        // shows.
        assertEquals(text.getId(), a.selectedView);
        a.findViewById(R.id.ll_textcolor).performClick();
        assertEquals(View.VISIBLE, visibility(a, R.id.layout_textcolor));
    }

    @Test
    public void frameItemOverlaysFrameAndItemZeroRemovesIt() {
        MirrorActivity a = start();
        tap(a, R.id.rl_frame);
        item(a, R.id.hl_frame, 1);
        // Frame item 1 sets a frame bitmap, and item 0 clears the drawable so that shown() returns
        // null.
        assertNotNull(shown(a, R.id.iv_frame));
        item(a, R.id.hl_frame, 0);
        assertNull(shown(a, R.id.iv_frame));
    }

    @Test
    public void fxItemFiltersAllCopiesDoneKeepsCloseDrops() {
        MirrorActivity a = start();
        Bitmap photo = shown(a, R.id.mainimageview21);
        tap(a, R.id.rl_fx);
        item(a, R.id.hl_fx, 1);
        // The stand-in renders no effect: the lookup filter is set at full strength and the capture shown.
        GPUImageView gpu = a.findViewById(R.id.iv_gpuimage);
        assertEquals(1f, ((GPUImageLookupFilter) gpu.getFilter()).getIntensity(), 0);
        Bitmap fx = shown(a, R.id.mainimageview21);
        // The effect result is a new bitmap; the photo is red throughout, so its centre stays red.
        assertNotSame(photo, fx);
        assertColour(Color.RED, centre(fx));
        assertCopies(a, fx);
        item(a, R.id.hl_fx, 0);
        // Effect item 0 brings back the original photo instance in every copy.
        assertCopies(a, photo);
        item(a, R.id.hl_fx, 1);
        fx = shown(a, R.id.mainimageview21);
        a.findViewById(R.id.iv_done).performClick();
        layout(a);
        assertEquals(View.GONE, visibility(a, R.id.layout_fx));
        // Done hides the effect panel and keeps the last effect bitmap in all copies.
        assertCopies(a, fx);
        tap(a, R.id.rl_fx);
        item(a, R.id.hl_fx, 2);
        a.findViewById(R.id.iv_close).performClick();
        layout(a);
        assertEquals(View.GONE, visibility(a, R.id.layout_fx));
        // Close after trying item 2 goes back to the bitmap kept at Done, not to the original
        // photo.
        assertCopies(a, fx);
    }

    @Test
    public void editResultShowsInAllCopies() {
        MirrorActivity a = start();
        Bitmap result = edit(a, Color.GREEN);
        assertCopies(a, result);
    }

    @Test
    public void saveWritesBoxAsJpegAndToasts() {
        MirrorActivity a = start();
        a.findViewById(R.id.iv_done).performClick();
        // Entry 0 of the Done dialog saves.
        choose(0);
        File[] saved = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.endsWith(".jpg"));
        // Exactly one .jpg may exist in Pictures, so this test relies on starting with an empty
        // directory.
        assertEquals(1, saved.length);
        Bitmap out = BitmapFactory.decodeFile(saved[0].getPath());
        View box = view(a, R.id.resize_layout);
        assertEquals(box.getWidth(), out.getWidth());
        assertEquals(box.getHeight(), out.getHeight());
        // A quarter across and halfway down lies inside the first copy, which is red.
        assertColour(Color.RED, out.getPixel(out.getWidth() / 4, out.getHeight() / 2));
        assertEquals(a.getString(R.string.saved), ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.texttoast)).getText().toString());
    }

    @Test
    public void shareSendsThePicture() {
        MirrorActivity a = start();
        a.findViewById(R.id.iv_done).performClick();
        // Entry 1 shares, wrapping an ACTION_SEND with a stream extra in a chooser.
        choose(1);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backClosesMenuThenAsksAndYesLeaves() {
        MirrorActivity a = start();
        a.onBackPressed();
        layout(a);
        assertEquals(View.GONE, visibility(a, R.id.layout_mirror));
        // The first back only hides the open mirror list; the activity keeps running.
        assertFalse(a.isFinishing());
        a.onBackPressed();
        // The second back, with no menu open, asks through an AlertDialog; its positive button
        // finishes the activity.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        layout(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void touchingACopyDeselectsText() {
        MirrorActivity a = start();
        tap(a, R.id.rl_text);
        a.findViewById(R.id.ll_addtext).performClick();
        listItem(a, R.id.hl_font, 0);
        // Adding a text sets selectedView to a positive id, so the later -1 shows the touch
        // cleared it.
        assertTrue(a.selectedView > 0);
        View copy = view(a, R.id.mainimageview22);
        long t = SystemClock.uptimeMillis();
        // A down and an up at (5, 5), 10 ms apart, make a tap on the second copy.
        copy.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        copy.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(-1, a.selectedView);
    }

    // ---- the rules the jobs rest on ----

    /** The copies show mirror m: its orientation picks the holder, its images rotate the copies in order. */
    private static void assertArranged(MirrorActivity a, Mirror2DResp.Mirror m) {
        // Orientation 0 or 1 uses the two-copy holder, horizontal for 0 and vertical for 1.
        // Orientation 2 or more uses the four-copy holder, whose two inner rows are horizontal for
        // 2 and vertical otherwise. For example, orientation 3 shows layHolder4 with both rows
        // vertical, and copies 41 to 44 take images 0 to 3.
        boolean two = m.orientation < 2;
        assertEquals(two ? View.VISIBLE : View.GONE, visibility(a, R.id.layHolder2));
        assertEquals(two ? View.GONE : View.VISIBLE, visibility(a, R.id.layHolder4));
        if (two) {
            assertEquals(m.orientation == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL,
                    ((LinearLayout) view(a, R.id.layHolder2)).getOrientation());
        } else {
            int rows = m.orientation == 2 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL;
            assertEquals(rows, ((LinearLayout) view(a, R.id.layHolder41)).getOrientation());
            assertEquals(rows, ((LinearLayout) view(a, R.id.layHolder42)).getOrientation());
        }
        for (int i = 0; i < (two ? 2 : 4); i++) {
            View copy = view(a, COPIES[two ? i : i + 2]);
            // Copy i takes both its X and Y rotation from image i of the entry.
            assertEquals(m.images.get(i).x, copy.getRotationX(), 0);
            assertEquals(m.images.get(i).y, copy.getRotationY(), 0);
        }
    }

    @Test
    public void everyMirrorItemUsesItsOwnEntry() {
        MirrorActivity a = start();
        boolean[] seen = new boolean[4];
        for (int pos = 0; pos < 24; pos++) {
            item(a, R.id.hl_mirror, pos);
            Mirror2DResp.Mirror m = a.mirror2dResp.mirrors.get(pos);
            assertArranged(a, m);
            // Orientations of 3 and above fall into slot 3, so the final check needs each of the
            // four arrangements to appear among the 24 entries.
            seen[Math.min(m.orientation, 3)] = true;
        }
        assertTrue(seen[0] && seen[1] && seen[2] && seen[3]);
    }

    @Test
    public void shapeListPairsShapesWithMirrorsAndMirrorListRemovesShape() {
        MirrorActivity a = start();
        // Each value is the colour sampled at pixel (2, 2) of one shape, in list order.
        int[] shapeColours = {0xFFF44336, 0xFF9C27B0, 0xFF3F51B5, 0xFF009688, 0xFF8BC34A, 0xFFFFC107, 0xFF795548,
                0xFF607D8B, 0xFF00BCD4, 0xFFCDDC39};
        // {position, shape, mirror}: 0..15 shape pos/2 with mirror pos%2, 16..19 the second-to-last
        // shape with mirror pos+4, from 20 the last shape with mirror pos.
        int[][] cases = {{0, 0, 0}, {15, 7, 1}, {16, 8, 20}, {19, 8, 23}, {20, 9, 20}, {23, 9, 23}};
        tap(a, R.id.rl_shapes);
        for (int[] c : cases) {
            item(a, R.id.hl_shape, c[0]);
            assertColour(shapeColours[c[1]], shown(a, R.id.iv_shape).getPixel(2, 2));
            assertArranged(a, a.mirror2dResp.mirrors.get(c[2]));
        }
        tap(a, R.id.rl_mirror);
        item(a, R.id.hl_mirror, 1);
        // Choosing a mirror from the mirror tab clears any shape overlay.
        assertNull(((ImageView) view(a, R.id.iv_shape)).getDrawable());
    }

    @Test
    public void cachedAssetListsAreUsedOnTheNextStart() {
        MirrorActivity a = start();
        @SuppressWarnings("unchecked")
        ArrayList<Object> cached = (ArrayList<Object>) a.aisPreference.get("dataLoaded_mirror", ArrayList.class);
        // Replacing entry 17 with three names and storing it back means the next start can show
        // three items only if it reads the list from preferences.
        cached.set(17, new String[]{"01.png", "02.png", "03.png"});
        a.aisPreference.put("dataLoaded_mirror", cached);
        MirrorActivity b = start();
        assertEquals(3, ((RecyclerView) b.findViewById(R.id.hl_mirror)).getAdapter().getItemCount());
    }

    @Test
    public void lastRatioIsNineBySixteenAndNoRatioPastItChangesTheBox() {
        MirrorActivity a = start();
        // setRatio(10) gives 9:16. setRatio(11) must leave the width and height unchanged.
        a.setRatio(10);
        layout(a);
        View box = view(a, R.id.resize_layout);
        assertEquals(9f / 16f, box.getWidth() / (float) box.getHeight(), 0.02f);
        int w = box.getWidth(), h = box.getHeight();
        a.setRatio(11);
        layout(a);
        assertEquals(w, box.getWidth());
        assertEquals(h, box.getHeight());
    }

    @Test
    public void editResultIsKeptWhenFrameAndFxOpenAndByFxNone() {
        MirrorActivity a = start();
        Bitmap result = edit(a, Color.GREEN);
        tap(a, R.id.rl_frame);
        // Opening the frame tab must not swap the edited bitmap for the original photo.
        assertCopies(a, result);
        item(a, R.id.hl_frame, 1);
        a.onBackPressed();
        tap(a, R.id.rl_fx);
        // Back keeps a frame that was chosen, unlike Close.
        assertNotNull("a frame kept with back stays", shown(a, R.id.iv_frame));
        item(a, R.id.hl_fx, 1);
        item(a, R.id.hl_fx, 0);
        // Effect item 0 returns to the edited bitmap, not to the photo the screen opened with.
        assertCopies(a, result);
    }

    @Test
    public void backClosesTextMenuAfterAToolFoundNoTextAndFontsReopenAfterBack() {
        MirrorActivity a = start();
        tap(a, R.id.rl_text);
        a.findViewById(R.id.ll_textcolor).performClick();
        // With no text present, the colour tool leaves its panel hidden, and back then closes the
        // whole text menu.
        assertEquals(View.GONE, visibility(a, R.id.layout_textcolor));
        a.onBackPressed();
        layout(a);
        assertEquals(View.GONE, visibility(a, R.id.layout_text));
        tap(a, R.id.rl_text);
        a.findViewById(R.id.ll_addtext).performClick();
        assertEquals(View.VISIBLE, visibility(a, R.id.hl_font));
        a.onBackPressed();
        // Back closes only the font list; tapping Add text again must reopen it.
        assertEquals(View.GONE, visibility(a, R.id.hl_font));
        a.findViewById(R.id.ll_addtext).performClick();
        assertEquals(View.VISIBLE, visibility(a, R.id.hl_font));
    }

    @Test
    public void closingAMenuByItsTabLetsBackAskToDiscard() {
        MirrorActivity a = start();
        for (int id : new int[]{R.id.rl_shapes, R.id.rl_stickers, R.id.rl_ratio}) {
            tap(a, id);
            // The second tap on the same tab closes its menu.
            tap(a, id);
            // Clearing the dialog record makes sure the dialog found next was opened by this back
            // press; it is then dismissed so the next tab starts clean.
            ShadowDialog.reset();
            a.onBackPressed();
            assertNotNull(ShadowDialog.getLatestDialog());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    /** Picks an entry of the save/share dialog. */
    private static void choose(int which) {
        // Work is settled before the dialog is read, and again after the click, so the save or
        // share it triggers has finished before the test's asserts.
        AppFlow.settle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = d.getListView();
        // The adapter's own view for that position is passed as the clicked view.
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
        AppFlow.settle();
    }

}
