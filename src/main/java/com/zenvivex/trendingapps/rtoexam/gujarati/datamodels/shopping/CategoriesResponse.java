package com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.shopping;

import java.io.Serializable;
import java.util.List;

/**
 * Server response wrapper for the top-apps categories; data may be null when the payload has
 * none.
 */
public class CategoriesResponse implements Serializable {

    /**
     * The field names are the JSON keys. statusCode reads 0 when the key is absent.
     */
    private int statusCode;
    private String statusMessage;
    private List<Category> data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<Category> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CategoriesResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }

}
