/*
 * Holds process-wide static lists of AppEntry records and one Bitmap; the parsers replace
 * updatedApps and newApps with new lists, and the fragment filters displayApps in place.
 */
package com.midevex.tshirtphotoframes.data;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

 public class AppCache {

	public static List<AppEntry> updatedApps= new ArrayList<AppEntry>();			
	public static List<AppEntry> newApps = new ArrayList<AppEntry>();
	public static 	ArrayList<AppEntry> featuredApps= new ArrayList<AppEntry>();
	public static ArrayList<AppEntry> displayApps = new ArrayList<AppEntry>();
	public static Bitmap cachedBitmap;
   
  
}
