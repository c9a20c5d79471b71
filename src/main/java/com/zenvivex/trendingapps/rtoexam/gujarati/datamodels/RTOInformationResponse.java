package com.zenvivex.trendingapps.rtoexam.gujarati.datamodels;

import java.io.Serializable;
import java.util.List;

/**
 * Server response wrapper for the RTO offices grouped by state; data may be null when the payload
 * has none.
 */
public class RTOInformationResponse implements Serializable {

    /**
     * The field names are the JSON keys. statusCode reads 0 when the key is absent.
     */
    private int statusCode;
    private String statusMessage;
    private List<RTOInformation> data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<RTOInformation> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RTOInformationResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }

}
