package com.zenvivex.trendingapps.rtoexam.gujarati.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One home tile: opens a screen by its tag, or a link when one is set. The names list holds the
 * per-locale tile names; categoryName is the fallback.
 */
public class TopBottomCategory implements Serializable {

    private String icon;

    /**
     * JSON key "category_tag"; icon, link and names are matched by their field names.
     */
    @SerializedName("category_tag")
    private String categoryTag;

    private String link;

    /**
     * JSON key "category_name".
     */
    @SerializedName("category_name")
    private String categoryName;

    /**
     * JSON key "is_promotion_link".
     */
    @SerializedName("is_promotion_link")
    private boolean promotionLink;

    private List<Category> names;

    public String getIcon() {
        return icon;
    }

    public String getCategoryTag() {
        return categoryTag;
    }

    public String getLink() {
        return link;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * False when the key is missing from the payload.
     */
    public boolean isPromotionLink() {
        return promotionLink;
    }

    /**
     * May be null or empty when the payload has no names; categoryName then remains the only name.
     */
    public List<Category> getNames() {
        return names;
    }

    @Override
    public String toString() {
        return "TopBottomCategory{" +
                "icon='" + icon + '\'' +
                ", categoryTag='" + categoryTag + '\'' +
                ", link='" + link + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", promotionLink=" + promotionLink +
                ", names=" + names +
                '}';
    }

}
