package com.zenvivex.trendingapps.rtoexam.gujarati.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One road sign. Name and description arrive encrypted; the image URL is plain.
 */
public class TrafficSignal implements Serializable {

    private String name;

    private String description;

    /**
     * JSON key "image_url".
     */
    @SerializedName("image_url")
    private String imageUrl;

    /**
     * Leaves every field null; the list adapter inserts such entries as ad placeholder rows and
     * recognises them by the null name.
     */
    public TrafficSignal() {
    }

    /**
     * Null on ad placeholder rows. Otherwise the text is still encrypted when returned.
     */
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String toString() {
        return "TrafficSignal{" +
                "name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }

}
