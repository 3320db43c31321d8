/*
 * Settings screen that loads the preference XML and sends clicks on five preferences through
 * onPreferenceClick, choosing the action by key. Those actions are: open an email chooser, send
 * folder data through ScheduleReceiver, download a folder layout from a server, write a
 * timestamped local backup, or restore from a backup file chosen in a list. do_backup serves both
 * the backup key and the online download, so a local copy is written before the downloaded file is
 * passed to recoverFromFile. The download runs in an AsyncTask and then notifies AppReceiver,
 * while a restore runs on the UI thread inside the list's click handler.
 */
package com.selmeria.appdrawer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SetPreferenceActivity extends SherlockPreferenceActivity implements
		Preference.OnPreferenceClickListener {
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies to the views created for this
		// screen.
		setTheme(SampleList.THEME);

        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // Each of these keys must exist in the preference XML; otherwise findPreference returns
        // null and this call throws.
        findPreference("contact_me").setOnPreferenceClickListener(this);
        findPreference("submit_folders").setOnPreferenceClickListener(this);
        findPreference("restore").setOnPreferenceClickListener(this);
        findPreference("backup").setOnPreferenceClickListener(this);
        findPreference("get_folders_online").setOnPreferenceClickListener(this);
        
        // If the version lookup fails, the stack trace is printed and the summary keeps whatever
        // the XML gives it.
        try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			findPreference("version").setSummary(version);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @SuppressWarnings("unchecked")
    @Override
	public boolean onPreferenceClick(Preference pref) {
    	Log.d("TESTING","onPrefClick A1");
    	// The keys are checked in turn; a click on any other preference skips every branch,
    	// reaches the final log and returns false.
    	if(pref.getKey().equals("contact_me"))
    	{
    		Log.d("TESTING","onPrefClick B1");
    		Intent i = new Intent(Intent.ACTION_SEND);
    		i.setType("plain/text");
    		i.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
    		i.putExtra(Intent.EXTRA_SUBJECT, "AppDrawer3");
    		i.putExtra(Intent.EXTRA_TEXT   , "");
    		startActivity(Intent.createChooser(i, "Contact Developer"));
    	}
    	else if(pref.getKey().equals("submit_folders"))
    	{
    		Log.d("TESTING","onPrefClick C1");
    		ScheduleReceiver sr = new ScheduleReceiver();
    		// This call only starts the background upload, so the dialog below appears at once,
    		// not after the upload ends, and the preference check in onReceive is not applied
    		// here.
    		sr.sendResearchData(this);
    		
    		AlertDialog alertDialog = new AlertDialog.Builder(this).create();

    		// Setting Dialog Title
    		alertDialog.setTitle("Data Sent");

    		// Setting Dialog Message
    		alertDialog.setMessage("Thank you for submitting your folders. Much appreciated.");

    			// Setting OK Button
    			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
    					"OK",
    					new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog,
    						int which) {
    				}
    			});

    		// Showing Alert Message
    		alertDialog.show();
    		
    	}
    	else if(pref.getKey().equals("get_folders_online"))
    	{
    		// A backup is taken first, so the layout from before the download can still be picked
    		// from the restore list.
    		do_backup();
    		// The helper is final so that the anonymous task can read it on its worker thread.
    		final myDBHelper db = new myDBHelper(this);
    		// The download runs in the background: the main thread may not use the network.
    		new AsyncTask<Void, Void, Void>() {
    		@Override
    		protected Void doInBackground(Void... params) {
    		HttpClient httpclient = new DefaultHttpClient();
    		HttpPost httppost = new HttpPost("https://stats.example/appdrawer/pp/welcome/do_folders");
    		
    		try {
				String apps =""; 
				// Each app adds two lines, its name and then its launch code, so two apps give a
				// four-line request value.
				for(MyActivityInfo ai: db.getAllActivities())
				 {
					 apps = apps+ai.name+"\n";
					 apps = apps+ai.launch_code+"\n";
				 }
    		    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
    		    nameValuePairs.add(new BasicNameValuePair("apps", apps));
    		    
    		    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
    		    
    		    Log.d("TESTING", "A2");
    		    HttpResponse response = httpclient.execute(httppost);
    		
    		    //write response to file
				// The response always goes to the same cache file, which is overwritten on each
				// download.
				File outputFile = new File(getCacheDir(), "tempFile.backup");
    		    // Try-with-resources closes both streams before recoverFromFile reads the file, so
    		    // everything written has been flushed by then.
    		    try (InputStream input = response.getEntity().getContent();
    		    		OutputStream output = new FileOutputStream(outputFile)) {
    		        byte data[] = new byte[1024];
    		        int count;
    		        // The response is copied in 1024-byte chunks until read returns -1 at the end
    		        // of the stream.
    		        while ((count = input.read(data)) != -1) {
    		            output.write(data, 0, count);
    		        }
    		    }

    		    Log.d("TESTING", "A4");	
    		    
    		    db.recoverFromFile(outputFile);
    		    // This runs only if the download, the copy and the recovery all finished without
    		    // throwing.
    		    new AppReceiver().notify_applist_change(SetPreferenceActivity.this);
    		} catch (Exception e) {
    			e.printStackTrace();
    		    Log.d("TESTING", "B "+e.toString());
    		}
    		return null;
    		}
    		}.execute();
    		

    			
    	}
    	else if(pref.getKey().equals("backup"))
    	{
    		do_backup();
    	} 
    	else if(pref.getKey().equals("restore"))
    	{
    		
    		final ArrayList<String> list = new ArrayList<String>();
    		// This is the same folder that do_backup writes into.
    		final File folder = new File(Environment.getExternalStorageDirectory()+"/example_appdrawer");
    		String[] fileNames = folder.list();
    		// list() returns null when the backup folder does not exist yet
    		if(fileNames == null)
    			fileNames = new String[0];
    		for(String file: fileNames)
    		{
    			// Names containing ".backup" are listed with every occurrence of that suffix
    			// removed, so "appdrawer-X.backup" shows as "appdrawer-X".
    			if(file.contains(".backup"))
    			{
    				list.add(file.replace(".backup", ""));
    			}
    			
    		}
    		
    		
    		Log.d("TESTING", "restore A1");
    		LayoutInflater factory = LayoutInflater.from(this);
    		final View textEntryView = factory.inflate(R.layout.restore_list_layout, null);
    		Log.d("TESTING", "restore A2");
    		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setTitle("Select Restore Option");
    		builder.setView(textEntryView);
    		
    		
    		Log.d("TESTING", "restore A3");
    		ListView lv = (ListView)textEntryView.findViewById(R.id.backup_list);
    		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
            android.R.layout.simple_list_item_1,list);
    		lv.setAdapter(adapter); 
    		
    		Log.d("TESTING", "restore A4");
    		
    		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}

    		});
    		final SetPreferenceActivity activity = this;
    		final Dialog dialog = builder.create();
    		// The adapter shows this same list, so the clicked position indexes it directly, and
    		// the file name is rebuilt by adding the suffix back.
    		lv.setOnItemClickListener(new ListView.OnItemClickListener(){
    			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    				
    				dialog.dismiss();
    				// The recovery runs on the UI thread, between turning the progress indicator
    				// on and off.
    				setSupportProgressBarIndeterminateVisibility(true);

    				String restore = list.get(position);
    				Log.d("TESTING", "onItemClick "+view+" "+position+" "+id+" ");
    				File f = new File(folder, restore+".backup");
    				myDBHelper db = new myDBHelper(activity);
    				db.recoverFromFile(f);
    				setSupportProgressBarIndeterminateVisibility(false);
    				Toast.makeText(activity, "Restored from: " + restore, Toast.LENGTH_SHORT).show();
    			}
    		});
    		Log.d("TESTING", "restore A5");
    		Log.d("TESTING", "restore A6");
    		
    		
    		dialog.show();

    		Log.d("TESTING", "restore A7");
    		

    	}
		Log.d("TESTING","onPrefClick A10");
		// Returning false means the click is never reported as handled.
		return false;
	}
    /**
     * Writes the database to a new external file named from the current time down to the second,
     * using the pattern appdrawer-yyyy-MM-dd-HH-mm-ss.backup; two backups within the same second
     * map to the same name.
     */
    private void do_backup()
    {

		Date d = new Date();

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		
		String filename = "appdrawer-"+df.format(d)+".backup";

		File folder = new File(Environment.getExternalStorageDirectory()+"/example_appdrawer");
		// mkdir creates only this last folder level, and its result is ignored, so a folder that
		// already exists is fine.
		folder.mkdir();
		File file = new File(folder, filename);
		try {
			file.createNewFile();
			myDBHelper db = new myDBHelper(this);
			db.backupToFile(file);
			Toast.makeText(this, "Backup created at: " + file.getPath(), Toast.LENGTH_SHORT).show();
		} catch (IOException e) {

			// If the file cannot be created or written, the trace is printed and no toast is
			// shown.
			e.printStackTrace();
		}  
		
		
    }
    
}
