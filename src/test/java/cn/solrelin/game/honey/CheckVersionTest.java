/*
 * Each test writes a feed line to a temp file. startServer copies that line into the one data file
 * a separate server process reads, and the JVM's HTTP proxy properties send plain HTTP requests to
 * that process whatever host a URL names. start then builds LevelActivity, and the tests advance
 * the main looper until a dialog, a started intent or the promotion WebView shows up. HostWebView
 * makes WebView loads call their WebViewClient on a later main-loop turn. The data file, the
 * server and the proxy properties are static, so they last for the whole JVM and every test shares
 * them.
 */
package cn.solrelin.game.honey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** The version check, through the app's start, against the stand-in server in stubs/. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = CheckVersionTest.HostWebView.class)
public class CheckVersionTest {
	/**
	 * Null until the first startServer call; after that it is the same file for the JVM's
	 * lifetime, and later calls only rewrite its contents.
	 */
	private static File data;

	/** Starts stubs/VersionServer.java once, and points the JVM's HTTP at it. */
	static void startServer(File apps) throws Exception {
		if (data == null) {
			data = File.createTempFile("apps", ".txt");
			data.deleteOnExit();
			int port;
			// Binding port 0 lets the system choose a free port, and the socket is closed so the
			// server process can bind that port.
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			// Runs the server's source file with the current JDK's java launcher, passing the port
			// and the data file's path.
			Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"stubs/VersionServer.java", String.valueOf(port), data.getPath())
					.redirectErrorStream(true).start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
			// Blocks until the server's first line, so no request is sent before the server is
			// listening; any other first line fails the test.
			assertTrue(out.readLine().startsWith("version server on port"));
			// Drains the rest of the merged output on its own thread, so the server never stalls
			// on a full pipe.
			new Thread(() -> out.lines().forEach(line -> { })).start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
		// REPLACE_EXISTING on every call, so each test's feed overwrites the previous one.
		Files.copy(apps.toPath(), data.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}

	/** The WebView host: a page loads after the call returns, and a loaded URL starts and ends a page. */
	@Implements(WebView.class)
	public static class HostWebView extends ShadowWebView {
		@RealObject WebView web;

		@Implementation
		@Override
		protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType,
				String encoding, String historyUrl) {
			super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
			// Posted, so onPageFinished runs on a later main-loop turn rather than inside the
			// call; it reports about:blank as the URL.
			new Handler(Looper.getMainLooper()).post(
					() -> getWebViewClient().onPageFinished(web, "about:blank"));
		}

		@Implementation
		@Override
		protected void loadUrl(String url) {
			super.loadUrl(url);
			// Both callbacks get the loaded URL, in device order, one loop turn after loadUrl
			// returns.
			new Handler(Looper.getMainLooper()).post(() -> {
				getWebViewClient().onPageStarted(web, url, null);
				getWebViewClient().onPageFinished(web, url);
			});
		}
	}

	/**
	 * Fields are split by '|'; the two %d slots take the numbers each test varies. The title's
	 * HTML tags must not reach the dialog, as the first test checks for the plain text.
	 */
	private static final String APP = "honeywater|%d|%d|New <b>Honey</b> Water|http://store.example/honey";
	/**
	 * Starts with '|', so appending it to APP continues the same feed line. Its %d is the value
	 * the promotion tests vary: 2 for the dialog test, 1 and 8 for the page tests. The 200, 100
	 * and 10,20 come back as the page's dp size and margins.
	 */
	private static final String PROMOTION = "|2|%d|Bee Garden|http://store.example/bee|<p>Bee Garden</p>|200|100|10,20|http://store.example/ping/bee";

