/*
 * A state with an id, a name mapped from state_name, and the languages offered for it. States
 * arrive inside InitData, and their id corresponds to its default_state_id.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class State implements Serializable {

    private int id;

    @SerializedName("state_name")
    private String stateName;

    private List<Language> languages;

    public int getId() {
        return id;
    }

    public String getStateName() {
        return stateName;
    }

    public List<Language> getLanguages() {
        return languages;
    }

    @Override
    public String toString() {
        return "State{" +
                "id=" + id +
                ", stateName='" + stateName + '\'' +
                ", languages=" + languages +
                '}';
    }

}
