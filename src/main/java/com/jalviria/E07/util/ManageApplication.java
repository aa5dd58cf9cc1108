/*
 * The application object. It keeps a static reference to itself for getInstance, and tracks
 * whether each Activity class is alive. The map is keyed by class name, so an Activity that
 * reports true and later false simply overwrites its entry. isAllActivityAlive returns true when
 * at least one tracked class is marked alive.
 */
package com.jalviria.E07.util;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ManageApplication extends Application{
	private static ManageApplication application;
	private HashMap<String, Boolean> mapActivity = new HashMap<String, Boolean>();
	
	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
	}
	
	// activity的狀態改變時,callback設置true或是false
	public void addActivityStatus(Activity activity, boolean isActivityAlive){
		// Entries are keyed by class name, so two live instances of the same Activity class share
		// one flag, and the last report wins.
		if(mapActivity.containsKey(activity.getClass().getName())){
			mapActivity.remove(activity.getClass().getName());
			mapActivity.put(activity.getClass().getName(), isActivityAlive);
		}else{
			mapActivity.put(activity.getClass().getName(), isActivityAlive);
		}
	}
	
	// 是否有任一activity目前存活
	public boolean isAllActivityAlive(){

		// Returns on the first true value. An empty map yields false.
		Iterator<Map.Entry<String, Boolean>> entries = mapActivity.entrySet().iterator();
		while (entries.hasNext()) {
		    Map.Entry<String, Boolean> entry = entries.next();
		    boolean value = entry.getValue();
		    if(value){
		    	return true;
		    }
		}
		return false;
	}
	
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static ManageApplication getInstance(){
		return application;
	}
}
