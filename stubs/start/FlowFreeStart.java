/*
 * Stand-in for the Android host: Robolectric plays the phone. This launcher does the host's part and
 * no more: it starts the server stand-in (stubs/server) behind the proxy setting, gives the device a
 * SIM (IMSI of seed user "me") and a mobile network, launches the launcher activity GuidActivity and
 * follows the start chain (guide → splash → home), printing each screen's activity and visible texts
 * and saving a screenshot of each under target/screens/.
 *
 * Run: mvn -B -q test -Pstart
 */
package stubs.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.activity.GuidActivity;
import com.elvirix.flowfree.ui.ViewFlow;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.FlowFreeServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class FlowFreeStart {

	private static final File SCREENS = new File("target/screens");
	private int shot;
	// The phone's clock keeps running: the pull-down bar's scroller re-posts itself until its time is up.
	private final Thread clock = new Thread() {
		@Override
		public void run() {
			while (!isInterrupted()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return;
				}
				ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			}
		}
	};

	@Test
	public void start() throws Exception {
		FlowFreeServer server = new FlowFreeServer(0, FlowFreeServer.SEED);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		try {
			Application app = RuntimeEnvironment.getApplication();
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
			NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
			ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
			clock.setDaemon(true);
			clock.start();
			SCREENS.mkdirs();
			System.out.println("server stand-in on 127.0.0.1:" + server.getPort() + ", IMSI 460001234567890, network MOBILE");

			// 引导页: 5 pages, the start button on the last one
			Activity guide = Robolectric.buildActivity(GuidActivity.class).setup().get();
			ViewFlow pages = (ViewFlow) guide.findViewById(R.id.viewflow);
			for (int i = 0; i < pages.getViewsCount(); i++) {
				pages.setSelection(i);
				show(guide, "guide page " + (i + 1) + "/" + pages.getViewsCount());
			}
			View startButton = pages.getChildAt(pages.getViewsCount() - 1).findViewById(R.id.btn_start);
			System.out.println("press: " + ((TextView) startButton).getText());
			startButton.performClick();

			// 启动页: its fade runs out on the looper, then it opens the home tab
			Activity splash = follow(guide);
			show(splash, "splash");
			for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
				System.out.println("   starts service " + service.getComponent().getShortClassName());
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

			Activity home = follow(splash);
			idle(4000);
			show(home, "home");
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing()) {
					show(dialog.getWindow().getDecorView(), "home dialog");
				}
			}
		} finally {
			clock.interrupt();
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop();
		}
	}

	/** Starts the activity the previous one asked for, as the host does. */
	private Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new IllegalStateException(from.getClass().getSimpleName() + " started no activity");
		}
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		System.out.println(from.getClass().getSimpleName() + " → " + cls.getSimpleName()
				+ (from.isFinishing() ? " (finished)" : ""));
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Runs the main looper while the app's answers arrive from the server's worker threads. */
	private void idle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private void show(Activity activity, String what) throws Exception {
		System.out.println("== " + activity.getClass().getName() + " (" + what + ")");
		show(activity.getWindow().getDecorView(), what);
	}

	private void show(View root, String what) throws Exception {
		List<String> texts = new ArrayList<String>();
		texts(root, texts);
		for (String text : texts) {
			System.out.println("   " + text);
		}
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
			root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(SCREENS, String.format("%02d-%s.png", ++shot, what.replaceAll("[^A-Za-z0-9]+", "-")));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   screenshot: " + file.getPath());
	}

	private void texts(View view, List<String> texts) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString().replace('\n', ' '));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
