package com.zenvivex.trendingapps.rtoexam.gujarati.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.EnumMap;
import java.util.Map;

/**
 * Loads the Source Sans Pro typefaces from assets once and hands out the cached instances.
 */
public class FontUtil {

    /**
     * toString() gives the font's path inside assets, which Calligraphy also takes as its default
     * font path.
     */
    public enum FontType {
        SOURCE_SANS_PRO_REGULAR("fonts/SourceSansPro-Regular.ttf"),
        SOURCE_SANS_PRO_BOLD("fonts/SourceSansPro-Bold.ttf");

        private final String assetPath;

        FontType(String assetPath) {
            this.assetPath = assetPath;
        }

        @Override
        public String toString() {
            return assetPath;
        }
    }

    /**
     * Access is serialized through the synchronized getTypeface; each face is read from assets at
     * most once when loading succeeds.
     */
    private static final Map<FontType, Typeface> typefaceCache = new EnumMap<>(FontType.class);

    /**
     * Falls back to the system default face when the asset cannot be read, so views still show
     * text.
     */
    public static synchronized Typeface getTypeface(Context context, FontType fontType) {
        Typeface typeface = typefaceCache.get(fontType);
        if (typeface == null) {
            try {
                // createFromAsset throws a RuntimeException when the asset is missing or
                // unreadable.
                typeface = Typeface.createFromAsset(context.getAssets(), fontType.toString());
                typefaceCache.put(fontType, typeface);
            } catch (RuntimeException e) {
                Log.e("FontUtil", "Font not loaded: " + fontType, e);
                // The fallback is not cached, so the next call tries the asset again.
                return fontType == FontType.SOURCE_SANS_PRO_BOLD ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
            }
        }
        return typeface;
    }
}
