/*
 * Inflates each screen's layout and checks that every id the code looks up has the expected view
 * type. It then loads both animations and decodes each drawable the game fetches by a name plus a
 * counter. Last, it opens every raw sound. A failing check carries the missing resource's name.
 */
package cn.solrelin.game.honey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solrelin.game.honey.common.GameZoneView;
import cn.solrelin.game.honey.common.ScrollLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The layouts, animations, pictures and sounds the screens load. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private View inflate(int layout) {
		// A null parent is enough here, since only lookups by id follow.
		return LayoutInflater.from(context).inflate(layout, null);
	}

	private void assertDecodes(String name) {
		// getIdentifier gives 0 for an unknown name, and the name becomes the failure message.
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		assertTrue(name, id != 0);
		// decodeResource gives null when the resource exists but is not a decodable bitmap.
		assertNotNull(name, BitmapFactory.decodeResource(context.getResources(), id));
	}

	@Test
	public void everyViewAnimationFrameAndSoundTheCodeAsksForIsThere() throws Exception {
		View level = inflate(R.layout.levelactivity);
		assertTrue(level.findViewById(R.id.dLayout) instanceof LinearLayout);
		assertTrue(level.findViewById(R.id.scrollLayout) instanceof ScrollLayout);
		assertTrue(inflate(R.layout.pointitem).findViewById(R.id.pointitem) instanceof TextView);
		View game = inflate(R.layout.game_activity);
		assertTrue(game.findViewById(R.id.zoneView) instanceof GameZoneView);
		View pop = inflate(R.layout.popwindow);
		assertTrue(pop.findViewById(R.id.popwindow) instanceof LinearLayout);
		for (int id : new int[] { R.id.btnStart, R.id.btnRestart, R.id.btnMusic }) {
			assertTrue(game.findViewById(id) instanceof Button);
		}
		for (int id : new int[] { R.id.btnReplay, R.id.btnMenu, R.id.btnNext }) {
			assertTrue(pop.findViewById(id) instanceof Button);
		}
		for (int id : new int[] { R.id.imgvStart1, R.id.imgvStart2, R.id.imgvStart3 }) {
			assertTrue(pop.findViewById(id) instanceof ImageView);
		}
		assertTrue(AnimationUtils.loadAnimation(context, R.anim.go_animation) instanceof AnimationSet);
		// The star animation has exactly eight frames.
		assertEquals(8, ((AnimationDrawable) context.getDrawable(R.anim.star_animation)).getNumberOfFrames());

		// The frames GameZoneView.initBitmap and drawContainer load by name.
		for (int i = 1; i <= 20; i++) {
			assertDecodes("beer" + i);
		}
		for (int i = 1; i <= 8; i++) {
			assertDecodes("stars" + i);
			assertDecodes("out" + i);
			assertDecodes("brid" + i);
		}
		for (int i = 1; i <= 4; i++) {
			assertDecodes("beer_cry" + i);
		}
		for (String pose : new String[] { "beer_hl", "beer_sm", "bee_lf", "bee_md", "bee_rt", "bee_ud" }) {
			// The pose name plus a number, for example bee_lf1 and bee_lf2.
			assertDecodes(pose + 1);
			assertDecodes(pose + 2);
		}
		String[] vessels = { "r1", "r2", "r2a", "r3", "r3a", "r4", "r4a", "r6" };
		// Each vessel needs three frames per unit of volume, for example r3 needs r31 to r39 and
		// r6 needs 18 frames.
		int[] volumes = { 1, 2, 2, 3, 3, 4, 4, 6 };
		for (int v = 0; v < vessels.length; v++) {
			for (int n = 1; n <= 3 * volumes[v]; n++) {
				assertDecodes(vessels[v] + n);
			}
		}
		for (int raw : new int[] { R.raw.cry, R.raw.down, R.raw.hit, R.raw.main, R.raw.progress, R.raw.star }) {
			// Opening and closing each sound proves it can be read.
			context.getResources().openRawResource(raw).close();
		}
	}
}
