package com.galsatix.mahjong;

import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command, not a test: starts App under Robolectric (the host) at the screen
 * qualifiers -Dscreen and replays -Dsteps: wait MS, tap X Y, drag X1 Y1 X2 Y2, back, turn QUALIFIERS
 * (+land, +port), shot NAME
 * (the screen, banner included, saved as target/shots/NAME.png).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	public static void main(String[] args) {
		// Set before JUnit creates the Robolectric runner.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result r = JUnitCore.runClasses(Launcher.class);
		r.getFailures().forEach(f -> System.err.println(f.getTrace()));
		// The exit code is 1 on any failure, so a script can check the run.
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		AppDriver d = new AppDriver(System.getProperty("screen", "w480dp-h854dp"));
		// By default it waits 3 s and saves start.png; steps split on any whitespace.
		String[] s = System.getProperty("steps", "wait 3000 shot start").trim().split("\\s+");
		for (int i = 0; i < s.length; i++) {
			switch (s[i]) {
				// Each step takes its arguments with ++i, so a missing argument throws and fails
				// the run.
				case "wait": d.run(Long.parseLong(s[++i])); break;
				case "tap": d.tap(Integer.parseInt(s[++i]), Integer.parseInt(s[++i])); break;
				case "drag": d.drag(Integer.parseInt(s[++i]), Integer.parseInt(s[++i]), Integer.parseInt(s[++i]), Integer.parseInt(s[++i])); break;
				case "back": d.back(); break;
				case "turn": d.turn(s[++i]); break;
				case "shot": save(screen(d), s[++i]); break;
				default: throw new IllegalArgumentException("unknown step " + s[i]);
			}
		}
		d.stop();
	}

	/** The activity's content as shown: the game's surface and the banner below it. */
	static Bitmap screen(AppDriver d) {
		View content = d.app.findViewById(android.R.id.content);
		// Unlike AppDriver.shot, this draws the whole content view, so the banner is in the
		// picture.
		Bitmap b = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
		content.draw(new android.graphics.Canvas(b));
		return b;
	}

	static void save(Bitmap frame, String name) throws Exception {
		// The path is relative to the working directory, and parent folders are made as needed.
		File f = new File("target/shots/" + name + ".png");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless, so the quality value is ignored.
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + f + " " + frame.getWidth() + "x" + frame.getHeight());
	}
}
