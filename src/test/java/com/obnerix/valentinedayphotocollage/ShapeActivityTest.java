/*
 * Robolectric tests for ShapeActivity, opened from the main menu's Shape tile with a 200 x 150 red
 * photo. The @Before method builds a fresh activity into field a and steps past the screen's
 * one-second tap lock. Tests tap tabs and items through AppFlow, render views to bitmaps and check
 * pixels for the clipped photo, blur and cascade layers, stickers, text, frames, effects, save and
 * share. The pixel helpers at the end compare the masked area with a mask asset, count exact
 * colours and find a sticker's close handle. Shared state across screens and starts is
 * Utils.FILTERBITMAP, used with FilterActivity, and the "dataLoaded_shape" list in aisPreference.
 */
package com.obnerix.valentinedayphotocollage;

import static com.obnerix.valentinedayphotocollage.AppFlow.centre;
import static com.obnerix.valentinedayphotocollage.AppFlow.find;
import static com.obnerix.valentinedayphotocollage.AppFlow.item;
import static com.obnerix.valentinedayphotocollage.AppFlow.render;
import static com.obnerix.valentinedayphotocollage.AppFlow.slide;
import static com.obnerix.valentinedayphotocollage.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.arthisoft.customview.ClipArt;
import com.arthisoft.customview.TextArtView;
import com.obnerix.collage.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/** The Shape screen, opened from the main menu's Shape tile with a red 200 x 150 photo. */
@RunWith(RobolectricTestRunner.class)
public class ShapeActivityTest {

    /**
     * The photo's colour; assertRed accepts values near it.
     */
    private static final int RED = 0xFFFF0000;
    /**
     * The activity under test; secondStartReadsTheCachedLists replaces it with a second instance.
     */
    private ShapeActivity a;

    @Before
    public void start() {
        Intent intent = AppFlow.fromMain(R.id.rl_shapes, AppFlow.photo(200, 150, RED));
        a = Robolectric.buildActivity(ShapeActivity.class, intent).setup().get();
        // Stepping here runs the posted start-up work and lets the first tap in a test get past
        // the tap lock.
        step();
    }

    // ---- one test a job ----

    @Test
    public void startShowsPhotoInDefaultShapeOverBlurredCopyAndCachesLists() {
        // The default mask is the heart asset, with no spacing.
        assertClippedTo("00_heart.png", 0);
        Bitmap blur = shown(R.id.iv_blur);
        assertEquals(200, blur.getWidth());
        // The backdrop keeps the photo's 200-pixel width but is a separate, blurred bitmap.
        assertNotSame(photo(), blur);
        Bitmap canvas = render(v(R.id.resize_layout));
        // Pixel (2, 2) of the canvas must be red whether the mask or the backdrop covers it, since
        // both come from the red photo.
        assertRed(canvas.getPixel(2, 2));
        assertNotNull(a.aisPreference.get("dataLoaded_shape", java.util.ArrayList.class));
        // The screen opens with the ratio panel showing and the title "Ratio".
        assertEquals(View.VISIBLE, v(R.id.layout_ratio).getVisibility());
        assertEquals("Ratio", text(R.id.tv_title));
    }

    @Test
    public void ratioSquareThenOriginal() {
        View canvas = v(R.id.resize_layout);
        tap(a, R.id.ll_instagram);
        assertEquals(v(R.id.main_layout).getWidth(), canvas.getWidth());
        assertEquals(canvas.getWidth(), canvas.getHeight());
        tap(a, R.id.ll_original);
        // Original keeps the photo's 4:3 shape, so 4 h equals 3 w within 4; a 400-wide canvas
        // gives 300 high.
        assertEquals(4 * canvas.getHeight(), 3 * canvas.getWidth(), 4);
    }

    @Test
    public void layoutClipsPhotoToPickedMask() {
        tap(a, R.id.rl_layout);
        item(a, R.id.hl_layout, 1);
        assertClippedTo("01_star.png", 0);
    }

