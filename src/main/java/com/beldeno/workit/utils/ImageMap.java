package com.beldeno.workit.utils;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * This class maps an image name to its drawable, so that it may be kept in memory
 * and reused.
 */
public class ImageMap {
	
	/**
	 * Static, so entries are shared across the process and kept until it ends; nothing removes
	 * them.
	 */
	static HashMap<String, Drawable> imageMap = new HashMap<String, Drawable>();
	
	public static Drawable getDrawable(String imageName){
		
		if (imageMap.containsKey(imageName)){
			return imageMap.get(imageName);
		}else{
			// Unknown names give null.
			return null;
		}
	}
	
	public static void addDrawable(String imageName, Drawable image){
		imageMap.put(imageName, image);
	}
}
