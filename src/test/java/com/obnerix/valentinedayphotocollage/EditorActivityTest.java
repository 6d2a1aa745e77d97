/*
 * Robolectric tests that open EditorActivity the way the main menu does, with a photo generated in
 * the gallery, then drive its tabs through AppFlow's tap, item and slide helpers. Results are
 * checked on bitmaps, view trees, dialogs, toasts and the intents the screen starts. Each test
 * builds its own activity through start, but the asset lists cached in AISPreference under
 * "dataLoaded_edit" persist between starts, which secondStartReadsAssetListsFromPreferenceCache
 * relies on. Pixel checks combine render with bounds, for where something was drawn, and near, for
 * colours that may have shifted slightly.
 */
package com.obnerix.valentinedayphotocollage;

import static com.obnerix.valentinedayphotocollage.AppFlow.centre;
import static com.obnerix.valentinedayphotocollage.AppFlow.find;
import static com.obnerix.valentinedayphotocollage.AppFlow.item;
import static com.obnerix.valentinedayphotocollage.AppFlow.layout;
import static com.obnerix.valentinedayphotocollage.AppFlow.render;
import static com.obnerix.valentinedayphotocollage.AppFlow.shown;
import static com.obnerix.valentinedayphotocollage.AppFlow.slide;
import static com.obnerix.valentinedayphotocollage.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.arthisoft.customview.ClipArt;
import com.arthisoft.customview.TextArtView;
import com.commit451.nativestackblur.NativeStackBlur;
import com.obnerix.collage.Utils;

