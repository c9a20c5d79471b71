/*
 * The envelope for a traffic-signal request: a status code, a message and the list of
 * TrafficSignal items. When the data key is missing from the payload, getData returns null.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.datamodels;

import java.io.Serializable;
import java.util.List;

public class TrafficSignalResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<TrafficSignal> data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<TrafficSignal> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "TrafficSignalResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }

}
