/*
 * Checks myDBHelper's folder storage on the apps of stubs/apps plus two installed in setUp:
 * Compose, in Mail's package and with an adaptive icon, and Mailbox, whose package name starts
 * with Mail's. Results are compared as sorted names, so stored order does not matter.
 */
package com.selmeria.appdrawer;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class DBHelperTest {
	myDBHelper db;

	@Before
	public void setUp() throws Exception {
		db = Phone.setUp();
		Phone.installAdaptive("Compose", "com.example.mail/.ComposeActivity", Color.BLUE);
		Phone.install("Mailbox", "com.example.mailbox/.BoxActivity", Color.GRAY);
		db.addAllApps();
	}

	static List<String> names(List<MyActivityInfo> apps) {
		List<String> names = new ArrayList<>();
		for (MyActivityInfo ai : apps)
			names.add(ai.name);
		names.sort(null);
		return names;
	}

	List<String> folderNames() {
		List<String> names = new ArrayList<>();
		for (AppFolder af : db.getAllFolders())
			names.add(af.getName());
		return names;
	}

	@Test
	public void updateFolderAddsKeepsAndDeletesByLaunchCode() {
		AppFolder af = db.addFolder("Mixed", Phone.apps(db, "Calculator", "Mail", "Puzzle Game"));
		af.setApps(Phone.apps(db, "Notepad", "Mail", "Browser"));
		db.updateFolder(af);
		assertEquals(Arrays.asList("Browser", "Mail", "Notepad"), names(db.getAllFolders().get(0).getApps()));
	}

	@Test
	public void changeFolderSortMovesDownAndUp() {
		for (String name : new String[] {"A", "B", "C", "D"})
			db.addFolder(name, new ArrayList<>());
		// Positions count from 1: moving 1 to 3 turns A B C D into B C A D, and 4 to 1 gives D B C
		// A; after D is deleted, 1 to 3 on B C A gives C A B, so a deletion leaves no gap.
		db.changeFolderSort(1, 3);
		assertEquals(Arrays.asList("B", "C", "A", "D"), folderNames());
		db.changeFolderSort(4, 1);
		assertEquals(Arrays.asList("D", "B", "C", "A"), folderNames());
		db.deleteFolder(db.getAllFolders().get(0));
		db.changeFolderSort(1, 3);
		assertEquals(Arrays.asList("C", "A", "B"), folderNames());
	}

	@Test
	public void removeAppDropsEveryActivityOfThePackageAndNoOther() {
		db.addFolder("Mail", Phone.apps(db, "Mail", "Compose", "Phone", "Mailbox"));
		db.removeApp("com.example.mail");
		// Both activities of com.example.mail go, while Mailbox, in com.example.mailbox, and Phone
		// stay; those two are why only 5 of the 7 remaining apps are unfiled.
		assertEquals(Arrays.asList("Mailbox", "Phone"), names(db.getAllFolders().get(0).getApps()));
		assertEquals(7, db.getAllActivities().size());
		assertEquals(5, db.getAllActivitiesNotInFolder().size());
	}
}
