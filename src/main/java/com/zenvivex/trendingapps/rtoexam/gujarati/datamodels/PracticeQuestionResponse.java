/*
 * The envelope for a practice-question request: a status code, a message and a list of
 * PracticeQuestion. The list is the same reference that callers later change through the question
 * setters.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.datamodels;

import java.io.Serializable;
import java.util.List;

public class PracticeQuestionResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<PracticeQuestion> data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<PracticeQuestion> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PracticeQuestionResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }

}
