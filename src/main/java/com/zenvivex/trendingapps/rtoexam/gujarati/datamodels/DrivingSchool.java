package com.zenvivex.trendingapps.rtoexam.gujarati.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One driving-school listing; name, address and contact number arrive encrypted and are
 * decrypted by the list adapter.
 */
public class DrivingSchool implements Serializable {

    private String name;

    private String address;

    /**
     * JSON key "contact_no"; name and address are matched by their field names.
     */
    @SerializedName("contact_no")
    private String contactNo;

    /**
     * The getters return the stored text unchanged, so callers get the encrypted form.
     */
    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getContactNo() {
        return contactNo;
    }

    @Override
    public String toString() {
        return "DrivingSchool{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", contactNo='" + contactNo + '\'' +
                '}';
    }

}
