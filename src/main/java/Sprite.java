/**
 * Animation player that remembers the last requested animation and loop count, so it can reapply
 * them when sprite data is attached later, and that can hand its drawing to GameScreen.
 */
public final class Sprite extends AnimationPlayer {
	private int animLoops = -1;
	private int animIndex = -1;
	
	int tag = -1;

	final void setAnimation(int anim, int loops) {
		// A loop count of zero is treated as one, and a negative anim is passed on but not
		// remembered.
		if (loops == 0)
			loops = 1;
		if (anim >= 0) {
			animIndex = anim;
			animLoops = loops;
		}
		if (sprite != null)
			super.setAnimation(anim, loops);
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
		if (s == null || animIndex < 0
				|| animIndex >= s.getAnimCount())
			return;
		this.setAnimation(animIndex, animLoops);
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
