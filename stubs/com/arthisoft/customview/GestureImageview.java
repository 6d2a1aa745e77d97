package com.arthisoft.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * The photo of the editor: shown whole inside the view ({@link #setInside()}, the default) or
 * filling it ({@link #setFill()}), centred, and panned with one finger and zoomed with two.
 * Every touch calls {@link onDoubleTap#gettouchEvent()}; a double tap also calls
 * {@link onDoubleTap#getDoubleTapEvent()}.
 */
public class GestureImageview extends ImageView {

    public interface onDoubleTap {
        void getDoubleTapEvent();

        void gettouchEvent();
    }

    /** The user's pan and zoom, applied on top of the fit. */
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private boolean fill;
    private onDoubleTap listener;
    private float lastX, lastY, lastDist;
    private boolean pinching;
    private long lastTapTime;

    public GestureImageview(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public GestureImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /** Shows the bitmap; center puts it back in the middle at the fitted size, dropping pan and zoom. */
    public void setImageBitmap(Bitmap bitmap, boolean center) {
        if (center)
            userMatrix.reset();
        setImageBitmap(bitmap);
        applyMatrix();
    }

    /** Fits the whole image inside the view, so what lies below shows around it. */
    public void setInside() {
        fill = false;
        userMatrix.reset();
        applyMatrix();
    }

    /** Scales the image to cover the whole view, cropping what overflows. */
    public void setFill() {
        fill = true;
        userMatrix.reset();
        applyMatrix();
    }

    public void onDoubleTapListner(onDoubleTap listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    private void applyMatrix() {
        Drawable d = getDrawable();
        int vw = getWidth(), vh = getHeight();
        if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
            return;
        float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        float s = fill ? Math.max(vw / dw, vh / dh) : Math.min(vw / dw, vh / dh);
        drawMatrix.setScale(s, s);
        drawMatrix.postTranslate((vw - dw * s) / 2, (vh - dh * s) / 2);
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null)
                    listener.gettouchEvent();
                long t = event.getEventTime();
                if (lastTapTime != 0 && t - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                    lastTapTime = 0;
                    if (listener != null)
                        listener.getDoubleTapEvent();
                } else {
                    lastTapTime = t;
                }
                lastX = event.getX();
                lastY = event.getY();
                pinching = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    pinching = true;
                    lastDist = distance(event);
                    lastX = (event.getX(0) + event.getX(1)) / 2;
                    lastY = (event.getY(0) + event.getY(1)) / 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    float dist = distance(event);
                    float mx = (event.getX(0) + event.getX(1)) / 2, my = (event.getY(0) + event.getY(1)) / 2;
                    if (lastDist > 0 && dist > 0)
                        userMatrix.postScale(dist / lastDist, dist / lastDist, mx, my);
                    userMatrix.postTranslate(mx - lastX, my - lastY);
                    lastDist = dist;
                    lastX = mx;
                    lastY = my;
                } else if (!pinching) {
                    userMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                applyMatrix();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Panning waits for the next touch, so the image does not jump to the finger left.
                break;
        }
        return true;
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
    }
}
