/*
 * One language offered for a state: a display name, a locale and an integer sort position. The
 * first and last are mapped from snake_case JSON keys.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Language implements Serializable {

    @SerializedName("language_name")
    private String languageName;

    private String locale;

    /**
     * Language defines no ordering of its own, so any sort by this value is done by callers. It
     * stays 0 when the key is absent.
     */
    @SerializedName("language_order")
    private int languageOrder;

    public String getLanguageName() {
        return languageName;
    }

    public String getLocale() {
        return locale;
    }

    public int getLanguageOrder() {
        return languageOrder;
    }

    @Override
    public String toString() {
        return "Language{" +
                "languageName='" + languageName + '\'' +
                ", locale='" + locale + '\'' +
                ", languageOrder=" + languageOrder +
                '}';
    }
}
