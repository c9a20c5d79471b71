/*
 * Switches the app's locale to the language saved in preferences. It sets both the JVM default
 * Locale and the context's resource configuration, so later string lookups use that language.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.helpers;

import android.content.Context;
import android.content.res.Configuration;

import com.zenvivex.trendingapps.rtoexam.gujarati.utils.PreferencesHelper;

import java.util.Locale;

public class CustomContextWrapper {

    public static void applySelectedLocale(Context context) {
        Locale defLocale;

        String lang = PreferencesHelper.getSelectedLocale();
        // Stored codes are matched case-insensitively. Three of them differ from the ISO codes
        // built here: "gj" becomes "gu", "ma" becomes "mr" and "ka" becomes "kn". Any code not
        // listed falls back to English.
        if (lang.equalsIgnoreCase("en")) {
            defLocale = new Locale("en");
        } else if (lang.equalsIgnoreCase("hi")) {
            defLocale = new Locale("hi");
        } else if (lang.equalsIgnoreCase("gj")) {
            defLocale = new Locale("gu");
        } else if (lang.equalsIgnoreCase("bn")) {
            defLocale = new Locale("bn");
        } else if (lang.equalsIgnoreCase("ma")) {
            defLocale = new Locale("mr");
        } else if (lang.equalsIgnoreCase("pa")) {
            defLocale = new Locale("pa");
        } else if (lang.equalsIgnoreCase("or")) {
            defLocale = new Locale("or");
        } else if (lang.equalsIgnoreCase("ml")) {
            defLocale = new Locale("ml");
        } else if (lang.equalsIgnoreCase("ta")) {
            defLocale = new Locale("ta");
        } else if (lang.equalsIgnoreCase("te")) {
            defLocale = new Locale("te");
        } else if (lang.equalsIgnoreCase("ka")) {
            defLocale = new Locale("kn");
        } else {
            defLocale = new Locale("en");
        }

        Locale.setDefault(defLocale);
        Configuration config = new Configuration();
        // A fresh Configuration carries only the chosen locale when it is applied to this
        // context's resources.
        config.locale = defLocale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
