/*
 * Runs the whole application on one full-screen canvas: a background thread repaints no more often
 * than about every 62 ms, and each paint call is one frame that handles the latest key, switches
 * screens, advances the current screen and draws it. Screens are integer states held in state, and
 * pendingState is the request for the next one; a change first runs exit work for the old state,
 * then entry work for the new one, before state is updated. Key events arrive on the event thread
 * and are parked in fields that paint consumes and clears every frame. Gameplay itself is handed
 * to GameMenu in state -7, while this class owns the sound prompt, title, main menu, volume, text
 * pages, intro pages, pause, exit and the three-slot save and load screen. Slot summaries live
 * together in one 75-byte record and full saves in records 3 to 5.
 */
import com.hellomoto.fullscreen.FullCn;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends FullCn
  implements Runnable, Lifecycle
{
	/**
	 * Owner whose destroyApp is called once the frame loop ends.
	 */
	private GloftZOM2 midlet;
	public static Random random;
	/**
	 * Cleared only on entering state -9; the loop in run then ends and destroys the application.
	 */
	private boolean running;
	/**
	 * Set while the canvas is hidden; the loop keeps timing frames but skips repainting, so no
	 * input, transition or update runs meanwhile.
	 */
	private boolean paused;
	/**
	 * Reset to 0 on every state change and raised once per frame up to 2520, then wrapped to 0;
	 * the title blink reads it modulo 10 and the main menu swing modulo 6.
	 */
	public static int frameCounter;
	// 0x20 hands the drawing of sprites to drawSprite
	public static int drawFlags;
	/**
	 * Per-screen step counter shared by several states and set to 0 by most entry actions; the
	 * title counts it up to 5, the main menu swings it to move the side images, and the image
	 * sequence counts frames with it.
	 */
	public static int phase;
	/**
	 * Requested state; paint compares it with state after input handling, so a request made while
	 * handling a key switches screens in the same frame, while one made in an update or from
	 * pauseGame switches on the next paint.
	 */
	public static int pendingState;
	/**
	 * Starting at -1 while pendingState is -3 guarantees a change, and so the sound prompt's entry
	 * work, on the very first frame.
	 */
	private static int state;
	/**
	 * Screen left at the last transition; the pause screen returns to it, which runs that screen's
	 * entry work again.
	 */
	public int prevState;
	private int targetState;
	public static ImageBank imageBank;
	private static GameMenu menu;
	public static ScrollText textRenderer;
	public static ScrollText titleRenderer;
	public static Sound sound;
	public static SaveStore recordStore;
	public static RecordText recordText;
	public static Font font;
	public static int textBaseline;
	public static int fontHeight;
	public static byte rowHeight;
	/**
	 * Head is rewound to 0 at the start of each paint and tail cleared after input handling, so
	 * only state -7 ever reads queued releases.
	 */
	private int keyQueueHead;
	private int keyQueueTail;
	private int[] keyQueue;
	/**
	 * Converted code of the latest key press, or -1; a second press before the next paint
	 * overwrites the first.
	 */
	private int pendingKey;
	/**
	 * 1 while applySound has music playing, 2 once stopped or after a successful sound.init, 0
	 * before that.
	 */
	public static byte soundState;
	/**
	 * Kept within 0 to 11 by the volume screen and stored as the single byte of record 1.
	 */
	private static byte volume;
	public static byte musicFlag;
	/**
	 * now and lastTime are frame start times in milliseconds; playTime holds banked play time and
	 * sessionStart where the current stretch began, so play so far is playTime plus lastTime minus
	 * sessionStart.
	 */
	private static long now;
	private static long lastTime;
	private static long sessionStart;
	private static long playTime;
	private static byte[] volumeData;
	/**
	 * Three 25-byte slot summaries from record 2: byte 0 nonzero marks a used slot, bytes 1 to 8
	 * the play time in milliseconds least significant first, byte 9 an index into
	 * Texts.classNames, bytes 10 to 13 gold least significant first, bytes 14 to 17 the four
	 * equipped values.
	 */
	private static byte[] saveData;
	/**
	 * Per-slot texts in the order name, time, gold; textWidths holds the width each of the three
	 * is wrapped and drawn to.
	 */
	private String[] slotTexts;
	private int[] textWidths;
	/**
	 * Labels of the slot popup, taken from Texts.menuLabels; actions are chosen by comparing these
	 * strings with equals against the label entries, so the label text, not the position, decides
	 * what happens.
	 */
	private String[] menuItems;
	/**
	 * The 176 by 208 panel is centred on the 320 by 240 game area: subtraction binds before the
	 * shift, so panelX is (320 - 176) >> 1 = 72 and panelY is (240 - 208) >> 1 = 16.
	 */
	private static int panelWidth = 176;
	private static int panelHeight = 208;
	private static int panelX = 320 - panelWidth >> 1;
	private static int panelY = 240 - panelHeight >> 1;
	public static int padding = 4;
	/**
	 * ImageBank slot indexes; -1 means nothing registered, and every unload in this class is
	 * followed by resetting the index to -1.
	 */
	private static int backgroundIndex = -1;
	public static int lastImageIndex = -1;
	public static int defaultIndex = -1;
	/**
	 * Title and panel images are registered on entering -5 and released on entering 5 or when a
	 * loaded game opens the game menu; the two chat images are registered for the intro pages and
	 * released on entering -5 or a new game.
	 */
	private int scrollImage = -1;
	private int frameImage = -1;
	private int sideImage = -1;
	private int panelImage = -1;
	private int arrowImage = -1;
	private int pressImage = -1;
	private int buttonImage = -1;
	private int chatImage1 = -1;
	private int chatImage2 = -1;
	/**
	 * True once GameMenu has been opened for play; the slot, volume and exit screens then draw the
	 * game menu behind them and return to -7 instead of -6.
	 */
	public static boolean menuOpen;
	/**
	 * Chooses, on entering -7, between restoring the selected slot (true) and starting with time
	 * stamps of -1 (false).
	 */
	public static boolean loadingGame;
	/**
	 * When false, applySound returns at once, so music never starts or stops.
	 */
	private static boolean soundEnabled;
	private int optionCount;
	/**
	 * Main menu entries as ids 0 to 5, built on entering -6; optionCount is how many are filled.
	 */
	private int[] optionIds;
	private byte selectedOption;
	/**
	 * Layer of the slot screen: 0 browsing slots, 1 action popup open, 2 message box shown.
	 */
	private byte submenuState;
	public static int submenuIndex;
	/**
	 * Decides the popup labels of the slot screen; the main menu's load entry sets it to 1.
	 */
	public static byte menuMode;
	/**
	 * Vertical pixel offset of scrolling text, shared by the intro pages, the slot message box and
	 * updateScroll.
	 */
	public static int scrollPos;
	public int cursorIndex;
	private static int repeatTimer;
	/**
	 * Sum of positive frame-to-frame gaps over up to ten frames; both fields are cleared once ten
	 * gaps have been counted.
	 */
	private long idleTime;
	private byte idleFrames;
	public boolean pendingStart;
	/**
	 * Cell of the 11-cell strip image shown for each option id; id 0 shows cell 1, id 1 cell 0 and
	 * ids 2 to 5 the cell of the same number.
	 */
	private byte[] optionOffsets = { 1, 0, 2, 3, 4, 5, 7, 8, 9, 10 };
	/**
	 * Save and load sequence of the slot screen: 2 then 1 runs a save, 3 then 4 starts a load, 5
	 * marks a load under way, 0 is idle; each entry into -11 resets it to 0.
	 */
	private byte actionState;
	/**
	 * Volume on entering screen 2, put back when that screen is left with key 11.
	 */
	private byte savedVolume;
	/**
	 * Intro page in state 5, counted from 0; reaching 2 starts a new game.
	 */
	private byte pageIndex;

	public GameScreen(GloftZOM2 midlet, Display display)
	{
		this.midlet = midlet;
		state = -1;
		pendingState = -3;
		prevState = GameScreen.state;
		keyQueueTail = 0;
		keyQueue = new int[5];
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		fontHeight = font.getHeight();
		// Rows are at least 20 pixels tall and textBaseline centres a text line in a row; a
		// 16-pixel font gives rowHeight 20 and offset 2, a 22-pixel font rowHeight 24 and offset
		// 1.
		rowHeight = (byte)Math.max(20, fontHeight + 2);
		textBaseline = rowHeight - font.getHeight() >> 1;
		imageBank = new ImageBank();
		menuOpen = false;
		textRenderer = new ScrollText();
		textRenderer.setFont(font);
		titleRenderer = new ScrollText();
		titleRenderer.setFont(font);
		recordText = new RecordText();
		soundState = 0;
		musicFlag = 0;
		sound = new Sound();
		// A successful init leaves sound ready but stopped.
		if (sound.init(0, 0))
			soundState = 2;
		this.selectedOption = 0;
		this.pendingStart = false;
		super.setFullScreenMode(true);
		random = new Random();
		this.running = true;
		this.paused = false;
	}

	public final void init()
	{
		// Starts the frame loop on its own thread; it keeps running until running is cleared.
		new Thread(this).start();
	}

	public final void onStart()
	{
		this.paused = false;
	}

	// keys pressed while the game was hidden do not reach the pause screen
	public final void resumeGame()
	{
		this.pendingKey = -1;
		this.keyQueueTail = 0;
	}

	/**
	 * Stops music and requests the pause screen; the switch happens in the next paint.
	 */
	public static void pauseGame()
	{
		GameScreen.applySound((byte)2);
		pendingState = -10;
	}

	// the outline of the sprite's quad at its position
	public static void drawSprite(Sprite s)
	{
		// Positions are fixed point with 14 fractional bits, so an x of 81920 maps to pixel 5; the
		// four values filled into quad are read as left, top, right and bottom and drawn as a
		// rectangle outline on AnimationPlayer's graphics.
		int[] quad = new int[4];
		((QuadData)s.sprite).transformAt(quad, s.getIndex(), s.getFrame(), s.x >> 14, s.y >> 14, 0);
		AnimationPlayer.graphics.drawRect(quad[0], quad[1], quad[2] - quad[0], quad[3] - quad[1]);
	}

	/**
	 * Pauses frame drawing, stops music if sound is on and requests the pause screen; with a game
	 * open it also clears the game menu's four held keys, hides it and adds the play time so far
	 * to playTime.
	 */
	protected final void hideNotify()
	{
		this.paused = true;
		if (soundEnabled)
			GameScreen.applySound((byte)2);
		if (menuOpen)
		{
			for (int i = 3; i >= 0; i--)
				menu.keys[i] = -1;
			GameMenu.visible = false;
			playTime += lastTime - sessionStart;
		}
		pendingState = -10;
	}

	protected final void showNotify()
	{
		this.paused = false;
	}

	public final void run()
	{
		while (this.running)
		{
			// One pass is one frame; its start time drives both the frame pacing and play-time
			// accounting.
			now = System.currentTimeMillis();
			if (this.idleFrames == 10)
			{
				this.idleTime = 0L;
				this.idleFrames = 0;
			}
			// Only positive gaps are counted, so a clock that stands still or steps back adds
			// nothing to idleTime.
			if ((now - lastTime) > 0L)
			{
				this.idleTime += now - lastTime;
				this.idleFrames = (byte)(this.idleFrames + 1);
			}
			lastTime = now;
			// While hidden nothing is painted, and since paint also runs input and updates, the
			// game stands still.
			if (!(this.paused))
			{
				super.repaint();
				// serviceRepaints waits until the pending paint has completed, so the pacing below
				// measures from the start of a finished frame.
				super.serviceRepaints();
			}
			// Yields until 52 ms have passed since the frame began, then sleeps 10 ms, so frames
			// are at least about 62 ms apart; a paint longer than 52 ms just skips the yield.
			while ((System.currentTimeMillis() - now) < 52L)
				Thread.yield();
			try
			{
				Thread.sleep(10L);
			}
			catch (Exception x) {}
		}
		// Reached only after state -9 cleared running.
		this.midlet.destroyApp(true);
	}

	/**
	 * One frame in four steps: dispatch pendingKey (and, in state -7, the queued releases) for the
	 * current state; if pendingState differs, run exit work for the old state and entry work for
	 * the new one; advance the current state; then draw it.
	 */
	protected final void paint(Graphics g)
	{
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		this.keyQueueHead = 0;

		switch (state)
		{
		// Save and load slot screen; keys act only while phase is 0, which its entry sets.
		case -11:
			if (this.pendingKey > -1)
			{
				int key = this.pendingKey;
				if (phase == 0)
				{
					switch (key)
					{
					// Key 8 passes to recordText in layer 0 and moves the popup selection down in
					// layer 1, stopping at the last label; key 2 mirrors it upward, stopping at 0.
					case 8:
						if (this.submenuState == 0)
						{
							recordText.moveCursor(key);
						}
						else if ((this.submenuState == 1) && (submenuIndex < this.menuItems.length - 1))
						{
							submenuIndex++;
						}
						break;
					case 2:
						if (this.submenuState == 0)
						{
							recordText.moveCursor(key);
						}
						else if ((this.submenuState == 1) && (submenuIndex > 0))
						{
							submenuIndex--;
						}
						break;
					case 5:
					case 10:
						if (this.submenuState == 0)
						{
							this.menuItems = null;
							// For a used slot (byte 0 of its summary nonzero) menuMode 0 lists
							// labels 0, 2 and 3 and menuMode 1 lists labels 1 and 3; for an empty
							// slot menuMode 0 lists labels 0 and 3 and menuMode 1 only label 3.
							if (menuMode == 0)
							{
								if (saveData[(recordText.cursor * 25)] == 0)
								{
									submenuIndex = 0;
									this.menuItems = new String[2];
									this.menuItems[0] = Texts.menuLabels[0];
									this.menuItems[1] = Texts.menuLabels[3];
								}
								else
								{
									submenuIndex = 0;
									this.menuItems = new String[3];
									this.menuItems[0] = Texts.menuLabels[0];
									this.menuItems[1] = Texts.menuLabels[2];
									this.menuItems[2] = Texts.menuLabels[3];
								}
							}
							else if (menuMode == 1)
							{
								if (saveData[(recordText.cursor * 25)] == 0)
								{
									submenuIndex = 0;
									this.menuItems = new String[1];
									this.menuItems[0] = Texts.menuLabels[3];
								}
								else
								{
									submenuIndex = 0;
									this.menuItems = new String[2];
									this.menuItems[0] = Texts.menuLabels[1];
									this.menuItems[1] = Texts.menuLabels[3];
								}
							}
							this.submenuState = 1;
						}
						else if (this.submenuState == 1)
						{
							// Confirming a popup label shows its prompt text (label 0 gives text
							// 4, label 1 text 5, label 2 text 6) in the message box and scrolls
							// from the top; any other label just closes the popup.
							textRenderer.setPosition(panelWidth - (padding << 1), rowHeight << 1);
							if (this.menuItems[submenuIndex].equals(Texts.menuLabels[0]))
							{
								GameScreen.scrollPos = 0;
								textRenderer.setText(Texts.menuLabels[4]);
								this.submenuState = 2;
							}
							else if (this.menuItems[submenuIndex].equals(Texts.menuLabels[1]))
							{
								GameScreen.scrollPos = 0;
								textRenderer.setText(Texts.menuLabels[5]);
								this.submenuState = 2;
							}
							else if (this.menuItems[submenuIndex].equals(Texts.menuLabels[2]))
							{
								GameScreen.scrollPos = 0;
								textRenderer.setText(Texts.menuLabels[6]);
								this.submenuState = 2;
							}
							else
							{
								this.submenuState = 0;
							}
						}
						else if (this.submenuState == 2)
							if (this.menuItems == null)
							{
								GameScreen.pendingState = -5;
							}
							else if (this.menuItems[submenuIndex].equals(Texts.menuLabels[0]))
							{
								// Confirming the save prompt swaps in text 7 and sets actionState
								// 2; the save itself runs in the next frame's update, after this
								// frame has drawn that text.
								if (this.actionState == 0)
								{
									textRenderer.setText(Texts.menuLabels[7]);
									this.actionState = 2;
								}
							}
							else if (this.menuItems[submenuIndex].equals(Texts.menuLabels[1]))
							{
								// The load prompt works the same way through actionState 3.
								if (this.actionState == 0)
								{
									textRenderer.setText(Texts.menuLabels[8]);
									this.actionState = 3;
								}
							}
							else if (this.menuItems[submenuIndex].equals(Texts.menuLabels[2]))
							{
								// Deleting a slot zeroes only byte 0, which alone makes the slot
								// read as empty, then rewrites its texts and record 2.
								saveData[(recordText.cursor * 25)] = 0;
								refreshRecord(recordText.cursor);
								recordStore.save(2, saveData);
								this.submenuState = 0;
							}
						break;
					// Key 11 backs out one layer; from layer 0 it leaves the slot screen for the
					// game menu in menuMode 0 or with a game open, otherwise for the main menu
					// with menu.nextMenu set to 41.
					case 11:
						if (this.submenuState == 0)
						{
							if (menuMode == 0)
							{
								GameScreen.pendingState = -7;
								// When the game menu's mode is 50, its music is stopped and Theme
								// is set to theme 1 and marked changed before going back; the exit
								// and volume screens repeat this step.
								if (menu.mode == 50)
								{
									menu.music.stop();
									Theme.themeId = 1;
									Theme.themeChanged = true;
								}
							}
							else if (menuMode == 1)
								if (menuOpen)
								{
									GameScreen.pendingState = -7;
									if (menu.mode == 50)
									{
										menu.music.stop();
										Theme.themeId = 1;
										Theme.themeChanged = true;
										recordText.cursor = 1;
									}
								}
								else
								{
									this.targetState = -6;
									GameScreen.pendingState = this.targetState;
									menu.nextMenu = 41;
								}
						}
						else if (this.submenuState == 1)
						{
							this.submenuState = 0;
						}
						else if (this.submenuState == 2)
							if (this.menuItems == null)
							{
								this.submenuState = 0;
							}
							else
							{
								this.submenuState = 1;
							}
						break;
					}
				}
			}
			break;
		// Key 10 returns to the screen that was paused, which re-runs that screen's entry work.
		case -10:
			if (this.pendingKey > -1)
			{
				int key = this.pendingKey;
				switch (key)
				{
				case 10:
					GameScreen.pendingState = this.prevState;
					break;
				}
			}
			break;
		// Exit confirmation: key 11 goes back to the game menu or main menu, key 10 returns to the
		// title when a game is open and otherwise shuts the application down.
		case -8:
			if (this.pendingKey > -1)
			{
				int key = this.pendingKey;
				switch (key)
				{
				case 11:
					if (menuOpen)
					{
						GameScreen.pendingState = -7;
						if (menu.mode == 50)
						{
							menu.music.stop();
							Theme.themeId = 1;
							Theme.themeChanged = true;
							recordText.cursor = 0;
						}
					}
					else
					{
						GameScreen.pendingState = -6;
					}
					break;
				case 10:
					if (menuOpen)
					{
						GameScreen.pendingState = -5;
					}
					else
					{
						GameScreen.pendingState = -9;
					}
					break;
				}
			}
			break;
		case -9:
			if (this.pendingKey > -1)
				;
			break;
		// The game menu receives the press first, then every queued release in arrival order.
		case -7:
			if (this.pendingKey > -1)
			{
				int key = this.pendingKey;
				menu.handleKey(key);
			}
			while (this.keyQueueHead < this.keyQueueTail)
			{
				int k = this.keyQueue[(this.keyQueueHead++)];
				menu.onKeyQueued(k);
			}
			break;
		case -6:
			if (this.pendingKey > -1)
			{
				int key = this.pendingKey;
				switch (key)
				{
				// Keys 4 and 6 move through the entries with wrap-around; with six entries, key 4
				// at index 0 selects index 5 and key 6 at index 5 selects 0.
				case 4:
					if (this.selectedOption > 0)
					{
						this.selectedOption = (byte)(this.selectedOption - 1);
					}
					else
					{
						this.selectedOption = (byte)(this.optionCount - 1);
					}
					break;
				case 6:
					if (this.selectedOption < this.optionCount - 1)
					{
						this.selectedOption = (byte)(this.selectedOption + 1);
					}
					else
					{
						this.selectedOption = 0;
					}
					break;
				case 5:
				case 10:
					// Id 0 opens the slot screen for loading, 1 the intro pages, 2 volume, 3 and 4
					// the two text pages, 5 the exit confirmation.
					switch (this.optionIds[this.selectedOption])
					{
					case 0:
						loadingGame = true;
						GameScreen.pendingState = -11;
						menuMode = 1;
						this.pendingStart = false;
						break;
					case 1:
						GameScreen.pendingState = 5;
						break;
					case 2:
						GameScreen.pendingState = 2;
						break;
					case 3:
						GameScreen.pendingState = 1;
						break;
					case 4:
						GameScreen.pendingState = 3;
						break;
					case 5:
						GameScreen.pendingState = -8;
					}
					break;
				}
			}
			break;
		case -5:
			// The title takes a key only once its opening animation has reached phase 5.
			if ((this.pendingKey <= -1) || (phase != 5))
				break;
			GameScreen.pendingState = -6;
			break;
		case -3:
			// Key 10 turns sound on and key 11 turns it off, both moving on to the title; other
			// keys are ignored.
			if (this.pendingKey > -1)
			{
				int key = this.pendingKey;
				switch (key)
				{
				case 10:
					soundEnabled = true;
					GameScreen.pendingState = -5;
					break;
				case 11:
					soundEnabled = false;
					GameScreen.pendingState = -5;
					break;
				default:
					break;
				}
			}
			break;
		case -2:
			// A key skips the image sequence to the sound prompt only while phase is 0.
			if (this.pendingKey > -1)
			{
				if (phase != 0)
					break;
				GameScreen.pendingState = -3;
			}
			break;
		case 1:
			// Keys 8 and 2 move the first shown line within 0 to lineCount - 1; keys 10 and 11
			// return to the main menu.
			if (this.pendingKey > -1)
			{
				int key = this.pendingKey;
				switch (key)
				{
				case 8:
					if (this.cursorIndex < textRenderer.lineCount() - 1)
					{
						this.cursorIndex += 1;
					}
					break;
				case 2:
					if (this.cursorIndex > 0)
					{
						this.cursorIndex -= 1;
					}
					break;
				case 10:
				case 11:
					targetState = -6;
					GameScreen.pendingState = targetState;
					break;
				}
			}
			break;
		case 2:
			// Keys 4 and 6 change volume by one within 0 to 11 and apply it at once; 5 or 10 keep
			// the new value and 11 restores the one from entry. Either exit stores record 1 and
			// turns sound on only for a nonzero volume.
			if (pendingKey > -1)
			{
				int key = pendingKey;
				switch (key)
				{
				case 4:
					if (volume > 0)
					{
						volume -= 1;
						sound.setVolume(volume);
					}
					break;
				case 6:
					if (volume < 11)
					{
						volume += 1;
						sound.setVolume(volume);
					}
					break;
				case 5:
				case 10:
					if (volume == 0)
						soundEnabled = false;
					else
						soundEnabled = true;
					soundState = 2;
					sound.setVolume(volume);
					volumeData[0] = volume;
					recordStore.save(1, volumeData);
					if (menuOpen)
					{
						GameScreen.pendingState = -7;
						if (menu.mode == 50)
						{
							menu.music.stop();
							Theme.themeId = 1;
							Theme.themeChanged = true;
							recordText.cursor = 2;
						}
					}
					else
					{
						GameScreen.pendingState = -6;
					}
					break;
				case 11:
					volume = savedVolume;
					if (volume == 0)
						soundEnabled = false;
					else
						soundEnabled = true;
					soundState = 2;
					sound.setVolume(volume);
					volumeData[0] = volume;
					recordStore.save(1, volumeData);
					if (menuOpen)
					{
						GameScreen.pendingState = -7;
						if (menu.mode == 50)
						{
							menu.music.stop();
							Theme.themeId = 1;
							Theme.themeChanged = true;
							recordText.cursor = 2;
						}
					}
					else
					{
						GameScreen.pendingState = -6;
					}
					break;
				}
			}
			break;
		case 3:
			if (pendingKey > -1)
			{
				int key = pendingKey;
				switch (key)
				{
				case 8:
					if (cursorIndex < textRenderer.lineCount() - 1)
					{
						cursorIndex += 1;
					}
					break;
				case 2:
					if (cursorIndex > 0)
					{
						cursorIndex -= 1;
					}
					break;
				case 10:
				case 11:
					targetState = -6;
					GameScreen.pendingState = targetState;
					break;
				}
			}
			break;
		case 5:
			// Keys 5 and 10 jump to the next intro page exactly as finishing a scroll does; key 11
			// returns to the title.
			if (pendingKey > -1)
			{
				int key = pendingKey;
				switch (key)
				{
				case 5:
				case 10:
					if (pageIndex <= 2)
					{
						pageIndex = (byte)(pageIndex + 1);
						phase = 1;
					}
					break;
				case 11:
					GameScreen.pendingState = -5;
					break;
				}
			}
			break;
		default:
			break;
		}
		// Clearing here makes each key act in exactly one frame; releases not read by state -7 are
		// dropped.
		this.keyQueueTail = 0;
		this.pendingKey = -1;

		// Exit work for the state being left, done before the new state's entry work.
		if (pendingState != state)
		{
			switch (state)
			{
			case -2:
				// Leaving the image sequence frees its last image.
				ImageBank.unload(backgroundIndex);
				ImageBank.flush();
				backgroundIndex = -1;
				break;
			case -3:
				// Leaving the sound prompt opens storage: record 1 holds the volume byte, record 2
				// the three slot summaries, records 3 to 5 one full save per slot.
				recordStore = new SaveStore("GameName");
				volumeData = recordStore.load(1);
				// With no stored volume, 6 is stored if sound was accepted and 0 otherwise; a
				// stored 0 with sound accepted is raised to 6 for this run only, and declining
				// sound stores 0.
				if (volumeData == null)
				{
					volumeData = new byte[1];
					volume = (byte)(soundEnabled ? 6 : 0);
					volumeData[0] = volume;
					recordStore.save(1, volumeData);
				}
				else if (soundEnabled)
				{
					volume = volumeData[0];
					if (volume == 0)
					{
						volume = 6;
					}
				}
				else
				{
					volume = 0;
					volumeData[0] = volume;
					recordStore.save(1, volumeData);
				}
				sound.setVolume(volume);
				saveData = recordStore.load(2);
				// No summary record means no saves yet: a zeroed 75-byte block is stored in record
				// 2 and in each slot record, so later loads of records 3 to 5 find data.
				if (saveData == null)
				{
					saveData = new byte[75];
					recordStore.save(2, saveData);
					for (int i = 3; i < 6; i++)
						recordStore.save(i, saveData);
				}
				break;
			}
		}

		// This runs on every frame where the request is -7 and a game is open, including frames
		// that stay in -7, whose entry block is skipped.
		if ((pendingState == -7) && menuOpen)
		{
			menu.refresh();
		}

		// Entry work for the requested state; frameCounter restarts so animations begin from the
		// same point.
		if (pendingState != state)
		{
			frameCounter = 0;
			switch (pendingState)
			{
			case -11:
				phase = 0;
				textRenderer.setPosition(panelWidth - (padding << 1), rowHeight << 1);
				textRenderer.setColor(0);
				this.submenuState = 0;
				this.slotTexts = new String[3];
				this.textWidths = new int[3];
				// The name column gets the inner panel width less one row height and the width of
				// an eight-digit sample; time and gold columns are sized to sample strings.
				this.textWidths[0] = panelWidth - (padding << 1) - rowHeight - font.stringWidth("88888888");
				this.textWidths[1] = font.stringWidth("88:88:88");
				this.textWidths[2] = font.stringWidth("888888888888");
				recordText.layout(panelWidth - (padding << 1), 156, font, panelWidth - (padding << 1), rowHeight << 1, padding, this.textWidths);
				for (int i = 0; i < 3; i++)
				{
					formatRecord(this.slotTexts, i);
					recordText.fill(i, this.slotTexts);
				}
				this.actionState = 0;
				break;
			case -10:
				break;
			case -9:
				// Shutdown: the game menu and all images are released and the loop is told to
				// stop.
				menu.release();
				menu = null;
				ImageBank.releaseAll();
				this.running = false;
				break;
			case -8:
				textRenderer.setPosition(panelWidth - 12, 156);
				textRenderer.setColor(0);
				textRenderer.setText("Выход ");
				break;
			case -7:
				// Entry only acts when no game is open: it frees the images of the screen it came
				// from, opens the game menu, then either restores the selected slot or marks the
				// time stamps -1 for a new game.
				if (!menuOpen)
				{
					if (!loadingGame)
					{
						ImageBank.unload(this.chatImage1);
						ImageBank.unload(this.chatImage2);
						ImageBank.flush();
						this.chatImage1 = -1;
						this.chatImage2 = -1;
					}
					else
					{
						ImageBank.unload(backgroundIndex);

						ImageBank.unload(this.scrollImage);
						ImageBank.unload(this.frameImage);
						ImageBank.unload(this.sideImage);
						ImageBank.unload(this.panelImage);
						ImageBank.unload(this.arrowImage);
						ImageBank.unload(this.pressImage);
						ImageBank.unload(this.buttonImage);
						ImageBank.flush();
						backgroundIndex = -1;

						this.scrollImage = -1;
						this.frameImage = -1;
						this.sideImage = -1;
						this.panelImage = -1;
						this.arrowImage = -1;
						this.pressImage = -1;
						this.buttonImage = -1;
					}
					menu.open();

					menu.refresh();
					menuOpen = true;
					if (loadingGame)
					{
						// Full saves sit in record 3 plus the slot index.
						int index = 3 + recordText.cursor;
						byte[] data;
						// restore the saved game from its record slot
						if ((data = recordStore.load(index)) != null)
						{
							// Fields are read strictly in sequence, so this order fixes the byte
							// layout and must match what menu.saveGame writes into the same
							// record.
							int i = 0;
							GameMenu.savedMode = data[(i++)];

							// Most arrays here are read from their last index down to 0, so the
							// earliest bytes belong to the highest index.
							for (int n = IndexLimits.lastIndex; n >= 0; n--)
							{
								ItemTable.entries[n].kind = data[i++];
								ItemTable.entries[n].count = data[i++];
							}
							for (int n = 89; n >= 0; n--)
							{
								ItemTable.codes[n] = data[i++];
							}
							for (int n = 3; n >= 0; n--)
							{
								PlayerStats.stats[n] = ByteUtil.readInt(data, i);
								i += 4;
								PlayerStats.flags[n] = data[i++];
								for (int k = 5; k >= 0; k--)
								{
									PlayerStats.levels[n][k] = ByteUtil.readShort(data, i);
									i += 2;
								}
							}
							PlayerStats.gold = ByteUtil.readInt(data, i);
							i += 4;
							PlayerStats.itemTotal = ByteUtil.readShort(data, i);
							i += 2;
							// Each stored item takes 26 bytes: a short code, a level byte, one
							// skipped byte, two more bytes and five ints; codes below 200 use only
							// code and level.
							if (PlayerStats.itemTotal > 0)
							{
								PlayerStats.items = null;
								PlayerStats.items = new SaveSlot[PlayerStats.itemTotal];
								for (int n = PlayerStats.itemTotal - 1; n >= 0; n--)
								{
									short code = ByteUtil.readShort(data, i);
									i += 2;
									byte level = data[(i++)];
									i++;
									byte field4 = data[(i++)];
									byte field5 = data[(i++)];
									int a0 = ByteUtil.readInt(data, i);
									i += 4;
									int a1 = ByteUtil.readInt(data, i);
									i += 4;
									int a2 = ByteUtil.readInt(data, i);
									i += 4;
									int a3 = ByteUtil.readInt(data, i);
									i += 4;
									int a4 = ByteUtil.readInt(data, i);
									i += 4;
									SaveSlot slot;
									if (code < 200)
									{
										slot = new SaveSlot(code, level);
									}
									else
									{
										slot = new SaveSlot(code, level, field4, a0, a1, a2, a3, a4, field5);
									}
									PlayerStats.items[n] = slot;
								}
							}
							PlayerStats.exp = ByteUtil.readInt(data, i);
							i += 4;
							for (int n = PlayerStats.counters.length - 1; n >= 0; n--)
							{
								PlayerStats.counters[n] = ByteUtil.readInt(data, i);
								i += 4;
							}
							for (int n = 0; n < PlayerStats.hp.length; n++)
							{
								for (int k = 0; k < PlayerStats.hp[n].length; k++)
								{
									PlayerStats.hp[n][k] = ByteUtil.readInt(data, i);
									i += 4;
									PlayerStats.mp[n][k] = ByteUtil.readInt(data, i);
									i += 4;
									PlayerStats.atk[n][k] = ByteUtil.readInt(data, i);
									i += 4;
									PlayerStats.def[n][k] = ByteUtil.readInt(data, i);
									i += 4;
								}
							}
							for (int n = 0; n < PlayerStats.equipped.length; n++)
							{
								PlayerStats.equipped[n] = data[(i++)];
							}
							for (int n = 0; n < PlayerStats.bonuses.length; n++)
							{
								PlayerStats.bonuses[n] = ByteUtil.readShort(data, i);
								i += 2;
							}
							// Stats for entries 3 to 0 are recomputed only after equipment and
							// bonuses are in place, and before the timers are read.
							for (int n = 3; n >= 0; n--)
								PlayerStats.update((byte)n);
							for (int n = 3; n >= 0; n--)
							{
								PlayerStats.timers[n] = ByteUtil.readInt(data, i);
								i += 4;
								PlayerStats.limits[n] = ByteUtil.readInt(data, i);
								i += 4;
							}
							menu.timeStamp = ByteUtil.readInt(data, i);
							i += 4;
							menu.startStamp = ByteUtil.readInt(data, i);
							i += 4;
							menu.bonus = ByteUtil.readShort(data, i);
							i += 2;
							for (int n = PlayerStats.extras.length - 1; n >= 0; n--)
							{
								PlayerStats.extras[n] = data[(i++)];
							}
							menu.saveFlag = data[i];
						}
						// Play time comes from the slot summary, 8 bytes least significant first,
						// each made unsigned by adding 256 and masking; bytes 0x10 and 0x27
						// followed by zeros give 10000 ms.
						playTime = 0L;
						for (int i = 7; i >= 0; i--)
						{
							playTime = (playTime << 8) + (saveData[(1 + recordText.cursor * 25 + i)] + 256 & 0xFF);
						}
						// The session clock restarts now, so time before loading is not counted.
						sessionStart = lastTime;
					}
					else
					{
						menu.timeStamp = -1;
						menu.startStamp = -1;
					}
				}
				break;
			case -6:
				// Only one id 0 is added however many slots are used, since the scan stops at the
				// first used slot; with no saves the list is 1, 2, 3, 4, 5 and optionCount is 5.
				phase = 0;
				this.optionIds = new int[Texts.menuEntries.length];
				this.optionCount = 0;
				for (int i = 2; i >= 0; i--)
				{
					if (saveData[(i * 25)] > 0)
					{
						this.optionIds[(this.optionCount++)] = 0;
						break;
					}
				}
				for (int j = 1; j <= 4; j++)
					this.optionIds[(this.optionCount++)] = j;
				this.optionIds[(this.optionCount++)] = 5;
				break;
			case -5:
				// Entering the title discards any game menu and the game open in it, creates a
				// fresh GameMenu, frees the intro images and registers the title and panel images.
				if (sound.init(0, 0))
					soundState = 2;
				if (menu != null)
				{
					menu.release();
					menu = null;
					menuOpen = false;
				}
				menu = new GameMenu(this);
				phase = 0;
				if (this.chatImage1 > -1)
				{
					ImageBank.unload(this.chatImage1);
					ImageBank.unload(this.chatImage2);
					ImageBank.flush();
					this.chatImage1 = -1;
					this.chatImage2 = -1;
				}
				backgroundIndex = ImageBank.register("caidan_bg");
				imageBank.prepare(backgroundIndex);

				this.scrollImage = ImageBank.register("zhucaidan1");
				imageBank.prepare(this.scrollImage);

				this.frameImage = ImageBank.register("zhucaidan2");
				imageBank.prepare(this.frameImage);

				this.sideImage = ImageBank.register("zhucaidan3");
				imageBank.prepare(this.sideImage);

				this.panelImage = ImageBank.register("menu_1");
				imageBank.prepare(this.panelImage);

				this.arrowImage = ImageBank.register("menu_2");
				imageBank.prepare(this.arrowImage);

				this.pressImage = ImageBank.register("press");
				imageBank.prepare(this.pressImage);

				this.buttonImage = ImageBank.register("menu_4");
				imageBank.prepare(this.buttonImage);

				break;
			case -3:
				soundEnabled = true;
				break;
			case -2:
				backgroundIndex = -1;
				break;
			case 1:
				this.cursorIndex = 0;
				textRenderer.setPosition(panelWidth - 12 - 15, 156);
				textRenderer.setColor(0);
				textRenderer.setText("Цифровые клавиши соответствуют движению джойстика.%n%  %c1%4%c% нажать джойстик влево,%n%  %c1%6%c% нажать джойстик вправо,%n%  %c1%2%c% и %c1%8%c% соответственно вверх и вниз.%n%  %c1%5%c% нажать клавищу ОК.%n% Хранимое в инвентаре оружие и снаряжение может быть улучшено %c1%+4, +7, +10%c% для получения дополнительных свойств. %n% В бою с врагов человеческого обличия выпадает различное снаряжение, %n% с врагов нечеловеческой формы - различные зелья. %n% При использовании атаки навыком определенное количество раз, уровень навыка автоматически повышается, последний третий уровень навыка наиболее мощный. %n% В городах и локациях нужно искать сундуки с сокровищами, счастливый случай поможет получить много денег. %n% %c1%Левая софт клавиша%c% - меню персонажа,%n% %c1%Правая софт клавиша%c% - отмена. %n%  Клавиша %c1%5%c% - диалог и выбор.");
				break;
			case 2:
				// Remembered so that key 11 can undo the changes made on this screen.
				this.savedVolume = volume;
				break;
			case 3:
				cursorIndex = 0;
				textRenderer.setPosition(panelWidth - 12 - 15, 156);
				textRenderer.setColor(0);
				textRenderer.setText("Перевели на русский%n%Редактор текста %c1%Vesna%c%,   Тех.редактор %c1%Kedr42%c% %n%Адрес студии переводов    %n% %c2%Sample Studio%c% %n%%c1%www.forum.translators.example%c% %n%Финансовая помощь%n%%c2%R000000000000%c%%n%Спасибо за оказанную спосорскую помощь%n%%c2%Sponsor1%c%, %c2%Sponsor2%c%, %c2%Sponsor3%c%%n%Разработка игры:%n%Demo Games%n%www.developer.example");
				break;
			case 5:
				// Intro pages replace the title and panel images with the two picture images and
				// start page 0 in white from the top.
				if (sound.init(0, 0))
					soundState = 2;
				ImageBank.unload(backgroundIndex);
				ImageBank.unload(this.scrollImage);
				ImageBank.unload(this.frameImage);
				ImageBank.unload(this.sideImage);
				ImageBank.unload(this.panelImage);
				ImageBank.unload(this.arrowImage);
				ImageBank.unload(this.pressImage);
				ImageBank.unload(this.buttonImage);
				ImageBank.flush();

				backgroundIndex = -1;

				this.scrollImage = -1;
				this.frameImage = -1;
				this.sideImage = -1;
				this.panelImage = -1;
				this.arrowImage = -1;
				this.pressImage = -1;
				this.buttonImage = -1;

				this.chatImage1 = ImageBank.register("chatu1");
				imageBank.prepare(this.chatImage1);

				this.chatImage2 = ImageBank.register("chatu2");
				imageBank.prepare(this.chatImage2);

				phase = 0;
				this.pageIndex = 0;
				textRenderer.setPosition(300, 100);
				textRenderer.setColor(16777215);
				textRenderer.setText(Texts.pageTexts[this.pageIndex]);
				resetScroll();
			}

			// prevState records the screen being left, then the switch completes.
			this.prevState = GameScreen.state;
			state = GameScreen.pendingState;
		}

		// The counter stops rising at 2520 and drops to 0 on the next frame.
		if (GameScreen.frameCounter < 2520)
			GameScreen.frameCounter += 1;
		else
			GameScreen.frameCounter = 0;
		switch (state)
		{
		case -11:
			// Runs the save or load sequence one step per frame; for a save, actionState 2 waits a
			// frame, then 1 banks the play time, restarts the session clock, writes the full save
			// through menu.saveGame and the summary through saveRecord.
			GameScreen.applySound((byte)1);
			if ((this.actionState > 0) && (this.actionState <= 2))
			{
				if (this.actionState == 2)
				{
					this.actionState = 1;
				}
				else
				{
					playTime += lastTime - sessionStart;
					sessionStart = lastTime;
					menu.saveGame(3 + recordText.cursor, menu.scene.frames[menu.scene.frameIndex]);
					saveRecord();
					this.submenuState = 0;
					this.actionState = 0;
				}
				break;
			}
			// For a load, 3 waits a frame so the prompt is drawn; 4 resets stats if a game is
			// open, closes it and requests -7 with loadingGame set, whose entry then restores the
			// slot.
			if (this.actionState >= 3)
			{
				if (this.actionState == 3)
				{
					this.actionState = 4;
					break;
				}
				if (menuOpen)
					PlayerStats.reset();
				menuOpen = false;
				loadingGame = true;
				GameScreen.pendingState = -7;
				menu.nextMenu = 40;
				this.actionState = 5;
			}
			break;
		case -10:
			GameScreen.applySound((byte)2);
			break;
		case -9:
			break;
		case -8:
			GameScreen.applySound((byte)1);
			break;
		case -7:
			menu.update();
			break;
		case -6:
			// phase moves by one each frame, three frames up and three down; starting from 0 after
			// entry it runs 1, 2, 1, 0, -1, 0, 1, 2, which slides the side images in and out.
			GameScreen.applySound((byte)1);
			if (frameCounter % 6 > 2)
				phase -= 1;
			else
				phase += 1;
			break;
		case -5:
			GameScreen.applySound((byte)1);
			// phase grows by one per frame up to 5, widening the frame strip by 36 pixels each
			// step.
			if (phase < 5)
				phase += 1;
			break;
		case -4:
		case -1:
		case 0:
		default:
			break;
		case -3:
			break;
		case -2:
			// Every 30 frames the next numbered image replaces the previous one, phase 0 loading
			// number 1 and phase 30 number 2; when an image fails to load the sequence ends and
			// the sound prompt follows.
			if (phase % 30 == 0)
			{
				if (backgroundIndex > -1)
				{
					ImageBank.unload(backgroundIndex);
					ImageBank.flush();

					backgroundIndex = -1;
				}
				backgroundIndex = ImageBank.register(new StringBuffer().append("Logo1").append((phase / 30) + 1).toString());
				imageBank.prepare(backgroundIndex);
				if (ImageBank.images[backgroundIndex] == null)
				{
					GameScreen.pendingState = -3;
				}
			}

			phase += 1;
			break;
		case 1:
			GameScreen.applySound((byte)1);
			break;
		case 2:
			GameScreen.applySound((byte)1);
			break;
		case 3:
			GameScreen.applySound((byte)1);
			break;
		case 5:
			// While pages remain, scrollPos rises one pixel per frame; reaching viewHeight plus
			// padding advances pageIndex and sets phase 1. Page 1 then loads its text and scrolls
			// from the top; page 2 starts a new game with zero play time and pendingStart set.
			GameScreen.applySound((byte)1);

			if (this.pageIndex <= 2)
			{
				if (scrollPos < textRenderer.viewHeight() + textRenderer.padding)
					scrollPos += 1;
				else
					scrollPos = 0;
				if (scrollPos == textRenderer.viewHeight() + textRenderer.padding)
				{
					this.pageIndex = (byte)(this.pageIndex + 1);
					phase = 1;
				}

			}

			if ((phase == 1) && (this.pageIndex == 1))
			{
				textRenderer.setText(Texts.pageTexts[this.pageIndex]);
				resetScroll();
				phase = 0;
			}
			else if ((phase == 1) && (this.pageIndex == 2))
			{
				loadingGame = false;
				GameScreen.pendingState = -7;
				phase = 7;
				playTime = 0L;
				sessionStart = lastTime;
				this.pendingStart = true;
				phase = 0;
			}

		}

		// Everything outside the fixed 320 by 240 game area is painted black.
		g.setColor(0);
		g.fillRect(320, 0, super.getWidth() - 320, super.getHeight());
		g.fillRect(0, 240, super.getWidth(), super.getHeight() - 240);
		switch (state)
		{
		case -11:
			this.drawMainPanel(g);
			break;
		case -8:
			this.drawMessage(g);
			break;
		case -7:
			menu.paint(g);
			break;
		case -6:
			// The strip image holds 11 cells stacked vertically; the clip shows one cell and the
			// image is shifted up by optionOffsets of the selected id, so with a 220-pixel strip
			// each cell is 20 pixels and id 2 shifts it 40 pixels.
			g.setColor(0);
			g.setFont(font);
			g.setClip(0, 0, 320, 240);
			g.fillRect(0, 0, 320, 240);
			g.drawImage(ImageBank.images[backgroundIndex], 320 - ImageBank.images[backgroundIndex].getWidth() >> 1, 240 - ImageBank.images[backgroundIndex].getHeight() >> 1, Graphics.TOP | Graphics.LEFT);

			g.setClip(0, 0, 320, 240);
			drawRepeatedImage(g, ImageBank.images[this.frameImage], 70, 240 - (ImageBank.images[this.frameImage].getHeight() << 1), 180);

			g.setClip(320 - ImageBank.images[this.scrollImage].getWidth() >> 1, 240 - (ImageBank.images[this.frameImage].getHeight() << 1) + (ImageBank.images[this.frameImage].getHeight() - ImageBank.images[this.scrollImage].getHeight()
					/ 11 >> 1), ImageBank.images[this.scrollImage].getWidth(), ImageBank.images[this.scrollImage].getHeight() / 11);

			g.drawImage(ImageBank.images[this.scrollImage], 320 - ImageBank.images[this.scrollImage].getWidth() >> 1, 240 - (ImageBank.images[this.frameImage].getHeight() << 1) + (ImageBank.images[this.frameImage].getHeight() - ImageBank.images[this.scrollImage]
					.getHeight() / 11 >> 1) - this.optionOffsets[this.optionIds[this.selectedOption]] * ImageBank.images[this.scrollImage].getHeight() / 11, Graphics.TOP | Graphics.LEFT);

			// Each side image is clipped to half its width and moved outward by phase, one to the
			// left of the strip and one to the right.
			g.setClip((320 - ImageBank.images[this.scrollImage].getWidth() >> 1) - (ImageBank.images[this.sideImage].getWidth() >> 1) - phase, 240 - (ImageBank.images[this.frameImage].getHeight() << 1) + (ImageBank.images[this.frameImage].getHeight() - ImageBank.images[this.sideImage].getHeight() >> 1),
					ImageBank.images[this.sideImage].getWidth() >> 1, ImageBank.images[this.sideImage].getHeight());

			g.drawImage(ImageBank.images[this.sideImage], (320 - ImageBank.images[this.scrollImage].getWidth() >> 1) - (ImageBank.images[this.sideImage].getWidth() >> 1) - phase, 240 - (ImageBank.images[this.frameImage].getHeight() << 1)
					+ (ImageBank.images[this.frameImage].getHeight() - ImageBank.images[this.sideImage].getHeight() >> 1), Graphics.TOP | Graphics.LEFT);

			g.setClip((320 - ImageBank.images[this.scrollImage].getWidth() >> 1)
					+ ImageBank.images[this.scrollImage].getWidth() + phase, 240 - (ImageBank.images[this.frameImage].getHeight() << 1) + (ImageBank.images[this.frameImage].getHeight() - ImageBank.images[this.sideImage].getHeight() >> 1),
					ImageBank.images[this.sideImage].getWidth() >> 1, ImageBank.images[this.sideImage].getHeight());

			g.drawImage(ImageBank.images[this.sideImage], (320 - ImageBank.images[this.scrollImage].getWidth() >> 1)
				+ ImageBank.images[this.scrollImage].getWidth()
				- (ImageBank.images[this.sideImage].getWidth() >> 1) + phase, 240 - (ImageBank.images[this.frameImage].getHeight() << 1)
				+ (ImageBank.images[this.frameImage].getHeight() - ImageBank.images[this.sideImage].getHeight() >> 1), Graphics.TOP | Graphics.LEFT);

			break;
		case -5:
			g.setColor(0);
			g.setFont(font);
			g.setClip(0, 0, 320, 240);
			g.fillRect(0, 0, 320, 240);
			g.drawImage(ImageBank.images[backgroundIndex], 320 - ImageBank.images[backgroundIndex].getWidth() >> 1, 240 - ImageBank.images[backgroundIndex].getHeight() >> 1, Graphics.TOP | Graphics.LEFT);

			g.setClip(0, 0, 320, 240);

			if ((phase > 0) && (phase <= 5))
			{
				// The frame strip is 36 pixels per phase step and centred: phase 3 gives 108
				// pixels starting at x 106.
				drawRepeatedImage(g, ImageBank.images[this.frameImage], 320 - 36 * phase >> 1, 240 - (ImageBank.images[this.frameImage].getHeight() << 1), 36 * phase);
			}

			// The press image blinks, shown only at phase 5 while frameCounter % 10 is 5 to 9.
			if ((phase != 5) || (frameCounter % 10 <= 4))
				break;
			g.setClip(0, 0, 320, 240);
			g.drawImage(ImageBank.images[this.pressImage], 320 - ImageBank.images[this.pressImage].getWidth() >> 1, 240 - (ImageBank.images[this.frameImage].getHeight() << 1) + (ImageBank.images[this.frameImage].getHeight() - ImageBank.images[this.pressImage]
					.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);

			break;
		case 1:
			// Text page: background, panel, footer with two arrows, header with the strip cell of
			// the selected option, then the text from line cursorIndex with its scroll buttons;
			// screen 3 uses the same layout.
			g.setColor(0);
			g.setFont(font);
			g.setClip(0, 0, 320, 240);
			g.fillRect(0, 0, 320, 240);
			int fx = panelX + 6;
			int fw = panelWidth - 12;
			int footerYp = panelY + panelHeight - 27;

			g.drawImage(ImageBank.images[backgroundIndex], 320 - ImageBank.images[backgroundIndex].getWidth() >> 1, 240 - ImageBank.images[backgroundIndex].getHeight() >> 1, Graphics.TOP | Graphics.LEFT);

			ByteUtil.drawFrame(g, ImageBank.images[this.panelImage], panelX, panelY, panelWidth, panelHeight);

			ByteUtil.drawFrame(g, Theme.borderImage, fx, footerYp, fw, 7);

			Theme.drawArrow(g, this.arrowImage, fx + 6, fx - 6 + fw - ImageBank.images[this.arrowImage].getWidth() / 3, footerYp + 2, 1);

			Theme.drawArrow(g, this.arrowImage, fx + 6, fx - 6 + fw - ImageBank.images[this.arrowImage].getWidth() / 3, footerYp + 2, 2);

			g.setClip(0, 0, 320, 240);

			int entryY = panelY + 7 + 14;
			g.setColor(Theme.panelColor);
			g.fillRect(fx, entryY, fw, 156);

			int headerW = panelWidth - 40;
			int headerH = 30;
			int headerYp = panelY - 10;
			int headerXp = panelX + 20;
			ByteUtil.drawFrame(g, ImageBank.images[this.panelImage], headerXp, headerYp, headerW, headerH);

			g.setClip(320 - ImageBank.images[this.scrollImage].getWidth() >> 1, panelY - 10 + (30 - ImageBank.images[this.scrollImage].getHeight() / 11 >> 1), ImageBank.images[this.scrollImage].getWidth(), ImageBank.images[this.scrollImage]
					.getHeight() / 11);

			g.drawImage(ImageBank.images[this.scrollImage], 320 - ImageBank.images[this.scrollImage].getWidth() >> 1, panelY - 10 + (30 - ImageBank.images[this.scrollImage].getHeight() / 11 >> 1) - this.optionOffsets[this.optionIds[this.selectedOption]]
					* ImageBank.images[this.scrollImage].getHeight() / 11, Graphics.TOP | Graphics.LEFT);

			g.setClip(0, 0, 320, 240);
			textRenderer.draw(g, panelX + 6, entryY, this.cursorIndex);

			ByteUtil.drawButtons(g, this.buttonImage, panelX + panelWidth - 21, entryY + 10, this.cursorIndex, textRenderer.lineCount(), true);

			break;
		case 3:
			g.setColor(0);
			g.setFont(font);
			g.setClip(0, 0, 320, 240);
			g.fillRect(0, 0, 320, 240);
			fx = panelX + 6;
			fw = panelWidth - 12;
			footerYp = panelY + panelHeight - 27;
			g.drawImage(ImageBank.images[backgroundIndex], 320 - ImageBank.images[backgroundIndex].getWidth() >> 1, 240 - ImageBank.images[backgroundIndex].getHeight() >> 1, Graphics.TOP | Graphics.LEFT);

			ByteUtil.drawFrame(g, ImageBank.images[this.panelImage], panelX, panelY, panelWidth, panelHeight);

			ByteUtil.drawFrame(g, Theme.borderImage, fx, footerYp, fw, 7);

			Theme.drawArrow(g, this.arrowImage, fx + 6, fx - 6 + fw - ImageBank.images[this.arrowImage].getWidth() / 3, footerYp + 2, 1);

			Theme.drawArrow(g, this.arrowImage, fx + 6, fx - 6 + fw - ImageBank.images[this.arrowImage].getWidth() / 3, footerYp + 2, 2);

			g.setClip(0, 0, 320, 240);

			entryY = panelY + 7 + 14;
			g.setColor(Theme.panelColor);
			g.fillRect(fx, entryY, fw, 156);

			headerW = panelWidth - 40;
			headerH = 30;
			headerYp = panelY - 10;
			headerXp = panelX + 20;
			ByteUtil.drawFrame(g, ImageBank.images[this.panelImage], headerXp, headerYp, headerW, headerH);

			g.setClip(320 - ImageBank.images[this.scrollImage].getWidth() >> 1, panelY - 10 + (30 - ImageBank.images[this.scrollImage].getHeight() / 11 >> 1), ImageBank.images[this.scrollImage].getWidth(), ImageBank.images[this.scrollImage]
					.getHeight() / 11);

			g.drawImage(ImageBank.images[this.scrollImage], 320 - ImageBank.images[this.scrollImage].getWidth() >> 1, panelY - 10 + (30 - ImageBank.images[this.scrollImage].getHeight() / 11 >> 1) - this.optionOffsets[this.optionIds[this.selectedOption]]
					* ImageBank.images[this.scrollImage].getHeight() / 11, Graphics.TOP | Graphics.LEFT);

			g.setClip(0, 0, 320, 240);
			textRenderer.draw(g, panelX + 6, entryY, this.cursorIndex);

			ByteUtil.drawButtons(g, this.buttonImage, panelX + panelWidth - 21, entryY + 10, this.cursorIndex, textRenderer.lineCount(), true);

			break;
		case 2:
			this.drawVolumeBar(g);
			break;
		case -3:
			g.setFont(font);
			g.setColor(0);
			g.fillRect(0, 0, 320, 240);

			g.setColor(16777215);
			g.drawString("Включить звук? ", 320/2, 240/2-8, Graphics.BOTTOM | Graphics.HCENTER);

			drawSoftKey(g, 2, 320-2, 240-2, (byte)1);
			drawSoftKey(g, 2, 320-2, 240-2, (byte)2);

			break;
		case -2:
			// The sequence image is drawn on white only once it has loaded.
			if (ImageBank.images[backgroundIndex] != null)
			{
				g.setColor(16777215);
				g.fillRect(0, 0, 320, 240);
				g.drawImage(ImageBank.images[backgroundIndex], 320 - ImageBank.images[backgroundIndex].getWidth() >> 1, 240 - ImageBank.images[backgroundIndex].getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
			}
			break;
		case -10:
			g.setColor(0);
			g.fillRect(0, 0, 320, 240);
			g.setFont(font);
			g.setColor(16777215);
			g.drawString("Пауза ", 320/2, 240/2, Graphics.BOTTOM | Graphics.HCENTER);
			drawSoftKey(g, 2, 320-2, 240-2, (byte)1);
			break;
		case 5:
			drawPageImage(g);
			break;
		case -9:

		case -4:
		case -1:
		case 0:
		}
	}

	public final void KEYPRESSED(int keyCode)
	{
		// Only the converted code of the latest press is kept until the next paint reads it.
		this.pendingKey = KeyConverter.convert(keyCode);
	}

	public final void KEYRELEASED(int keyCode)
	{
		// Releases are queued up to five between paints; later ones are dropped.
		if (keyQueueTail < 5)
			keyQueue[(this.keyQueueTail++)] = KeyConverter.convert(keyCode);
	}

	/**
	 * Stretches an image that is three equal columns wide: the left column at x, the middle column
	 * repeated, the right column ending at x + w. With a 30-pixel image and w of 45, third is 10,
	 * rest goes 25, 15, 5, -5, and the negative rest pulls the right cap back to end exactly at x
	 * + 45.
	 */
	private static void drawRepeatedImage(Graphics g, Image img, int x, int y, int w)
	{
		g.setClip(x, y, img.getWidth() / 3, img.getHeight());

		g.drawImage(img, x, y, 0);

		int margin = img.getWidth() / 3 << 1;
		int pos = x + img.getWidth() / 3;
		int rest = w - margin;

		if (rest > 0)
		{
			while (rest > 0)
			{
				g.setClip(pos, y, img.getWidth() / 3, img.getHeight());
				g.drawImage(img, pos - img.getWidth() / 3, y, 0);
				pos += img.getWidth() / 3;
				rest -= img.getWidth() / 3;
			}
		}

		g.setClip(pos + rest, y, img.getWidth() / 3, img.getHeight());

		g.drawImage(img, pos + rest - (img.getWidth() / 3 << 1), y, 0);
	}

	/**
	 * Draws the slot screen: the game menu behind it when a game is open, otherwise the panel
	 * chrome unless a load is under way, then the slot rows and, by layer, the action popup or the
	 * message box.
	 */
	private void drawMainPanel(Graphics g)
	{
		int fx = panelX + 6;
		int fw = panelWidth - 12;

		if (menuOpen)
		{
			menu.paint(g);
		}
		else if (this.actionState <= 3)
		{
			g.drawImage(ImageBank.images[backgroundIndex], 320 - ImageBank.images[backgroundIndex].getWidth() >> 1, 240 - ImageBank.images[backgroundIndex].getHeight() >> 1, Graphics.TOP | Graphics.LEFT);

			ByteUtil.drawFrame(g, ImageBank.images[this.panelImage], panelX, panelY, panelWidth, panelHeight);

			int footerYp = panelY + panelHeight - 27;
			ByteUtil.drawFrame(g, Theme.borderImage, fx, footerYp, fw, 7);

			Theme.drawArrow(g, this.arrowImage, fx + 6, fx - 6 + fw - ImageBank.images[this.arrowImage].getWidth() / 3, footerYp + 2, 1);

			Theme.drawArrow(g, this.arrowImage, fx + 6, fx - 6 + fw - ImageBank.images[this.arrowImage].getWidth() / 3, footerYp + 2, 2);

			int headerW = panelWidth - 40;
			int headerH = 30;
			int headerYp = panelY - 10;
			int headerXp = panelX + 20;
			ByteUtil.drawFrame(g, ImageBank.images[this.panelImage], headerXp, headerYp, headerW, headerH);

			g.setClip(320 - ImageBank.images[this.scrollImage].getWidth() >> 1, panelY - 10 + (30 - ImageBank.images[this.scrollImage].getHeight() / 11 >> 1), ImageBank.images[this.scrollImage].getWidth(), ImageBank.images[this.scrollImage]
					.getHeight() / 11);

			g.drawImage(ImageBank.images[this.scrollImage], 320 - ImageBank.images[this.scrollImage].getWidth() >> 1, panelY - 10 + (30 - ImageBank.images[this.scrollImage].getHeight() / 11 >> 1) - this.optionOffsets[this.optionIds[this.selectedOption]]
					* ImageBank.images[this.scrollImage].getHeight() / 11, Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(0, 0, 320, 240);

		int listY = panelY + 7 + 14;
		g.setColor(Theme.panelColor);
		g.fillRect(fx, listY, fw, 156);

		int totalRows = Math.min(recordText.visibleRows, recordText.rowCount);

		int xBase = fx + ((padding << 1) + 2);
		// Rows are centred in the 156-pixel list area; with rowHeight 20, padding 4 and three rows
		// of 44 pixels, yBase sits (156 - 132) >> 1 = 12 pixels below the list top.
		int yBase = listY + (156 - Math.min(recordText.rowCount, recordText.visibleRows) * ((rowHeight << 1) + padding) >> 1);

		for (int i = totalRows - 1; i >= 0; i--)
		{
			int rowNum = i + recordText.topIndex;
			boolean selected = false;
			if (rowNum == recordText.cursor)
				selected = true;
			g.setClip(0, 0, 320, 240);
			drawSaveRow(g, rowNum, xBase, yBase + i * ((rowHeight << 1) + padding), selected);
		}

		if (this.submenuState == 1)
		{
			// The popup is 40 pixels wide, one row per label, right-aligned to the list and level
			// with the selected slot row.
			int menuWidth = 40;
			int menuHeight = rowHeight * this.menuItems.length;
			int menuX = xBase + recordText.listX - menuWidth;
			int menuY = yBase + (recordText.rowOffset + padding) * (recordText.cursor - recordText.topIndex);

			g.setClip(0, 0, 320, 240);
			ByteUtil.drawBox(g, menuX, menuY, menuWidth, menuHeight, Theme.listFill, Theme.listBorder);

			g.setColor(Theme.cursorColor);
			g.fillRect(2 + menuX, 2 + menuY + submenuIndex * rowHeight, menuWidth - 4, rowHeight - 4);

			g.setClip(0, 0, 320, 240);
			g.setColor(0);
			for (int i = this.menuItems.length - 1; i >= 0; i--)
			{
				g.drawString(this.menuItems[i], menuX + (menuWidth >> 1), menuY + i * rowHeight + textBaseline, Graphics.TOP | Graphics.HCENTER);
			}

		}
		else if (this.submenuState == 2)
		{
			// The message box is 114 pixels wide and 20 plus two rows tall, centred on the panel;
			// its text moves up by scrollPos.
			int boxHeight = 20 + (rowHeight << 1);
			int boxWidth = 114;
			int boxX = panelX + (panelWidth - boxWidth >> 1);
			int boxY = panelY + (panelHeight - boxHeight >> 1);

			g.setClip(0, 0, 320, 240);
			ByteUtil.drawBox(g, boxX, boxY, boxWidth, boxHeight, Theme.panelColor, Theme.borderColor);

			g.setClip(0, 0, 320, 240);
			textRenderer.draw(g, boxX + padding, boxY + 20 + padding - scrollPos);
		}
	}

	/**
	 * Re-wraps one slot's three texts to the column widths after its summary bytes change.
	 */
	private void refreshRecord(int index)
	{
		String[] texts = new String[3];
		formatRecord(texts, index);
		recordText.slots[index].lines[0] = RecordText.wrap(texts[0], this.textWidths[0]);
		recordText.slots[index].lines[1] = RecordText.wrap(texts[1], this.textWidths[1]);
		recordText.slots[index].lines[2] = RecordText.wrap(texts[2], this.textWidths[2]);
	}

	/**
	 * Fills name, time and gold for one slot from its summary bytes; an empty slot gets a blank
	 * name, 0:00:00 and ten zeros.
	 */
	private static void formatRecord(String[] texts, int index)
	{
		int base = index * 25;
		long time = 0L;

		long score = 0L;
		if (saveData[base] == 0)
		{
			texts[1] = "0:00:00";
			texts[0] = " ";
			texts[2] = "0000000000";
			return;
		}
		for (int i = 7; i >= 0; i--)
		{
			// Adding 256 and masking makes each byte unsigned before it is shifted in; the last
			// byte added, at offset 1, becomes the lowest.
			time = (time << 8) + (saveData[(1 + base + i)] + 256 & 0xFF);
		}
		// Hours, minutes and seconds are each taken modulo 60, minutes and seconds padded to two
		// digits; 3723000 ms gives 1:02:03.
		texts[1] = new StringBuffer().append(time / 3600000L % 60L).append(":").toString();
		long minutes;
		if ((minutes = time / 60000L % 60L) >= 10L)
		{
			texts[1] = new StringBuffer().append(texts[1]).append(minutes).append(":").toString();
		}
		else
		{
			texts[1] = new StringBuffer().append(texts[1]).append("0").append(minutes).append(":")
					.toString();
		}

		long seconds;
		if ((seconds = time / 1000L % 60L) >= 10L)
		{
			texts[1] = new StringBuffer().append(texts[1]).append(seconds).toString();
		}
		else
		{
			texts[1] = new StringBuffer().append(texts[1]).append("0").append(seconds)
					.toString();
		}

		// Byte 9 indexes Texts.classNames directly.
		texts[0] = Texts.classNames[saveData[(9 + base)]];
		for (int i = 3; i >= 0; i--)
		{
			// Gold is read least significant first: bytes 0xE8, 0x03, 0, 0 give 1000G.
			score = (score << 8) + (saveData[(10 + base + i)] + 256 & 0xFF);
		}
		texts[2] = new StringBuffer().append(score).append("G").toString();
	}

	/**
	 * Writes the selected slot's summary from the current game, stores record 2 and re-wraps that
	 * slot's texts; byte 0 takes PlayerStats.flags[0], so a zero there leaves the slot reading as
	 * empty.
	 */
	private void saveRecord()
	{
		int base = recordText.cursor * 25;
		saveData[base] = PlayerStats.flags[0];
		for (int i = 7; i >= 0; i--)
		{
			// Byte i holds bits 8i to 8i + 7 of playTime, the layout formatRecord reads back.
			saveData[(1 + base + i)] = (byte)(playTime >>> (i << 3) & 0xFF);
		}
		saveData[(9 + base)] = Checksum.compute(GameMenu.playerName);
		for (int i = 3; i >= 0; i--)
		{
			// The cast keeps the low 8 bits of each shifted value, least significant byte first.
			saveData[(10 + base + i)] = (byte)(PlayerStats.gold >>> (i << 3));
		}
		for (int i = 3; i >= 0; i--)
		{
			saveData[(14 + base + i)] = PlayerStats.equipped[i];
		}
		recordStore.save(2, saveData);
		refreshRecord(recordText.cursor);
	}

	private void drawVolumeBar(Graphics g)
	{
		g.setColor(0);
		g.setFont(font);
		g.setClip(0, 0, 320, 240);
		g.fillRect(0, 0, 320, 240);
		int fx = panelX + 6;
		int fw = panelWidth - 12;
		int footerYp = panelY + panelHeight - 27;
		if (menuOpen)
		{
			menu.paint(g);
		}
		else
		{
			g.drawImage(ImageBank.images[backgroundIndex], 320 - ImageBank.images[backgroundIndex].getWidth() >> 1, 240 - ImageBank.images[backgroundIndex].getHeight() >> 1, Graphics.TOP | Graphics.LEFT);

			ByteUtil.drawFrame(g, ImageBank.images[this.panelImage], panelX, panelY, panelWidth, panelHeight);

			ByteUtil.drawFrame(g, Theme.borderImage, fx, footerYp, fw, 7);

			Theme.drawArrow(g, this.arrowImage, fx + 6, fx - 6 + fw - ImageBank.images[this.arrowImage].getWidth() / 3, footerYp + 2, 1);

			Theme.drawArrow(g, this.arrowImage, fx + 6, fx - 6 + fw - ImageBank.images[this.arrowImage].getWidth() / 3, footerYp + 2, 2);

			g.setClip(0, 0, 320, 240);
			int panelW = panelWidth - 40;
			int panelH = 30;
			int panelYp = panelY - 10;
			int panelXp = panelX + 20;
			ByteUtil.drawFrame(g, ImageBank.images[this.panelImage], panelXp, panelYp, panelW, panelH);

			g.setClip(320 - ImageBank.images[this.scrollImage].getWidth() >> 1, panelY - 10 + (30 - ImageBank.images[this.scrollImage].getHeight() / 11 >> 1), ImageBank.images[this.scrollImage].getWidth(), ImageBank.images[this.scrollImage]
					.getHeight() / 11);

			g.drawImage(ImageBank.images[this.scrollImage], 320 - ImageBank.images[this.scrollImage].getWidth() >> 1, panelY - 10 + (30 - ImageBank.images[this.scrollImage].getHeight() / 11 >> 1) - this.optionOffsets[this.optionIds[this.selectedOption]]
					* ImageBank.images[this.scrollImage].getHeight() / 11, Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(0, 0, 320, 240);
		int listY = panelY + 7 + 14;
		g.setColor(Theme.panelColor);
		g.fillRect(fx, listY, fw, 156);
		// blockW is (176 - 32) / 11 = 13, so the eleven 11-pixel blocks start at x 89 with 2-pixel
		// gaps; blocks below volume are filled and the rest outlined.
		int blockW = (panelWidth - 32) / 11;
		int x0 = panelX + 16;
		g.setColor(0);
		for (int i = 0; i < 11; i++)
		{
			if (i < volume)
			{
				g.fillRect(x0 + i * blockW + 1, 102, blockW - 2, 16);
			}
			else
			{
				g.drawRect(x0 + i * blockW + 1, 102, blockW - 2, 16);
			}
		}
	}

	/**
	 * Draws the exit prompt in the same panel as the other screens, over the game menu when a game
	 * is open.
	 */
	private void drawMessage(Graphics g)
	{
		g.setColor(0);
		g.setFont(font);
		g.setClip(0, 0, 320, 240);
		g.fillRect(0, 0, 320, 240);
		int fx = panelX + 6;
		int fw = panelWidth - 12;
		int footerYp = panelY + panelHeight - 27;
		if (menuOpen)
		{
			menu.paint(g);
		}
		else
		{
			g.drawImage(ImageBank.images[backgroundIndex], 320 - ImageBank.images[backgroundIndex].getWidth() >> 1, 240 - ImageBank.images[backgroundIndex].getHeight() >> 1, Graphics.TOP | Graphics.LEFT);

			ByteUtil.drawFrame(g, ImageBank.images[this.panelImage], panelX, panelY, panelWidth, panelHeight);

			ByteUtil.drawFrame(g, Theme.borderImage, fx, footerYp, fw, 7);

			Theme.drawArrow(g, this.arrowImage, fx + 6, fx - 6 + fw - ImageBank.images[this.arrowImage].getWidth() / 3, footerYp + 2, 1);

			Theme.drawArrow(g, this.arrowImage, fx + 6, fx - 6 + fw - ImageBank.images[this.arrowImage].getWidth() / 3, footerYp + 2, 2);

			g.setClip(0, 0, 320, 240);

			int headerW = panelWidth - 40;
			int headerH = 30;
			int headerYp = panelY - 10;
			int headerXp = panelX + 20;
			ByteUtil.drawFrame(g, ImageBank.images[this.panelImage], headerXp, headerYp, headerW, headerH);

			g.setClip(320 - ImageBank.images[this.scrollImage].getWidth() >> 1, panelY - 10 + (30 - ImageBank.images[this.scrollImage].getHeight() / 11 >> 1), ImageBank.images[this.scrollImage].getWidth(), ImageBank.images[this.scrollImage]
					.getHeight() / 11);

			g.drawImage(ImageBank.images[this.scrollImage], 320 - ImageBank.images[this.scrollImage].getWidth() >> 1, panelY - 10 + (30 - ImageBank.images[this.scrollImage].getHeight() / 11 >> 1) - this.optionOffsets[this.optionIds[this.selectedOption]]
					* ImageBank.images[this.scrollImage].getHeight() / 11, Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(0, 0, 320, 240);

		int listY = panelY + 7 + 14;
		g.setColor(Theme.panelColor);
		g.fillRect(fx, listY, fw, 156);

		g.setClip(0, 0, 320, 240);
		textRenderer.draw(g, panelX + 6, listY, Graphics.TOP | Graphics.HCENTER, 0, true);
	}

	/**
	 * Draws the current page's picture centred in the top 120 pixels (the first picture on page 0,
	 * the second after), then its text clipped to the band from y 120 to 220 and moved up by
	 * scrollPos.
	 */
	private void drawPageImage(Graphics g)
	{
		g.setColor(0);
		g.setFont(font);
		g.setClip(0, 0, 320, 240);
		g.fillRect(0, 0, 320, 240);

		if (this.pageIndex == 0)
		{
			g.drawImage(ImageBank.images[this.chatImage1], (320 - ImageBank.images[this.chatImage1].getWidth()) >> 1, (120 - ImageBank.images[this.chatImage1].getHeight()) >> 1, 0);
		}
		else
		{
			g.drawImage(ImageBank.images[this.chatImage2], (320 - ImageBank.images[this.chatImage2].getWidth()) >> 1, (120 - ImageBank.images[this.chatImage2].getHeight()) >> 1, 0);
		}
		g.setClip(0, 120, 320, 100);

		textRenderer.draw(g, 10, 120 + textRenderer.padding - scrollPos);
	}

	/**
	 * A slot is two rows high: the top row coloured by selection holds gold or the empty-slot
	 * label with its number, the bottom row the name, and the play time is drawn at the bottom
	 * right for every slot.
	 */
	private void drawSaveRow(Graphics g, int index, int x, int y, boolean selected)
	{
		int w = panelWidth - (padding << 3);
		g.setFont(font);
		if (selected)
			g.setColor(Theme.selectedColor);
		else
			g.setColor(Theme.normalColor);
		g.fillRect(x, y, w, rowHeight);
		g.setColor(Theme.panelColor);
		g.fillRect(x, y + rowHeight, w, rowHeight);
		g.setColor(Theme.selectedColor);
		g.drawRect(x, y, w - 1, (rowHeight << 1) - 1);
		if (saveData[(index * 25)] == 0)
		{
			g.setColor(16777215);
			g.drawString(new StringBuffer().append("- Новый рекорд ").append(index + 1)
					.append("-").toString(), x + (rowHeight >> 2), y + textBaseline, Graphics.TOP | Graphics.LEFT);
		}
		else
		{
			g.setColor(0);
			RecordText.drawText(g, recordText.slots[index].lines[0], x + (rowHeight >> 2), y
					+ rowHeight + textBaseline, this.textWidths[0], rowHeight, Graphics.TOP | Graphics.LEFT, selected);
			g.setColor(16777215);
			RecordText.drawText(g, recordText.slots[index].lines[2], x + w - padding
					- this.textWidths[2], y + textBaseline, this.textWidths[2], rowHeight, Graphics.TOP | Graphics.RIGHT, selected);
		}
		g.setColor(0);
		RecordText.drawText(g, recordText.slots[index].lines[1], x + w - padding
				- this.textWidths[1], y + rowHeight + textBaseline, this.textWidths[1], rowHeight, Graphics.TOP | Graphics.RIGHT,
				selected);
	}

	/**
	 * Flag 0 stops and rewinds playing music, 2 stops it, 1 starts looping play at the current
	 * volume unless already playing; the soundState checks make repeated calls each frame
	 * harmless.
	 */
	public static void applySound(byte flag)
	{
		if (!soundEnabled)
			return;
		if (flag == 0)
		{
			if (GameScreen.soundState == 1)
			{
				GameScreen.soundState = 2;
				sound.stop();
				sound.seek(0L);
			}
		}
		else if (flag == 2)
		{
			if (GameScreen.soundState == 1)
			{
				GameScreen.soundState = 2;
				sound.stop();
			}
		}
		else if (flag == 1)
			if (GameScreen.soundState != 1)
			{
				sound.setVolume(volume);
				sound.play(-1);
				GameScreen.soundState = 1;
			}
	}

	public static void resetScroll()
	{
		scrollPos = 0;
		repeatTimer = 0;
	}

	/**
	 * After reset, repeatTimer counts 10 down to 1 and then stays at 1, so scrolling starts on the
	 * tenth call and moves one pixel per call; past viewHeight it restarts at -padding, and text
	 * no taller than padding never scrolls.
	 */
	public static void updateScroll(ScrollText section)
	{
		if (repeatTimer == 0)
			repeatTimer = 10;
		else if (repeatTimer > 1)
			repeatTimer -= 1;
		if (section.viewHeight() <= section.padding)
			return;
		if (repeatTimer == 1)
		{
			if (scrollPos < section.viewHeight())
			{
				scrollPos += 1;
			}
			else
				scrollPos = -section.padding;
		}
	}

	/**
	 * Labels are drawn at fixed spots 2 pixels in from the bottom corners of the game area: type 1
	 * and 3 at the left, type 2 at the right, using g's current colour and font.
	 */
	public static void drawSoftKey(Graphics g, int x, int y, int pos, byte keyType)
	{
		if (keyType == 1)
		{
			g.drawString("Да ", 2, 238, Graphics.BOTTOM | Graphics.LEFT);
		}
		else if (keyType == 2)
		{
			g.drawString("Нет ", 318, 238, Graphics.BOTTOM | Graphics.RIGHT);
		}
		else if (keyType == 3)
		{
			g.drawString("Меню ", 2, 238, Graphics.BOTTOM | Graphics.LEFT);
		}
	}
}
