/*
 * Drives the app's background paths: the first run, package broadcasts, the weekly alarm and the
 * statistics upload. Each test starts from Phone.setUp, which installs the apps of stubs/apps,
 * runs background tasks in line and opens the database. Broadcasts go through Phone.broadcast,
 * which calls the manifest's receivers directly and then idles the main looper, so the assertions
 * see the work already done.
 */
package com.selmeria.appdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppRunner.class)
public class BackgroundTest {
	myDBHelper db;

	@Before
	public void setUp() throws Exception {
		db = Phone.setUp();
		// Phone.STATS is where the statistics service appends what it receives, so after this
		// delete any content belongs to this test, and a missing file shows that nothing was sent.
		Files.deleteIfExists(Phone.STATS);
	}

	@Test
	public void firstRunFilesAppsThroughFolderService() throws Exception {
		// No theme preference is set yet, so this start is a first run; the expected folders match
		// how the folder service in stubs/Services.java groups apps by words such as mail, browser
		// or game.
		Appdrawer main = Phone.start(Appdrawer.class);
		assertEquals(Arrays.asList("Communication", "Mail", "Phone", "Internet", "Browser", "Media", "Camera",
				"Tools", "Calculator", "Notepad", "Games", "Puzzle Game"), Phone.screen(main));
		assertEquals("How to use this app", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(Files.readString(Phone.STATS).contains("AA Communication\nBB com.example.dialer/"));
		assertEquals("Dark", PreferenceManager.getDefaultSharedPreferences(main).getString("theme", null));
	}

	/** Installs a package that the category service files under Games, and tells the app. */
	static void installChess() throws Exception {
		Phone.installAdaptive("Chess", "org.example.chessgame/.Board", Color.BLACK);
		Phone.broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.chessgame")));
	}

	@Test
	public void appInstalledLandsInServiceFolder() throws Exception {
		Phone.usedBefore();
		// usedBefore rules out a first run and Games is stored empty, so Chess can only reach it
		// through the added-package broadcast.
		db.addFolder("Games", Phone.apps(db));
		Appdrawer main = Phone.start(Appdrawer.class);
		installChess();
		assertEquals(Arrays.asList("Games", "Chess"), Phone.screen(main));
	}

	@Test
	public void appInstalledWithoutThatFolderStaysOutOfFolders() throws Exception {
		installChess();
		// addAllApps never ran here, so Chess is the only stored activity, and with no Games
		// folder to join it stays unfiled.
		assertEquals(1, db.getAllActivitiesNotInFolder().size());
		assertEquals("Chess", db.getAllActivitiesNotInFolder().get(0).name);
	}

	@Test
	public void appUpdateKeepsItsFolder() throws Exception {
		db.addAllApps();
		db.addFolder("Talk", Phone.apps(db, "Mail"));
		// An update arrives as a removal followed by an addition, each flagged EXTRA_REPLACING;
		// Mail must still be in Talk after both.
		for (String action : new String[] {Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_ADDED})
			Phone.broadcast(new Intent(action, Uri.parse("package:com.example.mail")).putExtra(Intent.EXTRA_REPLACING, true));
		assertEquals(Arrays.asList("Mail"), DBHelperTest.names(db.getAllFolders().get(0).getApps()));
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) Phone.app().getSystemService(Context.ALARM_SERVICE));
	}

	static void fireWeeklyAlarm(boolean allowSendData) {
		// commit writes at once, so the receiver fired below already reads the new value.
		PreferenceManager.getDefaultSharedPreferences(Phone.app()).edit().putBoolean("allow_send_data", allowSendData).commit();
		Appdrawer.createSchedule(Phone.app());
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		Phone.idle();
	}

	@Test
	public void bootSetsWeeklyAlarm() throws Exception {
		Phone.broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(ScheduleReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
	}

	@Test
	public void scheduledUploadPostsUnlessDisallowed() throws Exception {
		db.addAllApps();
		db.addFolder("Talk", Phone.apps(db, "Phone"));
		db.recordActivityCall(Phone.app(db, "Phone"));
		fireWeeklyAlarm(false);
		assertFalse(Files.exists(Phone.STATS));
		fireWeeklyAlarm(true);
		String stats = Files.readString(Phone.STATS);
		// Each logged form field starts with a == line; inside the upload, AA names a folder, BB
		// its launch codes, a CC line follows, and DD lists an unfiled app with its code and name.
		assertTrue(stats, stats.contains("AA Talk\nBB com.example.dialer/com.example.dialer.DialerActivity\nCC \n"));
		assertTrue(stats, stats.contains("DD com.example.mail/com.example.mail.InboxActivity Mail\n"));
		assertTrue(stats, stats.contains("== runs\ncom.example.dialer/com.example.dialer.DialerActivity 20"));
	}
}
