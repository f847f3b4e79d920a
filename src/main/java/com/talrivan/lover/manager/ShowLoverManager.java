/*
 * Loads a fixed list of ShowLoverModel entries from the bundled asset show_lover.json when the
 * object is built. It reads the showlovers array from the root object, converts each element with
 * initWithJsonObject and keeps the results in loverShowList, which getInstance returns. Any
 * exception stops the parsing and is only printed, and the stream is closed in the finally block.
 */
package com.talrivan.lover.manager;

import android.content.Context;

import com.talrivan.lover.model.ShowLoverModel;
import com.talrivan.lover.utils.UnclassifiedTools;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowLoverManager {
	/**
	 * Filled once by parseAssets in the constructor.
	 */
	ArrayList<ShowLoverModel> loverShowList;
	Context context;
	
	public ShowLoverManager(Context context){
		this.context = context;
		loverShowList = new ArrayList<ShowLoverModel>();
		// Must run after the list is created, because parseAssets adds to it.
		parseAssets();
	}
	
	/**
	 * Not a singleton: returns this instance's list and creates an empty one only if the field is
	 * null.
	 */
	public ArrayList<ShowLoverModel> getInstance(){
		if (null == loverShowList)
		{
			loverShowList = new ArrayList<ShowLoverModel>();
		}
		return loverShowList;
	}
	
	private void parseAssets(){
		InputStream is = null;
		
		try {
			is = context.getAssets().open("show_lover.json");
			
			String inputStreamString = UnclassifiedTools.inputStream2String(is);
	        JSONObject jsonRootObject = new JSONObject(inputStreamString);
	        JSONArray arrayShowLoverModel = jsonRootObject.getJSONArray("showlovers");
			
			for(int i=0;i<arrayShowLoverModel.length();i++){
				JSONObject element = arrayShowLoverModel.getJSONObject(i);
				ShowLoverModel showLoverModel = new ShowLoverModel();
				showLoverModel.initWithJsonObject(element);
				loverShowList.add(showLoverModel);
			}
		} catch (Exception ioe){
			ioe.printStackTrace();
		} finally {
			// is is still null if opening the asset threw.
			if (null != is)
			{
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
