/*
 * Plays one animation of a SpriteData: setAnimation caches its frame numbers, update advances by
 * each frame's stored duration and counts down loops, and draw paints through the shared static
 * graphics at the 14-bit fixed-point position shifted to pixels. attach must come before
 * setAnimation, which reads the sprite's data.
 */
import javax.microedition.lcdui.Graphics;

public class AnimationPlayer {
	// the Graphics the painter hands the engine before it draws
	static Graphics graphics;

	SpriteData sprite;
	// plays left of the animation: -1 for ever, 0 done
	int loops;
	int[] frames;
	int frameIndex;
	private int anim = -1;
	private int timer;
	int x;
	int y;

	void attach(SpriteData s) {
		sprite = s;
	}

	void setAnimation(int anim, int loops) {
		this.anim = anim;
		this.loops = loops;
		frames = new int[sprite.animData[anim].length / 5];
		for (int f = 0; f < frames.length; f++)
			frames[f] = sprite.getAnimFrame(anim, f);
		setFrame(0);
	}

	// fixed point, 14 bits
	void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	int getIndex() {
		return anim;
	}

	int getFrame() {
		return frameIndex;
	}

	int getFrameCount() {
		return frames.length;
	}

	void setFrame(int f) {
		frameIndex = f;
		timer = 0;
	}

	boolean isDone() {
		return loops == 0;
	}

	void update() {
		int duration = sprite.animData[anim][frameIndex * 5 + 4] & 0xFF;
		if (isDone() || duration == 0 || ++timer < duration)
			return;
		timer = 0;
		// With loops 2, the first end wraps to frame 0 with loops 1, and the second end stops on
		// the last frame.
		if (frameIndex < frames.length - 1)
			frameIndex++;
		else if (loops == 1)
			loops = 0;
		else {
			if (loops > 0)
				loops--;
			frameIndex = 0;
		}
	}

	void draw() {
		sprite.paint(graphics, anim, frameIndex, x >> 14, y >> 14);
	}
}
