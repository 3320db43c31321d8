/*
 * When a broadcast arrives, checks a preference and, if it allows it, collects the folder layout,
 * unfoldered apps and run data from the database as plain text and posts them as a form to a
 * remote server. The flow goes from onReceive to sendResearchData(Context), which opens a
 * myDBHelper, then to sendResearchData(myDBHelper), which builds three strings. Those strings are
 * copied into a fresh DoTask before execute, and its doInBackground posts them off the main
 * thread.
 */
package com.selmeria.appdrawer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ScheduleReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// A missing preference counts as allowed, so data is sent unless the user has turned this
		// setting off.
		boolean allow_send = sharedPref.getBoolean("allow_send_data", true);
		if(allow_send)
			sendResearchData(context);
	}
	public void sendResearchData(Context c)
	{
		myDBHelper db = new myDBHelper(c);
		sendResearchData(db);
	}
	/**
	 * Each folder becomes an "AA" line with its name, one "BB" line per app launch code, then "CC"
	 * and a blank line; a folder with two apps yields four text lines plus the blank one.
	 */
	public void sendResearchData(myDBHelper db)
	{
		String folders ="";
		String ni_folders ="";
		for(AppFolder af: db.getAllFolders())
		{
			folders = folders+"AA "+af.getName()+"\n";
			for(MyActivityInfo ai: af.getApps())
			{
				folders = folders+ "BB " +ai.launch_code+"\n";
			}
			folders = folders+ "CC \n\n";
		}
		// Each app outside any folder gives a single "DD" line holding its launch code and then
		// its name.
		for(MyActivityInfo ai: db.getAllActivitiesNotInFolder())
		{
			ni_folders = ni_folders+ "DD " +ai.launch_code+" "+ai.name+"\n";
				
		}
		String runs = db.getRunsString();
		// The fields must be set before execute, because doInBackground reads them on the worker
		// thread; a new task is made on each call since an AsyncTask instance runs only once.
		DoTask  dt = new DoTask();
		dt.folders = folders;
		dt.not_in_folders = ni_folders;
		dt.runs = runs;
		dt.execute();
	}
	class DoTask extends AsyncTask<String, Void, ScheduleReceiver> {
		public String folders="";
		public String runs="";
		public String not_in_folders="";
		@Override
		protected ScheduleReceiver doInBackground(String... urls) {
	    	
	    	HttpClient httpclient = new DefaultHttpClient();
	    	HttpPost httppost = new HttpPost("https://stats.example/appdrawer/getR1sortData.php");
	    	
	    	// Any failure to build or send the request is only logged, and the connection manager
	    	// is shut down after the try either way.
	    	try {
	    	    // Add your data
	    	    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	    	    nameValuePairs.add(new BasicNameValuePair("folders", folders));
	    	    nameValuePairs.add(new BasicNameValuePair("not_in_folders", not_in_folders));
	    	    nameValuePairs.add(new BasicNameValuePair("runs", runs));
	    	    
	    	    
	    	    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

	    	    // Execute HTTP Post Request
	    	    httpclient.execute(httppost);
	    	} catch (Exception e) {
	    	   Log.d("TESTING", "B"+e.toString());
	    	}
	    	httpclient.getConnectionManager().shutdown();
			// The task's result is not used, so null is returned.
			return null;

		}
	}
}
