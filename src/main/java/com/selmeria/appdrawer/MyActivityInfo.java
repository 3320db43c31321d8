/*
 * Holds one launchable app's label, a launch code of the form package/activityClass, and its icon.
 * The icon is either given as a Drawable or kept as encoded bytes and decoded on first use.
 */
package com.selmeria.appdrawer;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

// @info a class to keep track of android apps.
public class MyActivityInfo {

	public String name;
	public String launch_code;
	private Drawable icon;
	private byte[] byte_icon;

	public MyActivityInfo(ActivityInfo ai, Context parent) {
		this.name = ai.loadLabel(parent.getPackageManager()).toString();
		// For example, package com.example.mail with activity com.example.mail.Inbox gives
		// com.example.mail/com.example.mail.Inbox, which getComponentName and getPackageName split
		// again on the slash.
		this.launch_code = ai.packageName + "/" + ai.name;
		this.icon = ai.loadIcon(parent.getPackageManager());
	}

	public MyActivityInfo(String name, String launch_code, Drawable icon) {
		this.name = name;
		this.launch_code = launch_code;
		this.icon = icon;
	}

	public MyActivityInfo(String name, String launch_code, byte[] icon) {
		this.name = name;
		this.launch_code = launch_code;
		this.byte_icon = icon;
	}
	public ComponentName getComponentName() {
		String parts[] = this.launch_code.split("/");
		return new ComponentName(parts[0], parts[1]);
	}

	public String getPackageName() {
		String parts[] = this.launch_code.split("/");
		return parts[0];
	}

	// the icon is decoded from the stored bytes only when first needed
	public Drawable getIcon(Context parent) {
		// Objects built from bytes have a null icon until this point, so byte_icon must be
		// non-null here.
		if (icon == null) {
			Bitmap bitMapImage = BitmapFactory.decodeByteArray(byte_icon, 0,
					byte_icon.length);
			icon = new BitmapDrawable(parent.getResources(), bitMapImage);
		}
		return icon;
	}
}
