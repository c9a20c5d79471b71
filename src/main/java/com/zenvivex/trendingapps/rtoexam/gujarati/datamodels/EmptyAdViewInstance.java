/*
 * An empty type with no fields or methods; instances carry only their class identity.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.datamodels;

public class EmptyAdViewInstance {

}
