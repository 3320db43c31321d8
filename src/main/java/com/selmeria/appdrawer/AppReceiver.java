/*
 * Reacts to package added and package removed broadcasts. It adds or removes the package in the
 * app database on a background task, then sets the "reload_apps" preference to true. The package
 * name is taken from the intent's data string with the "scheme:" prefix stripped. Broadcasts
 * marked EXTRA_REPLACING are skipped before any database work.
 */
package com.selmeria.appdrawer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

public class AppReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// An update sends both broadcasts with EXTRA_REPLACING; the app keeps its folder.
		if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
			return;
		myDBHelper db = new myDBHelper(context);
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
		    // For data "package:com.example.app", the scheme is "package", so the result is
		    // "com.example.app". replaceAll treats the prefix as a regex, which here holds only
		    // letters and a colon.
		    String packageName=intent.getDataString().replaceAll(intent.getData().getScheme()+":","");
		    
		    {
		    // Each broadcast gets its own helper and task; the fields must be set before execute,
		    // because doInBackground reads them.
		    AddAppThread ap = new AddAppThread();
		    ap.db = db;
		    ap.context = context;
		    ap.execute(packageName);
		    }
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
		    String packageName=intent.getDataString().replaceAll(intent.getData().getScheme()+":","");
		    {
		    	RemoveAppThread ap = new RemoveAppThread();
		    	ap.db = db;
		    	ap.context = context;
		    	ap.execute(packageName);
		    }
		}
		
	}

    /**
     * The pre and post hooks are empty and the result is always null. All work happens in
     * doInBackground.
     */
    private class RemoveAppThread extends AsyncTask<String, Void, String> {
    	
    	public myDBHelper db;
    	public Context context;
    	
    	@Override
        protected void onPreExecute()
        {
        }
        @Override
        protected String doInBackground(String... params) {
        	db.removeApp(params[0]);
        	// The flag is written only after the database call returns.
        	notify_applist_change(context);
            return null;
        }
        @Override
        protected void onPostExecute(String result)
        {
        }
    }
    private class AddAppThread extends AsyncTask<String, Void, String> {
    	
    	public myDBHelper db;
    	public Context context;
    	
    	@Override
        protected void onPreExecute()
        {
        }
        @Override
        protected String doInBackground(String... params) {
        	db.addApp(params[0]);
        	notify_applist_change(context);
            return null;
        }
        @Override
        protected void onPostExecute(String result)
        {
        }
    }
    public void notify_applist_change(Context context)
    {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putBoolean("reload_apps", true);
		// commit blocks until the value is written; both callers here run it on a background
		// thread.
		prefEditor.commit();
    }
}
