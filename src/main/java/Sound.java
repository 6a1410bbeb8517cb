/*
 * Wraps one MIDI player: init closes any previous one and prefetches /musicN.mid, returning false
 * with no player on failure. The other calls do nothing without a player and swallow playback
 * exceptions.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class Sound
{
	private Player player;

	// makes the player of music track /musicN.mid: 0 for the screens, 1 for the game; false where it cannot
	public boolean init(int track, int start)
	{
		if (this.player != null)
			this.player.close();
		try
		{
			this.player = Manager.createPlayer(getClass().getResourceAsStream(new StringBuffer().append("/music").append(track).append(".mid").toString()), "audio/midi");
			this.player.prefetch();
			return true;
		}
		catch (Exception x)
		{
			this.player = null;
			return false;
		}
	}

	// 0..11
	public void setVolume(int volume)
	{
		// Integer scaling of 0..11 to 0..100: 11 gives 100, and 5 gives 45.
		if (this.player != null)
			((VolumeControl)this.player.getControl("VolumeControl")).setLevel(volume * 100 / 11);
	}

	// -1 for ever
	public void play(int loopCount)
	{
		if (this.player == null)
			return;
		try
		{
			// The loop count is set before each start, so each play call can change it.
			this.player.setLoopCount(loopCount);
			this.player.start();
		}
		catch (Exception x) {}
	}

	public void stop()
	{
		if (this.player == null)
			return;
		try
		{
			this.player.stop();
		}
		catch (Exception x) {}
	}

	public void seek(long time)
	{
		if (this.player == null)
			return;
		try
		{
			this.player.setMediaTime(time);
		}
		catch (Exception x) {}
	}
}
