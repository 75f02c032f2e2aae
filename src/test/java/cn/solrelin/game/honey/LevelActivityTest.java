/*
 * open stores what a played game leaves in GameInfo: maxnum 15, three stars on level 14 and two on
 * level 15. It then builds LevelActivity. markedDot finds the one dot drawn with the selected
 * background, and page returns the grid inside a page of the ScrollLayout. drag sends a down, five
 * moves and an up, then lets the main looper run and draws the screen. The tests compare dots,
 * scroll offsets, backgrounds and started intents with those stored numbers.
 */
package cn.solrelin.game.honey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The level-select screen, with the preferences a played game leaves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LevelActivityTest {

	private LevelActivity open() {
		// commit writes synchronously, so the preferences are in place before the activity reads
		// them.
		RuntimeEnvironment.getApplication().getSharedPreferences("GameInfo", 0).edit()
				.putInt("maxnum", 15).putInt("level14", 3).putInt("level15", 2).commit();
		return Robolectric.buildActivity(LevelActivity.class).setup().get();
	}

	private static int markedDot(LevelActivity activity) {
		ViewGroup dots = activity.findViewById(R.id.dLayout);
		int marked = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			// At most one dot may be marked; the method returns -1 when none is.
			if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.bg_d_select) {
				assertEquals(-1, marked);
				marked = i;
			}
		}
		return marked;
	}

	private static GridView page(LevelActivity activity, int page) {
		ViewGroup scroll = activity.findViewById(R.id.scrollLayout);
		// Each page of the ScrollLayout is a group whose first child is the grid.
		return (GridView) ((ViewGroup) scroll.getChildAt(page)).getChildAt(0);
	}

	@Test
	public void opensOnThePageOfTheHighestLevelAndStartsOnlyUnlockedLevels() {
		LevelActivity activity = open();
		assertEquals(5, ((ViewGroup) activity.findViewById(R.id.scrollLayout)).getChildCount());
		assertEquals(2, page(activity, 4).getCount());
		// Level 15 is the highest, and it lies on the second page, so dot 1 is marked.
		assertEquals(1, markedDot(activity));
		View scroll = activity.findViewById(R.id.scrollLayout);
		// Page 1 starts at one page width, the place where ScrollLayout lays out child 1.
		assertEquals(scroll.getWidth(), scroll.getScrollX());

		GridView grid = page(activity, 1);
		// On these numbers level 15 is third on page 1, so page 1 begins at level 13.
		TextView level15 = (TextView) grid.getChildAt(2);
		TextView level16 = (TextView) grid.getChildAt(3);
		assertEquals("15", level15.getText().toString());
		// Two stars pick STAR_BACKGROUNDS[2]. Level 1 has no stored key, which reads as 0 and
		// picks bg_point.
		assertEquals(R.drawable.bg_point2, shadowOf(level15.getBackground()).getCreatedFromResId());
		assertEquals("", level16.getText().toString());
		assertEquals(R.drawable.pointbg_lock, shadowOf(level16.getBackground()).getCreatedFromResId());
		TextView level1 = (TextView) page(activity, 0).getChildAt(0);
		assertEquals(R.drawable.bg_point, shadowOf(level1.getBackground()).getCreatedFromResId());

		// A locked level starts nothing.
		grid.performItemClick(level16, 3, 3);
		assertNull(shadowOf(activity).getNextStartedActivity());
		grid.performItemClick(level15, 2, 2);
		Intent game = shadowOf(activity).getNextStartedActivity();
		assertEquals(WaterGameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(15, game.getIntExtra("level", 0));
		// Starting a level also finishes the level screen.
		assertTrue(activity.isFinishing());
	}

	private static void drag(View view, float fromX, float toX) {
		// Event times are in ms: moves 20 ms apart, then the up at 120 ms.
		long t = 1000;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		// Five equal steps; from 300 to 40 the moves land at 248, 196, 144, 92 and 40.
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 5, 300, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, 300, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The host draws the screen, which lets the pages scroll to where they settle.
		view.getRootView().draw(new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void aSwipeTurnsThePageAndAShortDragSpringsBack() {
		LevelActivity activity = open();
		View scroll = activity.findViewById(R.id.scrollLayout);
		int width = scroll.getWidth();

		// 20 px in 120 ms is well under 600 px/s, so page 1 remains the nearest page and the
		// layout springs back.
		drag(scroll, 200, 180);
		assertEquals(1, markedDot(activity));
		assertEquals(width, scroll.getScrollX());

		// 260 px to the left in 120 ms is far beyond -600 px/s, so the next page, 2, is chosen.
		drag(scroll, 300, 40);
		assertEquals(2, markedDot(activity));
		assertEquals(2 * width, scroll.getScrollX());
	}
}
