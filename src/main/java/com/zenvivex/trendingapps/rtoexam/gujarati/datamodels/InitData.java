/*
 * The startup payload. It holds three lists of TopBottomCategory (top, bottom and extra), the
 * available states, and the default state id, state name, language name and locale. The
 * @SerializedName annotations tie the default fields to snake_case JSON keys, while the lists and
 * states bind under their own field names. The class is Serializable with getters only, so values
 * come only through deserialization.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InitData implements Serializable {

    private List<TopBottomCategory> topCategories;

    private List<TopBottomCategory> bottomCategories;

    private List<TopBottomCategory> extraCategories;

    private List<State> states;
    
    /**
     * An int, so a missing default_state_id leaves 0 rather than null, while the three String
     * defaults stay null.
     */
    @SerializedName("default_state_id")
    private int defaultStateId;

    @SerializedName("default_state_name")
    private String defaultStateName;

    @SerializedName("default_language_name")
    private String defaultLanguageName;

    @SerializedName("default_locale")
    private String defaultLocale;

    public List<TopBottomCategory> getTopCategories() {
        return topCategories;
    }

    public List<TopBottomCategory> getBottomCategories() {
        return bottomCategories;
    }

    public List<TopBottomCategory> getExtraCategories() {
        return extraCategories;
    }

    public List<State> getStates() {
        return states;
    }

    public int getDefaultStateId() {
        return defaultStateId;
    }

    public String getDefaultStateName() {
        return defaultStateName;
    }

    public String getDefaultLanguageName() {
        return defaultLanguageName;
    }

    public String getDefaultLocale() {
        return defaultLocale;
    }

    @Override
    public String toString() {
        return "InitData{" +
                "topCategories=" + topCategories +
                ", bottomCategories=" + bottomCategories +
                ", extraCategories=" + extraCategories +
                ", states=" + states +
                ", defaultStateId='" + defaultStateId + '\'' +
                ", defaultStateName='" + defaultStateName + '\'' +
                ", defaultLanguageName='" + defaultLanguageName + '\'' +
                ", defaultLocale='" + defaultLocale + '\'' +
                '}';
    }
}