import com.asipreference.AISPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * The Editor screen (issue 4): opened from the main menu's Editor tile with a photo from the
 * gallery, then driven through its tabs as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class EditorActivityTest {

    /** Opens the editor on photo and waits until the asset lists and the ratio panel are loaded. */
    private static EditorActivity start(Uri photo) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are attached to a window before layout is called.
        EditorActivity a = Robolectric.buildActivity(EditorActivity.class,
                AppFlow.fromMain(R.id.rl_editor, photo)).setup().get();
        layout(a);
        return a;
    }

    /** A 120x80 photo from the gallery, red in its top-left quadrant and blue elsewhere. */
    private static Uri quadrantPhoto() throws Exception {
        // The URI from AppFlow.photo is kept, but its content is overwritten below with a lossless
        // PNG, so the exact getPixel == Color.RED checks in the rotate and flip test can hold.
        Uri uri = AppFlow.photo(120, 80, Color.BLUE);
        Bitmap b = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        // x from 0 to 59 and y from 0 to 39 is exactly the top-left 60x40 quarter of the 120x80
        // picture.
        for (int x = 0; x < 60; x++)
            for (int y = 0; y < 40; y++)
                b.setPixel(x, y, Color.RED);
        // try-with-resources closes the stream, so the PNG is fully written before start decodes
        // it.
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    /** Taps item pos of a colour or font list (one of the first, shown at once). */
    private static void tapRow(Activity a, int listId, int pos) {
        AdapterView<?> list = a.findViewById(listId);
        // getChildAt(pos) matches adapter position pos only while the list is scrolled to its
        // first item, which is why the helper is limited to the first rows.
        View item = list.getChildAt(pos);
        assertNotNull("item " + pos, item);
        // Position and id are both passed as pos, so a listener that reads either one sees the
        // same value.
        list.performItemClick(item, pos, pos);
        layout(a);
    }

    /** A finger down at (x0, y0) of v, moved to (x1, y1) and lifted, through the window. */
    private static void drag(Activity a, View v, float x0, float y0, float x1, float y1, long t) {
        int[] at = new int[2];
        // The offset of v in the window is added to every coordinate, because the events go to the
        // decor view and pass through normal touch dispatch from the top of the window.
        v.getLocationInWindow(at);
        View w = a.getWindow().getDecorView();
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x0, at[1] + y0, 0));
        // Four MOVE events 10 ms apart, each a further quarter of the way. For example, x0 = 50
        // and x1 = 70 gives x values 55, 60, 65 and 70.
        for (int i = 1; i <= 4; i++)
            w.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    at[0] + x0 + (x1 - x0) * i / 4, at[1] + y0 + (y1 - y0) * i / 4, 0));
        // The UP comes at t + 50, after the last move at t + 40. All events share downTime t, so
        // they form one gesture.
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + x1, at[1] + y1, 0));
        layout(a);
    }

    private static void tapAt(Activity a, View v, float x, float y, long t) {
        // A drag of zero length: DOWN, four MOVEs at the same point, and UP 50 ms later. Two calls
        // 100 ms apart act as a double tap in textIsAddedAndEditedOnDoubleTap.
        drag(a, v, x, y, x, y, t);
    }

    /** The box around the pixels that are not clear, or around those of colour rgb if given. */
    private static Rect bounds(Bitmap b, Integer rgb) {
        // r stays null until the first matching pixel, so the method returns null when nothing
        // matches. Tests use this to assert that a colour has vanished.
        Rect r = null;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++) {
                int p = b.getPixel(x, y);
                // With rgb given, the full ARGB value must match exactly. Anti-aliased or partly
                // transparent pixels of that colour are not counted.
                if (rgb == null ? Color.alpha(p) > 0 : p == rgb) {
                    if (r == null)
                        r = new Rect(x, y, x + 1, y + 1);
                    else
                        r.union(x, y);
                }
            }
        return r;
    }

    /** The next activity the screen started for a result (the record also holds plain starts). */
    private static ShadowActivity.IntentForResult nextForResult(Activity a) {
        ShadowActivity.IntentForResult r;
        do {
            // Each call consumes one record from the shadow's queue, and null comes back once the
            // queue is empty.
            r = shadowOf(a).getNextStartedActivityForResult();
        } while (r != null && r.requestCode < 0);
        return r;
    }

    private static Bitmap bitmapOf(ImageView v) {
        // Throws ClassCastException if the view's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    /** Whether two colours differ by at most a few steps in each channel (the JPEG photos). */
    private static boolean near(int expected, int actual) {
        // The limit of 8 applies to each channel separately, and alpha is ignored. For example,
        // (250, 3, 5) counts as near Color.RED (255, 0, 0).
        return Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8;
    }

    private static AlertDialog alert() {
        // getLatestDialog is the most recently created dialog, so the assertion fails if the
        // newest one is not an AlertDialog or has been dismissed.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AlertDialog && d.isShowing());
        return (AlertDialog) d;
    }

    private static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    // ---- the jobs ----

    @Test
    public void startShowsPhotoOverBlurredCopyAndCachesAssetLists() {
        EditorActivity a = start(AppFlow.photo(120, 80, Color.RED));
        // The working image keeps the photo's 120x80 size, and the gesture view shows that very
        // bitmap instance, not a copy.
        assertEquals(120, a.tempImage.getWidth());
        assertEquals(80, a.tempImage.getHeight());
        assertSame(a.tempImage, bitmapOf(a.iv_gestureView));
        // On start, the blur layer holds backgroundBitmap blurred at radius 5.
        assertTrue(bitmapOf((ImageView) a.findViewById(R.id.iv_blur))
                .sameAs(NativeStackBlur.process(a.backgroundBitmap, 5)));
        View canvas = a.findViewById(R.id.resize_layout);
        // Checks width * 2 against height * 3 with a tolerance of 3. For example, a 360-wide
        // canvas must be 240 high: 720 against 720.
        assertEquals("fitted to the photo's 3:2", canvas.getWidth() * 2, canvas.getHeight() * 3, 3);
        assertTrue(near(Color.RED, centre(render(canvas))));
        assertTrue("ratio panel opened", shown(a, R.id.layout_ratio));

        // The cache holds 16 entries. Entry 15 is the one
        // secondStartReadsAssetListsFromPreferenceCache replaces to change the number of crop
        // ratios.
        ArrayList<?> cached = (ArrayList<?>) new AISPreference(a).get("dataLoaded_edit", ArrayList.class);
        assertEquals(16, cached.size());
        assertEquals(9, ((String[]) cached.get(14)).length);
        assertEquals(14, ((String[]) cached.get(15)).length);
    }

    @Test
    public void ratioSquareAndOriginal() {
        EditorActivity a = start(AppFlow.photo(120, 80, Color.RED));
        View canvas = a.findViewById(R.id.resize_layout);
        tap(a, R.id.ll_instagram);
        // The square ratio makes the canvas take the full width of main_layout, with an equal
        // height.
        assertEquals(a.findViewById(R.id.main_layout).getWidth(), canvas.getWidth());
        assertEquals(canvas.getWidth(), canvas.getHeight());
        tap(a, R.id.ll_original);
        // Original brings back the photo's 3:2 shape, within the same tolerance of 3.
        assertEquals(canvas.getWidth() * 2, canvas.getHeight() * 3, 3);
    }

    @Test
    public void toolsRotateFlipInsideFill() throws Exception {
        EditorActivity a = start(quadrantPhoto());
        tap(a, R.id.rl_tools);
        assertTrue(shown(a, R.id.layout_tools));
        tap(a, R.id.ll_rightrotate);
        // Rotating right turns 120x80 into 80x120. A red pixel (x, y) moves to (79 - y, x), so the
        // red quarter now covers x 40 to 79 and y 0 to 59, which contains (75, 5).
        assertEquals(80, a.tempImage.getWidth());
        assertEquals(Color.RED, a.tempImage.getPixel(75, 5));

        // the upright 80x120 image in the 3:2 canvas: inside leaves bands, fill covers it
        tap(a, R.id.ll_fill);
        // The image rectangle is mapped by the view's image matrix to give where the image lies on
        // screen. Fill must reach both side edges; inside must leave a band on each side.
        RectF shown = new RectF(0, 0, 80, 120);
        a.iv_gestureView.getImageMatrix().mapRect(shown);
        assertTrue(shown.left <= 0 && shown.right >= a.iv_gestureView.getWidth());
        tap(a, R.id.ll_inside);
        shown.set(0, 0, 80, 120);
        a.iv_gestureView.getImageMatrix().mapRect(shown);
        assertTrue(shown.left > 0 && shown.right < a.iv_gestureView.getWidth());

        tap(a, R.id.ll_leftrotate);
        // Rotating left undoes the right rotation, putting red back at (5, 5). The horizontal flip
        // then moves it to (115, 5), and the vertical flip to (115, 75).
        assertEquals(120, a.tempImage.getWidth());
        assertEquals(Color.RED, a.tempImage.getPixel(5, 5));
        tap(a, R.id.ll_horizontal);
        assertEquals(Color.RED, a.tempImage.getPixel(115, 5));
        tap(a, R.id.ll_vertical);
        assertEquals(Color.RED, a.tempImage.getPixel(115, 75));
    }

    @Test
    public void stickerIsAddedMovedScaledAndClosed() {
        EditorActivity a = start(AppFlow.photo(120, 80, Color.RED));
        tap(a, R.id.rl_stickers);
        assertEquals(9, ((RecyclerView) a.findViewById(R.id.hl_sticker_category)).getAdapter().getItemCount());
        // Category 1 is the one whose path is the smiley image path.
        item(a, R.id.hl_sticker_category, 1);
        assertTrue(shown(a, R.id.hl_stickers));
        assertEquals(a.getString(R.string.smileyimgpath), a.stickerAdapter.getPath());
        item(a, R.id.hl_stickers, 0);
        ViewGroup layer = a.findViewById(R.id.rl_add_sticker);
        assertEquals(1, layer.getChildCount());
        View sticker = layer.getChildAt(0);
        assertTrue(sticker instanceof ClipArt);

        // With no colour given, bounds covers every drawn pixel of the layer, which is the only
        // sticker here. The drag starts at its centre.
        Rect r = bounds(render(layer), null);
        drag(a, layer, r.centerX(), r.centerY(), r.centerX() + 20, r.centerY() + 10, 1000);
        Rect moved = bounds(render(layer), null);
        // The box must shift by the drag's (20, 10), within 1 pixel.
        assertEquals(r.left + 20, moved.left, 1);
        assertEquals(r.top + 10, moved.top, 1);

        // the handle at the bottom-right corner scales it
        float hx = moved.right - 13, hy = moved.bottom - 13;
        // The drag starts 13 px inside the drawn box's bottom-right corner. A 20 px diagonal pull
        // must widen the box by more than 30 px.
        drag(a, layer, hx, hy, hx + 20, hy + 20, 2000);
        Rect scaled = bounds(render(layer), null);
        assertTrue(scaled.width() > moved.width() + 30);

        // the handle at the top-left corner closes it
        tapAt(a, layer, scaled.left + 13, scaled.top + 13, 3000);
        // Closing removes the view from the layer and also brings the activity's sticker counter
        // back to 0.
        assertEquals(0, layer.getChildCount());
        assertEquals(0, a.clipArtCount);
    }

    @Test
    public void backgroundPatternColourAndGalleryPicture() {
        EditorActivity a = start(AppFlow.photo(120, 80, Color.RED));
        tap(a, R.id.rl_background);
        ImageView bg = a.findViewById(R.id.iv_set_background);
        item(a, R.id.hl_background, 1);
        BitmapDrawable pattern = (BitmapDrawable) bg.getBackground();
        // Background item 1 gives a tiled bitmap, repeated along x.
        assertEquals(Shader.TileMode.REPEAT, pattern.getTileModeX());

        tap(a, R.id.iv_bg_color);
        assertTrue(shown(a, R.id.hl_bg_color));
        tapRow(a, R.id.hl_bg_color, 5);
        // Colour row 5 replaces the tiled pattern with a plain ColorDrawable of colors[5].
        assertEquals(a.colors[5], ((ColorDrawable) bg.getBackground()).getColor());

        tap(a, R.id.iv_bg_gallery);
        ShadowActivity.IntentForResult pick = nextForResult(a);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Two seconds of main-looper time pass before the picked picture is delivered as the pick
        // result.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(AppFlow.photo(60, 60, Color.GREEN)));
        layout(a);
        Bitmap blur = bitmapOf((ImageView) a.findViewById(R.id.iv_blur));
        // The blur layer now holds the 60x60 green picture instead of the photo, and the blur
        // panel is opened.
        assertEquals(60, blur.getWidth());
        assertTrue(near(Color.GREEN, blur.getPixel(30, 30)));
        assertTrue("blur panel opened", shown(a, R.id.layout_blur));
    }

    @Test
    public void blurSliderSetsRadius() throws Exception {
        EditorActivity a = start(quadrantPhoto());
        tap(a, R.id.rl_blur);
        assertTrue(shown(a, R.id.layout_blur));
        // Slider progress 5 must give the same result as blurring backgroundBitmap at radius 15.
        slide(a, R.id.seek_blur, 5);
        assertTrue(bitmapOf((ImageView) a.findViewById(R.id.iv_blur))
                .sameAs(NativeStackBlur.process(a.backgroundBitmap, 15)));
    }

    @Test
    public void cascadeSliderSetsNumberOfCopies() throws Exception {
        EditorActivity a = start(quadrantPhoto());
        tap(a, R.id.rl_cascade);
        ViewGroup copies = a.findViewById(R.id.rl_cascade_layout);
        assertTrue(shown(a, R.id.rl_cascade_layout));
        // The cascade starts with five copies; progress 1 leaves two, and the count label shows
        // "2".
        assertEquals(5, copies.getChildCount());
        slide(a, R.id.seek_cascade, 1);
        assertEquals(2, copies.getChildCount());
        assertEquals("2", ((TextView) a.findViewById(R.id.tv_cascade_count)).getText().toString());
        // The blur slider keeps the number of copies and blurs copy 0 at radius 11 for progress 3.
        slide(a, R.id.seek_cascade_blur, 3);
        assertEquals(2, copies.getChildCount());
        assertTrue(bitmapOf((ImageView) copies.getChildAt(0)).sameAs(NativeStackBlur.process(a.backgroundBitmap, 11)));
    }

    @Test
    public void cropToSquareThenRotateTheCroppedImage() throws Exception {
        EditorActivity a = start(quadrantPhoto());
        tap(a, R.id.rl_crop);
        assertTrue(shown(a, R.id.rl_cropper_layout));
        // Crop mode changes the title to the crop string and shows the close icon.
        assertEquals(a.getString(R.string.crop), a.tv_title.getText().toString());
        assertTrue(shown(a, R.id.iv_close));
        item(a, R.id.hl_crop, 1);
        // Done hides both the cropper and the crop panel, restores the editor title and leaves a
        // square working image.
        tap(a, R.id.iv_done);
        assertFalse(shown(a, R.id.rl_cropper_layout));
        assertFalse(shown(a, R.id.layout_crop));
        assertEquals(a.getString(R.string.editor), a.tv_title.getText().toString());
        int side = a.tempImage.getWidth();
        assertEquals(side, a.tempImage.getHeight());

        tap(a, R.id.rl_tools);
        // Rotating a square keeps its side. With the uncropped 120x80 photo, the width would come
        // out as 80 instead.
        tap(a, R.id.ll_rightrotate);
        assertEquals("the cropped image is rotated", side, a.tempImage.getWidth());
        assertEquals(side, a.tempImage.getHeight());
    }

    @Test
    public void frameOverPhotoItem0Removes() {
        EditorActivity a = start(AppFlow.photo(120, 80, Color.RED));
        tap(a, R.id.rl_frame);
        assertTrue(shown(a, R.id.iv_close));
        item(a, R.id.hl_frame, 1);
        // Frame 1 changes the corner pixel but leaves the centre of the photo near red.
        assertFalse(near(Color.RED, a.tempImage.getPixel(1, 1)));
        assertTrue(near(Color.RED, a.tempImage.getPixel(60, 40)));
        item(a, R.id.hl_frame, 0);
        // Frame item 0 puts back the changedimage instance itself as the working image.
        assertSame(a.changedimage, a.tempImage);
    }

    @Test
    public void fxAppliesLookupItem0ReturnsToPhoto() {
        EditorActivity a = start(AppFlow.photo(120, 80, Color.RED));
        tap(a, R.id.rl_fx);
        item(a, R.id.hl_fx, 1);
        // FX item 1 sets a lookup filter at full intensity on the GPU view and produces a new
        // 120-wide working image. Item 0 brings back changedimage.
        GPUImageLookupFilter lookup = (GPUImageLookupFilter) ((GPUImageView) a.findViewById(R.id.iv_gpuimage)).getFilter();
        assertEquals(1f, lookup.getIntensity(), 1e-6);
        assertTrue(a.tempImage != a.changedimage);
        assertEquals(120, a.tempImage.getWidth());
        item(a, R.id.hl_fx, 0);
        assertSame(a.changedimage, a.tempImage);
    }

    @Test
    public void textIsAddedAndEditedOnDoubleTap() {
        EditorActivity a = start(AppFlow.photo(120, 80, Color.RED));
        tap(a, R.id.rl_text);
        tap(a, R.id.ll_addtext);
        assertTrue(shown(a, R.id.hl_font));
        tapRow(a, R.id.hl_font, 0);
        ViewGroup layer = a.findViewById(R.id.rl_add_sticker);
        assertTrue(layer.getChildAt(0) instanceof TextArtView);

        // The dialog's decor view is searched with AppFlow.find: any EditText for the box, and a
        // TextView carrying the OK label for the button.
        View box = a.editTextDialog.getWindow().getDecorView();
        float cx = layer.getWidth() / 2f, cy = layer.getHeight() / 2f;
        // Round 1 types "Love" into an empty box. Round 2 finds "Love" and replaces it with
        // blanks.
        String[] typed = {"Love", "  "};
        String[] before = {"", "Love"};
        for (int i = 0; i < 2; i++) {
            // The rounds start 10 s apart, so each pair of taps, 100 ms apart, is read as its own
            // double tap.
            tapAt(a, layer, cx, cy, 10_000 * (i + 1));
            tapAt(a, layer, cx, cy, 10_000 * (i + 1) + 100);
            assertTrue(a.editTextDialog.isShowing());
            assertEquals("the placeholder is not put in the box", before[i],
                    find(box, EditText.class, null).getText().toString());
            find(box, EditText.class, null).setText(typed[i]);
            find(box, TextView.class, a.getString(R.string.ok)).performClick();
            layout(a);
            assertFalse(a.editTextDialog.isShowing());
        }
        // blank text brings the placeholder back
        tapAt(a, layer, cx, cy, 50_000);
        tapAt(a, layer, cx, cy, 50_100);
        // After blanks were saved, the box opens empty again rather than showing the placeholder.
        assertEquals("", find(box, EditText.class, null).getText().toString());
    }

    @Test
    public void textColourBackgroundAlphasAndAlignment() {
        EditorActivity a = start(AppFlow.photo(120, 80, Color.RED));
        tap(a, R.id.rl_text);
        tap(a, R.id.ll_addtext);
        tapRow(a, R.id.hl_font, 1);
        View layer = a.findViewById(R.id.rl_add_sticker);

        tap(a, R.id.ll_textcolor);
        assertTrue(shown(a, R.id.layout_textcolor));
        // ink is colors[2], the row tapped next. bounds then finds only pixels of exactly that
        // colour.
        int ink = a.colors[2];
        tapRow(a, R.id.hl_textcolor, 2);
        Rect text = bounds(render(layer), ink);
        assertNotNull("text drawn in the colour", text);

        tap(a, R.id.ll_textbgcolor);
        assertTrue(shown(a, R.id.layout_textbgcolor));
        tapRow(a, R.id.hl_textbgcolor, 4);
        Rect back = bounds(render(layer), a.colors[4]);
        // The background colour covers a wider area than the text itself.
        assertTrue("box behind the text", back.width() > text.width());
        slide(a, R.id.seek_alphabg, 0);
        // At background alpha 0, no pixel of the exact colors[4] value is left.
        assertEquals(null, bounds(render(layer), a.colors[4]));

        tap(a, R.id.ll_textalignment);
        assertTrue(shown(a, R.id.ll_alignment_layout));
        tap(a, R.id.ll_alignleft);
        int left = bounds(render(layer), ink).left;
        tap(a, R.id.ll_alignright);
        // Right alignment must move the text's left edge more than 10 px right of its left-aligned
        // position.
        assertTrue(bounds(render(layer), ink).left > left + 10);

        tap(a, R.id.ll_textcolor);
        slide(a, R.id.seek_alphatext, 0);
        // At text alpha 0, no pixel of the ink colour is left.
        assertEquals(null, bounds(render(layer), ink));
    }

    @Test
    public void filterTabOpensFilterScreenAndItsResultReplacesImage() {
        EditorActivity a = start(AppFlow.photo(120, 80, Color.RED));
        tap(a, R.id.rl_text);
        // The filter tab is opened while the text panel is showing.
        tap(a, R.id.rl_filter);
        ShadowActivity.IntentForResult req = nextForResult(a);
        assertNotNull("filter screen started from the text panel", req);
        assertEquals(FilterActivity.class.getName(), req.intent.getComponent().getClassName());
        // The working bitmap is handed to the filter screen through the static Utils.FILTERBITMAP,
        // as the same instance.
        assertSame(a.tempImage, Utils.FILTERBITMAP);

        // FilterActivity is built from the very intent the editor sent. Filter 1 and light 2 are
        // picked before done.
        FilterActivity f = Robolectric.buildActivity(FilterActivity.class, req.intent).setup().get();
        layout(f);
        item(f, R.id.hl_filters, 1);
        item(f, R.id.hl_light, 2);
        f.findViewById(R.id.iv_maindone).performClick();
        // At most 20 layout passes are run, stopping as soon as the filter screen is finishing, so
        // the test cannot hang if it never does.
        for (int i = 0; i < 20 && !f.isFinishing(); i++)
            layout(f);
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        // The filter screen's result intent is delivered back to the editor against the original
        // request.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(f).getResultIntent());
        layout(a);
        assertEquals(120, a.tempImage.getWidth());
        assertFalse("the filtered image replaces the photo", near(Color.RED, a.tempImage.getPixel(60, 40)));
        // The filtered image keeps the 120 width, is no longer red at the centre and is shown in
        // the gesture view.
        assertSame(a.tempImage, bitmapOf(a.iv_gestureView));
    }

    @Test
    public void saveWritesEditedPictureToGalleryAsJpeg() {
        EditorActivity a = start(AppFlow.photo(120, 80, Color.RED));
        tap(a, R.id.rl_frame);
        item(a, R.id.hl_frame, 1);
        // The first done closes the frame panel; the second opens the save-or-share list, where
        // item 0 saves.
        tap(a, R.id.iv_done);
        tap(a, R.id.iv_done);
        AlertDialog choose = alert();
        choose.getListView().performItemClick(null, 0, 0);
        layout(a);

        // Exactly one file must be in the public Pictures directory. Its MIME type is read back
        // through the decode options.
        File[] saved = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        BitmapFactory.Options o = new BitmapFactory.Options();
        Bitmap b = BitmapFactory.decodeFile(saved[0].getPath(), o);
        assertEquals("image/jpeg", o.outMimeType);
        View canvas = a.findViewById(R.id.resize_layout);
        // The saved picture is as wide as the canvas, not the 120-px photo, and keeps the frame at
        // its corner.
        assertEquals(canvas.getWidth(), b.getWidth());
        assertTrue(near(Color.RED, centre(b)));
        assertFalse("framed", near(Color.RED, b.getPixel(1, 1)));
        // The saved message is read from the custom toast layout's texttoast view.
        assertEquals(a.getString(R.string.saved), ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.texttoast)).getText().toString());
    }

    @Test
    public void shareIntentCarriesEditedPicture() throws Exception {
        EditorActivity a = start(AppFlow.photo(120, 80, Color.RED));
        tap(a, R.id.iv_done);
        // List item 1 shares. The chooser is started for a result, and the ACTION_SEND it wraps
        // carries the picture as EXTRA_STREAM.
        alert().getListView().performItemClick(null, 1, 1);
        layout(a);
        Intent chooser = nextForResult(a).intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI must be readable through the content resolver and hold a canvas-wide
        // picture with a red centre.
        try (InputStream in = a.getContentResolver().openInputStream(stream)) {
            Bitmap b = BitmapFactory.decodeStream(in);
            assertEquals(a.findViewById(R.id.resize_layout).getWidth(), b.getWidth());
            assertTrue(near(Color.RED, centre(b)));
        }
    }

    @Test
    public void backClosesOpenPanelThenAsksToDiscardAndYesLeaves() {
        EditorActivity a = start(AppFlow.photo(120, 80, Color.RED));
        // The first back only closes the ratio panel opened on start. The second shows the discard
        // question, and its positive button finishes the activity.
        a.onBackPressed();
        layout(a);
        assertFalse(shown(a, R.id.layout_ratio));
        a.onBackPressed();
        AlertDialog ask = alert();
        assertEquals(a.getString(R.string.discardchanges), message(ask));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        layout(a);
        assertTrue(a.isFinishing());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void secondStartReadsAssetListsFromPreferenceCache() {
        EditorActivity first = start(AppFlow.photo(120, 80, Color.RED));
        AISPreference pref = new AISPreference(first);
        @SuppressWarnings("unchecked")
        ArrayList<Object> cached = (ArrayList<Object>) pref.get("dataLoaded_edit", ArrayList.class);
        // Entry 15 is cut down to two names and written back, so a start that reads the cache
        // shows exactly two crop ratios.
        cached.set(15, new String[]{"00_free.png", "01_1x1.png"});
        pref.put("dataLoaded_edit", cached);

        EditorActivity second = start(AppFlow.photo(120, 80, Color.RED));
        assertEquals("crop ratios come from the cache", 2, second.cropAdapter.getItemCount());
        // The sticker categories still number 9, so the rest of the cache is used as stored.
        assertEquals(9, ((RecyclerView) second.findViewById(R.id.hl_sticker_category)).getAdapter().getItemCount());
    }

    @Test
    public void sixteenthStickerShowsLimitAlertUntilOneIsClosed() {
        EditorActivity a = start(AppFlow.photo(120, 80, Color.RED));
        tap(a, R.id.rl_stickers);
        item(a, R.id.hl_sticker_category, 0);
        // Fifteen stickers are accepted; item 1 at that point adds nothing and shows the
        // validatestickers alert instead.
        for (int i = 0; i < 15; i++)
            item(a, R.id.hl_stickers, 0);
        ViewGroup layer = a.findViewById(R.id.rl_add_sticker);
        assertEquals(15, layer.getChildCount());
        item(a, R.id.hl_stickers, 1);
        assertEquals(15, layer.getChildCount());
        AlertDialog limit = alert();
        assertEquals(a.getString(R.string.validatestickers), message(limit));
        limit.dismiss();

        // the top sticker's close handle frees a place
        Rect r = bounds(render(layer), null);
        tapAt(a, layer, r.left + 13, r.top + 13, 1000);
        assertEquals(14, layer.getChildCount());
        item(a, R.id.hl_stickers, 1);
        assertEquals(15, layer.getChildCount());
    }

    @Test
    public void backReachesDiscardAfterClosingStickersOrAnEmptyTextTool() {
        EditorActivity a = start(AppFlow.photo(120, 80, Color.RED));
        tap(a, R.id.rl_stickers);
        // A second tap on the stickers tab hides its panel, so back goes straight to the discard
        // alert.
        tap(a, R.id.rl_stickers);
        assertFalse(shown(a, R.id.layout_stickers));
        a.onBackPressed();
        alert().dismiss();

        tap(a, R.id.rl_text);
        // With no text added, text colour only shows the textvalidation toast. Back then closes
        // the text panel instead of asking to discard.
        tap(a, R.id.ll_textcolor);
        assertEquals(a.getString(R.string.textvalidation), ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.texttoast)).getText().toString());
        a.onBackPressed();
        layout(a);
        assertFalse("back closes the text panel", shown(a, R.id.layout_text));
    }
}