    @Test
    public void spaceInsetsTheShape() {
        tap(a, R.id.rl_layout);
        item(a, R.id.hl_layout, 3);
        tap(a, R.id.rl_space);
        Bitmap before = render(v(R.id.maskableFrameLayout));
        ((SeekBar) v(R.id.seek_space)).setProgress(30);
        step();
        Bitmap after = render(v(R.id.maskableFrameLayout));
        // At one fifth across and halfway down, the round mask is opaque without spacing; a slider
        // value of 30 insets it so this point turns clear.
        int x = before.getWidth() / 5, y = before.getHeight() / 2;
        assertRed(before.getPixel(x, y));
        assertEquals(0, Color.alpha(after.getPixel(x, y)));
        // The screen uses three times the slider value as mask spacing: 30 gives 90 here, and 20
        // gives 60 in newMaskKeepsTheSpacing.
        assertClippedTo("03_round.png", 90);
    }

    @Test
    public void stickersAddMoveClose() {
        tap(a, R.id.rl_stickers);
        item(a, R.id.hl_sticker_category, 1);
        assertEquals(View.VISIBLE, v(R.id.hl_stickers).getVisibility());
        item(a, R.id.hl_stickers, 0);
        ViewGroup layer = v(R.id.rl_add_sticker);
        assertEquals(1, layer.getChildCount());
        ClipArt ca = (ClipArt) layer.getChildAt(0);
        // A new sticker is centred in the layer, so its centre pixel is opaque.
        int cx = layer.getWidth() / 2, cy = layer.getHeight() / 2;
        assertTrue(Color.alpha(render(layer).getPixel(cx, cy)) > 0);
        touch(ca, cx, cy, cx + 70, cy);
        Bitmap moved = render(layer);
        // After a 70-pixel drag to the right, the point 20 pixels left of the old centre is clear
        // and the new centre is opaque.
        assertEquals(0, Color.alpha(moved.getPixel(cx - 20, cy)));
        assertTrue(Color.alpha(moved.getPixel(cx + 70, cy)) > 0);
        // The close handle is located by its exact colour in the rendered layer and then tapped
        // without moving, which removes the sticker.
        int[] close = centreOfColour(moved, 0xFFE53935);
        touch(ca, close[0], close[1], close[0], close[1]);
        assertEquals(0, layer.getChildCount());
    }

