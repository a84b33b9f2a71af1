/*
 * Holds at most one MMAPI Player. load looks for "/name.mid" and then "/name.wav", builds a player
 * for whichever type it finds and prefetches it. play rewinds and starts that player, looping
 * forever when asked.
 */
package common;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MediaPlayer {

	private Player player;

	public final void load(int setID, int rsrcId, String fileName) {
		Player player = null;
		InputStream in = null;
		String type = "audio/midi";

		try {
			
			in = getClass().getResourceAsStream("/" + fileName + ".mid");

			if(in == null) {
				type = "audio/x-wav";

				in = getClass().getResourceAsStream("/" + fileName + ".wav");

				if(in == null) {
					System.out.println("Cant load WAV " + fileName);
					return;
				}
			}

			try {
				player = Manager.createPlayer(in, type);
				// The old player is closed only after the new one was created, so a failed
				// creation leaves the previous clip loaded.
				release();
				this.player = player;
				this.player.prefetch();
			} catch(Exception e) {
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void release() {
		stop();
		if(player != null) {
			player.close();
			player = null;
		}
	}

	public final void play(boolean loop) {
		this.stop();
		if(this.player == null) {
			return;
		}

		try {
			if(loop) {
				this.player.setLoopCount(-1);
			}
			this.player.start();
		} catch(Exception e) {
		}
	}

	public final void stop() {
		if(player == null) {
			return;
		}

		try {
			player.stop();
			player.setMediaTime(0L);
		} catch(Exception e) {
		}
	}
}
