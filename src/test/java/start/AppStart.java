/*
 * Brings the app up once to be looked at, not checked. It starts a StubServer from the seed file,
 * sets default location properties and walks through the first-run address screen as a user would.
 * It then gives the app five seconds to load, renders the main window to a PNG and prints every
 * visible text.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.TelriLia.UI.ActiveUrl;
import com.TelriLia.UI.MainActivity;
import com.example.o2ohelp.R;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

/**
 * The start: the stub server on loopback with stubs/server/seed.json, then the app in
 * Robolectric. The server's address is entered on the first-run screen; the main screen is
 * drawn to target/screen.png and its texts printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
	@Test
	public void start() throws Exception {
		// The port comes from the o2o.port system property; when it is unset it is 0, which takes
		// a free port.
		StubServer server = StubServer.start(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"),
				Integer.getInteger("o2o.port", 0));
		System.out.println("Stub server at " + server.url());
		// Values given on the command line win; otherwise these defaults are set, and
		// LocationClient.start reads these same three properties to deliver its fix.
		System.setProperty("o2o.latitude", System.getProperty("o2o.latitude", "30.6574"));
		System.setProperty("o2o.longitude", System.getProperty("o2o.longitude", "104.0657"));
		System.setProperty("o2o.city", System.getProperty("o2o.city", "成都"));

		org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The first activity MainActivity starts is taken to be the first-run address screen.
		Intent first = shadowOf(main.get()).getNextStartedActivity();
		Activity activeUrl = Robolectric.buildActivity(ActiveUrl.class, first).setup().get();
		main.pause().stop();
		((EditText) activeUrl.findViewById(R.id.url_et)).setText(server.url());
		activeUrl.findViewById(R.id.save_btn).performClick();
		main.restart().start().resume();
		// The main looper is idled every 50 ms for five seconds, because server answers come back
		// on other threads and a single idle would not wait for them.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View root = main.get().getWindow().getDecorView();
		// Measuring and laying out the decor view at exactly 720 by 1280 before drawing gives it a
		// size, even though no real window shows it.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/screen.png. Texts shown:");
		printTexts(root);
		server.stop();
	}

	private static void printTexts(View view) {
		// isShown leaves out hidden views, so only texts on screen are printed, while the walk
		// still descends into every ViewGroup.
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
