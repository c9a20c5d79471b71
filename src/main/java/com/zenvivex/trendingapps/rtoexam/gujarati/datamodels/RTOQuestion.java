package com.zenvivex.trendingapps.rtoexam.gujarati.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One question-bank entry. Question and answer arrive encrypted; the image URL is plain and may be
 * null.
 */
public class RTOQuestion implements Serializable {

    private String question;

    private String answer;

    /**
     * JSON key "image_url".
     */
    @SerializedName("image_url")
    private String imageUrl;

    /**
     * Leaves every field null; the list adapter inserts such entries as ad placeholder rows and
     * recognises them by the null question.
     */
    public RTOQuestion() {
    }

    /**
     * Null on ad placeholder rows. Otherwise the text is still encrypted when returned.
     */
    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String toString() {
        return "RTOQuestion{" +
                "question='" + question + '\'' +
                ", answer='" + answer + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }

}
