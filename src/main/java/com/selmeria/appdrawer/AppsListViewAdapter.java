/*
 * Wraps a list of MyActivityInfo entries as IconView tiles. When the list hands back a recycled
 * view, the adapter reuses it and only swaps in the new icon and label.
 */
package com.selmeria.appdrawer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class AppsListViewAdapter extends ArrayAdapter<MyActivityInfo> {
	Activity parent;

	public AppsListViewAdapter(Context context, int textViewResourceId,
			List<MyActivityInfo> objects) {
		super(context, textViewResourceId, objects);
		// The context must be an Activity, or this cast throws.
		parent = (Activity) context;
	}

	public View getView(int position, View convertView, ViewGroup viewgroup) {
		View rc = convertView;
		MyActivityInfo ai = getItem(position);
		if (rc == null) {
			rc = new IconView(this.parent, ai.getIcon(parent),
					ai.name);
		} else {
			((IconView) rc).setIcon(ai.getIcon(parent));
			((IconView) rc).setFileName(ai.name);
		}
		return rc;
	}

}
