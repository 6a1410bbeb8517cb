/*
 * Starts the midlet and checks that the first screen is shown and keeps advancing frames. It then
 * runs a pause and resume cycle, confirming that the sound state changes and that the same game
 * canvas returns to the display.
 */
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest extends Phone
{
	@Test
	public void a_startShowsTheSoundPromptOnTheDisplay()
	{
		assertEquals(-3, state());
		assertTrue(display().getCurrent() instanceof GameScreen);
		// The frame counter must increase across a single frame.
		int before = GameScreen.frameCounter;
		frame();
		assertTrue(GameScreen.frameCounter > before);
	}

	@Test
	public void b_pauseStopsTheMusicAndResumeReturnsToTheScreen()
	{
		press(SOFT_LEFT);
		waitFor(-5);
		assertEquals(1, GameScreen.soundState);
		GloftZOM2.midlet.pauseApp();
		waitFor(-10);
		// Pausing moves the sound state from 1 to 2.
		assertEquals(2, GameScreen.soundState);
		GloftZOM2.midlet.startApp();
		assertSame(display().getCurrent(), field(GloftZOM2.class, null, "game"));
		// After resuming, the sound prompt is answered again, which sets the state back to 1.
		press(SOFT_LEFT);
		waitFor(-5);
		assertEquals(1, GameScreen.soundState);
	}
}
