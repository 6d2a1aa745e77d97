package com.arthisoft.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obnerix.valentinedayphotocollage.R;

/**
 * The dialog that edits the text of a text item: an edit box above a Cancel and an OK button.
 * OK hands the typed text (possibly empty) to {@link OnDialogListener#onTextChanged(String)},
 * Cancel calls {@link OnDialogListener#onCancel()}; the caller dismisses the dialog.
 */
public class EditTextDialog extends Dialog {

    public interface OnDialogListener {
        void onTextChanged(String text);

        void onCancel();
    }

    private final EditText editText;
    private OnDialogListener listener;

    /**
     * @param editBackColor   background of the edit box
     * @param baseColor       background of the dialog
     * @param buttonPadding   padding of the buttons, dp
     * @param buttonTextSize  text size of the buttons, sp
     * @param doneIcon        drawable of the OK button
     * @param closeIcon       drawable of the Cancel button
     * @param buttonBackColor background of the buttons
     * @param textColor       colour of the typed text and of the button labels
     * @param highlightColor  colour of selected text in the edit box
     * @param margin          space around the content, dp
     * @param textSize        text size of the edit box, sp
     * @param typeface        font of the edit box, or null for the default
     * @param hint            hint of the empty edit box, or null for none
     */
    public EditTextDialog(Context context, int editBackColor, int baseColor, int buttonPadding, int buttonTextSize,
                          int doneIcon, int closeIcon, int buttonBackColor, int textColor, int highlightColor,
                          int margin, int textSize, Typeface typeface, String hint) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int m = (int) (margin * dp);
        root.setPadding(m, m, m, m);
        root.setBackground(box(baseColor, dp));

        editText = new EditText(context);
        editText.setBackground(box(editBackColor, dp));
        editText.setTextColor(textColor);
        editText.setHighlightColor(highlightColor);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setPadding(m / 2, m / 2, m / 2, m / 2);
        if (typeface != null)
            editText.setTypeface(typeface);
        if (hint != null)
            editText.setHint(hint);
        root.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, m / 2, 0, 0);
        View cancel = button(context, R.string.cancel, closeIcon, buttonPadding, buttonTextSize, buttonBackColor, textColor, dp);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCancel();
            }
        });
        View ok = button(context, R.string.ok, doneIcon, buttonPadding, buttonTextSize, buttonBackColor, textColor, dp);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onTextChanged(editText.getText().toString());
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMarginStart(m / 2);
        buttons.addView(cancel, lp);
        buttons.addView(ok, lp);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Puts text in the edit box, with the cursor at its end. */
    public void setText(String text) {
        editText.setText(text);
        editText.setSelection(editText.length());
    }

    public void setOnDialogListener(OnDialogListener listener) {
        this.listener = listener;
    }

    private static GradientDrawable box(int color, float dp) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(6 * dp);
        return d;
    }

    private static TextView button(Context context, int label, int icon, int padding, int textSize, int backColor,
                                   int textColor, float dp) {
        TextView b = new TextView(context);
        b.setText(label);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        b.setTextColor(textColor);
        b.setGravity(Gravity.CENTER_VERTICAL);
        int p = (int) (padding * dp);
        b.setPadding(2 * p, p, 2 * p, p);
        b.setBackground(box(backColor, dp));
        Drawable d = ContextCompat.getDrawable(context, icon);
        if (d != null) {
            int s = (int) (24 * dp);
            d.setBounds(0, 0, s, s);
            b.setCompoundDrawables(d, null, null, null);
            b.setCompoundDrawablePadding(p);
        }
        return b;
    }
}
