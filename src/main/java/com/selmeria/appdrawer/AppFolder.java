/*
 * Holds a named list of activity entries, together with a database id and a view id, and builds a
 * view that shows them. getView sorts the list in place and reads "icon_size" and "text_size" from
 * the default shared preferences, with defaults 100 and 12. It then inflates folder_layout and
 * adds one IconView per entry to its horizontal list. The context passed to getView must implement
 * MyActivityListener. Clicking the edit icon opens an AppSelector edit dialog on the context given
 * to setParent, so setParent must be called with an Appdrawer before any click.
 */
package com.selmeria.appdrawer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A folder of launchable activities. Nothing sets pastView, so getView inflates a new view on
 * each call.
 */
public class AppFolder implements View.OnClickListener {
	/**
	 * Static counter shared by every folder: getNewViewID returns the current value and then
	 * increments it, so ids handed out across all folders and calls differ until the int wraps.
	 */
	static int newID = 32431000;
	private int dbID = -1;
	private int viewID = -1;
	public int viewRootId = -1;
	private String name;
	/**
	 * setApps clears and refills this same list object, so anyone holding the reference from the
	 * constructor or from getApps sees the new contents.
	 */
	private ArrayList<MyActivityInfo> ais;
	private Context parent;
	
	Selmeria_Benchmark bm = Selmeria_Benchmark.getInstance();
	public AppFolder(String name, ArrayList<MyActivityInfo> ais) {
		this.name = name;
		this.ais = ais;
	}
	public void setApps(ArrayList<MyActivityInfo> ais)
	{
		this.ais.clear();
		this.ais.addAll(ais);
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getDBID()
	{
		return dbID;
	}
	public ArrayList<MyActivityInfo> getApps() {
		return ais;
	}

	public void setViewID(int vid)
	{
		viewID = vid;
	}
	public int getViewID()
	{
		return viewID;
	}
	private View pastView ;
	public static int getNewViewID()
	{
		return newID++;
	}
	public void setParent(Context activity) {
		parent = activity;
		
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public View reCreateView(Context activity)
	{
		pastView = null;
		return getView(activity);
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public View getView(Context cont)
	{
		
		
		View localView;
		if(pastView != null) 
		{
			localView = pastView;
		}
		else 
		{
		// The sort is in place on the shared list, so the order seen through getApps also changes
		// once a view is built.
		sortApps();
		SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(cont);
	
		int icon_size = mySharedPreferences.getInt("icon_size", 100);
		// The preference is stored as an int and widened to float for setFilenameSize.
		float text_size = mySharedPreferences.getInt("text_size", 12);
			localView = LayoutInflater.from(cont).inflate(R.layout.folder_layout, null);
			
		
		TextView tv1 = (TextView) localView.findViewById(R.id.folder_name);
		tv1.setText(name);
		
		ImageView ivEdit = (ImageView) localView.findViewById(R.id.folder_edit);
		ivEdit.setOnClickListener(this);
		
		LinearLayout horizontalList = (LinearLayout) localView.findViewById(R.id.horizantal_list);
		
		for(MyActivityInfo ai: ais)
		{
			Button b = new Button(cont);
			b.setText(ai.name);
			// Each entry takes two ids from the shared counter: one for this button and one for
			// the icon view.
			b.setId(getNewViewID());
			
			b.setOnClickListener(this);
			
			String appName = ai.name;
			Drawable iconDrawable = ai.getIcon(cont);
	    	
	    	IconView iv = new IconView(cont, iconDrawable,  appName);
			
	    	iv.setIconSize(icon_size,icon_size);
			iv.setFilenameSize(text_size);
			
			iv.setId(getNewViewID());
			iv.setActivity(ai, cont);
			// Throws ClassCastException unless the context implements MyActivityListener.
			iv.setMyActivityListener((MyActivityListener) cont);
			
			
	    	horizontalList.addView(iv);
		}
		}
		return localView;
		
	}
	@Override
	public void onClick(View v) {
		// parent must have been set through setParent to an Appdrawer; a null parent fails when
		// getActivityList is called on it.
		AppSelector appsel = new AppSelector((Activity)parent);
		
		appsel.setAppSelectionListener((Appdrawer)parent);
		
		appsel.setList(((Appdrawer)parent).getActivityList());
		// This folder's apps are pre-checked. In the edit dialog they are listed first, ahead of
		// the full activity list.
		appsel.setAppsSelected(ais);
		appsel.setFolderName(name);
		// When OK is pressed, the dialog writes the new name and app list back into this folder
		// through setName and setApps.
		appsel.doEditSelection(this);
	}
	public void setDBID(int folder_id) {
		this.dbID = folder_id;
	}
	public void sortApps() {
		Collections.sort(ais, new MyActivityInfoComparator());
		
	}
	
}
