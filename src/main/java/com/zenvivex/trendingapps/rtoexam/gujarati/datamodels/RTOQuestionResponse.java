/*
 * The envelope for an RTO question request: a status code, a status message and the list of
 * RTOQuestion entries. It offers only getters, with no setters or constructor.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.datamodels;

import java.io.Serializable;
import java.util.List;

public class RTOQuestionResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<RTOQuestion> data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<RTOQuestion> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RTOQuestionResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }

}
