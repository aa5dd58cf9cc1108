package standin;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.jalviria.E07.AppHost;
import com.jalviria.E07.R;
import com.jalviria.E07.SettingsInfo;
import com.jalviria.E07.VacronViewerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start (stubs/start): runs the app under Robolectric, its host here, beside a stand-in
 * camera that answers the Wi-Fi gateway 127.0.0.1 on port 80. That camera is saved as a Wi-Fi
 * device and chosen in the Device list, so the Live tab plays its video. It lets the main
 * looper run for some seconds, prints the tabs shown and writes a PNG of the window to
 * target/start.png.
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
			// A Wi-Fi device saved at the stand-in, chosen with channel 1 in the Device list.
			SettingsInfo device = new SettingsInfo("Cam");
			device.setType("10");
			device.setIP("127.0.0.1");
			device.setPort(String.valueOf(gateway.getPort()));
			device.setUserAccount("admin");
			device.setUserPassword("admin");
			activity.switchTab(1);
			ListView list = activity.getLocalActivityManager().getActivity("device_list").findViewById(R.id.lvPlayBack);
			list.getAdapter().getView(0, null, list).findViewById(R.id.device_name).performClick();
			for (int i = 0; i < 100 && (ShadowAlertDialog.getLatestAlertDialog() == null || ShadowAlertDialog.getLatestAlertDialog().getListView() == null); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(100);
			}
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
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
