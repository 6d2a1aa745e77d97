package com.obnerix.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayDeque;

/**
 * An AdapterView that lays its items out side by side, scrolls sideways (drag and fling) and
 * delivers a tap on an item to the OnItemClickListener with the item's adapter position.
 * Only the items in view are attached; the others' views are reused.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /** Left edge of each item in the whole row; the last entry is the row's width. */
    private int[] lefts = new int[1];
    private boolean itemsMeasured;
    private int scrollX;
    private int firstPosition;
    private final ArrayDeque<View> recycled = new ArrayDeque<>();
    private final Scroller scroller;
    private final GestureDetector gesture;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            itemsMeasured = false;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollX = scroller.getCurrX();
                requestLayout();
                postOnAnimation(this);
            }
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollX += (int) dx;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                scroller.fling(scrollX, 0, (int) -vx, 0, 0, maxScroll(), 0, 0);
                postOnAnimation(flingStep);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        int pos = firstPosition + i;
                        performItemClick(child, pos, adapter.getItemId(pos));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(observer);
        recycled.clear();
        removeAllViewsInLayout();
        scrollX = 0;
        itemsMeasured = false;
        requestLayout();
    }

    /** No item is held as selected: the adapters mark their own selection. */
    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls the row so that the item at position starts at the left edge. */
    @Override
    public void setSelection(int position) {
        if (adapter != null && position >= 0 && position < adapter.getCount()) {
            scrollX = itemsMeasured ? lefts[position] : 0;
            requestLayout();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        return gesture.onTouchEvent(ev) || handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            View v = adapter.getView(0, recycled.poll(), this);
            measureItem(v, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            recycled.add(v);
            int h = v.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (mode == MeasureSpec.AT_MOST)
                h = Math.min(h, MeasureSpec.getSize(heightMeasureSpec));
            setMeasuredDimension(getMeasuredWidth(), h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++)
            recycled.add(getChildAt(i));
        removeAllViewsInLayout();
        if (adapter == null)
            return;
        int height = b - t - getPaddingTop() - getPaddingBottom();
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        if (!itemsMeasured || changed) {
            int count = adapter.getCount();
            lefts = new int[count + 1];
            for (int i = 0; i < count; i++) {
                View v = adapter.getView(i, recycled.poll(), this);
                measureItem(v, heightSpec);
                recycled.add(v);
                lefts[i + 1] = lefts[i] + v.getMeasuredWidth();
            }
            itemsMeasured = true;
        }
        scrollX = Math.max(0, Math.min(scrollX, maxScroll()));
        int x0 = getPaddingLeft() - scrollX;
        int width = r - l;
        firstPosition = -1;
        for (int i = 0; i < lefts.length - 1; i++) {
            int left = x0 + lefts[i];
            if (left + lefts[i + 1] - lefts[i] <= 0)
                continue;
            if (left >= width)
                break;
            View v = adapter.getView(i, recycled.poll(), this);
            measureItem(v, heightSpec);
            addViewInLayout(v, -1, v.getLayoutParams(), true);
            v.layout(left, getPaddingTop(), left + v.getMeasuredWidth(), getPaddingTop() + v.getMeasuredHeight());
            if (firstPosition < 0)
                firstPosition = i;
        }
    }

    /** How far the row can scroll: its width beyond the space inside the paddings. */
    private int maxScroll() {
        int inner = getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(0, lefts[lefts.length - 1] - inner);
    }

    /** Measures an item at its own width and, unless it asks for a fixed height, within heightSpec. */
    private void measureItem(View v, int heightSpec) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(lp);
        }
        int ws = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int hs = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : lp.height == ViewGroup.LayoutParams.MATCH_PARENT && MeasureSpec.getMode(heightSpec) != MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightSpec), MeasureSpec.EXACTLY) : heightSpec;
        v.measure(ws, hs);
    }
}
