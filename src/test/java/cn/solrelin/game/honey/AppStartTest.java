/*
 * Opens whichever activity the manifest's launch intent names, and requires it to be
 * LevelActivity. It then draws the decor view into a bitmap and writes it as a PNG. Finally it
 * gives the version check up to about five seconds to raise a dialog and prints that dialog's
 * message if one came.
 */
package cn.solrelin.game.honey;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: the manifest's launcher activity opens against the version server's stand-in
 * (stubs/), a picture of it goes to target/start.png, and the check's answer is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStartTest {

	@Test
	public void launcherActivityOpens() throws Exception {
		CheckVersionTest.startServer(new File("stubs/apps.txt"));
		Application app = RuntimeEnvironment.getApplication();
		// Grants every permission the package requests, so the activity runs as if the user had
		// allowed all of them.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(
				app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(start, launch).setup().get();
		assertTrue(activity instanceof LevelActivity);

		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// FileOutputStream does not create directories, so target must already exist.
		try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// At most 100 rounds: each sleeps 50 ms of real time for off-thread work, then runs the
		// main-thread work queued meanwhile.
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// No assertion here, so the test passes whether or not a dialog appears.
		if (ShadowAlertDialog.getLatestAlertDialog() != null) {
			System.out.println("Version check: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
	}
}