	/**
	 * startServer copies the temp file, so the temp file can be deleted at once. Tests call this
	 * several times, and each call builds a fresh activity through the whole setup.
	 */
	private LevelActivity start(String apps) throws Exception {
		File file = File.createTempFile("apps", ".txt");
		Files.write(file.toPath(), apps.getBytes(StandardCharsets.UTF_8));
		startServer(file);
		file.delete();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(
				app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		return Robolectric.buildActivity(LevelActivity.class).setup().get();
	}

	/**
	 * Checks the condition before each round. Each round sleeps 50 ms of real time and advances
	 * the main looper by 100 ms. At the deadline it returns without failing, so callers assert
	 * afterwards. waitFor(() -> false, 2000) simply lets about two seconds pass.
	 */
	private static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private static AlertDialog dialog() throws InterruptedException {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", dialog);
		return dialog;
	}

	private static Intent opened(LevelActivity activity) {
		// Idles first, so work posted by a button click runs before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent;
	}

	@Test
	public void updateAndReviewAskWithTheTitleAndAForcedUpdateCannotBeCancelled() throws Exception {
		LevelActivity activity = start(String.format(APP, 3, 1));
		AlertDialog dialog = dialog();
		assertEquals("New Honey Water", shadowOf(dialog).getMessage().toString());
		assertTrue(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("http://store.example/honey", opened(activity).getDataString());

		// Without a reset, getLatestAlertDialog would still return the previous part's dialog.
		ShadowAlertDialog.reset();
		start(String.format(APP, 2, 1) + "|5");
		assertTrue(shadowOf(dialog()).isCancelable());

		ShadowAlertDialog.reset();
		start(String.format(APP, 4, 3));
		assertFalse(shadowOf(dialog()).isCancelable());
	}

	@Test
	public void anInfringementOffersDownloadOrExitAndClosesTheApp() throws Exception {
		LevelActivity activity = start(String.format(APP, 2, 1) + "|3");
		AlertDialog dialog = dialog();
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("Download", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("http://store.example/honey", opened(activity).getDataString());
		assertTrue(activity.isFinishing());

		ShadowAlertDialog.reset();
		activity = start(String.format(APP, 2, 1) + "|3");
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aPromotionDialogsButtonOpensThePromotion() throws Exception {
		LevelActivity activity = start(String.format(APP + PROMOTION, 2, 1, 2));
		Button promotion = (Button) shadowOf(dialog()).getView();
		assertEquals("Bee Garden", promotion.getText().toString());
		promotion.performClick();
		assertEquals("http://store.example/bee", opened(activity).getDataString());
	}

	private static WebView promotionPage(LevelActivity activity) throws InterruptedException {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The promotion page counts as shown once a WebView is the last child of the content
		// frame, that is, once it sits above everything else.
		waitFor(() -> content.getChildAt(content.getChildCount() - 1) instanceof WebView, 20000);
		return (WebView) content.getChildAt(content.getChildCount() - 1);
	}

	@Test
	public void aPromotionPageShowsOverTheScreenAndItsLinksCloseOrOpenIt() throws Exception {
		LevelActivity activity = start(String.format(APP + PROMOTION, 2, 1, 1));
		WebView page = promotionPage(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		// The feed's 200 by 100 is in dp, truncated to pixels: at density 1.5 that is 300 by 150.
		assertEquals((int) (200 * density), page.getLayoutParams().width);
		assertEquals((int) (100 * density), page.getLayoutParams().height);
		page.loadUrl("http://store.example/bee/more"); // a link of the page's own: it stays put
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(page, promotionPage(activity));
		// The loop gives any hiding animation up to ten rounds of 200 ms. Each round draws the
		// screen, and the loop stops as soon as the page is no longer visible.
		page.loadUrl("http://dc.sdkvendor.example/close/sdk/version/promotion/");
		Bitmap screen = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 10 && page.getVisibility() == View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			page.getRootView().draw(new Canvas(screen));
		}
		assertEquals(View.GONE, page.getVisibility());

		activity = start(String.format(APP + PROMOTION, 2, 1, 8));
		page = promotionPage(activity);
		assertEquals((int) (10 * density), ((FrameLayout.LayoutParams) page.getLayoutParams()).leftMargin);
		assertEquals((int) (20 * density), ((FrameLayout.LayoutParams) page.getLayoutParams()).topMargin);
		// The store ping is network, which Android refuses on the main thread.
		AtomicReference<Thread> pinger = new AtomicReference<>();
		ProxySelector proxies = ProxySelector.getDefault();
		// Records which thread opens a /ping/ URL and passes every choice on to the previous
		// selector, so the request still reaches the server.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (uri.getPath().startsWith("/ping/")) {
					pinger.set(Thread.currentThread());
				}
				return proxies.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				proxies.connectFailed(uri, address, e);
			}
		});
		try {
			page.loadUrl("http://dc.sdkvendor.example/direct/sdk/version/promotion/");
			assertEquals("http://store.example/bee", opened(activity).getDataString());
			waitFor(() -> pinger.get() != null, 20000);
			// The ping must come from a thread other than the main looper's.
			assertNotSame(Looper.getMainLooper().getThread(), pinger.get());
		} finally {
			// Restored even when an assertion fails, so later tests keep the usual proxy choice.
			ProxySelector.setDefault(proxies);
		}
		page.loadUrl("http://dc.sdkvendor.example/close/sdk/version/promotion/");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, page.getVisibility());
	}

	@Test
	public void noDialogWhenUpToDateUnknownOrOffline() throws Exception {
		start(String.format(APP, 2, 1));
		// The condition is never true, so this only lets two seconds pass for a dialog to appear.
		waitFor(() -> false, 2000);
		// A feed with no line for this app's name.
		start("otherapp|9|9|Other|http://store.example/other");
		waitFor(() -> false, 2000);
		Context app = RuntimeEnvironment.getApplication();
		// No active network for the next start.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		start(String.format(APP, 3, 1));
		waitFor(() -> false, 2000);
		// No reset happens in this test, so a dialog from any of the three starts would fail here.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
