package com.selmeria.appdrawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): plays the phone with the apps of stubs/apps, starts the app as on a first
 * run, prints the folders of the main screen and saves a picture of it as target/appdrawer.png.
 * Surefire's default run leaves it out.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppdrawerStart {
	@Test
	public void start() throws Exception {
		Phone.installAll();
		Appdrawer main = Phone.start(Appdrawer.class);
		ListView folders = (ListView) main.findViewById(R.id.FolderListView);
		for (int i = 0; i < 600 && folders.getAdapter().getCount() == 0; i++) {
			Thread.sleep(100);
			Phone.idle();
		}
		for (int i = 0; i < folders.getAdapter().getCount(); i++) {
			List<String> texts = Phone.texts(folders.getAdapter().getView(i, null, folders));
			System.out.println(texts.get(0) + ": " + String.join(", ", texts.subList(1, texts.size())));
		}
		View window = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/appdrawer.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
