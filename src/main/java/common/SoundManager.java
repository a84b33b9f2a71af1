package common;

/**
 * Thin wrapper over one MediaPlayer. play only loads the named clip, so startPlayback must follow
 * before anything is heard.
 */
public final class SoundManager {

	private MediaPlayer player;

	public SoundManager() {
		player = new MediaPlayer();
	}

	public final void play(int setID, int clipID, String fileName) {
		try {
			player.load(0, 0, fileName);
		} catch(Exception ex) {
		}
	}

	public final void release() {
		player.release();
	}

	public final void startPlayback(boolean loop) {
		player.play(loop);
	}

	public final void stopPlayback() {
		player.stop();
	}
}
