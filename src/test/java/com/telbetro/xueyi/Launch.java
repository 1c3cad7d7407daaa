package com.telbetro.xueyi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the app from its manifest, with the server stand-in, the activity given by -Dactivity
 * (default: the launcher) and each activity it starts, followed. Each screen reached is written to
 * target/screens/ and its visible texts are printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {
	private int shot;

	@Test
	public void run() throws Exception {
		String name = System.getProperty("activity", "com.telbetro.xueyi.ui.WelComeActivity");
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
		for (int step = 0; intent != null && step < 8; step++) {
			Activity a = build(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			// Until the screen starts the next one, at most 20 s: replies come on real threads.
			Intent next = null;
			for (int i = 0; i < 40 && next == null; i++) {
				Thread.sleep(250);
				idleFor(250);
				next = nextStarted();
			}
			show(a.getLocalClassName(), a.getWindow().getDecorView());
			Dialog dlg = ShadowDialog.getLatestDialog();
			if (dlg != null && dlg.isShowing()) {
				show(a.getLocalClassName() + " dialog", dlg.getWindow().getDecorView());
			}
			while (next != null && next.getComponent() == null) {
				System.out.println("-> " + next);
				next = nextStarted();
			}
			intent = next;
		}
	}

	private void show(String title, View root) throws Exception {
		System.out.println("== " + title + ": " + texts(root));
		if (root.getWidth() == 0) {
			return;
		}
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, (++shot) + "-" + title.replace(' ', '_') + ".png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
