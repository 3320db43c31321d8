package com.selmeria.appdrawer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The phone that the tests and the start play: launcher apps from stubs/apps, and a user's hands. */
public class Phone {
	static final Path STATS = Path.of("target/stubs/stats.log");

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static BitmapDrawable solid(int color) {
		Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		icon.eraseColor(color);
		return new BitmapDrawable(app().getResources(), icon);
	}

	/** Installs a launcher app with a solid-colour icon; code is package/activity. */
	static void install(String label, String code, int color) {
		install(label, code, solid(color));
	}

	/** Installs a launcher app with an adaptive icon, which is no bitmap. */
	static void installAdaptive(String label, String code, int color) {
		install(label, code, new AdaptiveIconDrawable(new ColorDrawable(Color.WHITE), solid(color)));
	}

	static void install(String label, String code, Drawable icon) {
		ComponentName cn = ComponentName.unflattenFromString(code);
		ActivityInfo ai = shadowOf(app().getPackageManager()).addActivityIfNotPresent(cn);
		ai.nonLocalizedLabel = label;
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(cn, filter);
		shadowOf(app().getPackageManager()).setUnbadgedApplicationIcon(cn.getPackageName(), icon);
	}

	/** Installs the apps of stubs/apps. */
	static void installAll() throws Exception {
		for (String line : Files.readAllLines(Path.of("stubs/apps"))) {
			if (line.startsWith("#"))
				continue;
			String[] f = line.split("\\|");
			install(f[0], f[1], Color.parseColor(f[2]));
		}
	}

	/** The stand-in apps installed and the app's background tasks run in line, as the tests want. */
	static myDBHelper setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		installAll();
		return new myDBHelper(app());
	}

	/** Starts the main screen of a phone used before, with the folders Talk (Phone, Mail) and Web (Browser). */
	static Appdrawer startWithFolders(myDBHelper db) {
		usedBefore();
		db.addAllApps();
		db.addFolder("Talk", apps(db, "Phone", "Mail"));
		db.addFolder("Web", apps(db, "Browser"));
		return start(Appdrawer.class);
	}

	/** The stored app of that name. */
	static MyActivityInfo app(myDBHelper db, String name) {
		for (MyActivityInfo ai : db.getAllActivities())
			if (ai.name.equals(name))
				return ai;
		throw new AssertionError(name);
	}

	static ArrayList<MyActivityInfo> apps(myDBHelper db, String... names) {
		ArrayList<MyActivityInfo> apps = new ArrayList<>();
		for (String name : names)
			apps.add(app(db, name));
		return apps;
	}

	/** The shown view of the main screen's folder at that position. */
	static View folder(Appdrawer main, int position) {
		idle();
		return ((ViewGroup) main.findViewById(R.id.FolderListView)).getChildAt(position);
	}

	/** The icon of the app at that position in the main screen's folder at that position. */
	static View icon(Appdrawer main, int folder, int position) {
		return ((ViewGroup) folder(main, folder).findViewById(R.id.horizantal_list)).getChildAt(position);
	}

	/**
	 * Hands a broadcast to the receivers that the manifest gives for it, as the system does:
	 * Robolectric's own delivery drops the receivers' data schemes.
	 */
	static void broadcast(Intent intent) throws Exception {
		for (ResolveInfo ri : app().getPackageManager().queryBroadcastReceivers(intent, 0))
			((BroadcastReceiver) Class.forName(ri.activityInfo.name).getConstructor().newInstance())
					.onReceive(app(), intent);
		idle();
	}

	/** Lets the main thread run what is due, the next frame's layout included. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static <T extends Activity> T start(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen).setup().get();
		idle();
		return activity;
	}

	/** Picks an item of the action bar's menu, as the window builds and runs it. */
	static void menu(Activity activity, int id) {
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
		idle();
	}

	/** Every text shown under view, in order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	/** The main screen's folders, each as its name followed by its apps' names. */
	static List<String> screen(Appdrawer main) {
		idle();
		ListView list = (ListView) main.findViewById(R.id.FolderListView);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.addAll(texts(list.getAdapter().getView(i, null, list)));
		return texts;
	}

	/** Settings as after an earlier run, so that no first run starts. */
	static void usedBefore() {
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("theme", "Dark").commit();
	}
}
