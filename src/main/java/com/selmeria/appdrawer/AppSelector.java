/*
 * Builds the dialogs used to create or edit a folder. Each dialog shows a checkbox list of
 * activities and a name field, inflated from appselector. The caller sets the listener, the
 * available list, the pre-selected apps and the name, then calls doNewSelection or
 * doEditSelection. Results go to the listener through onAppFolderAdd, onAppFolderEdit or
 * onAppFolderDelete, so the listener must be set before the user presses OK or delete. appList and
 * appsSelected are this object's own copies, filled with addAll, so sorting them leaves the
 * caller's lists untouched.
 */
package com.selmeria.appdrawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppSelector {

	/**
	 * Each dialog copies this value into its freshly inflated name field when it opens. Pressing
	 * OK overwrites it with the field's text.
	 */
	private String folder_name = "";
	Activity parent;
	int myid=44523000;
	public AppSelector(Activity activity) {
		parent= activity;
	}
	ArrayList<MyActivityInfo> appList = new ArrayList<MyActivityInfo>();
	ArrayList<MyActivityInfo> appsSelected = new ArrayList<MyActivityInfo>();
	onAppSelectionListener appSelectionListener;
	public void setAppSelectionListener(onAppSelectionListener listener) {
		appSelectionListener = listener;
		
	}
	public void setList(List<MyActivityInfo> list) {
		appList.clear();
		addList(list);
	}
	public void addList(List<MyActivityInfo> list)
	{
		appList.addAll(list);
	}
	public void clearList()
	{
		appList.clear();
	}
	public void setFolderName(String folderName)
	{
		// The dialogs read folder_name when they open; they do not read the field inflated in this
		// method.
		folder_name = folderName;
		View lview = LayoutInflater.from(parent).inflate(R.layout.appselector, null);
		EditText et = (EditText) lview.findViewById(R.id.folderName);
		et.setText(folderName);
	}
	public void setAppsSelected(ArrayList<MyActivityInfo> ais) {
		this.appsSelected.clear();
		this.appsSelected.addAll(ais);
	}
	public void doNewSelection() {
		// The toast appears only when both lists are empty. If appList is empty but appsSelected
		// is not, an empty list still opens, because this dialog lists appList only.
		if(appList.isEmpty() && appsSelected.isEmpty())
		{
			Toast toast = Toast.makeText(parent, "All apps are in folders",  Toast.LENGTH_SHORT);
			toast.show();
	     	return;
		}
		final View lview = LayoutInflater.from(parent).inflate(R.layout.appselector, null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(parent);
		builder.setTitle("Select Apps");
		builder.setView(lview);
		
		Collections.sort(appList, new MyActivityInfoComparator());
		
		ListView lv = (ListView) lview.findViewById(R.id.applist);
		final AppSelectorArrayAdapter adapter = new AppSelectorArrayAdapter(parent, 
				lv.getId(), appList);

		lv.setAdapter(adapter);
		
		
		
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// User cancelled the dialog
			}
		});
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// getSelected builds a new list of the checked rows, which may be empty. This
				// local shadows the field, which keeps its old contents.
				ArrayList<MyActivityInfo> appsSelected  = adapter.getSelected();
				dialog.dismiss();
				EditText et = (EditText) lview.findViewById(R.id.folderName);
				folder_name=et.getText().toString();
				appSelectionListener.onAppFolderAdd(folder_name, appsSelected);
			}
		});
		Dialog dialog = builder.create();
		EditText et = (EditText) lview.findViewById(R.id.folderName);
		// The name is set after create, on the field inside the dialog's own view.
		et.setText(this.folder_name);
		dialog.show();						
	}

	public void doEditSelection(final AppFolder af) {
		final View lview = LayoutInflater.from(parent).inflate(R.layout.appselector, null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(parent);
		builder.setTitle("Select Apps");
		builder.setView(lview);
		
		Collections.sort(appList, new MyActivityInfoComparator());
        Collections.sort(appsSelected, new MyActivityInfoComparator());
		// Selected apps come first, then the rest, each part sorted. For example, selected [B] and
		// others [A, C] give rows B, A, C, and setSelected then checks every row whose launch_code
		// matches B.
		ArrayList<MyActivityInfo> combinedList = new ArrayList<MyActivityInfo>();
		combinedList.addAll(appsSelected);
		combinedList.addAll(appList);
		ListView lv = (ListView) lview.findViewById(R.id.applist);
		final AppSelectorArrayAdapter adapter = new AppSelectorArrayAdapter(parent, 
				lv.getId(), combinedList);
		adapter.setSelected(appsSelected);

		lv.setAdapter(adapter);
		
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// User cancelled the dialog
			}
		});
		builder.setNeutralButton("delete", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				// The folder is passed to the listener unchanged, even if the name field or the
				// checks were edited.
				appSelectionListener.onAppFolderDelete(af);
				
			}
		});
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				ArrayList<MyActivityInfo> appsSelected  = adapter.getSelected();
				dialog.dismiss();
				
				EditText et = (EditText) lview.findViewById(R.id.folderName);
				folder_name=et.getText().toString();
				// af is changed in place before the listener is called, so onAppFolderEdit sees
				// the new name and apps.
				af.setName(folder_name);
				af.setApps(appsSelected);
				appSelectionListener.onAppFolderEdit(af);

			}
		});
		Dialog dialog = builder.create();
		EditText et = (EditText) lview.findViewById(R.id.folderName);
		et.setText(this.folder_name);
		dialog.show();						
	}
	
}
