/*
 * One practice exam question. The server supplies the id, type, text, optional image, its options
 * and the correct answer in two forms, an id and a number. Three further fields with setters
 * record the user's chosen button id, chosen answer number and answer status. These are not
 * annotated, so they bind only to JSON keys matching their field names and otherwise start at 0.
 * Because they are ordinary non-transient fields of a Serializable class, answers set on an
 * instance are kept when it is serialized.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PracticeQuestion implements Serializable {

    private int id;

    @SerializedName("question_type")
    private String questionType;

    private String question;

    private String image;

    private List<PracticeQuestionOption> options;

    /**
     * Together with correctAnswerNo, this gives the correct answer both as an option id and as a
     * number.
     */
    @SerializedName("correct_answer_id")
    private int correctAnswerId;

    @SerializedName("correct_answer_no")
    private int correctAnswerNo;

    /**
     * Holds a view button id, not an option id, so it is meaningful only within the screen that
     * set it.
     */
    private int userAnswerBtnId;

    private int userAnswerNo;

    /**
     * A plain int with no constants defined here; its values are set and read by callers.
     */
    private int userAnswerStatus;

    public int getId() {
        return id;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getQuestion() {
        return question;
    }

    public String getImage() {
        return image;
    }

    public List<PracticeQuestionOption> getOptions() {
        return options;
    }

    public int getCorrectAnswerId() {
        return correctAnswerId;
    }

    public int getCorrectAnswerNo() {
        return correctAnswerNo;
    }

    public int getUserAnswerBtnId() {
        return userAnswerBtnId;
    }

    public void setUserAnswerBtnId(int userAnswerBtnId) {
        this.userAnswerBtnId = userAnswerBtnId;
    }

    public int getUserAnswerNo() {
        return userAnswerNo;
    }

    public void setUserAnswerNo(int userAnswerNo) {
        this.userAnswerNo = userAnswerNo;
    }

    public int getUserAnswerStatus() {
        return userAnswerStatus;
    }

    public void setUserAnswerStatus(int userAnswerStatus) {
        this.userAnswerStatus = userAnswerStatus;
    }

    @Override
    public String toString() {
        return "PracticeQuestion{" +
                "id=" + id +
                ", questionType='" + questionType + '\'' +
                ", question='" + question + '\'' +
                ", image='" + image + '\'' +
                ", options=" + options +
                ", correctAnswerId=" + correctAnswerId +
                ", correctAnswerNo=" + correctAnswerNo +
                ", userAnswerBtnId=" + userAnswerBtnId +
                ", userAnswerNo=" + userAnswerNo +
                ", userAnswerStatus=" + userAnswerStatus +
                '}';
    }

}
