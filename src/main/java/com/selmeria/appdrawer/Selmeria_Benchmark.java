/*
 * Adds up elapsed wall-clock milliseconds for each named marker in one shared instance. markStart
 * records a start time, markEnd adds the time since then to the marker's total, and mark switches
 * between the two. print_report logs the totals sorted by marker name.
 */
package com.selmeria.appdrawer;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Selmeria_Benchmark {
	Map<String, Long> listStart = new HashMap<String, Long>();
	Map<String, Long> listTime = new HashMap<String, Long>();
	
	
	public static Selmeria_Benchmark master_instance;
	public Selmeria_Benchmark(){
		master_instance = this;
	}
	
	public static void markStart(String marker){
		Selmeria_Benchmark bm = getInstance();
		// A second start while one is still open is ignored, so the earlier start time is kept.
		if(!bm.listStart.containsKey(marker)){
			bm.listStart.put(marker, getTime());
		}
	}
	
	public static void markEnd(String marker){
			Selmeria_Benchmark bm = getInstance();
		if(bm.listStart.containsKey(marker)){
			Long end_time = getTime();
			Long start_time = bm.listStart.get(marker);
			bm.listStart.remove(marker);
			if(bm.listTime.get(marker) == null){
				bm.listTime.put(marker, end_time - start_time);
			}
			else{
				// Repeated intervals add up: spans of 40 ms and 25 ms for one marker give a total
				// of 65.
				bm.listTime.put(marker, (end_time - start_time) + bm.listTime.get(marker));
			}
		}
		else{
			Log.d("Selmeria_Benchmark", "Marker "+marker+" was not started.");
		}
			
	}
	
	public static void mark(String marker){
		Selmeria_Benchmark bm = getInstance();
		if(bm.listStart.containsKey(marker)){
			markEnd(marker);
		}
		else{
			markStart(marker);
		}
	}
	
	public static Long getTime(){
		return System.currentTimeMillis();
	}

	public static void print_report(){
		Selmeria_Benchmark bm = getInstance();
		ArrayList<String> keys = new ArrayList<String>(bm.listTime.keySet());
		Collections.sort(keys);
		Log.d("Selmeria_Benchmark", "|-----------------------------");
		for(String key:keys){
			Long value = bm.listTime.get(key);
			Log.d("Selmeria_Benchmark", "|"+key+": "+value);
		}
	}
	
	static public Selmeria_Benchmark getInstance(){
		Selmeria_Benchmark rc = master_instance;
		// The constructor itself stores the new object in master_instance, so later calls reuse
		// it.
		if(master_instance == null){
			rc = new Selmeria_Benchmark();
		}
		return rc;
	}

	public static void reset() {
		Selmeria_Benchmark bm = getInstance();
		bm.listStart.clear();
		bm.listTime.clear();
	}
	
	
}
