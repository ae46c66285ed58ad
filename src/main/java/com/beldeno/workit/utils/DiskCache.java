package com.beldeno.workit.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * This class will house data in the app's internal cache directory and manage how much
 * memory is used for storage. 
 */
public class DiskCache {
	
	private static final int MAX_CACHE_SIZE = 50 * 1024 * 1024;
	
	// represents elements in the cache in order that they arrived
	// the first element in the list is the one dumped if need be
	private static LinkedList<String> positionList = new LinkedList<>();
	
	/**
	 *  Add your data to the cache
	 */
	public static synchronized void addData(Context context, String fileName, byte[] data){
		
		// make sure there is enough room for additional data; files that this cache did not add
		// are not removed, so the loop ends once its own are gone
		while((getCacheSize(context) >= MAX_CACHE_SIZE) && !positionList.isEmpty()){
			removeLeastUsed(context);
		}

		FileOutputStream outputStream = null;
		
		// access the internal cache and add data to it
		File cacheDirectory = context.getCacheDir();
		// The file name is resolved inside the app cache directory, and an existing file of that
		// name is overwritten.
		File dataFile = new File(cacheDirectory, fileName);
		
		
		try {
			
			// add data to cache in specified file
			outputStream = new FileOutputStream(dataFile);
			outputStream.write(data);
			
			// add to list of elements
			positionList.add(fileName);
			
			// now make sure it is still under 50MB
			if ((getCacheSize(context) >= MAX_CACHE_SIZE)){
				removeLeastUsed(context);
			}
			
		} catch (IOException e) {
			
			e.printStackTrace();
			
		} finally {
			
			if(outputStream != null){
				
				try {
					
					outputStream.flush();
					outputStream.close();
					
				} catch (IOException e) {
					
					e.printStackTrace();
					
				}
				
			}
			
		}
	}
	
	/**
	 *  Get the data from the cache
	 */
	public static synchronized byte[] getData(Context context, String fileName){
		
		// access the internal cache and grab data from it
		File cacheDirectory = context.getCacheDir();
		File dataFile = new File(cacheDirectory, fileName);

		byte[] data = null;

		if (dataFile.exists()){

			try {
				
				FileInputStream inputStream = new FileInputStream(dataFile);
				
				data = new byte[(int) dataFile.length()];

				// read bytes from file
				try {
					
					inputStream.read(data);
					
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					
					try {
						
						inputStream.close();
						
					} catch (IOException e) {

						e.printStackTrace();
					}
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		// Null means the file was missing or could not be opened.
		return data;
	}
	
	/**
	 * Current cache size: the total length of the files in the cache directory
	 */
	public static long getCacheSize(Context context){

		File cacheDirectory = context.getCacheDir();
		
		long size = 0;
		for (File file : cacheDirectory.listFiles()) {
			size += file.length();
		}
		return size;
	}
	
	/**
	 * Removes data resource from the cache.
	 */
	public static synchronized void removeFromCache(Context context, String fileName){

		File cacheDirectory = context.getCacheDir();
		File file = new File(cacheDirectory, fileName);
		
		// The list is updated only when the file exists.
		if (file.exists()){
			
			file.delete();
			
			// remove from list
			Iterator<String> itr = positionList.iterator();

			while (itr.hasNext()) {

			  if (itr.next().equals(fileName)) {
				  
			    itr.remove();
			  }
			}
		}
	}
	
	/**
	 *  When cache becomes full we need to dump something, the first element in the list
	 *  indicates which element was added first, so we will dump that one
	 */
	private static synchronized void removeLeastUsed(Context context){
		
		// removeFirst throws NoSuchElementException on an empty list, so callers check it first.
		new File(context.getCacheDir(), positionList.removeFirst()).delete();
	}
}
