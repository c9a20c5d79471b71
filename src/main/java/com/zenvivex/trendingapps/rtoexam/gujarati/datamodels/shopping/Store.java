package com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.shopping;

import java.io.Serializable;

/**
 * One app or store link (market://, a shop or any web URL) with its display name and icon URL.
 */
public class Store implements Serializable {

    /**
     * The field names are the JSON keys: name, icon and url.
     */
    private String name;

    private String icon;

    private String url;

    /**
     * Used when a page is opened in the in-app web view without a store entry from the server; the
     * icon may be null.
     */
    public Store(String name, String icon, String url) {
        // Keeps the given references as they are; no value is checked or trimmed.
        this.name = name;
        this.icon = icon;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "Store{" +
                "name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

}
