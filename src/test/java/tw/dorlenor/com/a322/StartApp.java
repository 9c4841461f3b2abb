package tw.dorlenor.com.a322;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubServer;

/**
 * The start: runs the app from the manifest's launcher activity against the stand-in server, follows it
 * to the main screen, running the services that the app starts, and prints each screen reached with its
 * visible texts; with -Dscreenshots=DIR it also saves a PNG of each. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		StubServer.start();
		Intent next = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("tw.dorlenor.com.a322");
		Activity screen = TestSupport.open(next);
		// Each step waits up to 15 s for the next screen and throws if none is started, so the
		// loop cannot run forever on a screen that starts nothing.
		while (!(screen instanceof MainActivity)) {
			show(screen);
			screen = TestSupport.open(TestSupport.next(screen));
		}
		final View content = screen.findViewById(android.R.id.content);
		// Waits until the main screen's content has children that show some text.
		TestSupport.waitFor(() -> ((ViewGroup) content).getChildCount() > 0 && texts(content).length() > 0);
		Thread.sleep(500);
		show(screen);
	}

	private static void show(Activity screen) throws Exception {
		TestSupport.waitFor(() -> true);
		View root = screen.getWindow().getDecorView();
		// Measured and laid out at a fixed 480x800, the same size as the bitmap drawn below.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		System.out.println("== " + screen.getClass().getSimpleName() + ":" + texts(root));
		String dir = System.getProperty("screenshots");
		if (dir == null)
			return;
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File(dir).mkdirs();
		// Files are named by the screen's simple class name, so a screen reached twice overwrites
		// its earlier picture.
		try (FileOutputStream out = new FileOutputStream(new File(dir, screen.getClass().getSimpleName() + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * A hidden view yields nothing, and neither do its children. A TextView, buttons included,
	 * adds its text in brackets, or nothing when empty, and is not searched further.
	 */
	private static String texts(View view) {
		if (!view.isShown())
			return "";
		if (view instanceof TextView)
			return ((TextView) view).getText().length() > 0 ? " [" + ((TextView) view).getText() + "]" : "";
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
		return sb.toString();
	}
}
