/*
 * Callback IconView invokes after starting an app's launcher activity.
 */
package com.selmeria.appdrawer;

public interface MyActivityListener {
	public void onActivityLaunched(MyActivityInfo ai);
}
