package com.obnerix.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose image fills the view (centre crop) and that the user pans with one finger
 * and zooms with two (1x to 4x). Every touch is reported to the getTouch listener; resetZoom()
 * goes back to the centred, unzoomed image. A new image or a new view size also resets it.
 */
public class TouchImageView extends ImageView {

    /** Told when the user touches the view. */
    public interface getTouch {
        void getOnTouch();
    }

    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private getTouch touchListener;
    private float zoom = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float f = newZoom / zoom;
                zoom = newZoom;
                matrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    public void getOnTouchListner(getTouch listener) {
        touchListener = listener;
    }

    /** Shows the whole view filled by the image, centred, at zoom 1. */
    public void resetZoom() {
        zoom = 1f;
        matrix.reset();
        Drawable d = getDrawable();
        int vw = getWidth(), vh = getHeight();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
            float s = Math.max(vw / (float) dw, vh / (float) dh);
            matrix.setScale(s, s);
            matrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
        }
        setImageMatrix(matrix);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (touchListener != null)
                touchListener.getOnTouch();
            lastX = event.getX();
            lastY = event.getY();
        }
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            keepInside();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /** Moves the image back so that it still covers the whole view. */
    private void keepInside() {
        Drawable d = getDrawable();
        if (d == null)
            return;
        float[] v = new float[9];
        matrix.getValues(v);
        float w = d.getIntrinsicWidth() * v[Matrix.MSCALE_X], h = d.getIntrinsicHeight() * v[Matrix.MSCALE_Y];
        float dx = clamp(v[Matrix.MTRANS_X], getWidth() - w), dy = clamp(v[Matrix.MTRANS_Y], getHeight() - h);
        matrix.postTranslate(dx - v[Matrix.MTRANS_X], dy - v[Matrix.MTRANS_Y]);
        setImageMatrix(matrix);
    }

    /** Clamps a translation t into [min, 0], or centres when the image is smaller than the view. */
    private static float clamp(float t, float min) {
        if (min > 0)
            return min / 2f;
        return Math.max(min, Math.min(0, t));
    }
}
