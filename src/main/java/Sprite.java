public final class Sprite extends AnimationPlayer {
	private int scale = -1;
	private int index = -1;
	
	int tag = -1;

	final void setIndexAndScale(int idx, int scl) {
		if (scl == 0)
			scl = 1;
		if (idx >= 0) {
			index = idx;
			scale = scl;
		}
		if (sprite != null)
			super.setIndexAndScale(idx, scl);
	}

	Sprite(SpriteData s, int x, int y) {
		this.attach(s);
		// coordinates are stored in fixed point
		setPosition(x << 14, y << 14);
	}

	Sprite() {
	}

	final void attach(SpriteData s) {
		super.attach(s);
		if (s == null || index < 0
				|| index >= s.getAnimCount())
			return;
		this.setIndexAndScale(index, scale);
	}

	final boolean isFinished() {
		if (getIndex() < 0)
			return false;
		if (isDone()
				|| (loops == 1
				&& getFrame() == getFrameCount()
				- 1))
			return true;
		return false;
	}

	final void setFrame(int f) {
		super.setFrame(f);
	}

	final void draw() {
		// flag 0x20 hands drawing over to the game
		if ((GameScreen.drawFlags & 0x20) != 0) {
			GameScreen.drawSprite(this);
		} else
			super.draw();
	}
}
