package com.selmeria.appdrawer;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

// @info Main activity. Shows app folders.
public class Appdrawer extends SherlockActivity implements
		onAppSelectionListener, MyActivityListener {

	private myDBHelper db;
	private AppFolderAdapter listViewAdapter;
	private ArrayList<AppFolder> appFolders;
	private Hashtable<Integer, Integer> editButtons;
	
	
	private OnSharedPreferenceChangeListener prefListener;
	
	
	/*
	 * @info Called when the activity is first created. Most important thing
	 * done here is redisplaying the app folders you have. If it is the first
	 * time the program gets run it does the initial setup and shows the help
	 * window. It also creates the schedule for the research task.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("TESTING", "com.selmeria.appdrawer:onCreate");
		setThemeFromPref();
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_appdrawer);

		db = new myDBHelper(this);
		appFolders = db.getAllFolders();
		ListView lv = (ListView) findViewById(R.id.FolderListView);
		listViewAdapter = new AppFolderAdapter(this, R.id.FolderListView, appFolders);
		lv.setAdapter(listViewAdapter);

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this); 
		if(sharedPref.getAll().size() == 0){
			new InitialSetup().execute("");
			showStartHelpWindow();
			try{
				PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
			}catch(Exception e){
				
			}
		}
			
		/*
		 * icon and text sizes are stored again as ints instead of strings.
		 */
		try{
			SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			int icon_size = Integer.parseInt(mySharedPreferences.getString("icon_size", "100"));
			int text_size = Integer.parseInt(mySharedPreferences.getString("text_size", "12"));
			Editor prefEditor = mySharedPreferences.edit();
			prefEditor.remove("icon_size");
			prefEditor.remove("text_size");
			prefEditor.commit();
			prefEditor.putInt("icon_size", icon_size);
			prefEditor.putInt("text_size", text_size);
			prefEditor.commit();
		}catch(Exception e){
			
		}
		
		createSchedule(this);
		
		prefListener = new OnSharedPreferenceChangeListener(){
			public void onSharedPreferenceChanged(SharedPreferences prefs, String key){
				Log.d("TESTING", "prefChangeNotified "+key);
				//if a reload of the apps was requested, re-load all apps, maybe a few apps got added or removed.
				if(key.equalsIgnoreCase("reload_apps") && prefs.getBoolean("reload_apps", false)){
					Log.d("TESTING", "prefChangeNotified redoAppFolders");
					redoAppFolders();
					SharedPreferences.Editor prefEditor = prefs.edit();
					prefEditor.putBoolean("reload_apps", false);
					prefEditor.commit();
				}				
			}
		};
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this); 
		pref.registerOnSharedPreferenceChangeListener(prefListener);
	
	}
	/*
	 * @info applies the theme set by user.
	 */
	public void setThemeFromPref(){
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		String theme = sharedPref.getString("theme", "Dark");
		if ( theme.equals("Dark")){
			this.setTheme(R.style.Sherlock___Theme);
		}
		else if( theme.equals("Light")) {
			this.setTheme(R.style.Sherlock___Theme_Light);
		}
		
	}
	/*
	 * @info The menu on the action bar, just to show what options are there. 
	 * mainly options are: add new folder, sort folder order, settings. 
	 */
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		SubMenu sub = menu.addSubMenu("Actions");
		sub.setIcon(android.R.drawable.ic_menu_preferences);
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.activity_appdrawer, sub);
		sub.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	// @info what happens when each of the item on the action bar above is
	// clicked.
	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		if (item.getItemId() == R.id.menu_add_new_folder) {//open anew app selection window.
			// for adding new application folders.
			AppSelector appsel = new AppSelector(this);
			appsel.setAppSelectionListener(this);
			appsel.setList(this.getActivityList());
			appsel.setFolderName("");
			appsel.doNewSelection();

		} else if (item.getItemId() == R.id.menu_settings) {//open setting activity option.
			Intent intent = new Intent();
			intent.setClass(this, SetPreferenceActivity.class);
			startActivityForResult(intent, 0);
		} else {
			if(item.getItemId() == R.id.menu_sort_folders){//this is for reordering the app folders. 
				Intent intent = new Intent();
				intent.setClass(this, AppFolderSorter.class);
				startActivityForResult(intent, 0);			
			}
			return false;
		}
		return true;
	}

	// @info if the activity is started back by an activity. do whatever you
	// should do.
	// basically re-load all the app folders.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("TESTING", "onActivityResult started");
		redoAppFolders();
	}

	public void onAppDeletion(int callID) {
		if (editButtons.containsKey(callID)) {
			ViewGroup vg = (ViewGroup) findViewById(editButtons.get(callID))
					.getParent();
			ViewGroup vl = (ViewGroup) vg.getParent();
			int index = vl.indexOfChild(vg);
			vl.removeView(vg);

			db.deleteFolder(appFolders.get(index));
			appFolders.remove(index);
		}
	}

	public void onEditAppFolder(AppFolder af) {
		View oldView = findViewById(af.getViewID());
		View vg = (View) oldView.getParent();
		ViewGroup vl = (ViewGroup) vg.getParent();
		int index = vl.indexOfChild(vg);
		for (AppFolder a : appFolders) {
			if (a.getViewID() == editButtons.get(af.getViewID())) {
				appFolders.remove(a);
				break;
			}
		}
		vl.removeView(vg);

		LinearLayout vl1 = (LinearLayout) findViewById(R.id.vertical_list);

		HorizontalScrollView sv = new HorizontalScrollView(this);
		View v = af.getView(this);
		sv.addView(v);
		vl1.addView(sv, index);
		db.updateFolder(af);
	}

	public List<MyActivityInfo> getActivityList() {
		return db.getAllActivitiesNotInFolder();
	}

	/*
	 * main method for adding an app folder view. 
	 */
	public void addFolderView(AppFolder af) {
		LinearLayout vl = (LinearLayout) findViewById(R.id.vertical_list);
		View v = af.getView(this);
		vl.addView(v, vl.getChildCount() - 1);
		af.setViewID(v.getId());//id to identify this view if there is any customizations. like renaming, resorting etc
	}

	@Override
	public void onAppFolderAdd(String folderName, ArrayList<MyActivityInfo> ais) {
		AppFolder af =db.addFolder(folderName, ais);
		af.setParent(this);
		appFolders.add(af);
		listViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void onAppFolderEdit(AppFolder af) {
		db.updateFolder(af);
		af.reCreateView(this);
		listViewAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onAppFolderDelete(AppFolder af) {
		db.deleteFolder(af);
		appFolders.remove(af);
		listViewAdapter.remove(af);
	}
	
	/*
	 * onResume is called when the user goes back to this activity. 
	 * re-loads the app folders if a reload was requested.
	 */
	public void onResume() {
		super.onResume();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		
		SharedPreferences.Editor prefEditor = pref.edit();
		
		boolean reload = pref.getBoolean("reload_apps", false);
		if(reload){
			this.redoAppFolders();
			prefEditor.putBoolean("reload_apps", false);
			prefEditor.commit();
		}

	}
	
	/*
	 * onPause is called each time the user leaves activity. 
	 */
	public void onPause() {
		super.onPause();
	}

	/*
	 * implementing MyActivityListener for when the user launches an activity
	 *  from this activity, this will tell us which activity was launched.
	 */
	public void onActivityLaunched(MyActivityInfo ai) {
		db.recordActivityCall(ai);
	}

	/*
	 * give the parameter for when to do the research part.
	 */
	public static void createSchedule(Context parent) {
		Random randomgenerator = new Random();
		AlarmManager alarmMgr = (AlarmManager) parent.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(parent, ScheduleReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(parent, 0, intent, 0);
		// next week at a random time
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int dow = 8 - calendar.get(Calendar.DAY_OF_WEEK);
		calendar.add(Calendar.DAY_OF_WEEK, dow);
		calendar.add(Calendar.HOUR, randomgenerator.nextInt(22) + 1);
		calendar.add(Calendar.MINUTE, randomgenerator.nextInt(59));
		calendar.add(Calendar.SECOND, randomgenerator.nextInt(20));

		alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),pendingIntent);
	}


	/*
	 * context menu related code. if an item is long clicked, it will open a menu 
	 * that looks like what android normally show for each app, so you can uninstall it, verify its info,
	 * etc.
	 */
	MyActivityInfo contextMenuActivityInfo;

	public void setContextMenuActivityInfo(MyActivityInfo ai) {
		contextMenuActivityInfo = ai;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(contextMenuActivityInfo.name);
		Drawable img = contextMenuActivityInfo.getIcon(this);
		img = resize(img, 200, 200);
		menu.setHeaderIcon(img);

		ApplicationInfo ai;
		try {
			ai = getPackageManager().getApplicationInfo(contextMenuActivityInfo.getPackageName(),
					PackageManager.GET_META_DATA);
			if (isUninstallable(ai)) {
				menu.add("Uninstall");
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		menu.add("App Info");
		Log.d("TESTING", "oncreatecontextmenu");
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		if (item.getTitle().equals("Uninstall")) {
			Uri packageUri = Uri.parse("package:" + contextMenuActivityInfo.getPackageName());
			Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE,
					packageUri);
			startActivity(uninstallIntent);
			redoAppFolders();

		} else if (item.getTitle().equals("App Info")) {
			Intent intent = new Intent();
			intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package", contextMenuActivityInfo.getPackageName(), null);
			intent.setData(uri);

			startActivity(intent);
		} else {
			return false;
		}

		return true;
	}

	/*
	 * internal function used to re-load the shown app folders from the database.
	 */
	private void redoAppFolders() {
		Log.d("TESTING","redoAppFolders");		
		appFolders.clear();
		appFolders.addAll(db.getAllFolders());
		listViewAdapter.notifyDataSetChanged();
	}

	
	public void showStartHelpWindow() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor prefEditor = pref.edit();

		try {
			//Show initHelpWindow each time newer version of program is installed.
			int oldVersionCode = pref.getInt("LastVersionCode", 0);
			PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			int newVersionCode = pInfo.versionCode;
			if(oldVersionCode < newVersionCode){
				showInitHelpWindow();
				prefEditor.putInt("LastVersionCode", newVersionCode);
				prefEditor.commit();
			}			
		} catch (NameNotFoundException e) {
		}
		
			
		
		
	}

	/*
	 * shows a dialog explaining how to use this app.
	 */
	public void showInitHelpWindow() {
		LayoutInflater li = LayoutInflater.from(this);
		View lview = li.inflate(R.layout.start_help_layout, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("How to use this app")
				.setView(lview)
				.setPositiveButton("OK Got It.",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	public static Drawable resize(Drawable image, int x, int y) {

		Bitmap bitmapOrg = ((BitmapDrawable) image).getBitmap();
		Bitmap bitmapOrig = Bitmap.createScaledBitmap(bitmapOrg, x, y, false);
		return new BitmapDrawable(bitmapOrig);
	}

	
	private boolean isUninstallable(ApplicationInfo app) {
		return ((app.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM);
	}
	
	
	/*
	 * Initial setup for the app. it is done when you first run the app.
	 * adds all apps, sends the app list to the research server to get them
	 * put in folders and loads the result.
	 */
	private class InitialSetup extends AsyncTask<String, String, String> {
		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(Appdrawer.this,
					"Please wait for the first run.",
					"This process will only be done once", true, false, null);

		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			redoAppFolders();
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			pd.setMessage(progress[0]);
		}

		@Override
		protected String doInBackground(String... arg0) {
			db.addAllApps();
			publishProgress("Putting Apps in Folders.");
			String apps = "";
			for (MyActivityInfo ai : db.getAllActivitiesNotInFolder()) {
				apps += ai.name + "\n";
				apps += ai.launch_code + "\n";
			}

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"http://research.example/appdrawer/pp/welcome/do_folders");
			try {

				Log.d("TESTING", "A1");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("apps", apps));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				Log.d("TESTING", "A2");
				HttpResponse res = httpclient.execute(httppost);
				HttpEntity ent = res.getEntity();

				File file = new File(getCacheDir(), "tempFile.backup");
				try (InputStream is = ent.getContent();
						OutputStream output = new FileOutputStream(file)) {
					int read = 0;
					byte[] bytes = new byte[1024];

					while ((read = is.read(bytes)) != -1) {
						output.write(bytes, 0, read);
					}
				}
				Log.d("TESTING", "A4");
				db.recoverFromFile(file);

				ScheduleReceiver sr = new ScheduleReceiver();
				sr.sendResearchData(db);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("TESTING", "B "+e.toString());
			}
			return null;

		}
	}
	 public int currentAndroidVersion(){
		 return android.os.Build.VERSION.SDK_INT;
	 }
}
