/*
 * Plays a user on the main screen, which setUp starts with all apps stored and the folders Talk
 * (Phone, Mail) and Web (Browser). Taps go to real views and dialogs, read back through
 * Robolectric's shadows. Results are checked both on screen, through Phone.screen's list of folder
 * names each followed by its apps' names, and in the database. The helpers select and appMenu
 * drive the app-selection dialog and an app's long-press menu.
 */
package com.selmeria.appdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.android.internal.view.menu.MenuBuilder;
import com.mobeta.android.dslv.DragSortListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppRunner.class)
public class MainScreenTest {
	myDBHelper db;
	Appdrawer main;

	@Before
	public void setUp() throws Exception {
		db = Phone.setUp();
		main = Phone.startWithFolders(db);
	}

	@Test
	public void mainScreenShowsStoredFolders() {
		assertEquals(Arrays.asList("Talk", "Mail", "Phone", "Web", "Browser"), Phone.screen(main));
		View icon = Phone.icon(main, 0, 0);
		assertEquals(100, ((ViewGroup) icon).getChildAt(0).getLayoutParams().width);
		MenuBuilder menu = new MenuBuilder(main);
		// The menu is built by hand through onCreatePanelMenu to read what the action bar holds;
		// the three actions sit under one Actions submenu.
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals("Actions", menu.getItem(0).getTitle());
		SubMenu actions = menu.getItem(0).getSubMenu();
		assertEquals(3, actions.size());
		assertEquals("Add new folder", actions.getItem(0).getTitle());
		assertEquals("Sort folders", actions.getItem(1).getTitle());
		assertEquals("Settings", actions.getItem(2).getTitle());
	}

