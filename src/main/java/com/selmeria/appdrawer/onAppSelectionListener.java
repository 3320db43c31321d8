/*
 * Declares three callbacks taking a new folder's name and apps, or an existing folder.
 */
package com.selmeria.appdrawer;

import java.util.ArrayList;

public interface onAppSelectionListener{
	public void onAppFolderAdd(String folderName,ArrayList<MyActivityInfo> ais);
	public void onAppFolderDelete(AppFolder af);
	public void onAppFolderEdit(AppFolder af);
}
