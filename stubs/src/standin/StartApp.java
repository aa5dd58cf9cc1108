package standin;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.jalviria.E07.AppHost;
import com.jalviria.E07.VacronViewerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (stubs/start): runs the app under Robolectric, its host here, beside a stand-in
 * camera that answers the Wi-Fi gateway 127.0.0.1 on port 80. It lets the main looper run for
 * some seconds, prints the tabs shown and writes a PNG of the window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		int seconds = Integer.getInteger("start.seconds", 5);
		try (HttpCamera gateway = new HttpCamera("127.0.0.1", 80, 10, "admin", "admin", "E08")) {
			AppHost.prepare("127.0.0.1");
			VacronViewerActivity activity = Robolectric.buildActivity(VacronViewerActivity.class).setup().get();
			for (int i = 0; i < seconds * 10; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(100);
			}
			TabWidget tabs = activity.getTabHost().getTabWidget();
			for (int i = 0; i < tabs.getTabCount(); i++) {
				TextView title = tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
				System.out.println("tab " + i + ": " + title.getText() + (i == activity.getTabHost().getCurrentTab() ? " (shown)" : ""));
			}
			System.out.println("device clock set by the app: " + gateway.getClock());
			View window = activity.getWindow().getDecorView();
			Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(picture));
			File png = new File("target/start.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("window written to " + png.getAbsolutePath());
		}
	}
}
