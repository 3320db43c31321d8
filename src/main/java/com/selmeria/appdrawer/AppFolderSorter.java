/*
 * Shows the folder names from the database in a drag-sort list so the user can reorder them. The
 * theme is picked from preferences before the activity is created. A drop moves the name inside
 * the adapter and passes the old and new positions to the database. A remove gesture takes the
 * name out of the adapter.
 */
package com.selmeria.appdrawer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.SherlockListActivity;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class AppFolderSorter extends SherlockListActivity {

	ArrayAdapter<String> adapter;
	ArrayList<String> lists; // stuff that is populated.
	myDBHelper db;
	/**
	 * Reads "theme", which defaults to "Dark". Any value other than "Dark" or "Light" leaves the
	 * activity's theme as it was.
	 */
	public void setThemeFromPref() {
		Log.d("TESTING", "ABC");
		
		SharedPreferences mySharedPreferences;
		mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			
		String theme = mySharedPreferences.getString("theme", "Dark");
		
		if(theme.equals("Dark"))
		{
			Log.d("TESTING", "ABC 1");
			setTheme(R.style.Sherlock___Theme);
		}
		else if(theme.equals("Light"))
		{
			Log.d("TESTING", "ABC 2");
			setTheme(R.style.Sherlock___Theme_Light);
		}
		Log.d("TESTING", "ABC "+ theme);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Called before super.onCreate and setContentView, because a theme set later would not
		// apply to views already created.
		setThemeFromPref();
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sort_folders);
		
		lists = new ArrayList<String>();

		db = new myDBHelper(this);
		List<AppFolder> afs = db.getAllFolders();
		for(AppFolder af: afs)
		{
			// Only names are kept, so the drop handler relates a row to a database folder by its
			// position alone.
			lists.add(af.getName());
		}
		// adapter to feed information to the listView.
		adapter = new ArrayAdapter<String>(
				this, 
				R.layout.list_item1, 
				R.id.text1, 
				lists);
		
		DragSortListView listView = (DragSortListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		
		listView.setDropListener(onDrop);
		listView.setRemoveListener(onRemove);
		
	}
	public void setList(List<String> mlist)
	{
		// Appends to lists, which exists only after onCreate has run.
		lists.addAll(mlist);
	}

	private DragSortListView.DropListener onDrop =
			new DragSortListView.DropListener()
	{
		@Override
		public void drop(int from, int to) 
		{
			String item = adapter.getItem(from);
			adapter.remove(item);
			adapter.insert(item, to);

			// Adapter positions start at 0 and are shifted by one for the database; for example,
			// dragging the first row to the third passes 1 and 3.
			db.changeFolderSort(from+1, to+1);
		}
	};
	private DragSortListView.RemoveListener onRemove = 
			new DragSortListView.RemoveListener()
	{
		@Override
		public void remove(int which) 
		{
			adapter.remove(adapter.getItem(which));
		}
	};
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
}
