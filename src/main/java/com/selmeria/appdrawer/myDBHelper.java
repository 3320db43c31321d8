/*
 * Keeps an app drawer's state in a SQLite database: launcher activities with their names and PNG
 * icons, named folders with a display order, the mapping of apps into folders keyed by launch
 * code, and a log of app launches. Apps are loaded from the package manager through addAllApps and
 * addApp. Folders are created, edited, reordered and removed by methods that each open the
 * database and run their own statements. Folder contents are read back by joining mappings to app
 * rows. addApp asks a remote service which folder a new package belongs in, and backupToFile and
 * recoverFromFile save and rebuild the folder layout as plain text.
 */
package com.selmeria.appdrawer;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class myDBHelper extends SQLiteOpenHelper {
	static String nameDB = "selmeria_appdrawer.db";
	/**
	 * Context given at construction; it supplies the package manager, icons and this app's own
	 * package name, and is handed to each folder built by getAllFolders.
	 */
	Context parent;
	public myDBHelper(Context context) {
		// Schema version 18; a database created under a lower version runs onUpgrade on first open
		// instead of onCreate.
		super(context, nameDB, null, 18);
		Log.d("TESTING","myDBHelper start");
		parent = context;
		Log.d("TESTING","mydbhelper was created");
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("TESTING","onCreate start");
		// folder_app links apps to folders by the launch code text, not by the app row id, and
		// addFolder, deleteFolder and changeFolderSort treat the folder sort_order values as
		// consecutive positions.
		db.execSQL("CREATE TABLE folder( _id INTEGER PRIMARY KEY ASC," +
				"name TEXT,sort_order INTEGER);");
		db.execSQL("CREATE TABLE folder_app( _id INTEGER PRIMARY KEY ASC," +
				"app_launch_code TEXT, folder_id INTEGER, sort_order INTEGER);");
		db.execSQL("create table app(_id INTEGER PRIMARY KEY ASC,name TEXT," +
				"launch_code TEXT,icon blob);");
		db.execSQL("create table app_run_history(_id INTEGER PRIMARY KEY ASC," +
				"launch_code TEXT,time TEXT);");
		db.execSQL("CREATE INDEX idx_1 on app(launch_code)");
		db.execSQL("CREATE INDEX idx_2 on folder_app(app_launch_code,folder_id)");
		db.execSQL("CREATE INDEX idx_3 on folder(_id)");

	}

	@Override
	//only the indexes are rebuilt, the tables are kept
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("TESTING","onUpgrade start");
		// The if exists clause lets the rebuild run even when an index is absent.
		db.execSQL("drop index if exists idx_1");
		db.execSQL("drop index if exists idx_2");
		db.execSQL("drop index if exists idx_3");
		
		db.execSQL("CREATE INDEX idx_1 on app(launch_code)");
		db.execSQL("CREATE INDEX idx_2 on folder_app(app_launch_code,folder_id)");
		db.execSQL("CREATE INDEX idx_3 on folder(_id)");
	}
	
	/**
	 * Appends apps to the folder with the given name; an unknown name inserts nothing. The new
	 * mappings get sort orders 50, 51, 52 and on, whatever the folder already holds, so three apps
	 * receive 50, 51 and 52.
	 */
	public void putActivityInFolder(String folder_name,
			ArrayList<MyActivityInfo> ais){
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cur1 = db.rawQuery("select _id from folder where name = ?",
				new String[]{folder_name});
		Log.d("TESTING","putAinF "+folder_name);
		if(cur1.getCount() == 0)
			;
		else{
			cur1.moveToFirst();
			int folder_id = cur1.getInt(0);
			int appSort_order = 50;
			for(MyActivityInfo ai : ais){
				ContentValues values = new ContentValues();			
				values.put("app_launch_code", ai.launch_code);
				values.put("folder_id", folder_id);
				values.put("sort_order", appSort_order++);
				db.insert("folder_app", null, values);
			}
			db.close();
		}
		cur1.close();
	}
	
	public void putActivityInFolder(String folder_name,MyActivityInfo ai){
		ArrayList<MyActivityInfo> ais = new ArrayList<MyActivityInfo>();
		ais.add(ai);
		putActivityInFolder(folder_name,ais);
	}
	
	
	/**
	 * Creates the folder row after the highest folder sort order and maps each app to it with sort
	 * orders 0, 1, 2 in list order; the returned folder carries the new row id. With folders at
	 * orders 1 to 4, the new one gets 5.
	 */
	public AppFolder addFolder(String name,ArrayList<MyActivityInfo> ais) {
		Log.d("TESTING","addFolder start");
		AppFolder af = new AppFolder(name,ais);
		SQLiteDatabase db = this.getWritableDatabase();
		//create folder
		Cursor cur1 = db.rawQuery("select max(sort_order) as 'max' from folder",null);
		cur1.moveToFirst();
		int maxSort_order = cur1.getInt(0);
		cur1.close();
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("sort_order", maxSort_order+1);
		// insert returns the new rowid, which is the _id column because it is the INTEGER PRIMARY
		// KEY.
		int folder_id = (int)db.insert("folder", null, values);
		af.setDBID(folder_id);
		int appSort_order = 0;
		//map apps to folder
		for(MyActivityInfo ai : ais){
			ContentValues values1 = new ContentValues();
			values1.put("app_launch_code", ai.launch_code);
			values1.put("folder_id", folder_id);
			values1.put("sort_order", appSort_order++);
			db.insert("folder_app",null,values1);
		}
		db.close();
		return af;
	}

	/**
	 * Returns folders in sort_order, each filled with its apps in mapping order. The join drops
	 * mappings whose launch code has no app row, so such an app is left out of its folder.
	 */
	public ArrayList<AppFolder> getAllFolders() {
		Log.d("TESTING","getAllFolders start");
		ArrayList<AppFolder> rc = new ArrayList<AppFolder>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur1 = db.rawQuery("select * from folder order by sort_order",null);
		while(cur1.moveToNext()){
			int folder_id = cur1.getInt(0);
			String folder_name = cur1.getString(1);
			ArrayList<MyActivityInfo> ais = new ArrayList<MyActivityInfo>();
			// One query per folder; a.* yields _id, name, launch_code and icon, which the reads
			// below take by position.
			Cursor cur2 = db.rawQuery("select a.* from " +
					"folder_app fa,app a " +
					"where fa.app_launch_code = a.launch_code " +
					"and fa.folder_id = ? " +
					"order by fa.sort_order",
					new String[]{folder_id+""});
			while(cur2.moveToNext()){
				String name = cur2.getString(1);
				String launch_code = cur2.getString(2);
				byte[] byte_icon = cur2.getBlob(3);
				MyActivityInfo ai = new MyActivityInfo(name, launch_code, byte_icon);
				ais.add(ai);
			}
			cur2.close();
			AppFolder af = new AppFolder(folder_name,ais);
			af.setDBID(folder_id);
			af.setParent(parent);
			rc.add(af);
		}
		cur1.close();
		db.close();
		return rc;
	}
	
	/**
	 * Renames the folder and brings its mappings in line with af.getApps(): mappings for apps no
	 * longer listed are deleted, listed apps without a mapping are inserted, and matching mappings
	 * are left as they are. The folder's app list is sorted in place as a side effect.
	 */
	public void updateFolder(AppFolder af){
		Log.d("TESTING","updateFolder start");
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("update folder set name = ? where _id = ?",
				new String[]{af.getName(),""+af.getDBID()});
		MyActivityInfoComparator aic  = new MyActivityInfoComparator();
		aic.setCompareField(MyActivityInfoComparator.FIELD_LAUNCH_CODE);
		// Column 1 of folder_app is app_launch_code, read below as stored_launch_code.
		Cursor current = db.rawQuery("select * from folder_app " +
				"where folder_id = ? order by app_launch_code",
				new String[]{""+af.getDBID()});
		ArrayList<MyActivityInfo> ais = af.getApps();
		Collections.sort(ais,aic);
		int index_ais = 0;
		ArrayList<MyActivityInfo> to_add = new ArrayList<MyActivityInfo>();
		ArrayList<String> to_delete = new ArrayList<String>();
		ArrayList<String> exists = new ArrayList<String>();
		
		//walk the stored and the current apps side by side, both sorted by launch code
		while(current.moveToNext()){
			String stored_launch_code = current.getString(1);
			// Stored rows remain but the list is used up: stepping back lets the loop after this
			// one read this row again and delete it with the rest.
			if(index_ais >= ais.size()){
				current.moveToPrevious();
				break;
			}
			MyActivityInfo ai  = ais.get(index_ais);
			if(ai.launch_code.compareTo(stored_launch_code) == 0){
				exists.add(stored_launch_code);
				index_ais++;
				continue;
			}
			// The listed app sorts before the stored row, so it has no mapping: queue it and step
			// the cursor back so the same row meets the next listed app. Example: stored a, c and
			// listed b, c: row a meets b and is deleted, row c meets b, which is queued, then
			// meets c and matches.
			if (ai.launch_code.compareTo(stored_launch_code) < 0){
				index_ais++;
				to_add.add(ai);
				current.moveToPrevious();
				continue;				
			}
			// The stored row sorts before the listed app, so no listed app matches it; the list
			// index stays put.
			if (ai.launch_code.compareTo(stored_launch_code) > 0){
				to_delete.add(stored_launch_code);
				continue;
			}
		}
		while(current.moveToNext()){
			String stored_launch_code = current.getString(1);
			to_delete.add(stored_launch_code);
		}
		current.close();
		// Listed apps past the last stored row have no mapping yet.
		for(int i=index_ais;i<ais.size();i++){
			to_add.add(ais.get(i));
		}
		for(String launch_code : to_delete){
			db.execSQL("delete from folder_app where folder_id = ? and app_launch_code = ?",
					new String[]{""+af.getDBID(),launch_code+""});
		}
		// New mappings number from 0 in launch code order, so they can share sort orders with kept
		// mappings.
		int appSort_order = 0;
		for(MyActivityInfo ai : to_add){
			ContentValues values1 = new ContentValues();
			values1.put("app_launch_code", ai.launch_code);
			values1.put("folder_id", af.getDBID());
			values1.put("sort_order", appSort_order++);
			db.insert("folder_app",null,values1);
		}
		db.close();
	}
	
	public void deleteFolder(AppFolder af) {
		Log.d("TESTING","deleteFolder start");
		SQLiteDatabase db = this.getReadableDatabase();
		// Closes the gap in the sort orders, which the sorter takes as positions plus one, then
		// deletes the folder row and every mapping that points at it.
		db.execSQL("update folder set sort_order = sort_order - 1 where sort_order > " +
				"(select sort_order from folder where _id = ?)", new String[]{af.getDBID()+""});
		db.delete("folder", "_id = ?", new String[]{af.getDBID()+""});
		db.delete("folder_app", "folder_id = ?", new String[]{af.getDBID()+""});
		db.close();
	}
	
	/**
	 * Appends one launch log row with the current local time as year-month-day
	 * hours:minutes:seconds, a fixed-width form that sorts as text in time order.
	 */
	public void recordActivityCall(MyActivityInfo ai){
		Log.d("TESTING","recordActivityCall start");
		SQLiteDatabase db = this.getWritableDatabase();
		String time =  (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()); 
		ContentValues values = new ContentValues();
		values.put("launch_code", ai.launch_code);
		values.put("time", time);
		db.insert("app_run_history", null, values);
		db.close();
	}
	
	public void removeApp(String launch_code){
		Log.d("TESTING","removeApp start");
		SQLiteDatabase db = this.getWritableDatabase();		
		// Removes every activity of the package: launch codes are package/activity. GLOB is case
		// sensitive, and package names hold none of its wildcards.
		String pattern = launch_code+"/*";
		int removed = db.delete("app","launch_code glob ?", new String[]{pattern});
		Log.d("TESTING","DB.removeApp string:"+launch_code+" removed:"+removed);
		// The package's mappings go too, so its apps leave every folder.
		removed = db.delete("folder_app","app_launch_code glob ?", new String[]{pattern});
		Log.d("TESTING","DB.removeApp string:"+launch_code+" removed:"+removed);
	}
	
	/**
	 * Registers the launcher activities of one package, matched case-insensitively, then files
	 * them into the folder the remote service names. The category is fetched before the database
	 * is opened. When the reply names no existing folder, putActivityInFolder inserts nothing and
	 * the apps stay outside every folder.
	 */
	public void addApp(String name) {
		String folder_name = getCategoryFromServer(name);
		Log.d("TESTING","addApp start");
		SQLiteDatabase db = this.getWritableDatabase();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);   
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> pkgAppsList = parent.getPackageManager()
				.queryIntentActivities(intent, 0);
		ArrayList<MyActivityInfo> ais = new ArrayList<MyActivityInfo>();
		for(ResolveInfo ri : pkgAppsList){
			if(ri.activityInfo.packageName.equalsIgnoreCase(name)){
				MyActivityInfo mai = new MyActivityInfo(ri.activityInfo,parent);
				// Launch codes containing this app's package name are left out, so the drawer does
				// not list itself.
				if(!mai.launch_code.contains(parent.getPackageName())){
					ais.add(mai);
				}
			}
		}
		for(MyActivityInfo ai : ais){
		    Bitmap bitmap = toBitmap(ai.getIcon(parent));
		    ByteArrayOutputStream stream = new ByteArrayOutputStream();
		    // PNG is lossless, so the quality argument has no effect on the stored bytes.
		    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		    byte[] imageInByte = stream.toByteArray();	        
		    ContentValues values = new ContentValues();
		    values.put("name", ai.name);
		    values.put("launch_code",ai.launch_code);
		    values.put("icon", imageInByte);
		    db.insert("app", null, values);
		}
		Log.d("TESTING","DB.addApp string: "+name+" added: "+ais.size());
		db.close();
		putActivityInFolder(folder_name, ais);
	} 
	
	// An icon as a bitmap: adaptive and vector icons are drawn onto one of their own size.
	static Bitmap toBitmap(Drawable icon) {
		// A bitmap drawable already holds a bitmap, which is returned without drawing.
		if (icon instanceof BitmapDrawable)
			return ((BitmapDrawable) icon).getBitmap();
		Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// A drawable paints only within its bounds, so they must cover the canvas or nothing lands
		// on it.
		icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		icon.draw(canvas);
		return bitmap;
	}

	/**
	 * Posts a form field apps holding two lines, a fixed first line and the package name, and
	 * returns the first line of the reply body. Any failure, in the request or in reading, is
	 * logged and yields an empty string.
	 */
	public String getCategoryFromServer(String name) {
		String rc = "";
		// server part
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				"http://categories.example/appdrawer/pp/welcome/do_folders");
		try {
			String apps = "AAA\n"+
					name+"\n";
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("apps", apps));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse res = httpclient.execute(httppost);

			HttpEntity ent = res.getEntity();
			InputStream is = ent.getContent();
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body as one token; an empty body gives no token.
			Scanner s = new Scanner(is).useDelimiter("\\A");
			rc = s.hasNext() ? s.next() : "";
			s.close();
			// A reply with several lines keeps only its first.
			rc = rc.split("\n")[0];
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("TESTING", "ERROR: " + e.toString());
		}
		return rc;
	}
	public void addAllApps() {
		Log.d("TESTING","addAllApps1 start");
		SQLiteDatabase db = this.getWritableDatabase();
		addAllApps(db);
	}
	/**
	 * Inserts a row with name, launch code and an 80-quality PNG icon for every launcher activity
	 * except this drawer's own, using the database the caller passes in.
	 */
	public void addAllApps(SQLiteDatabase db)  {
		Log.d("TESTING","addAllApps2 start");
		Intent intent = new Intent(Intent.ACTION_MAIN, null);   
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> pkgAppsList = parent.getPackageManager()
				.queryIntentActivities(intent, 0);
		ArrayList<MyActivityInfo> ais = new ArrayList<MyActivityInfo>();
		for(ResolveInfo ri : pkgAppsList){
			ais.add(new MyActivityInfo(ri.activityInfo,parent));
		}
		for(MyActivityInfo ai:ais){
			if(ai.launch_code.contains(parent.getPackageName())){
				continue;
			}
		    Bitmap bitmap = toBitmap(ai.getIcon(parent));
		    ByteArrayOutputStream stream = new ByteArrayOutputStream();
		    bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
		    byte[] imageInByte = stream.toByteArray();
		    
		    ContentValues values = new ContentValues();
		    values.put("name", ai.name);
		    values.put("launch_code",ai.launch_code);
		    values.put("icon", imageInByte);
		    db.insert("app", null, values);
		}
	}

	
	
	/**
	 * Lists the launch log as one line per run: launch code, a space, then the time; the column
	 * read into name is launch_code.
	 */
	public String getRunsString(){
		Log.d("TESTING","getRunString start");
		String rc = "";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur1 = db.rawQuery("select * from app_run_history",null);
		while(cur1.moveToNext()){
			String name = cur1.getString(1);
			String time = cur1.getString(2);
			rc += name + " "+time+"\n";
		}
		cur1.close();
		return rc;
	}

	/**
	 * Moves the folder at one sort order to another and shifts the folders between by one. The
	 * moving folder is parked at -1 so the range update skips it, which holds only while no folder
	 * already has -1. From 2 to 5: 2 becomes -1, orders 3, 4, 5 become 2, 3, 4, then -1 becomes 5.
	 * From 5 to 2: 5 becomes -1, orders 2, 3, 4 become 3, 4, 5, then -1 becomes 2.
	 */
	public void changeFolderSort(int from_sort_order,int to_sort_order) {
		Log.d("TESTING","changeFolderSort start");
		SQLiteDatabase db = this.getWritableDatabase();
		if(from_sort_order < to_sort_order){
			db.execSQL("update folder set sort_order = -1 where sort_order = ?",
					new String[]{from_sort_order+""});
			db.execSQL("update folder set sort_order = sort_order - 1 where sort_order between ? and ?",
					new String[]{from_sort_order+"",to_sort_order+""});
			db.execSQL("update folder set sort_order = ? where sort_order = -1",
					new String[]{to_sort_order+""});
		}else{
			db.execSQL("update folder set sort_order = -1 where sort_order = ?",
					new String[]{from_sort_order+""});
			db.execSQL("update folder set sort_order = sort_order + 1 where sort_order between ? and ?",
					new String[]{to_sort_order+"",from_sort_order+""});
			db.execSQL("update folder set sort_order = ? where sort_order = -1",
					new String[]{to_sort_order+""});			
		}
		db.close();
	}

	/**
	 * Every stored app with its icon bytes, in no stated order.
	 */
	public List<MyActivityInfo> getAllActivities() {
		SQLiteDatabase db  = this.getReadableDatabase();
		ArrayList<MyActivityInfo> rc = new ArrayList<MyActivityInfo>();
		Cursor cur2 = db.rawQuery("select * from app",
				new String[]{});
		while(cur2.moveToNext()){
			String name = cur2.getString(1);
			String launch_code = cur2.getString(2);
			byte[] byte_icon = cur2.getBlob(3);
			MyActivityInfo ai = new MyActivityInfo(name, launch_code, byte_icon);
			rc.add(ai);
		}
		cur2.close();
		return rc;
	}

	/**
	 * Apps whose launch code no folder mapping names.
	 */
	public List<MyActivityInfo> getAllActivitiesNotInFolder() {
		Log.d("TESTING","getAllActivitiesNotInFolder start");
		SQLiteDatabase db  = this.getReadableDatabase();
		ArrayList<MyActivityInfo> rc = new ArrayList<MyActivityInfo>();
		Cursor cur2 = db.rawQuery("select * from app a where a.launch_code not in (select app_launch_code from folder_app) ",
				new String[]{});
		while(cur2.moveToNext()){
			String name = cur2.getString(1);
			String launch_code = cur2.getString(2);
			byte[] byte_icon = cur2.getBlob(3);
			MyActivityInfo ai = new MyActivityInfo(name, launch_code, byte_icon);
			rc.add(ai);
		}
		cur2.close();
		return rc;
	}

	/**
	 * Writes the folder layout as text: the folder name on one line, then a name line and a launch
	 * code line per app, then a blank line ending the folder. Icons are not written; an
	 * IOException is logged.
	 */
	public void backupToFile(File file) {
		Log.d("TESTING","backupToFile start");
		Log.d("TESTING","backup A1");
		ArrayList<AppFolder> folders = getAllFolders();
		String output = "";
		Log.d("TESTING","backup A2");
		for(AppFolder folder : folders){
			output += folder.getName()+"\n";
			for(MyActivityInfo mai : folder.getApps()){
				output += mai.name+"\n"+
						mai.launch_code+"\n";
			}
			output += "\n";
		}
		Log.d("TESTING","backup A3");
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
			Log.d("TESTING","backup A4");
			bw.write(output);
			Log.d("TESTING","backup A5");
		} catch (IOException e) {
			Log.d("TESTING","backup B1");
			e.printStackTrace();
		}
		Log.d("TESTING","backup A6");
	}

	/**
	 * Reads the text written by backupToFile, keeps only apps whose launch code is still in the
	 * app table, and re-creates the folders through addFolder in file order, so each gets the next
	 * sort order.
	 */
	public void recoverFromFile(File file) {
		SQLiteDatabase db_check = this.getWritableDatabase();
		db_check.close();
		Log.d("TESTING","recoverFromFile start");
		Log.d("TESTING","recoverDB start");		
		ArrayList<AppFolder> afs = new ArrayList<AppFolder>();
		SQLiteDatabase db = this.getWritableDatabase();	
		try (BufferedReader br = new BufferedReader(   
                    new FileReader(file))) {
			String line;
			while((line = br.readLine())!=null){
				ArrayList<MyActivityInfo> mais = new ArrayList<MyActivityInfo>();
				byte b[] = new byte[1];
				String appName,lcode;
				// Reads name and launch code pairs until a blank line or the end of the file.
				while((appName = br.readLine())!=null){
					//while reading apps
					if(appName.equals(""))
						break;
					lcode = br.readLine();
					//skip apps that are no longer installed
					Cursor installed = db.rawQuery("select * from app where launch_code = ?", new String[]{lcode});
					boolean gone = installed.getCount() == 0;
					installed.close();
					if(gone){
						continue;
					}
					// addFolder stores only launch codes, so the icon bytes given here are not
					// kept.
					mais.add(new MyActivityInfo(appName,lcode,b));
				}
				afs.add(new AppFolder(line, mais));
			}
			Log.d("TESTING","recoverDB db start");		
			db.delete("folder","",new String[]{});
			db.delete("folder_app","",new String[]{});
			db.close();
			for(AppFolder af : afs){
				this.addFolder(af.getName(), af.getApps());				
			}			

		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}	
}
