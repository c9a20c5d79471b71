/*
 * One answer choice for a practice question. It holds an id, an option type, a correctness flag,
 * an image and the option text, all read-only.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PracticeQuestionOption implements Serializable {

    private int id;

    @SerializedName("option_type")
    private String optionType;

    /**
     * An int rather than a boolean. The getter isCorrectAnswer returns the number unchanged, so
     * callers compare it against a value instead of testing it directly.
     */
    @SerializedName("is_correct_answer")
    private int isCorrectAnswer;

    private String image;

    private String option;

    public int getId() {
        return id;
    }

    public String getOptionType() {
        return optionType;
    }

    public int isCorrectAnswer() {
        return isCorrectAnswer;
    }

    public String getImage() {
        return image;
    }

    public String getOption() {
        return option;
    }

    @Override
    public String toString() {
        return "PracticeQuestionOption{" +
                "id=" + id +
                ", optionType='" + optionType + '\'' +
                ", isCorrectAnswer=" + isCorrectAnswer +
                ", image='" + image + '\'' +
                ", option='" + option + '\'' +
                '}';
    }

}
