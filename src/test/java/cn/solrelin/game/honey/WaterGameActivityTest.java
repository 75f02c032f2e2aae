package cn.solrelin.game.honey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.solrelin.game.honey.common.GameZoneView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The game screen's jobs, through touches and clicks on the real views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class WaterGameActivityTest {
	private static final int VESSEL_R1 = 0xFFFFB300;
	private static final int VESSEL_R4 = 0xFFEC407A;
	private ActivityController<WaterGameActivity> controller;
	private WaterGameActivity activity;
	private GameZoneView board;

	@Before
	public void holdFrames() {
		// The Start button pulses for ever: frames must not move the host's clock by themselves.
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void close() {
		if (controller != null && !activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	private void open(int level) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaterGameActivity.class)
				.putExtra("level", level);
		controller = Robolectric.buildActivity(WaterGameActivity.class, intent).setup();
		activity = controller.get();
		board = activity.findViewById(R.id.zoneView);
	}

	// Cell centres on the board at density 1: 40 dp cells from (40, 100), the tray 10 dp lower.
	private static int x(int index) {
		return 60 + index % 7 * 40;
	}

	private static int y(int index) {
		return 120 + index / 7 * 40 + (index > 48 ? 10 : 0);
	}

	private boolean touch(int action, int index) {
		return board.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
				x(index), y(index), 0));
	}

	private void drag(int from, int to) {
		assertTrue(touch(MotionEvent.ACTION_DOWN, from));
		touch(MotionEvent.ACTION_MOVE, to);
		touch(MotionEvent.ACTION_UP, to);
	}

	/** The colour the board shows in the middle of a cell (vessels are drawn 6 dp higher). */
	private int colourAt(int index) {
		Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		board.draw(new Canvas(bitmap));
		return bitmap.getPixel(x(index), y(index) - 6);
	}

	private void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			// Moving the clock lets the frames run that lift the layout's sync barrier.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private PopupWindow popupAfterStart() throws InterruptedException {
		activity.findViewById(R.id.btnStart).performClick();
		// Only the flames: the bee's pose may switch under a whole-board draw until the popup shows.
		Canvas flames = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
		waitFor(() -> {
			board.drawSpillout(flames); // every frame of the flow's flames draws
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return popup != null && popup.isShowing();
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static long refreshThreads() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getName().endsWith("GameZoneView$RefreshThread")).count();
	}

	private static SharedPreferences gameInfo() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("GameInfo", Context.MODE_PRIVATE);
	}

	@Test
	public void everyLevelLoadsAndDraws() {
		for (int level = 1; level <= 50; level++) {
			open(level);
			colourAt(0);
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void dragDropsOnAFreeCellAndPutsABadDropBack() {
		open(1); // a pinned smile at 3, the one-cell vessel at 49
		drag(49, 16); // row 2: too high for a vessel
		assertEquals(VESSEL_R1, colourAt(49));
		drag(49, 45);
		assertEquals(VESSEL_R1, colourAt(45));
		assertFalse(VESSEL_R1 == colourAt(49));
		assertFalse("a pinned smile does not lift", touch(MotionEvent.ACTION_DOWN, 3));
		assertEquals(-1, board.iMovingSort);
	}

	@Test
	public void winShowsStarsStoresThemAndNextOpensTheNextLevel() throws Exception {
		open(1);
		drag(49, 45);
		PopupWindow popup = popupAfterStart();
		View content = popup.getContentView();
		assertEquals(View.VISIBLE, content.findViewById(R.id.btnNext).getVisibility());
		assertEquals(View.GONE, content.findViewById(R.id.btnMenu).getVisibility());
		assertEquals(3, gameInfo().getInt("level1", 0));
		assertEquals(2, gameInfo().getInt("maxnum", 1));

		content.findViewById(R.id.btnNext).performClick();
		assertFalse(popup.isShowing());
		assertEquals(0xFF616161, colourAt(43)); // level 2's block
	}

	@Test
	public void lossShowsTheCryingBeeAndReplayResetsTheBoard() throws Exception {
		gameInfo().edit().putInt("level8", 2).putInt("maxnum", 12).commit();
		open(8); // four units of water from a smile at 3; the 2x2 vessel waits at 49
		drag(49, 41); // at the right edge: it takes the last two columns
		assertEquals(VESSEL_R4, colourAt(40));
		drag(41, 35); // beside the smile's column: the water falls off the board
		PopupWindow popup = popupAfterStart();
		assertEquals(503, board.itemBeer.getiSortAnimation());
		View content = popup.getContentView();
		assertEquals(View.GONE, content.findViewById(R.id.btnNext).getVisibility());
		assertEquals(View.VISIBLE, content.findViewById(R.id.btnMenu).getVisibility());
		assertEquals(2, gameInfo().getInt("level8", 0));
		assertEquals(12, gameInfo().getInt("maxnum", 1));

		content.findViewById(R.id.btnReplay).performClick();
		assertFalse(popup.isShowing());
		assertTrue(activity.findViewById(R.id.btnStart).isEnabled());
		assertEquals(VESSEL_R4, colourAt(49));
		assertFalse(VESSEL_R4 == colourAt(35));
	}

	@Test
	public void menuClosesTheGame() throws Exception {
		open(1);
		popupAfterStart().getContentView().findViewById(R.id.btnMenu).performClick();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		activity.beerThread.join(5000); // the crying bee stops with the game
		assertFalse(activity.beerThread.isAlive());
	}

	@Test
	public void restartMusicBackKeyAndTimeout() throws Exception {
		// Without media info Robolectric's MediaPlayer.create gives null.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		open(1);
		drag(49, 45);
		activity.findViewById(R.id.btnRestart).performClick();
		assertEquals(VESSEL_R1, colourAt(49));
		assertEquals(0, board.iTime);

		View music = activity.findViewById(R.id.btnMusic);
		music.performClick();
		assertFalse(gameInfo().getBoolean("Audio", true));
		assertEquals(R.drawable.btn_nomusic, shadowOf(music.getBackground()).getCreatedFromResId());
		music.performClick();
		assertTrue(gameInfo().getBoolean("Audio", false));

		board.iTime = 399;
		waitFor(() -> !activity.findViewById(R.id.btnStart).isEnabled());

		// Away and back: the board's surface goes and comes, and one refresh thread draws on it.
		board.surfaceCreated(board.getHolder());
		board.surfaceDestroyed(board.getHolder());
		board.surfaceCreated(board.getHolder());
		waitFor(() -> refreshThreads() < 2);
		assertEquals(1, refreshThreads());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LevelActivity.class.getName(), next.getComponent().getClassName());
	}
}
