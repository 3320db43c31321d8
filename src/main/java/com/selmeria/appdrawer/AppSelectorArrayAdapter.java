/*
 * Adapter that shows each activity as a row with an icon, a name and a checkbox. Check state is
 * kept in a parallel Boolean list, indexed by position. setSelected marks rows by launch_code,
 * clicks on the row or its checkbox toggle the state, and getSelected returns the checked items in
 * list order. The row background follows the check state.
 */
package com.selmeria.appdrawer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AppSelectorArrayAdapter extends ArrayAdapter<MyActivityInfo> implements View.OnClickListener {

	Activity parent;
	/**
	 * Sized once in the constructor to the item count, so checks.get(i) belongs to getItem(i) only
	 * while the item list keeps that length.
	 */
	ArrayList<Boolean>checks;
	/**
	 * Row background when checked; BG_NONE, 0, is used when unchecked.
	 */
	static int BG_SELECTED = 0x09030303; 
	static int BG_NONE = 0; 
	public AppSelectorArrayAdapter(Context context, int textViewResourceId,
			List<MyActivityInfo> objects) {
		super(context, textViewResourceId, objects);
		parent =  (Activity)context;
		checks = new ArrayList<Boolean>();
		for(int i = 0; i<this.getCount(); i++)
		{
			checks.add(false);
		}
	}
	 
	public void setSelected(List<MyActivityInfo> ais)
	{
		// First clears every check, then sets a row to true if any entry in ais has an equal
		// launch_code. An ais entry with no matching row has no effect.
		for(int i = 0; i<this.getCount(); i++)
		{
			checks.set(i,false);
		}
	    for(int i = 0; i<this.getCount(); i++)
	    {
	    	MyActivityInfo ai1 = this.getItem(i);
	    	for(MyActivityInfo ai2: ais)
	    	{
                   if(	ai2.launch_code.equals(
	    				ai1.launch_code)	)
	    		{
	    			checks.set(i,true);
	    			break;
	    		}
	    	}
	    	this.notifyDataSetChanged();
	    }
	}
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		
		View rc = convertView; 
		// Listeners are attached only when a row is inflated; recycled rows keep them. This
		// adapter handles clicks on both the row and its checkbox.
		if (rc == null){
			rc = LayoutInflater.from(parent).inflate(R.layout.appselector_layout, null);
            CheckBox cb = (CheckBox) rc.findViewById(R.id.cbAppSelected);
            cb.setOnClickListener(this);
            rc.setOnClickListener(this);
		}
		
		
		MyActivityInfo ai = getItem(position);
	    TextView tv = (TextView) rc.findViewById(R.id.tvAppName);
	    tv.setText(ai.name);
	    ImageView iv = (ImageView) rc.findViewById(R.id.ivAppIcon);
	    iv.setImageDrawable(ai.getIcon(parent));

	    CheckBox cb = (CheckBox) rc.findViewById(R.id.cbAppSelected);
	    cb.setChecked(checks.get(position));
	    rc.setBackgroundColor(checks.get(position)? BG_SELECTED: BG_NONE) ;
	    
	    // Only the checkbox carries a tag, so onClick tells it apart from the row. The tag is set
	    // again on each bind so that a recycled checkbox points at its current position.
	    cb.setTag(position);
	    

	    return rc;
	}
	@Override
	public void onClick(View view) {
		Integer i= (Integer)view.getTag();
		// A row click has no tag: the row's checkbox is flipped by hand and this method recurses
		// with it, so the checkbox's tag then drives the toggle.
		if(i==null)
		{
			CheckBox cb = (CheckBox) view.findViewById(R.id.cbAppSelected);
			cb.setChecked(!cb.isChecked());
			this.onClick(cb);
			return;
		}
		boolean b = checks.get(i) ;
		checks.set(i,!b);
		// Expects the checkbox to sit two levels below the row view in appselector_layout; that
		// row's background is set to match the new state.
		View p =(View) view.getParent().getParent();
	    p.setBackgroundColor(!b? BG_SELECTED: BG_NONE) ;
	}
	/**
	 * gets all objects checked
	 */
	public ArrayList<MyActivityInfo> getSelected()
	{
		ArrayList<MyActivityInfo> rc = new ArrayList<MyActivityInfo>();
		// Iterates in adapter order, so the result keeps the row order, with selected apps first
		// in an edit dialog.
		for(int i =0; i<this.getCount(); i++)
		{
			if(checks.get(i))
				rc.add(this.getItem(i));
		}
		return rc;
		
	}
}
