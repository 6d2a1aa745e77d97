package com.arthisoft.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import com.arthisoft.utils.JSONResponse;
import com.arthisoft.utils.Utils;
import com.obnerix.valentinedayphotocollage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A text item on the editing canvas, moved, scaled, rotated and closed like a ClipArt (closing
 * takes it off its parent after {@link TextArtListener#onClosed(View)}). The text is wrapped to a
 * box 80 % as wide as the canvas's shorter side and aligned in it; the box is filled with the
 * background colour. A tap calls performClick() and then onSingleTapped; the second of two quick
 * taps calls performClick() and then onDoubleTapped with the current text.
 */
public class TextArtView extends MovableView {

    public interface TextArtListener {
        void onSingleTapped(View v);

        void onDoubleTapped(View v, String text);

        void onClosed(View v);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> lines = new ArrayList<>();
    private String text = "";
    private int textColor = Color.WHITE, backColor = Color.TRANSPARENT, textAlpha = 255, backAlpha = 255;
    private int horizontalGravity = Gravity.CENTER_HORIZONTAL;
    private float wrapWidth, padding;
    private TextArtListener listener;

    public TextArtView(Context context, Utils utils) {
        super(context, utils);
    }

    /** Takes the entity's text (the placeholder when it has none) and its font. */
    public void setTextArtEntity(JSONResponse.TextArtEntity entity) {
        text = entity.text != null ? entity.text : getContext().getString(R.string.txt_double_tap_to_edit);
        if (entity.fontFileName != null)
            setFontFromAssets(entity.fontFileName);
        layoutText();
    }

    public void setOnTextArtListener(TextArtListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        this.text = text;
        layoutText();
    }

    /** Loads a font by its bare file name from the font folder of the assets (R.string.fontfilepath). */
    public void setFontFromAssets(String fontFileName) {
        textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                getContext().getString(R.string.fontfilepath) + "/" + fontFileName));
        layoutText();
    }

    /** Colour of the text; its alpha is set apart with setTextAlpha. */
    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    /** Colour of the box behind the text (none at first); its alpha is set apart with setBackAlpha. */
    public void setBackColor(int color) {
        backColor = color;
        invalidate();
    }

    /** Opacity of the text, 0 (clear) to 255 (opaque). */
    public void setTextAlpha(int alpha) {
        textAlpha = Math.max(0, Math.min(255, alpha));
        invalidate();
    }

    /** Opacity of the background box, 0 (clear) to 255 (opaque). */
    public void setBackAlpha(int alpha) {
        backAlpha = Math.max(0, Math.min(255, alpha));
        invalidate();
    }

    /** Aligns the lines in the box: the horizontal part of a Gravity value (LEFT, RIGHT, else centre). */
    public void setTextGrevity(int gravity) {
        horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        invalidate();
    }

    @Override
    protected void onPlaced(float base) {
        textPaint.setTextSize(base / 14);
        wrapWidth = base * 0.8f;
        padding = base / 40;
        layoutText();
    }

    /** Breaks the text into lines no wider than the box, at spaces where it can. */
    private void layoutText() {
        lines.clear();
        if (wrapWidth > 0) {
            for (String paragraph : text.split("\n", -1)) {
                String rest = paragraph;
                while (true) {
                    int n = textPaint.breakText(rest, true, wrapWidth, null);
                    if (n >= rest.length()) {
                        lines.add(rest);
                        break;
                    }
                    int cut = rest.lastIndexOf(' ', n);
                    if (cut <= 0)
                        cut = Math.max(n, 1);
                    lines.add(rest.substring(0, cut));
                    rest = rest.substring(cut).replaceFirst("^ +", "");
                    if (rest.isEmpty())
                        break;
                }
            }
        }
        invalidate();
    }

    @Override
    protected float contentWidth() {
        return wrapWidth + 2 * padding;
    }

    @Override
    protected float contentHeight() {
        return lines.size() * textPaint.getFontSpacing() + 2 * padding;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        float w = contentWidth(), h = contentHeight();
        if (Color.alpha(backColor) > 0) {
            backPaint.setColor(backColor);
            backPaint.setAlpha(Color.alpha(backColor) * backAlpha / 255);
            canvas.drawRect(-w / 2, -h / 2, w / 2, h / 2, backPaint);
        }
        textPaint.setColor(textColor);
        textPaint.setAlpha(Color.alpha(textColor) * textAlpha / 255);
        float x;
        if (horizontalGravity == Gravity.LEFT) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            x = -wrapWidth / 2;
        } else if (horizontalGravity == Gravity.RIGHT) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            x = wrapWidth / 2;
        } else {
            textPaint.setTextAlign(Paint.Align.CENTER);
            x = 0;
        }
        float y = -h / 2 + padding - textPaint.ascent();
        for (String line : lines) {
            canvas.drawText(line, x, y, textPaint);
            y += textPaint.getFontSpacing();
        }
    }

    @Override
    protected void onTapped(boolean doubleTap) {
        if (listener == null)
            return;
        if (doubleTap)
            listener.onDoubleTapped(this, text);
        else
            listener.onSingleTapped(this);
    }

    @Override
    protected void onCloseTapped() {
        if (listener != null)
            listener.onClosed(this);
    }
}
