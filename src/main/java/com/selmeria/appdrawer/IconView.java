/*
 * Builds a vertical tile with an app icon above a one-line label that is cut off with an ellipsis.
 * Once setActivity attaches an app, a click launches it in a new task and reports it to the
 * optional MyActivityListener. A long click hands the app to the hosting Appdrawer and opens its
 * context menu.
 */
package com.selmeria.appdrawer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

//@info this is showing apps icon with the name. on the drawer folder, when you first open it.

public class IconView extends LinearLayout implements View.OnClickListener,
		View.OnLongClickListener {

	private ImageView mIcon;
	private TextView mFileName;
	private Context parent;
	private MyActivityInfo ai;
	MyActivityListener mal;

	public IconView(Context context, Drawable d, String fileName) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setPadding(3, 3, 3, 3);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		mIcon = new ImageView(context);
		mIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mIcon.setImageDrawable(d);

		addView(mIcon, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		mFileName = new TextView(context);
		mFileName.setSingleLine();
		mFileName.setEllipsize(TextUtils.TruncateAt.END);
		mFileName.setText(fileName);
		// Default label width in pixels; setIconSize later sets it to the icon width so the label
		// lines up under the icon.
		mFileName.setWidth(160);

		addView(mFileName, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}

	public void setIconSize(int x, int y) {
		LayoutParams params = new LayoutParams(x, y);
		mIcon.setLayoutParams(params);
		mFileName.setWidth(x);
	}

	public void setFilenameSize(float size) {
		mFileName.setTextSize(size);
	}

	public void setIconResId(int resId) {
		mIcon.setImageResource(resId);
	}

	public void setIcon(Drawable d) {
		mIcon.setImageDrawable(d);
	}

	public void setFileName(String fileName) {
		mFileName.setText(fileName);
	}

	/**
	 * Until this runs, no click or long-click listener is attached, so the tile does nothing when
	 * touched.
	 */
	public void setActivity(MyActivityInfo ai, Context parent) {
		this.parent = parent;
		this.ai = ai;
		this.setOnClickListener(this);
		this.setOnLongClickListener(this);
	}
	
	public void setMyActivityListener(MyActivityListener mal){
		this.mal = mal; 
	}
	
	private void callMyActivityListener(MyActivityInfo ai){
		if(mal != null)
			mal.onActivityLaunched(ai);
	}
	
	public void onClick(View v) {
		if (ai != null) {

			try {
				Intent launch_intent = new Intent(Intent.ACTION_MAIN);
				launch_intent.addCategory(Intent.CATEGORY_LAUNCHER);
				launch_intent.setComponent(ai.getComponentName());
				// Starts the target in its own task rather than on top of the drawer's task.
				launch_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				parent.startActivity(launch_intent);
				// The listener is only told after startActivity returns without throwing; a failed
				// launch skips it.
				callMyActivityListener(ai);
			} catch (Exception e) {
				// launch failures are ignored
			}
		}

	}

	/**
	 * Assumes the parent passed to setActivity is an Appdrawer. The app is stored there first
	 * because onCreateContextMenu reads it to build the header and the menu items.
	 */
	public boolean onLongClick(View v) {
		((Appdrawer) parent).setContextMenuActivityInfo(ai);
		((Appdrawer) parent).registerForContextMenu(this);
		((Appdrawer) parent).openContextMenu(this);
		return true;
	}

}
