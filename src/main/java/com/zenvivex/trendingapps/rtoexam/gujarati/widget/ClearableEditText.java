/*
 * Edit text in a bold font that shows a gray close icon at its right edge while it holds text, and
 * empties itself when a tap is released over that icon. Each constructor loads the icon, sets the
 * font and then calls manageDrawable. That method attaches a touch listener for the hit test and a
 * text watcher, and both rely on setDrawable. As a result, the icon appears or disappears on every
 * text change.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.zenvivex.trendingapps.rtoexam.gujarati.R;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.FontUtil;

public class ClearableEditText extends AppCompatEditText {

    /**
     * Loaded once in each constructor and kept even while hidden, since the touch hit test still
     * reads its intrinsic width.
     */
    public Drawable drawable;

    public ClearableEditText(Context context) {
        super(context);
        drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_close_gray);
        setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
        manageDrawable();
    }


    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_close_gray);
        setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
        manageDrawable();

    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_close_gray);
        setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
        manageDrawable();
    }

    private void manageDrawable() {

        // The icon is set first and then setDrawable runs, so a field that starts empty ends up
        // with no icon.
        setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        setDrawable();

        ClearableEditText editText = this;
        //set hit on right end
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Index 2 is the right-hand drawable; while it is hidden, taps anywhere behave
                // like a plain edit text.
                if (editText.getCompoundDrawables()[2] == null) {
                    return false;
                }

                // Clearing happens only on release, so a press that starts on the icon but is
                // dragged off does nothing until it lifts.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                // Hit zone is the strip from the right padding inward by the icon width; for
                // example, with width 600, right padding 20 and icon width 48, any x above 532
                // clears.
                if (event.getX() > editText.getWidth() - editText.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    editText.setText("");
                    setDrawable();
                }
                // Returning false lets the normal edit text handling (focus, cursor) still run on
                // every touch.
                return false;
            }
        });

        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Also fires for the setText("") above, so clearing hides the icon through this
                // path as well.
                setDrawable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Null or empty text removes all four compound drawables, not only the right one; otherwise
     * the icon is placed at the right with its intrinsic bounds.
     */
    public void setDrawable() {
        if (this.getText() == null || this.getText().toString().equals("") || this.getText().toString().length() == 0) {
            this.setCompoundDrawables(null, null, null, null);
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

}