	/**
	 * Ticks the named apps in the open "Select Apps" dialog, on their rows or on their boxes, names
	 * the folder and presses a button.
	 */
	static void select(String folderName, int button, boolean boxes, String... ticks) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Select Apps", shadowOf(dialog).getTitle());
		View view = shadowOf(dialog).getView();
		((EditText) view.findViewById(R.id.folderName)).setText(folderName);
		ListView list = (ListView) view.findViewById(R.id.applist);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (Arrays.asList(ticks).contains(((MyActivityInfo) list.getAdapter().getItem(i)).name))
				(boxes ? list.getAdapter().getView(i, null, list).findViewById(R.id.cbAppSelected)
						: list.getAdapter().getView(i, null, list)).performClick();
		dialog.getButton(button).performClick();
		Phone.idle();
	}

	@Test
	public void addFolder() {
		Phone.menu(main, R.id.menu_add_new_folder);
		select("Fun", DialogInterface.BUTTON_POSITIVE, true, "Camera", "Puzzle Game");
		assertEquals(Arrays.asList("Talk", "Mail", "Phone", "Web", "Browser", "Fun", "Camera", "Puzzle Game"),
				Phone.screen(main));
		// The new folder comes last, as the third stored folder, holding just the two ticked apps.
		assertEquals("Fun", db.getAllFolders().get(2).getName());
		assertEquals(2, db.getAllFolders().get(2).getApps().size());
	}

	@Test
	public void addFolderWithEveryAppFiled() {
		// Rest takes the four apps outside Talk and Web, in the database only, so nothing is left
		// to pick and the menu item gives a toast instead of opening the dialog.
		db.addFolder("Rest", Phone.apps(db, "Camera", "Calculator", "Puzzle Game", "Notepad"));
		Phone.menu(main, R.id.menu_add_new_folder);
		assertEquals("All apps are in folders", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void editFolder() {
		Phone.folder(main, 0).findViewById(R.id.folder_edit).performClick();
		// Talk holds Phone and Mail, so ticking Mail removes it and ticking Camera adds it,
		// leaving Phone and Camera under the new name.
		select("Calls", DialogInterface.BUTTON_POSITIVE, false, "Mail", "Camera");
		assertEquals(Arrays.asList("Calls", "Camera", "Phone", "Web", "Browser"), Phone.screen(main));
		AppFolder stored = db.getAllFolders().get(0);
		assertEquals("Calls", stored.getName());
		stored.sortApps();
		assertEquals("Camera", stored.getApps().get(0).name);
		assertEquals(2, stored.getApps().size());
	}

	@Test
	public void deleteFolder() {
		Phone.folder(main, 1).findViewById(R.id.folder_edit).performClick();
		// The neutral button deletes folder 1, Web, so Browser joins the unfiled apps and 5 remain
		// beside Talk's two.
		select("Web", DialogInterface.BUTTON_NEUTRAL, false);
		assertEquals(Arrays.asList("Talk", "Mail", "Phone"), Phone.screen(main));
		assertEquals(1, db.getAllFolders().size());
		assertEquals(5, db.getAllActivitiesNotInFolder().size());
	}

	@Test
	public void launchApp() {
		// Folder 1, Web, holds only Browser; the click must start it as a launcher intent and
		// record the launch in the runs string.
		Phone.icon(main, 1, 0).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals("com.example.browser/.BrowserActivity", started.getComponent().flattenToShortString());
		assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
		assertTrue(db.getRunsString().startsWith("com.example.browser/com.example.browser.BrowserActivity "));
	}

	@Test
	public void appsListShowsARecycledRowWithItsOwnApp() {
		AppsListViewAdapter adapter = new AppsListViewAdapter(main, 0, Phone.apps(db, "Mail", "Phone"));
		// Row 0 is built for Mail and then handed back as the recycled view for position 1; it
		// must show Phone alone, with nothing left over from Mail.
		View row = adapter.getView(0, null, null);
		assertEquals(Arrays.asList("Phone"), Phone.texts(adapter.getView(1, row, null)));
	}

	/** Long-presses the first app of the first folder, Mail, and picks that item of its menu. */
	void appMenu(String item) {
		Phone.icon(main, 0, 0).performLongClick();
		Phone.idle();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Mail", shadowOf(menu).getTitle());
		for (int i = 0; i < menu.getListView().getCount(); i++)
			if (((MenuItem) menu.getListView().getItemAtPosition(i)).getTitle().equals(item))
				shadowOf(menu).clickOnItem(i);
		Phone.idle();
	}

	@Test
	public void appMenu() {
		appMenu("App Info");
		Intent info = shadowOf(main).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
		assertEquals("package:com.example.mail", info.getDataString());
		// The uninstall intent only asks; the package stays installed until a removal broadcast
		// arrives, as the next test plays.
		appMenu("Uninstall");
		Intent uninstall = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
		assertEquals("package:com.example.mail", uninstall.getDataString());
	}

	@Test
	public void appRemovedAfterUninstall() throws Exception {
		appMenu("Uninstall");
		// The package is taken out of the package manager by hand before the broadcast, as after
		// the user confirms; Mail then leaves Talk and the stored apps, 7 becoming 6.
		shadowOf(main.getPackageManager()).removePackage("com.example.mail");
		Phone.broadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.mail")));
		assertEquals(Arrays.asList("Talk", "Phone", "Web", "Browser"), Phone.screen(main));
		assertEquals(6, db.getAllActivities().size());
	}

	@Test
	public void reorderFolders() {
		Phone.menu(main, R.id.menu_sort_folders);
		Intent sort = shadowOf(main).getNextStartedActivity();
		AppFolderSorter sorter = Robolectric.buildActivity(AppFolderSorter.class, sort).setup().get();
		Phone.idle();
		DragSortListView list = (DragSortListView) sorter.findViewById(android.R.id.list);
		assertEquals(Arrays.asList("Talk", "Web"), Phone.texts(list));
		((DragSortListView.DropListener) ReflectionHelpers.getField(list, "mDropListener")).drop(0, 1);
		sorter.finish();
		// Handing back RESULT_CANCELED with the sort intent, as leaving by back does, must still
		// make the main screen show the new order.
		shadowOf(main).receiveResult(sort, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList("Web", "Browser", "Talk", "Mail", "Phone"), Phone.screen(main));
	}
}
