/*
 * Walks the app once and saves a picture of each screen. It logs in through the launcher, waits
 * for the home screen and its tiles, then taps each of the eight slots in turn and starts the
 * screen each one asks for. The qualifiers give a 720x1280 pixel window, and NATIVE graphics make
 * the drawn pictures real. A screen that fails to start is printed and skipped.
 */
package com.belvitra.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.belvitra.assistant.activity.LoginActivity;
import com.belvitra.assistant.activity.MainActivity;
import com.example.haowu_assistant.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app as a phone runs it, against the replacement server: the launcher, log in as zhangsan,
 * the home screen, then each tile's screen. A picture of each lands in target/screens/.
 * Run: mvn -o -B test -Dtest=AppExample
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppExample extends AppTest {

	private static final File DIR = new File("target/screens");

	@Test
	public void run() throws Exception {
		DIR.mkdirs();
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_account)).setText("zhangsan");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		save(login, "1-login");
		login.findViewById(R.id.bt_login).performClick();
		// A recorded start means the login reply has come back.
		waitFor("the home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		MainActivity main = next(login, MainActivity.class);
		FrameLayout last = (FrameLayout) main.findViewById(R.id.main_button_visit);
		// The tiles arrive after the home screen starts; the run waits until the last slot in its
		// list has one.
		waitFor("the tiles", () -> last.getChildCount() > 0);
		settle(500);
		save(main, "2-home");
		int[] slots = { R.id.main_button_waitBaobei, R.id.main_button_confirmVisiting, R.id.main_button_unbooking,
				R.id.main_button_confirm_booking, R.id.main_button_subscription_deal, R.id.main_button_confirm_deal,
				R.id.main_button_shoukuan, R.id.main_button_visit };
		for (int i = 0; i < slots.length; i++) {
			// An empty slot has no child and throws here, outside the try, which ends the run.
			View tile = ((FrameLayout) main.findViewById(slots[i])).getChildAt(0);
			tile.performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			// Keeps the simple class name, e.g. a component ending .booking.BookingTabActivity
			// gives BookingTabActivity.
			String name = intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class
						.forName(intent.getComponent().getClassName());
				Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
				settle(1500);
				// Numbers continue after 1 and 2, so the first tile's screen is saved as 3- and
				// the eighth as 10-.
				save(screen, (i + 3) + "-" + name);
			} catch (Throwable t) {
				System.out.println(name + " did not start: " + t);
			}
		}
	}

	private static void save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The picture has the decor view's laid-out size; drawing the view into a Canvas over the
		// bitmap captures the whole window.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(DIR, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + new File(DIR, name + ".png"));
	}
}
