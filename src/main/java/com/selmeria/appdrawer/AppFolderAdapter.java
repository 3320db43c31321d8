package com.selmeria.appdrawer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows each folder through the view that the folder itself builds.
 */
public class AppFolderAdapter extends ArrayAdapter<AppFolder> {
	Activity parent;
	public AppFolderAdapter(Context context, int textViewResourceId,
			List<AppFolder> objects) {
		super(context, textViewResourceId, objects);
		parent =  (Activity)context;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null){
			
		AppFolder folder = getItem(position);
		
		folder.getView(this.parent);	
		}
		
		AppFolder af = getItem(position);
		
	    // convertView is not reused, because each folder builds its own view.
	    return af.getView(this.parent);
	    
	}

}
