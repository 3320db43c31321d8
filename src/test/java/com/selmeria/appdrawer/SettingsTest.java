/*
 * Drives the settings screen, which setUp opens from the main screen's menu over the folders Talk
 * and Web, building it from the intent the main screen started. Each test taps a preference by
 * key, then checks the toast, dialog, file or started intent that follows. back hands a cancelled
 * result to the main screen so its folders can be read again after a change. Backups live in a
 * folder on external storage, and statistics reach Phone.STATS, emptied in setUp.
 */
package com.selmeria.appdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class SettingsTest {
	final File BACKUPS = new File(Environment.getExternalStorageDirectory(), "example_appdrawer");
	myDBHelper db;
	Appdrawer main;
	Intent open;
	SetPreferenceActivity settings;

	@Before
	public void setUp() throws Exception {
		db = Phone.setUp();
		main = Phone.startWithFolders(db);
		Phone.menu(main, R.id.menu_settings);
		open = shadowOf(main).getNextStartedActivity();
		settings = Robolectric.buildActivity(SetPreferenceActivity.class, open).setup().get();
		Files.deleteIfExists(Phone.STATS);
	}

	/** Taps the preference with that key in the settings list. */
	void click(String key) {
		ListView list = settings.getListView();
		for (int i = 0; i < list.getCount(); i++)
			if (key.equals(((Preference) list.getItemAtPosition(i)).getKey()))
				list.performItemClick(null, i, i);
		Phone.idle();
	}

	/** Leaves the settings for the main screen, as the back key does. */
	void back() {
		settings.finish();
		shadowOf(main).receiveResult(open, Activity.RESULT_CANCELED, null);
	}

	@Test
	public void themeChoiceReachesMainAndSortScreens() {
		assertEquals("1.0", settings.findPreference("version").getSummary());
		// The default is the dark Sherlock theme, the value SampleList.THEME holds; choice 1 in
		// the theme list gives screens started afterwards the light one.
		assertEquals(R.style.Sherlock___Theme, main.getThemeResId());
		click("theme");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Phone.idle();
		assertEquals(R.style.Sherlock___Theme_Light, Phone.start(Appdrawer.class).getThemeResId());
		assertEquals(R.style.Sherlock___Theme_Light, Phone.start(AppFolderSorter.class).getThemeResId());
	}

	@Test
	public void backupWritesFoldersToFile() throws Exception {
		click("backup");
		File[] files = BACKUPS.listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().matches("appdrawer-[-0-9]+\\.backup"));
		assertEquals("Backup created at: " + files[0].getPath(), ShadowToast.getTextOfLatestToast());
		// Backup format, traced: a folder-name line, then each app's name and launch code on two
		// lines, then a blank line closing the folder.
		assertEquals("Talk\nPhone\ncom.example.dialer/com.example.dialer.DialerActivity\n"
				+ "Mail\ncom.example.mail/com.example.mail.InboxActivity\n\n"
				+ "Web\nBrowser\ncom.example.browser/com.example.browser.BrowserActivity\n\n",
				Files.readString(files[0].toPath()));
	}

	@Test
	public void restoreReplacesFoldersSkippingGoneApps() throws Exception {
		BACKUPS.mkdirs();
		// Gone names a package that was never installed, so the restore has to skip it.
		Files.writeString(new File(BACKUPS, "appdrawer-old.backup").toPath(),
				"Fun\nCamera\ncom.example.camera/com.example.camera.CameraActivity\n"
						+ "Gone\ncom.example.gone/com.example.gone.Main\n\n");
		click("restore");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		ListView backups = (ListView) shadowOf(dialog).getView().findViewById(R.id.backup_list);
		// The list shows the file name without its .backup ending.
		assertEquals("appdrawer-old", backups.getItemAtPosition(0));
		backups.performItemClick(null, 0, 0);
		assertEquals("Restored from: appdrawer-old", ShadowToast.getTextOfLatestToast());
		back();
		// Talk and Web are replaced, not merged, and Gone is skipped, so only Fun with Camera
		// shows.
		assertEquals(Arrays.asList("Fun", "Camera"), Phone.screen(main));
	}

	@Test
	public void getFoldersOnlineBacksUpThenTakesServiceFolders() {
		click("get_folders_online");
		// The current folders are saved first, as one backup file, before the service's folders
		// replace them.
		assertEquals(1, BACKUPS.listFiles().length);
		back();
		assertEquals(Arrays.asList("Communication", "Mail", "Phone", "Internet", "Browser", "Media", "Camera",
				"Tools", "Calculator", "Notepad", "Games", "Puzzle Game"), Phone.screen(main));
	}

	@Test
	public void submitFoldersSendsStatistics() throws Exception {
		// One recorded launch of Browser puts its launch code in the runs field.
		db.recordActivityCall(Phone.app(db, "Browser"));
		click("submit_folders");
		assertEquals("Data Sent", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		String stats = Files.readString(Phone.STATS);
		assertTrue(stats, stats.contains("AA Web\nBB com.example.browser/com.example.browser.BrowserActivity\nCC \n"));
		// Camera is in no folder, so it appears on a DD line with its launch code and name.
		assertTrue(stats, stats.contains("DD com.example.camera/com.example.camera.CameraActivity Camera\n"));
		assertTrue(stats, stats.contains("== runs\ncom.example.browser/com.example.browser.BrowserActivity 20"));
	}

	@Test
	public void contactStartsEmailChooser() {
		click("contact_me");
		// The mail is offered through a chooser, so the send intent sits in the chooser's
		// EXTRA_INTENT.
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("developer@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("AppDrawer3", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
