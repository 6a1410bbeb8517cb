/*
 * MIDlet entry point that builds one shared GameScreen on the first start, initialises it and a
 * 320 by 240 viewport, then starts and resumes the game on every startApp call.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GloftZOM2 extends MIDlet {
	private static GameScreen game;
	static GloftZOM2 midlet;

	public GloftZOM2() {
		midlet = this;
	}

	public void startApp() {
		// game is static, so a start after pauseApp skips setup and only resumes.
		if (game == null) {
			game = new GameScreen(this, Display.getDisplay(this));
			// load the core classes up front
			try {
				Class.forName("GameScreen");
				Class.forName("j");
				Class.forName("Lifecycle");
				Class.forName("SpriteData");
				Class.forName("AnimationPlayer");
				Class.forName("b");
			} catch (ClassNotFoundException ex) {
				ex.printStackTrace();
			}
			game.init();
			Viewport.setup(midlet, game, 320, 240);
		}

		game.onStart();
		game.resumeGame();
	}

	public void pauseApp() {
		GameScreen.pauseGame();
	}

	@Override
	public void destroyApp(boolean unconditional) {
		game = null;
		notifyDestroyed();
	}
}
