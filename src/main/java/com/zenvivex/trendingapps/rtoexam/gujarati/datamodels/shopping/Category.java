/*
 * Gson-mapped group for the apps tab, made of a name and its Store list. Nothing in this class
 * sets either field, so both stay null when the payload omits them.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.shopping;

import java.io.Serializable;
import java.util.List;

/**
 * A named group of store tiles on the apps tab.
 */
public class Category implements Serializable {

    private String name;

    private List<Store> stores;

    public String getName() {
        return name;
    }

    public List<Store> getStores() {
        return stores;
    }

    @Override
    public String toString() {
        return "Category{" +
                "name='" + name + '\'' +
                ", stores=" + stores +
                '}';
    }

}
