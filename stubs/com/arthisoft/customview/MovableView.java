package com.arthisoft.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.arthisoft.utils.Utils;

/**
 * Shared base of ClipArt and TextArtView: an item drawn on a view that covers its parent (the
 * sticker layer). The item is dragged with one finger, scaled and rotated with the handle at its
 * bottom-right corner or with two fingers, and closed with the handle at its top-left corner.
 * Touches outside the item are not consumed, so they reach the views below. A tap calls
 * performClick() and then selects the item (border and handles shown); disableAll() deselects it.
 */
abstract class MovableView extends View {

    private static final int NONE = 0, DRAG = 1, HANDLE = 2, PINCH = 3, CLOSE = 4;

    protected final Utils utils;
    protected final float density;
    private final float handleRadius, touchSlop;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Centre in view pixels, scale of the content and rotation in degrees. */
    private float centerX, centerY, scale = 1f, angle;
    private boolean placed, active = true;

    private int mode = NONE;
    private float downX, downY, lastX, lastY, startDist, startAngle, startScale, startRotation;
    private boolean moved;
    private long lastTapTime;
    private float lastTapX, lastTapY;

    MovableView(Context context, Utils utils) {
        super(context);
        this.utils = utils;
        density = context.getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setColor(Color.WHITE);
    }

    /** Unscaled width of the content, in view pixels. */
    protected abstract float contentWidth();

    /** Unscaled height of the content, in view pixels. */
    protected abstract float contentHeight();

    /** Draws the content centred on (0, 0), unscaled and unrotated. */
    protected abstract void drawContent(Canvas canvas);

    /** Called once, when the view first has a size: base is the side the content is sized from. */
    protected abstract void onPlaced(float base);

    /** Called after a tap has been clicked through; doubleTap is true for the second of two quick taps. */
    protected abstract void onTapped(boolean doubleTap);

    /** Called when the close handle is tapped, before the item leaves its parent. */
    protected abstract void onCloseTapped();

    /** Hides the border and the handles. */
    public void disableAll() {
        active = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Covers the whole parent, whatever layout params it was added with.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!placed && w > 0 && h > 0) {
            placed = true;
            centerX = w / 2f;
            centerY = h / 2f;
            int canvasSide = utils == null ? 0 : utils.getCanvasMinSide();
            onPlaced(canvasSide > 0 ? canvasSide : Math.min(w, h));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!placed)
            return;
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(angle);
        canvas.save();
        canvas.scale(scale, scale);
        drawContent(canvas);
        canvas.restore();
        if (active) {
            float hw = halfWidth(), hh = halfHeight();
            canvas.drawRect(-hw, -hh, hw, hh, borderPaint);
            float r = handleRadius / 2;
            handlePaint.setColor(0xFFE53935);
            canvas.drawCircle(-hw, -hh, handleRadius, handlePaint);
            canvas.drawLine(-hw - r, -hh - r, -hw + r, -hh + r, markPaint);
            canvas.drawLine(-hw - r, -hh + r, -hw + r, -hh - r, markPaint);
            handlePaint.setColor(0xFF3949AB);
            canvas.drawCircle(hw, hh, handleRadius, handlePaint);
            canvas.drawCircle(hw, hh, r, markPaint);
        }
        canvas.restore();
    }

    private float halfWidth() {
        return contentWidth() * scale / 2 + 4 * density;
    }

    private float halfHeight() {
        return contentHeight() * scale / 2 + 4 * density;
    }

    /** Maps a view point into the item's unrotated frame, relative to its centre. */
    private float[] toItem(float x, float y) {
        double a = Math.toRadians(-angle);
        float dx = x - centerX, dy = y - centerY;
        return new float[]{(float) (dx * Math.cos(a) - dy * Math.sin(a)), (float) (dx * Math.sin(a) + dy * Math.cos(a))};
    }

    private boolean onCorner(float[] p, float cornerX, float cornerY) {
        return Math.hypot(p[0] - cornerX, p[1] - cornerY) <= handleRadius * 1.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!placed)
            return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] p = toItem(x, y);
                float hw = halfWidth(), hh = halfHeight();
                if (active && onCorner(p, -hw, -hh)) {
                    mode = CLOSE;
                } else if (active && onCorner(p, hw, hh)) {
                    mode = HANDLE;
                    startDist = (float) Math.hypot(x - centerX, y - centerY);
                    startAngle = angleOf(x - centerX, y - centerY);
                    startScale = scale;
                    startRotation = angle;
                } else if (Math.abs(p[0]) <= hw && Math.abs(p[1]) <= hh) {
                    mode = DRAG;
                } else {
                    return false;
                }
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mode != NONE && mode != CLOSE && event.getPointerCount() >= 2) {
                    mode = PINCH;
                    moved = true;
                    startDist = pointerDistance(event);
                    startAngle = pointerAngle(event);
                    startScale = scale;
                    startRotation = angle;
                    lastX = (event.getX(0) + event.getX(1)) / 2;
                    lastY = (event.getY(0) + event.getY(1)) / 2;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(x - downX, y - downY) > touchSlop)
                    moved = true;
                if (mode == DRAG) {
                    centerX += x - lastX;
                    centerY += y - lastY;
                    lastX = x;
                    lastY = y;
                } else if (mode == HANDLE && startDist > 0) {
                    setScale(startScale * (float) Math.hypot(x - centerX, y - centerY) / startDist);
                    angle = startRotation + angleOf(x - centerX, y - centerY) - startAngle;
                } else if (mode == PINCH && event.getPointerCount() >= 2) {
                    if (startDist > 0)
                        setScale(startScale * pointerDistance(event) / startDist);
                    angle = startRotation + pointerAngle(event) - startAngle;
                    float mx = (event.getX(0) + event.getX(1)) / 2, my = (event.getY(0) + event.getY(1)) / 2;
                    centerX += mx - lastX;
                    centerY += my - lastY;
                    lastX = mx;
                    lastY = my;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The gesture ends with the second finger, so the item does not jump to the one left.
                if (mode == PINCH)
                    mode = NONE;
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == CLOSE) {
                    float[] p = toItem(x, y);
                    if (onCorner(p, -halfWidth(), -halfHeight()))
                        close();
                } else if (mode == DRAG && !moved) {
                    tap(event);
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return true;
    }

    private void tap(MotionEvent event) {
        long t = event.getEventTime();
        boolean doubleTap = lastTapTime != 0 && t - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()
                && Math.hypot(event.getX() - lastTapX, event.getY() - lastTapY) <= touchSlop * 4;
        lastTapTime = doubleTap ? 0 : t;
        lastTapX = event.getX();
        lastTapY = event.getY();
        // The screens' click listeners deselect everything, so the item is selected after the click.
        performClick();
        active = true;
        invalidate();
        onTapped(doubleTap);
    }

    private void close() {
        onCloseTapped();
        if (getParent() instanceof ViewGroup)
            ((ViewGroup) getParent()).removeView(this);
    }

    private void setScale(float s) {
        // Never smaller than a handle, never larger than the container.
        float side = Math.max(contentWidth(), contentHeight());
        if (side <= 0)
            return;
        float max = utils != null && utils.getContainerMaxSide() > 0 ? utils.getContainerMaxSide() : Math.max(getWidth(), getHeight());
        scale = Math.max(2 * handleRadius / side, Math.min(s, Math.max(max, 2 * handleRadius) / side));
    }

    private static float angleOf(float dx, float dy) {
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    private static float pointerDistance(MotionEvent e) {
        return (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
    }

    private static float pointerAngle(MotionEvent e) {
        return angleOf(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
    }
}