    @Test
    public void backgroundPatternColourAndGalleryPicture() {
        tap(a, R.id.rl_background);
        ImageView bg = v(R.id.iv_set_background);
        assertEquals(View.VISIBLE, bg.getVisibility());
        item(a, R.id.hl_background, 1);
        BitmapDrawable tile = (BitmapDrawable) bg.getBackground();
        assertEquals(Shader.TileMode.REPEAT, tile.getTileModeX());
        // Pattern item 1 sets a 64-pixel tile that repeats across the background.
        assertEquals(64, tile.getBitmap().getWidth());

        tap(a, R.id.iv_bg_color);
        assertEquals(View.VISIBLE, v(R.id.hl_bg_color).getVisibility());
        ((AdapterView<?>) v(R.id.hl_bg_color)).performItemClick(null, 2, 2);
        // Colour item 2 shows the matching entry of a.colors as a plain colour background.
        assertEquals(a.colors[2], ((ColorDrawable) bg.getBackground()).getColor());

        tap(a, R.id.iv_bg_gallery);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The gallery pick must use request code 45; the result carries a new 80 x 60 blue photo.
        assertEquals(45, pick.requestCode);
        Uri blue = AppFlow.photo(80, 60, Color.BLUE);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(blue));
        step();
        Bitmap blur = shown(R.id.iv_blur);
        int p = centre(blur);
        // The backdrop is blurred again from the picked photo, so its centre turns blue, and the
        // colour list is hidden.
        assertTrue(Color.blue(p) > 200 && Color.red(p) < 50);
        assertEquals(View.GONE, v(R.id.hl_bg_color).getVisibility());
    }

    @Test
    public void blurSliderReblursTheBackdrop() {
        tap(a, R.id.rl_blur);
        Bitmap old = shown(R.id.iv_blur);
        slide(a, R.id.seek_blur, 20);
        // Moving the blur slider replaces the backdrop bitmap.
        assertNotSame(old, shown(R.id.iv_blur));
        tap(a, R.id.rl_cascade);
        // The cascade tab's blur label shows the same value, 20, so both tabs share one blur
        // setting.
        assertEquals("20", text(R.id.tv_cascade_blur));
    }

    @Test
    public void cascadeStacksBlurredCopies() {
        tap(a, R.id.rl_cascade);
        assertEquals("Cascade", text(R.id.tv_title));
        ViewGroup layers = v(R.id.rl_cascade_layout);
        assertEquals(View.VISIBLE, layers.getVisibility());
        // Cascade starts with five layers; progress 2 leaves three, so the layer count is progress
        // + 1.
        assertEquals(5, layers.getChildCount());
        slide(a, R.id.seek_cascade, 2);
        assertEquals(3, layers.getChildCount());
        assertEquals("3", text(R.id.tv_cascade_count));
        Bitmap old = ((BitmapDrawable) ((ImageView) layers.getChildAt(0)).getDrawable()).getBitmap();
        slide(a, R.id.seek_cascade_blur, 10);
        assertEquals(3, layers.getChildCount());
        assertEquals("10", text(R.id.tv_cascade_blur));
        // Changing the cascade blur keeps the layer count and gives the layers new bitmaps.
        assertNotSame(old, ((BitmapDrawable) ((ImageView) layers.getChildAt(0)).getDrawable()).getBitmap());
    }

    @Test
    public void frameDoneKeepsCloseDrops() {
        Bitmap photo = photo();
        tap(a, R.id.rl_frame);
        assertEquals(View.VISIBLE, v(R.id.rl_framelayout).getVisibility());
        item(a, R.id.hl_frame, 1);
        Bitmap framed = shown(R.id.iv_set_frame);
        // The framed preview differs from the photo at the corner pixel (0, 0).
        assertTrue(framed.getPixel(0, 0) != photo.getPixel(0, 0));
        tap(a, R.id.iv_close);
        // Close keeps the same photo instance.
        assertSame(photo, photo());
        assertEquals(View.GONE, v(R.id.rl_framelayout).getVisibility());

        tap(a, R.id.rl_frame);
        // Reopening after Close shows the untouched photo in the preview view.
        assertSame(photo, shown(R.id.iv_set_frame));
        item(a, R.id.hl_frame, 1);
        tap(a, R.id.iv_done);
        assertEquals(View.GONE, v(R.id.rl_framelayout).getVisibility());
        // Done writes the framed result into the photo, so the corner pixel now matches the
        // preview, and the title returns to "Shape".
        assertEquals(framed.getPixel(0, 0), photo().getPixel(0, 0));
        assertEquals("Shape", text(R.id.tv_title));
    }

    @Test
    public void fxRendersLookupThroughGpuViewDoneKeepsCloseDrops() {
        Bitmap photo = photo();
        tap(a, R.id.rl_fx);
        item(a, R.id.hl_fx, 2);
        GPUImageView gpu = v(R.id.iv_gpuimage);
        // Effect item 2 puts a lookup filter on the GPU view and shows a new bitmap in the preview
        // view.
        assertTrue(gpu.getFilter() instanceof GPUImageLookupFilter);
        Bitmap fx = shown(R.id.iv_set_frame);
        assertNotSame(photo, fx);
        tap(a, R.id.iv_close);
        assertSame(photo, photo());

        tap(a, R.id.rl_fx);
        item(a, R.id.hl_fx, 2);
        fx = shown(R.id.iv_set_frame);
        tap(a, R.id.iv_done);
        // Done makes that exact effect bitmap the photo; Close above left the old instance in
        // place.
        assertSame(fx, photo());
    }

    @Test
    public void textAddEditColourBackAlphaAlign() {
        tap(a, R.id.rl_text);
        tap(a, R.id.ll_addtext);
        assertEquals(View.VISIBLE, v(R.id.hl_font).getVisibility());
        ((AdapterView<?>) v(R.id.hl_font)).performItemClick(null, 1, 1);
        step();
        ViewGroup layer = v(R.id.rl_add_sticker);
        TextArtView t = (TextArtView) layer.getChildAt(0);
        int cx = layer.getWidth() / 2, cy = layer.getHeight() / 2;

        // Two quick taps on the text open its edit dialog, with an empty field for new text.
        touch(t, cx, cy, cx, cy);
        touch(t, cx, cy, cx, cy);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        EditText edit = find(d.getWindow().getDecorView(), EditText.class, null);
        assertEquals("", edit.getText().toString());
        edit.setText("Hi");
        // The OK control is found by its label, and pressing it closes the dialog after "Hi" has
        // been entered.
        find(d.getWindow().getDecorView(), TextView.class, a.getString(R.string.ok)).performClick();
        step();
        assertTrue(!d.isShowing());
        touch(t, cx, cy, cx, cy);
        touch(t, cx, cy, cx, cy);
        // Reopening with two taps leaves "Hi" in the field.
        assertEquals("Hi", edit.getText().toString());
        d.dismiss();

        // A single tap selects the text so that the colour tools act on it.
        touch(t, cx, cy, cx, cy);
        tap(a, R.id.ll_textcolor);
        assertEquals(View.VISIBLE, v(R.id.layout_textcolor).getVisibility());
        ((AdapterView<?>) v(R.id.hl_textcolor)).performItemClick(null, 3, 3);
        // Text colour 3 must appear as exact pixels in the rendered text.
        assertTrue(count(render(t), a.colors[3]) > 0);
        tap(a, R.id.ll_textbgcolor);
        ((AdapterView<?>) v(R.id.hl_textbgcolor)).performItemClick(null, 5, 5);
        assertTrue(count(render(t), a.colors[5]) > 100);
        slide(a, R.id.seek_alphabg, 100);
        // At alpha 100 no pixel keeps the exact background colour 5, while over 100 pixels have
        // alpha within one of 100.
        assertEquals(0, count(render(t), a.colors[5]));
        assertTrue(countAlpha(render(t), 100) > 100);

        int left = leftmost(render(t), a.colors[3]);
        tap(a, R.id.ll_textalignment);
        v(R.id.ll_alignright).performClick();
        // Right alignment moves the leftmost text-colour pixel more than 10 pixels to the right.
        assertTrue(leftmost(render(t), a.colors[3]) > left + 10);
    }

    @Test
    public void filterScreenResultReplacesThePhoto() {
        Bitmap photo = photo();
        tap(a, R.id.rl_filter);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(FilterActivity.class.getName(), started.intent.getComponent().getClassName());
        // The filter tab hands over the current photo instance through the shared static before
        // starting FilterActivity.
        assertSame(photo, Utils.FILTERBITMAP);
        FilterActivity f = Robolectric.buildActivity(FilterActivity.class, started.intent).setup().get();
        AppFlow.settle();
        // This test runs the real FilterActivity; its done button must give RESULT_OK and leave a
        // new bitmap in the static.
        f.findViewById(R.id.iv_maindone).performClick();
        AppFlow.settle();
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        Bitmap result = Utils.FILTERBITMAP;
        assertNotSame(photo, result);
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null);
        step();
        // Delivering the result, with null data, makes the static's bitmap the photo.
        assertSame(result, photo());
        assertEquals("Shape", text(R.id.tv_title));
    }

    @Test
    public void saveWritesCanvasToGalleryAsJpeg() throws Exception {
        chooseFromDoneDialog(0);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] saved = dir.listFiles((d, n) -> n.endsWith(".jpg"));
        // Exactly one .jpg in the public Pictures directory; its size must match the canvas and
        // its centre must be red.
        assertEquals(1, saved.length);
        Bitmap b = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(v(R.id.resize_layout).getWidth(), b.getWidth());
        assertEquals(v(R.id.resize_layout).getHeight(), b.getHeight());
        assertRed(centre(b));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.texttoast);
        assertEquals(a.getString(R.string.saved), toast.getText().toString());
    }

    @Test
    public void shareSendsTheCanvasPicture() throws Exception {
        chooseFromDoneDialog(1);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream URI must be readable through the content resolver and decode to a
        // picture as wide as the canvas.
        try (InputStream in = a.getContentResolver().openInputStream(uri)) {
            Bitmap b = BitmapFactory.decodeStream(in);
            assertEquals(v(R.id.resize_layout).getWidth(), b.getWidth());
        }
    }

    @Test
    public void backClosesPanelThenAsksToDiscard() {
        a.onBackPressed();
        step();
        // The first back closes the open ratio panel and resets the title without finishing.
        assertEquals(View.GONE, v(R.id.layout_ratio).getVisibility());
        assertEquals("Shape", text(R.id.tv_title));
        assertTrue(!a.isFinishing());
        a.onBackPressed();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second back shows the discard question, and its positive button finishes the
        // activity.
        assertEquals(a.getString(R.string.discardchanges), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        step();
        assertTrue(a.isFinishing());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void stickerLimitIsFifteenAndClosingFreesASlot() {
        tap(a, R.id.rl_stickers);
        item(a, R.id.hl_sticker_category, 0);
        ViewGroup layer = v(R.id.rl_add_sticker);
        // Fifteen adds fill the layer; a sixteenth is refused with the validatestickers alert and
        // the count stays 15.
        for (int i = 0; i < 15; i++) {
            item(a, R.id.hl_stickers, 0);
        }
        assertEquals(15, layer.getChildCount());
        item(a, R.id.hl_stickers, 0);
        assertEquals(15, layer.getChildCount());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.validatestickers), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.dismiss();
        ClipArt top = (ClipArt) layer.getChildAt(14);
        int[] close = centreOfColour(render(top), 0xFFE53935);
        // Closing the top sticker, child 14, frees one slot, so the next add succeeds.
        touch(top, close[0], close[1], close[0], close[1]);
        assertEquals(14, layer.getChildCount());
        item(a, R.id.hl_stickers, 0);
        assertEquals(15, layer.getChildCount());
    }

    @Test
    public void newMaskKeepsTheSpacing() {
        tap(a, R.id.rl_space);
        ((SeekBar) v(R.id.seek_space)).setProgress(20);
        tap(a, R.id.rl_layout);
        item(a, R.id.hl_layout, 2);
        // Spacing set before a new mask is picked carries over: slider 20 gives a 60-pixel inset
        // on the oval.
        assertClippedTo("02_oval.png", 60);
    }

    @Test
    public void cascadeInsetsEachLayerFurther() {
        tap(a, R.id.rl_cascade);
        ViewGroup layers = v(R.id.rl_cascade_layout);
        // Layer i is inset by 30 + 40 i pixels, for example 110 for the third layer.
        int[] insets = {30, 70, 110, 150, 190};
        for (int i = 0; i < 5; i++) {
            assertEquals(insets[i], ((RelativeLayout.LayoutParams) layers.getChildAt(i).getLayoutParams()).leftMargin);
        }
    }

    @Test
    public void secondStartReadsTheCachedLists() {
        // A second activity built with the same imageuri extra must fill its layout list from the
        // cache written by the first.
        Intent again = new Intent(a, ShapeActivity.class).putExtra("imageuri", a.getIntent().getStringExtra("imageuri"));
        a = Robolectric.buildActivity(ShapeActivity.class, again).setup().get();
        step();
        tap(a, R.id.rl_layout);
        assertEquals(4, ((RecyclerView) v(R.id.hl_layout)).getAdapter().getItemCount());
        item(a, R.id.hl_layout, 1);
        assertClippedTo("01_star.png", 0);
    }

    @Test
    public void tappingAnOpenTabClosesItAndClearsItsHighlight() {
        tap(a, R.id.rl_text);
        tap(a, R.id.rl_text);
        // A second tap on an open tab closes it and turns its label back to white.
        assertEquals(a.getColor(R.color.white), ((TextView) v(R.id.tv_text)).getCurrentTextColor());
        tap(a, R.id.rl_frame);
        tap(a, R.id.rl_frame);
        assertEquals(View.GONE, v(R.id.layout_frame).getVisibility());
        // Closing the frame tab by its label also hides the frame preview layout.
        assertEquals(View.GONE, v(R.id.rl_framelayout).getVisibility());
    }

    @Test
    public void backAfterATextToastOrAClosedStickerTab() {
        tap(a, R.id.rl_text);
        // With no text, the colour tool only shows a toast, and back still closes the text menu.
        tap(a, R.id.ll_textcolor);
        a.onBackPressed();
        step();
        assertEquals(View.GONE, v(R.id.layout_text).getVisibility());
        tap(a, R.id.rl_stickers);
        tap(a, R.id.rl_stickers);
        a.onBackPressed();
        // After a tab is opened and closed by its label, back has no menu to close and asks to
        // discard.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void backDuringAFramePreviewDropsItLikeClose() {
        Bitmap photo = photo();
        tap(a, R.id.rl_frame);
        item(a, R.id.hl_frame, 1);
        a.onBackPressed();
        step();
        tap(a, R.id.rl_frame);
        // Back during a frame preview drops it as Close does, so the preview shows the original
        // photo again.
        assertSame(photo, shown(R.id.iv_set_frame));
    }

    // ---- helpers ----

    /** Lets background work finish and passes the screen's one-second tap lock. */
    private static void step() {
        AppFlow.settle();
        // 1100 ms is just over the screen's one-second tap lock; settling on both sides runs work
        // posted before and after the wait.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        AppFlow.settle();
    }

    /** A one-finger touch from (x0, y0) to (x1, y1). */
    private void touch(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // MOVE is sent only when the end point differs, so a zero-length touch is a plain down and
        // up, 20 ms apart.
        if (x0 != x1 || y0 != y1) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
        // Idling 50 ms lets handlers posted by the touch run before the next assert.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    private void chooseFromDoneDialog(int which) {
        tap(a, R.id.iv_done);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The child view at that position is passed as the clicked view, and step() then lets the
        // save or share work finish.
        list.performItemClick(list.getChildAt(which), which, which);
        step();
    }

    /**
     * The masked photo is opaque red where the mask asset (inset by space mask pixels, as the
     * screen draws it) is opaque, and clear where it is clear; edge pixels are skipped.
     */
    private void assertClippedTo(String mask, int space) {
        Bitmap m;
        // Masks are read from the layout/ asset folder.
        try (InputStream in = a.getAssets().open("layout/" + mask)) {
            m = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Bitmap r = render(v(R.id.maskableFrameLayout));
        int opaque = 0, clear = 0;
        // Samples a 23 x 23 grid, skipping the outer edge at 0 and 24.
        for (int i = 1; i < 24; i++) {
            for (int j = 1; j < 24; j++) {
                // Maps a grid point into mask pixels, allowing for the inset. For a 300-pixel mask
                // with space 90 and i = 12, u = 0.5 x 390 = 195, then (195 - 90) x 300 / 210 =
                // 150, the mask centre; with space 0 the mapping is simply i / 24 x 300.
                float u = i / 24f * (m.getWidth() + space), w = j / 24f * (m.getHeight() + space);
                int want = alphaAround(m, (u - space) * m.getWidth() / (m.getWidth() - space),
                        (w - space) * m.getHeight() / (m.getHeight() - space));
                int got = r.getPixel(i * r.getWidth() / 24, j * r.getHeight() / 24);
                // Points where the mask is mixed near the sample (alphaAround gives -1) are not
                // checked.
                if (want == 255) {
                    assertRed(got);
                    opaque++;
                } else if (want == 0) {
                    assertEquals("clear at " + i + "," + j, 0, Color.alpha(got));
                    clear++;
                }
            }
        }
        // Both more than 50 opaque and more than 50 clear samples out of 529 are needed, so a mask
        // that is almost all one state fails.
        assertTrue(opaque > 50 && clear > 50);
    }

    /** 255 or 0 when the mask is all opaque or all clear around (x, y), else -1. */
    private static int alphaAround(Bitmap m, float x, float y) {
        int min = 255, max = 0;
        // Looks at a 5 x 5 set of points, spaced two pixels apart within four pixels of (x, y);
        // points outside the mask count as clear.
        for (int dx = -4; dx <= 4; dx += 2) {
            for (int dy = -4; dy <= 4; dy += 2) {
                int px = (int) x + dx, py = (int) y + dy;
                int al = px < 0 || py < 0 || px >= m.getWidth() || py >= m.getHeight() ? 0 : Color.alpha(m.getPixel(px, py));
                min = Math.min(min, al);
                max = Math.max(max, al);
            }
        }
        // 255 only when every sample is fully opaque, 0 only when every sample is fully clear,
        // otherwise -1.
        return min == 255 ? 255 : max == 0 ? 0 : -1;
    }

    private static void assertRed(int p) {
        // Needs full alpha, red above 220 and green and blue below 40.
        assertTrue(Integer.toHexString(p), Color.alpha(p) == 255 && Color.red(p) > 220 && Color.green(p) < 40 && Color.blue(p) < 40);
    }

    private static int count(Bitmap b, int color) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                // Exact ARGB match, so blended edge pixels are not counted.
                n += b.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    private static int countAlpha(Bitmap b, int alpha) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                // Alpha within one of the target counts, to allow for rounding.
                n += Math.abs(Color.alpha(b.getPixel(x, y)) - alpha) <= 1 ? 1 : 0;
            }
        }
        return n;
    }

    private static int leftmost(Bitmap b, int color) {
        // Columns are scanned outermost, so the first match has the smallest x; -1 means the
        // colour is absent.
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                if (b.getPixel(x, y) == color) {
                    return x;
                }
            }
        }
        return -1;
    }

    /** Centre of the pixels of one colour (a sticker's close handle). */
    private static int[] centreOfColour(Bitmap b, int color) {
        // Long sums keep the coordinate totals from overflowing on large renders.
        long sx = 0, sy = 0, n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                if (b.getPixel(x, y) == color) {
                    sx += x;
                    sy += y;
                    n++;
                }
            }
        }
        // Fails when the colour is absent, rather than dividing by zero.
        assertTrue(n > 0);
        return new int[]{(int) (sx / n), (int) (sy / n)};
    }

    private Bitmap photo() {
        // The gesture view holds the current photo; frame, effect and filter results replace what
        // it shows.
        return shown(R.id.iv_gestureView);
    }

    private Bitmap shown(int id) {
        // Casts without a check, so a non-bitmap drawable throws here; the Mirror tests' shown()
        // returns null instead.
        return ((BitmapDrawable) ((ImageView) v(id)).getDrawable()).getBitmap();
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T v(int id) {
        return (T) a.findViewById(id);
    }
}
