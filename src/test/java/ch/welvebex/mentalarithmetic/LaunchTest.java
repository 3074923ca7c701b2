/*
 * Builds both launcher screens, single player and multiplayer, and checks that each shows a known
 * button label and holds one more expected view.
 */
package ch.welvebex.mentalarithmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.Button;

import ch.welvebex.mentalarithmetic.activities.MultiplayerActivity;
import ch.welvebex.mentalarithmetic.activities.SinglePlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void bothLauncherScreensOpenWithTheirViews() {
		Activity single = Robolectric.buildActivity(SinglePlayerActivity.class).setup().get();
		assertEquals("Start", ((Button) single.findViewById(R.id.buttonStart)).getText().toString());
		assertNotNull(single.findViewById(R.id.spWettkampf));

		// setup runs the activity through create, start and resume, so the views checked are those
		// of the shown screen.
		Activity multi = Robolectric.buildActivity(MultiplayerActivity.class).setup().get();
		assertEquals("New game (friend)", ((Button) multi.findViewById(R.id.newGameFriend)).getText().toString());
		assertNotNull(multi.findViewById(R.id.tlplaynow));
	}
}
