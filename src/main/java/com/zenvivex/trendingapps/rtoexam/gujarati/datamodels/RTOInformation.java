/*
 * Groups RTODetail entries under one name. Unlike the response types, it is built only through its
 * constructor, which keeps the given list reference rather than a copy.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.datamodels;

import java.io.Serializable;
import java.util.List;

public class RTOInformation implements Serializable {

    private String name;
    private List<RTODetail> rtoList;

    public RTOInformation(String name, List<RTODetail> rtoList) {
        this.name = name;
        this.rtoList = rtoList;
    }

    public String getName() {
        return name;
    }

    public List<RTODetail> getRtoList() {
        return rtoList;
    }

    @Override
    public String toString() {
        return "RTOInformation{" +
                "name='" + name + '\'' +
                ", rtoList=" + rtoList +
                '}';
    }
    
}
