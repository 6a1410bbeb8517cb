/*
 * Plays the running game through Phone's key helpers in name order, so each test starts where the
 * last one left the game: a new game from the title, then the scene screen's stepping and its
 * system menu. The e tests instead build sprites from the data bytes here and check bounds, loop
 * counting and drawing on an offscreen image.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest extends Phone
{
	// one frame of two rectangles; animation 0 shows it at (3, -2) under each flip, animation 1 three times for an update each
	static final byte[] data = {
		1, 2, -5, -3, 10, 4, 0x11, 0x22, 0x33, 2, 1, 6, 8, 0x44, 0x55, 0x66,
		2, 4, 0, 3, -2, 0, 0, 0, 3, -2, 1, 0, 0, 3, -2, 2, 0, 0, 3, -2, 3, 0,
		3, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1
	};

	static QuadData quads()
	{
		QuadData q = new QuadData();
		q.load(data, 0);
		return q;
	}

	@Test
	public void a_theStoryEndsInANewGameWithItsMusic()
	{
		press(SOFT_LEFT);
		PlayerStats.gold = 99;
		choose(1);
		waitFor(5);
		press(OK, OK);
		waitFor(-7);
		assertEquals(0, PlayerStats.gold);
		assertEquals(1, PlayerStats.flags[0]);
		assertEquals(Texts.classNames[0], GameMenu.playerName);
		assertEquals(0, sceneFrame());
		assertEquals(1, Theme.themeId);
		assertEquals(1, GameScreen.soundState);
	}

	@Test
	public void b_leftAndRightStepTheSceneAndKeepSteppingWhileHeld()
	{
		press(RIGHT);
		assertEquals(1, sceneFrame());
		// From frame 1, two lefts give 0 and then 3, wrapping across the four frames.
		press(LEFT, LEFT);
		assertEquals(3, sceneFrame());
		display().keyPressed(RIGHT);
		long deadline = System.currentTimeMillis() + 5000;
		while (sceneFrame() != 1)
		{
			assertTrue(System.currentTimeMillis() < deadline);
			nap();
		}
		display().keyReleased(RIGHT);
		for (int i = 0; i < 8; i++)
			frame();
		assertEquals(1, sceneFrame());
	}

	@Test
	public void c_theSystemMenuOpensGameScreenPagesAndExitsToTheTitle()
	{
		press(SOFT_LEFT);
		assertTrue(GameMenu.visible);
		assertEquals(50, menu().mode);
		// Right is ignored while the menu shows, so the scene stays on frame 1 and two downs move
		// the cursor to entry 2.
		press(RIGHT, DOWN, DOWN);
		assertEquals(1, sceneFrame());
		press(OK);
		waitFor(2);
		press(OK);
		waitFor(-7);
		assertTrue(GameMenu.visible);
		assertEquals(2, GameScreen.recordText.cursor);
		press(SOFT_RIGHT);
		assertFalse(GameMenu.visible);
		press(SOFT_LEFT, DOWN, DOWN, DOWN, OK);
		waitFor(-8);
		press(SOFT_LEFT);
		waitFor(-5);
	}

	@Test
	public void e_quadsMatchTheBoundsUnderEveryFlip()
	{
		QuadData q = quads();
		int[] quad = new int[4];
		int[] rect = new int[4];
		for (int f = 0; f < 4; f++)
		{
			// For each of animation 0's four frames, transformAt and fill must give the same box.
			q.transformAt(quad, 0, f, 0, 0, 0);
			q.fill(0, f, rect, 0);
			assertArrayEquals(rect, quad);
		}
		q.transformAt(quad, 0, 0, 0, 0, 0);
		assertArrayEquals(new int[] { -2, -5, 11, 7 }, quad);
		q.transformAt(quad, 0, 1, 0, 0, 0);
		// Frame 1 carries flag 1: the union -5..8 mirrored about x 3 runs from 3 - 8 = -5 to 3 + 5
		// = 8.
		assertArrayEquals(new int[] { -5, -5, 8, 7 }, quad);
		q.transformAt(quad, 0, 1, 0, 0, 1);
		assertArrayEquals(new int[] { -2, -5, 11, 7 }, quad);
		q.transformAt(quad, 0, 3, 10, 0, 0);
		// Frame 3 flips both ways about 10 + 3 and -2: x from 13 - 8 = 5 to 13 + 5 = 18, y from -2
		// - 9 = -11 to -2 + 3 = 1.
		assertArrayEquals(new int[] { 5, -11, 18, 1 }, quad);
	}

	@Test
	public void e_spritePlaysItsLoopsFromAnIndexSetBeforeItsData()
	{
		Sprite s = new Sprite();
		s.setAnimation(1, 2);
		assertEquals(-1, s.getIndex());
		s.attach(quads());
		assertEquals(1, s.getIndex());
		// Animation 1 has three frames of one update each: two updates reach frame 2, and the
		// third wraps to 0, using one of the two plays.
		s.update();
		s.update();
		assertEquals(2, s.getFrame());
		assertFalse(s.isFinished());
		s.update();
		assertEquals(0, s.getFrame());
		s.update();
		s.update();
		assertTrue(s.isFinished());
		assertFalse(s.isDone());
		s.update();
		s.update();
		assertTrue(s.isDone());
		assertEquals(2, s.getFrame());
	}

	@Test
	public void e_drawFlags0x20HandsTheDrawingToGameScreen()
	{
		Image image = Image.createImage(40, 40);
		Graphics g = image.getGraphics();
		AnimationPlayer.graphics = g;
		Sprite s = new Sprite(quads(), 20, 20);
		s.setAnimation(0, -1);
		int[] pixel = new int[1];
		s.draw();
		// Frame 0 sits at offset 3, -2, so the first rectangle covers 18..28 by 15..19 and (20,
		// 16) takes its colour 0x112233.
		image.getRGB(pixel, 0, 1, 20, 16, 1, 1);
		assertEquals(0x112233, pixel[0] & 0xFFFFFF);

		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, 40, 40);
		g.setColor(0xFF0000);
		GameScreen.drawFlags = 0x20;
		s.draw();
		GameScreen.drawFlags = 0;
		// (18, 20) lies on the left edge of the frame's bounds, 18..31 by 15..27, yet in no
		// rectangle; the test expects red there and white at (20, 16).
		image.getRGB(pixel, 0, 1, 18, 20, 1, 1);
		assertEquals(0xFF0000, pixel[0] & 0xFFFFFF);
		image.getRGB(pixel, 0, 1, 20, 16, 1, 1);
		assertEquals(0xFFFFFF, pixel[0] & 0xFFFFFF);
	}
}
