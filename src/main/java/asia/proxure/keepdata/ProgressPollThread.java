/*
 * Same polling as ProgressPollTask, but it posts first and waits on the thread object itself. That
 * gives one last update after a pause.
 */
package asia.proxure.keepdata;

class ProgressPollThread extends Thread {
	final AudioPlayer player;
	ProgressPollThread(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public synchronized void run() {
		try {
			while (true) {
				player.handler.post(player.seekUpdater);
				if (!player.mediaPlayer.isPlaying()) {
					this.wait();
				}
				Thread.sleep(500);
			}
		} catch (InterruptedException ex) {
		}
	}
}
