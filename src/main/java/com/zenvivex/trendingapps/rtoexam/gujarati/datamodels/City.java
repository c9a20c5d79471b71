package com.zenvivex.trendingapps.rtoexam.gujarati.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * City used for the driving-school lookup, either from the bundled popular list or from the
 * server search.
 */
public class City implements Serializable {

    /**
     * Reads 0 when the payload has no "id" key.
     */
    private int id;

    /**
     * JSON key "city_name"; id is matched by its field name.
     */
    @SerializedName("city_name")
    private String cityName;

    public int getId() {
        return id;
    }

    public String getCityName() {
        return cityName;
    }

    @Override
    public String toString() {
        return "City{" +
                "id=" + id +
                ", cityName='" + cityName + '\'' +
                '}';
    }

}
