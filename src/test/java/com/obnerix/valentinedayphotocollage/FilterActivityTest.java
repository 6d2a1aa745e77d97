/*
 * Robolectric tests for FilterActivity. Each test puts a 200x100 blue bitmap into
 * Utils.FILTERBITMAP, builds the activity, and drives it through the AppFlow helpers item, slide,
 * layout, render and shown. It then checks the GPUImageView's filter, the seek bar's progress, the
 * overlay image views and the colour drawn at the centre. Utils.FILTERBITMAP is static state the
 * tests share with the screen: start writes it before the activity exists, and the done and back
 * tests read it afterwards. The last test calls FilterAdjuster on its own, without the activity,
 * to pin down how each percentage becomes a filter parameter.
 */
package com.obnerix.valentinedayphotocollage;

import static com.obnerix.valentinedayphotocollage.AppFlow.item;
import static com.obnerix.valentinedayphotocollage.AppFlow.layout;
import static com.obnerix.valentinedayphotocollage.AppFlow.render;
import static com.obnerix.valentinedayphotocollage.AppFlow.shown;
import static com.obnerix.valentinedayphotocollage.AppFlow.slide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.obnerix.collage.Utils;
import com.obnerix.customview.GPUImageFilterTools.FilterAdjuster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * The Filter screen (issue 3). Its callers (Editor, Shape, Mirror, Collage) put their image into
 * Utils.FILTERBITMAP and start it for result (request 114); the tests start it the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    /**
     * Any centre pixel other than this colour means something was drawn over the image, which is
     * how the overlay checks tell drawn from not drawn.
     */
    private static final int PHOTO = Color.BLUE;
    /**
     * Kept so tests can compare captures and Utils.FILTERBITMAP against the exact bitmap that was
     * handed in, by pixels or by identity.
     */
    private Bitmap photo;

    /** A 200x100 blue image handed over as the callers do, and the screen laid out. */
    private FilterActivity start() {
        photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        // Written before buildActivity, so the activity finds the image already in place while it
        // is set up.
        Utils.FILTERBITMAP = photo;
        FilterActivity a = Robolectric.buildActivity(FilterActivity.class).setup().get();
        // The layout runs after setup, and opensShowingTheCallersImage then reads the box's width
        // and height from the views.
        layout(a);
        return a;
    }

    private static int progress(Activity a) {
        return ((SeekBar) a.findViewById(R.id.seek_filter)).getProgress();
    }

    private static GPUImageFilter filter(Activity a) {
        return ((GPUImageView) a.findViewById(R.id.iv_gpuimage)).getFilter();
    }

    /** The one filter of the group that an adjustment sets on the image. */
    private static GPUImageFilter adjusted(Activity a) {
        GPUImageFilterGroup group = (GPUImageFilterGroup) filter(a);
        // Failing here when the group holds more or fewer than one filter keeps the casts in the
        // tests from quietly reading the wrong entry.
        assertEquals(1, group.getFilters().size());
        return group.getFilters().get(0);
    }

    /** The colour drawn at the centre of the result area (the image and its overlays). */
    private static int centre(Activity a) {
        // Renders rl_lay, which holds both the image and the light and texture views, so overlays
        // change the result.
        return AppFlow.centre(render(a.findViewById(R.id.rl_lay)));
    }

    /** The overlay shows an image (setImageBitmap(null) leaves an empty drawable). */
    private static boolean hasImage(Activity a, int id) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        return d != null && d.getIntrinsicWidth() > 0;
    }

    @Test
    public void opensShowingTheCallersImage() throws Exception {
        FilterActivity a = start();
        View box = a.findViewById(R.id.rl_resize);
        // The delta of 2 px allows for rounding. For the 200x100 photo, a height of 150 needs a
        // width between 298 and 302.
        assertEquals("fitted to the image's 2:1", box.getWidth(), 2 * box.getHeight(), 2);
        // capture() renders the GPU view, and sameAs compares pixels, so at open no filter has
        // altered the photo.
        assertTrue(((GPUImageView) a.findViewById(R.id.iv_gpuimage)).capture().sameAs(photo));
        assertEquals(PHOTO, centre(a));
        // The list has 11 entries. The tests use positions 0 to 10 of it.
        assertEquals(11, ((RecyclerView) a.findViewById(R.id.hl_filters)).getAdapter().getItemCount());
    }

    @Test
    public void item0SetsTheWhiteToneCurve() {
        FilterActivity a = start();
        item(a, R.id.hl_filters, 0);
        GPUImageToneCurveFilter curve = (GPUImageToneCurveFilter) filter(a);
        PointF[] rgb = curve.getRgbCompositeControlPoints();
        assertEquals(3, rgb.length);
        // Control points are scaled to 0..1, so the middle point maps input 128 to output 160,
        // which lifts the mid-tones. The blue curve has only its two end points, the second at
        // full output.
        assertEquals(128 / 255f, rgb[1].x, 1e-6);
        assertEquals(160 / 255f, rgb[1].y, 1e-6);
        assertEquals(2, curve.getBlueControlPoints().length);
        assertEquals(1f, curve.getBlueControlPoints()[1].y, 1e-6);
    }

    @Test
    public void lightsAndTexturesLieOverTheImageAndItem0RemovesThem() {
        FilterActivity a = start();
        // Each row holds the filter-list position, the panel, the overlay list and the overlay
        // image view. The loop runs the same checks for lights (position 1) and textures (position
        // 2).
        int[][] kinds = {{1, R.id.ll_light, R.id.hl_light, R.id.iv_setLight},
                {2, R.id.ll_texture, R.id.hl_texture, R.id.iv_setTexture}};
        for (int[] k : kinds) {
            item(a, R.id.hl_filters, k[0]);
            assertTrue(shown(a, k[1]));
            assertTrue("main done stays", shown(a, R.id.iv_maindone));
            // Overlay position 2 sets an image, and position 0 clears it again, which brings the
            // plain photo back at the centre.
            item(a, k[2], 2);
            assertTrue(hasImage(a, k[3]));
            assertTrue("overlay drawn over the image", centre(a) != PHOTO);
            item(a, k[2], 0);
            assertFalse(hasImage(a, k[3]));
            assertEquals(PHOTO, centre(a));
        }
    }

    @Test
    public void adjustmentShowsStoredValueDoneKeepsCloseDrops() {
        FilterActivity a = start();
        item(a, R.id.hl_filters, 3);
        assertTrue(shown(a, R.id.ll_filterseek_layout));
        // While an adjustment panel is open, the main done button is hidden. It comes back once
        // the panel closes.
        assertFalse(shown(a, R.id.iv_maindone));
        assertEquals(50, progress(a));
        slide(a, R.id.seek_filter, 100);
        // FilterAdjuster gives 0.6 for brightness at 80 (see the adjuster test). So the bar's end
        // at 100 reaches the adjuster as 80, not 100.
        assertEquals(0.6f, ((GPUImageBrightnessFilter) adjusted(a)).getBrightness(), 1e-6);
        a.findViewById(R.id.iv_done).performClick();
        assertFalse(shown(a, R.id.ll_filterseek_layout));
        assertTrue(shown(a, R.id.iv_maindone));
        // the confirmed render becomes the image that the next adjustment works on
        GPUImageView gpu = a.findViewById(R.id.iv_gpuimage);
        // The bitmap being filtered is read from the GPUImageView's first child image view.
        Bitmap image = ((BitmapDrawable) ((ImageView) gpu.getChildAt(0)).getDrawable()).getBitmap();
        assertNotSame(photo, image);
        // After done, the filter falls back to the plain base class, because the confirmed effect
        // now lives in the new bitmap.
        assertEquals(GPUImageFilter.class, filter(a).getClass());
        item(a, R.id.hl_filters, 5);
        slide(a, R.id.seek_filter, 100);
        // Sliding a second tool keeps the same base bitmap and applies contrast as a filter over
        // the confirmed render. Contrast 1.6 is the adjuster's value at 80.
        assertSame(image, ((BitmapDrawable) ((ImageView) gpu.getChildAt(0)).getDrawable()).getBitmap());
        assertEquals(1.6f, ((GPUImageContrastFilter) adjusted(a)).getContrast(), 1e-6);
        a.findViewById(R.id.iv_done).performClick();

        // highlight: its stored value comes back to the bar when the tool is opened again
        item(a, R.id.hl_filters, 10);
        // The highlight tool opens at 0, unlike brightness and contrast, which open at 50.
        assertEquals(0, progress(a));
        slide(a, R.id.seek_filter, 100);
        // An exposure of 3 is what the adjuster gives at 65. The highlight bar's 100 therefore
        // reaches it as 65.
        assertEquals(3f, ((GPUImageExposureFilter) adjusted(a)).getExposure(), 1e-6);
        item(a, R.id.hl_filters, 6);
        assertEquals(50, progress(a));
        item(a, R.id.hl_filters, 10);
        // Going to tool 6 and back shows 100: each tool keeps its last slider value while the
        // screen is open.
        assertEquals(100, progress(a));

        a.findViewById(R.id.iv_close).performClick();
        assertFalse(shown(a, R.id.ll_filterseek_layout));
        // Close drops the unconfirmed exposure and sets a fully opaque opacity filter, which
        // leaves the image unchanged.
        assertEquals(1f, ((GPUImageOpacityFilter) filter(a)).getOpacity(), 0);
    }

    @Test
    public void resetBringsBackTheCallersImage() throws Exception {
        FilterActivity a = start();
        item(a, R.id.hl_filters, 1);
        item(a, R.id.hl_light, 1);
        item(a, R.id.hl_filters, 2);
        item(a, R.id.hl_texture, 3);
        item(a, R.id.hl_filters, 0);
        item(a, R.id.hl_filters, 5);
        // Before the reset, the screen holds a light, a texture, the tone curve and a contrast
        // value moved to 20.
        slide(a, R.id.seek_filter, 20);
        a.findViewById(R.id.ll_resetfilter).performClick();
        // Laid out again so the capture and the centre render see the views in their reset state.
        layout(a);
        assertFalse(hasImage(a, R.id.iv_setLight));
        assertFalse(hasImage(a, R.id.iv_setTexture));
        for (int id : new int[]{R.id.ll_filterseek_layout, R.id.ll_light, R.id.ll_texture}) {
            assertFalse(shown(a, id));
        }
        assertEquals(1f, ((GPUImageOpacityFilter) filter(a)).getOpacity(), 0);
        assertTrue(((GPUImageView) a.findViewById(R.id.iv_gpuimage)).capture().sameAs(photo));
        assertEquals(PHOTO, centre(a));
        item(a, R.id.hl_filters, 5);
        // The reset clears stored slider values too: contrast was moved to 20 but opens at 50
        // again.
        assertEquals("contrast back at its middle", 50, progress(a));
    }

    @Test
    public void backClosesThePanelThenLeavesWithoutResult() {
        FilterActivity a = start();
        item(a, R.id.hl_filters, 4);
        // The first back only closes the open panel. The second back leaves the screen.
        a.findViewById(R.id.iv_back).performClick();
        assertFalse(shown(a, R.id.ll_filterseek_layout));
        assertFalse(a.isFinishing());
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // Leaving by back writes nothing into Utils.FILTERBITMAP, so the caller's bitmap is still
        // there.
        assertSame(photo, Utils.FILTERBITMAP);
    }

    @Test
    public void doneReturnsTheImageWithItsOverlaysAsDrawn() {
        FilterActivity a = start();
        item(a, R.id.hl_filters, 1);
        item(a, R.id.hl_light, 1);
        item(a, R.id.hl_filters, 2);
        item(a, R.id.hl_texture, 3);
        int drawn = centre(a);
        View lay = a.findViewById(R.id.rl_lay);
        a.findViewById(R.id.iv_maindone).performClick();
        // AppFlow.settle runs before the result is read, so work queued by the done click has
        // finished.
        AppFlow.settle();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Bitmap out = Utils.FILTERBITMAP;
        // The result is sized like rl_lay, not like the 200x100 photo, because it is taken from
        // the result area.
        assertEquals(lay.getWidth(), out.getWidth());
        assertEquals(lay.getHeight(), out.getHeight());
        assertTrue("overlays drawn over the image", drawn != PHOTO);
        // The result's centre pixel equals what the screen drew, so the overlays are flattened
        // into the returned bitmap.
        assertEquals(drawn, out.getPixel(out.getWidth() / 2, out.getHeight() / 2));
    }

    /** FilterAdjuster maps 0..100 linearly onto each parameter, over the values the screens feed it. */
    @Test
    public void adjusterMapsPercentToEachFiltersRange() {
        // Constructor values do not matter here, because adjust overwrites the parameter under
        // test.
        GPUImageBrightnessFilter bright = new GPUImageBrightnessFilter(1.5f);
        GPUImageContrastFilter contrast = new GPUImageContrastFilter(2.0f);
        GPUImageSaturationFilter satu = new GPUImageSaturationFilter(1.5f);
        GPUImageWhiteBalanceFilter warmth = new GPUImageWhiteBalanceFilter();
        GPUImageSepiaFilter tint = new GPUImageSepiaFilter();
        GPUImageSharpenFilter sharp = new GPUImageSharpenFilter();
        GPUImageGaussianBlurFilter blur = new GPUImageGaussianBlurFilter();
        GPUImageExposureFilter exposure = new GPUImageExposureFilter();
        GPUImageLookupFilter lookup = new GPUImageLookupFilter();
        GPUImageHighlightShadowFilter shadow = new GPUImageHighlightShadowFilter(0, 1);
        // {percentage, expected} per filter: the slider's ends and middle as the screens store them
        Object[][] cases = {
                {bright, 20, -0.6f}, {bright, 50, 0f}, {bright, 80, 0.6f},
                {contrast, 20, 0.4f}, {contrast, 50, 1f}, {contrast, 80, 1.6f},
                {satu, 0, 0f}, {satu, 50, 1f}, {satu, 100, 2f},
                {warmth, 0, 2000f}, {warmth, 50, 5000f}, {warmth, 100, 8000f},
                {tint, 0, 0f}, {tint, 100, 2f},
                {sharp, 0, -4f}, {sharp, 50, 0f}, {sharp, 100, 4f},
                {blur, 0, 0f}, {blur, 300, 3f},
                {exposure, 50, 0f}, {exposure, 65, 3f},
                {lookup, 100, 1f},
                {shadow, 100, 1f},
        };
        for (Object[] c : cases) {
            GPUImageFilter f = (GPUImageFilter) c[0];
            // Worked example: brightness goes from -0.6 at 20 to 0.6 at 80, a step of 0.02 per
            // percent, so it spans -1 at 0 to 1 at 100. Exposure moves 0.2 per percent, giving 3
            // at 65. Blur accepts 300 and yields 3, so percentages above 100 are not cut off.
            new FilterAdjuster(f).adjust((Integer) c[1]);
            // The getter is chosen by object identity. The highlight-shadow filter is the final
            // fallback, read through getShadows.
            float got = f == bright ? bright.getBrightness() : f == contrast ? contrast.getContrast()
                    : f == satu ? satu.getSaturation() : f == warmth ? warmth.getTemperature()
                    : f == tint ? tint.getIntensity() : f == sharp ? sharp.getSharpness()
                    : f == blur ? blur.getBlurSize() : f == exposure ? exposure.getExposure()
                    : f == lookup ? lookup.getIntensity() : shadow.getShadows();
            assertEquals(f.getClass().getSimpleName() + " at " + c[1], (Float) c[2], got, 1e-4);
        }
        // Adjusting the highlight-shadow filter sets only its shadows. Highlights stay at the 1
        // given to the constructor.
        assertEquals(1f, shadow.getHighlights(), 1e-6);

        // the opacity filter is the screens' neutral filter: adjust(0) leaves it fully opaque
        GPUImageOpacityFilter neutral = new GPUImageOpacityFilter();
        new FilterAdjuster(neutral).adjust(0);
        assertEquals(1f, neutral.getOpacity(), 0);
    }
}
