package com.obnerix.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * A photo in a collage cell. The photo is drawn centred and scaled to cover the whole cell; the
 * user drags it with one finger and scales it with two (pinch). A confirmed single tap is
 * reported to the {@link onSingleTap} listener, a double tap counts as a click (the collage
 * screen then lets the user replace the photo from the gallery).
 */
public class PhotoSortrView extends View {

    /** Told of a single tap that did not become a double tap. */
    public interface onSingleTap {
        void onSingleTapConfirmed();
    }

    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 5f;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    /** The user's zoom on top of the cover scale, and the user's offset from the centre. */
    private float scale = 1f, offsetX, offsetY;
    private float lastX, lastY;
    private onSingleTap singleTapListener;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public PhotoSortrView(Context context) {
        super(context);
        init(context);
    }

    public PhotoSortrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null)
                    singleTapListener.onSingleTapConfirmed();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                performClick();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                invalidate();
                return true;
            }
        });
    }

    public void onSingleTapConfirmedListner(onSingleTap listener) {
        singleTapListener = listener;
    }

    /** Empties the cell. */
    public void removeAllImages() {
        bitmap = null;
        invalidate();
    }

    /** Shows this bitmap, centred and covering the cell, with no zoom or offset. */
    public void loadImages(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        scale = 1f;
        offsetX = 0f;
        offsetY = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0)
            return;
        float cover = Math.max((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float s = cover * scale;
        matrix.setScale(s, s);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * s) / 2f + offsetX,
                (getHeight() - bitmap.getHeight() * s) / 2f + offsetY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen carries on the drag from where it is.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    offsetX += event.getX() - lastX;
                    offsetY += event.getY() - lastY;
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        return true;
    }
}
