/*
 * Plain Gson-mapped value object for one RTO office: deserialisation fills the five string fields,
 * the getters hand them back unchanged and toString prints them as stored, so logged output shows
 * the raw encrypted text.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One RTO office; every field arrives encrypted and is decrypted where it is shown.
 */
public class RTODetail implements Serializable {

    private String district;

    /**
     * Gson reads this field from the JSON key rto_code; the other four fields use their own names
     * as keys.
     */
    @SerializedName("rto_code")
    private String rtoCode;

    private String address;

    private String phone;

    private String website;

    public String getDistrict() {
        return district;
    }

    public String getRtoCode() {
        return rtoCode;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getWebsite() {
        return website;
    }

    @Override
    public String toString() {
        return "RTODetail{" +
                "district='" + district + '\'' +
                ", rtoCode='" + rtoCode + '\'' +
                ", address='" + address + '\'' +
                ", phone='" + phone + '\'' +
                ", website='" + website + '\'' +
                '}';
    }

}
