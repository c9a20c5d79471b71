/*
 * The envelope for the startup request: a status code and message plus a single InitData object
 * rather than a list. All fields are read-only.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.datamodels;

import java.io.Serializable;

public class InitDataResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    /**
     * Null when the payload has no data object, so getData().getStates() would then throw.
     */
    private InitData data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public InitData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "InitDataResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }
}
