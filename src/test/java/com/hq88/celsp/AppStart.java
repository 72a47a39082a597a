/*
 * Builds one screen in a fixed 360x640dp xhdpi configuration, lets its pending work run, draws the
 * decor view into a bitmap, writes it as PNG and prints the text of the visible views in tree
 * order.
 */
package com.hq88.celsp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hq88.celsp.activity.other.ActivityGuideView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the launcher with the replacement server running,
 * saves target/screens/start.png and prints the screen's visible text. Set -Dcelsp.screen to a
 * screen's class name to start that one instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestSupport {

	@Test
	public void start() throws Exception {
		// The guide screen is the default. The property must name a class that is an Activity, or
		// asSubclass throws ClassCastException.
		Class<? extends Activity> screen = ActivityGuideView.class;
		if (System.getProperty("celsp.screen") != null) {
			screen = Class.forName(System.getProperty("celsp.screen")).asSubclass(Activity.class);
		}
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		// Runs what is already queued, gives real-thread work a second to post back, then idles
		// again to run whatever arrived.
		idleUntil(() -> true);
		Thread.sleep(1000);
		idleUntil(() -> true);
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size. At xhdpi one dp is two pixels, so the
		// configured 360dp width gives 720 pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/screens/start.png");
		out.getParentFile().mkdirs();
		FileOutputStream stream = new FileOutputStream(out);
		// PNG is lossless, so the quality argument has no effect here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("Screen " + activity.getClass().getSimpleName() + " saved to " + out.getAbsolutePath());
		printText(root);
	}

	private static void printText(View view) {
		// An invisible or gone view ends the walk for its whole subtree, so visible children of a
		// hidden parent are not printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextViews too, so their text prints. Views with empty text
		// are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printText(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
