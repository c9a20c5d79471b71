/*
 * A Serializable category holding a name and a locale with read-only getters. There is no
 * constructor or setter, so toString shows null for any field left unset.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.datamodels;

import java.io.Serializable;

public class Category implements Serializable {

    private String name;
    private String locale;

    public String getName() {
        return name;
    }

    public String getLocale() {
        return locale;
    }

    @Override
    public String toString() {
        return "Category{" +
                "name='" + name + '\'' +
                ", locale='" + locale + '\'' +
                '}';
    }

}
