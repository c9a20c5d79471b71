package com.zenvivex.trendingapps.rtoexam.gujarati.datamodels;

import java.io.Serializable;
import java.util.List;

/**
 * Server response wrapper for one page of driving schools; data may be null when the payload has
 * none.
 */
public class DrivingSchoolsResponse implements Serializable {

    /**
     * The field names are the JSON keys. statusCode reads 0 when the key is absent.
     */
    private int statusCode;
    private String statusMessage;
    private List<DrivingSchool> data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<DrivingSchool> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "DrivingSchoolsResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }

}
