/*
 * Selectable answer option built from an inflated layout holding a radio button, an image and a
 * container. It shows either text or an image, and the standard radio circle is made transparent.
 * Taps on the image or the container check the radio and then report through IOnClickListener,
 * while taps on the radio itself only report. Check-state changes are forwarded to
 * IOnCheckedChangeListener. Text, color, line spacing, drawables, background and bold or italic
 * style come from the ImageRadioButton styled attributes at construction, and the public setters
 * change them afterwards.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.zenvivex.trendingapps.rtoexam.gujarati.R;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.FontUtil;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;
import com.squareup.picasso.Picasso;

public class ImageRadioButton extends LinearLayout {

    private RadioButton rbQuestion;
    private ImageView ivImage;
    private RelativeLayout layout;
    /**
     * Both listeners stay null until their setters run; each forwarding path checks for null
     * before calling.
     */
    private IOnCheckedChangeListener checkedChangeListener;
    private IOnClickListener clickListener;

    public ImageRadioButton(Context context) {
        super(context);
        initViewElements(context, null);
    }

    public ImageRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewElements(context, attrs);
    }

    public ImageRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewElements(context, attrs);
    }

    private void initViewElements(Context context, AttributeSet attrs) {

        // The inflated layout is attached to this view and must contain views with the three ids
        // below, or the listener calls that follow throw NullPointerException.
        LayoutInflater.from(context).inflate(R.layout.layout_image_radio_button, this);
        rbQuestion = findViewById(R.id.rbQuestion);
        ivImage = findViewById(R.id.ivImage);
        layout = findViewById(R.id.layout);

        // The field is read when the event fires, not when this is set up, so a listener supplied
        // later is still reached.
        rbQuestion.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChange(buttonView, isChecked);
            }
        });

        // The radio is checked before onClick, so any checked-change callback runs before the
        // click callback.
        ivImage.setOnClickListener(view -> {
            rbQuestion.setChecked(true);
            onClick();
        });

        layout.setOnClickListener(view -> {
            rbQuestion.setChecked(true);
            onClick();
        });

        rbQuestion.setOnClickListener(view -> onClick());

        // Hides the standard radio circle, so only the text, drawables and background remain
        // visible.
        rbQuestion.setButtonDrawable(ContextCompat.getDrawable(context, android.R.color.transparent));
        rbQuestion.setBackgroundResource(android.R.color.transparent);

        // With the one-argument constructor attrs is null, and every read below falls back to its
        // default.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ImageRadioButton);
        // setButtonText hides the image even when no text attribute is given, so every button
        // starts in text mode.
        setButtonText(array.getString(R.styleable.ImageRadioButton_irb_text));

        //Default text color
        setButtonTextColor(array.getColor(R.styleable.ImageRadioButton_irb_text_color, getResources().getColor(R.color.option_unselected_text_color)));

        //Default line spacing
        float defaultVal = context.getResources().getDimension(R.dimen.practice_opt_line_spacing);
        // The value is added as extra spacing between lines, with a multiplier of 1.0.
        setButtonLineSpacing(array.getDimension(R.styleable.ImageRadioButton_irb_line_spacing, defaultVal));

        // A missing attribute gives null, which leaves that side empty.
        setDrawable(array.getDrawable(R.styleable.ImageRadioButton_irb_drawable_start),
                array.getDrawable(R.styleable.ImageRadioButton_irb_drawable_top),
                array.getDrawable(R.styleable.ImageRadioButton_irb_drawable_end),
                array.getDrawable(R.styleable.ImageRadioButton_irb_drawable_bottom));


        // A missing background attribute yields null, which leaves the container's layout-defined
        // background in place.
        setButtonBackgroundDrawable(array.getDrawable(R.styleable.ImageRadioButton_irb_background));

        // The two flags pick a style on the regular font; when both are set the result is
        // BOLD_ITALIC, and when neither is set the plain typeface is used.
        Typeface typeface = FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_REGULAR);
        boolean isBold = array.getBoolean(R.styleable.ImageRadioButton_irb_bold, false);
        boolean isItalic = array.getBoolean(R.styleable.ImageRadioButton_irb_italic, false);
        if (isBold && isItalic) {
            rbQuestion.setTypeface(typeface, Typeface.BOLD_ITALIC);
        } else if (isBold) {
            rbQuestion.setTypeface(typeface, Typeface.BOLD);
        } else if (isItalic) {
            rbQuestion.setTypeface(typeface, Typeface.ITALIC);
        } else {
            rbQuestion.setTypeface(typeface);
        }

        // Must come after the last attribute read, because the array is not used again.
        array.recycle();
    }

    public boolean isChecked() {
        return rbQuestion.isChecked();
    }

    public void setDrawable(int drawableStart, int drawableTop, int drawableEnd, int drawableBottom) {
        rbQuestion.setCompoundDrawablesWithIntrinsicBounds(drawableStart, drawableTop, drawableEnd, drawableBottom);
    }

    public void setDrawable(Drawable drawableStart, Drawable drawableTop, Drawable drawableEnd, Drawable drawableBottom) {
        rbQuestion.setCompoundDrawablesWithIntrinsicBounds(drawableStart, drawableTop, drawableEnd, drawableBottom);
    }

    public void onClick() {
        if (clickListener != null) {
            clickListener.onClicked(this);
        }
    }

    /**
     * A null or empty value keeps whatever text was there before, but the image is hidden in every
     * case.
     */
    public void setButtonText(String value) {
        if (!Utils.isNullOrEmpty(value)) {
            rbQuestion.setText(value);
        }
        ivImage.setVisibility(GONE);
    }

    public void setButtonTextColor(int color) {
        rbQuestion.setTextColor(color);
    }

    public void setButtonBackgroundColor(int color) {
        layout.setBackgroundColor(color);
    }

    public void setButtonBackgroundDrawable(Drawable drawable) {
        if (drawable != null) {
            layout.setBackgroundDrawable(drawable);
        }
    }

    public void setButtonChecked(boolean isChecked) {
        rbQuestion.setChecked(isChecked);
    }

    /**
     * Switches to image mode by clearing the text, unlike the URL variant below, which leaves the
     * text as it is.
     */
    public void setButtonImage(int resId) {
        rbQuestion.setText("");
        ivImage.setVisibility(VISIBLE);
        ivImage.setImageResource(resId);
    }

    /**
     * If loadImage throws, the placeholder drawable is loaded into the image instead.
     */
    public void setButtonImage(Context context, String url) {
        ivImage.setVisibility(VISIBLE);
        try {
            Utils.loadImage(context, url, ivImage, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
        } catch (Exception e) {
            Picasso.with(context).load(R.drawable.ic_icon_placeholder)
                    .error(R.drawable.ic_icon_placeholder)
                    .placeholder(R.drawable.ic_icon_placeholder)
                    .into(ivImage);
        }
    }

    public void setButtonLineSpacing(float value) {
        rbQuestion.setLineSpacing(value, 1.0f);
    }

    /**
     * Reinstalls the same forwarding lambda as the constructor, then stores the listener; passing
     * null stops the forwarding.
     */
    public void setOnButtonCheckChangeListener(IOnCheckedChangeListener checkedChangeListener) {
        rbQuestion.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (this.checkedChangeListener != null) {
                this.checkedChangeListener.onCheckedChange(buttonView, isChecked);
            }
        });
        this.checkedChangeListener = checkedChangeListener;
    }

    /**
     * A null listener also removes the image and container handlers, so taps there no longer check
     * the radio. The radio's own click handler is always reinstalled, and it does nothing while
     * the listener is null.
     */
    public void setOnButtonClickListener(IOnClickListener clickListener) {
        if (clickListener == null) {
            ivImage.setOnClickListener(null);
            layout.setOnClickListener(null);
        } else {
            ivImage.setOnClickListener(view -> {
                rbQuestion.setChecked(true);
                onClick();
            });
            layout.setOnClickListener(view -> {
                rbQuestion.setChecked(true);
                onClick();
            });
        }
        rbQuestion.setOnClickListener(view -> onClick());
        this.clickListener = clickListener;
    }

    public interface IOnCheckedChangeListener {
        void onCheckedChange(CompoundButton compoundButton, boolean isChecked);
    }

    public interface IOnClickListener {
        void onClicked(ImageRadioButton button);
    }
}
