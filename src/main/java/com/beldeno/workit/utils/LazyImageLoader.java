package com.beldeno.workit.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import java.util.HashMap;

/**
 * Sets an image's background from a drawable resource looked up by name, posting the work
 * to the given handler and remembering resolved resource ids.
 */
public class LazyImageLoader{
	
	private Context context;
	
	private Handler handler;

	private HashMap<String, Integer> imageMap;

	public LazyImageLoader(Context context, Handler handler){
		
		this.context = context;
		
		this.handler = handler;

		imageMap = new HashMap<>();
	}

	public void lazyLoad(final ImageView image, final String imageName){
		
		Thread imageLoader = new Thread(){

			@Override
			public void run(){
				
				// The thread only posts the work, so lookup, caching and setBackgroundResource all
				// run on the handler's thread. For view updates, that handler must be on the UI
				// thread.
				handler.post(new Runnable(){

					@Override
					public void run(){
						
						String strippedStr = UtilMethods.stripExtension(imageName);
						
						// Keyed by the stripped name, so the lookup and the cache share one key.
						if (imageMap.containsKey(strippedStr)) {

							// load from memory
							image.setBackgroundResource(imageMap.get(strippedStr));
						} 
						else{
							
							// load from resource
							int resid = context.getResources().getIdentifier(strippedStr, 
									"drawable", context.getPackageName());

							// getIdentifier returns 0 for an unknown name, and that 0 is cached
							// like any other id.
							image.setBackgroundResource(resid);

							// add to imageMap
							imageMap.put(strippedStr, resid);
						}
				}});
			}
		};
		
		imageLoader.start();
		
	}
}
