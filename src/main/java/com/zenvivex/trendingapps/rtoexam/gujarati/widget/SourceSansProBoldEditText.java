/*
 * Edit text that applies the bold font from FontUtil in each of its three constructors. It
 * therefore gets that font whether it is built in code or inflated from XML, with or without a
 * default style.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.zenvivex.trendingapps.rtoexam.gujarati.utils.FontUtil;

public class SourceSansProBoldEditText extends AppCompatEditText {

    public SourceSansProBoldEditText(Context context) {
        super(context);
        setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
    }

    public SourceSansProBoldEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
    }

    public SourceSansProBoldEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
    }

}
