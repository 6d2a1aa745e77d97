/*
 * Clips a RelativeLayout's children to rounded corners. draw() renders the normal view tree into
 * an off-screen bitmap, then erases the corner regions with a mask built by createMask(), then
 * copies the result to the real canvas. The mask depends only on the view size and cornerRadius,
 * and setCornerRadius() changes the radius and forces a redraw.
 */
package com.obnerix.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundedCornerLayout extends RelativeLayout {

    /**
     * Radius in pixels, used for both x and y; at 0 the mask clears a plain rectangle, so nothing
     * is cut and the corners stay square.
     */
    private float cornerRadius = 0f;
    private Paint paint;
    private Paint maskPaint;
    private Bitmap maskBitmap;

    public RoundedCornerLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public void setCornerRadius(float f) {
        cornerRadius = f;
        invalidate();
    }

    private void init(Context context, AttributeSet attributeSet, int defStyle) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // DST_OUT keeps the destination only where the mask is transparent, so opaque mask pixels
        // erase the rendering underneath them.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // ViewGroups default to not drawing themselves, which lets the framework bypass draw();
        // clearing that flag makes the override below run.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // Allocates two view-sized ARGB_8888 bitmaps per frame (this one plus the mask), e.g.
        // 1080x1920 costs about 8 MB each.
        Bitmap offScreenBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas offScreenCanvas = new Canvas(offScreenBitmap);
        super.draw(offScreenCanvas);

        // Cut the corners out of the off-screen rendering before drawing it
        maskBitmap = createMask(getWidth(), getHeight());
        offScreenCanvas.drawBitmap(maskBitmap, 0f, 0f, maskPaint);
        canvas.drawBitmap(offScreenBitmap, 0f, 0f, paint);
    }

    private Bitmap createMask(int width, int height) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(0xffffffff);
        // The default paint fills the whole mask opaque; the CLEAR round rect then erases its
        // inside, leaving only the four corner areas opaque for DST_OUT to remove.
        canvas.drawRect(0, 0, width, height, new Paint());

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);

        return mask;
    }
}
