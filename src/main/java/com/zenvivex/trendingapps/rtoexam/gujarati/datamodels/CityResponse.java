/*
 * The response envelope for a city request: a numeric status code, a status message and a list of
 * City entries. All three are read-only and have no constructor to set them.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.datamodels;

import java.io.Serializable;
import java.util.List;

public class CityResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    /**
     * getData returns this reference as stored. It is null when the payload carries no data.
     */
    private List<City> data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<City> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CityResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }

}
