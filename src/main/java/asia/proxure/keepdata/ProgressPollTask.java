/*
 * Posts seekUpdater every 500 ms while media plays. When paused it blocks on the player's monitor
 * until notify is called on it. Interrupting the thread ends the loop.
 */
package asia.proxure.keepdata;

/**
 * 終了指示のない無限ループタスク。
 * 再生中は500msごとに表示を更新し、停止中は通知を待つ。
 */
class ProgressPollTask implements Runnable {
	final AudioPlayer player;
	ProgressPollTask(AudioPlayer player) {
		this.player = player;
	}

	public void run() {
		try {
			while (true) {
				if (!player.mediaPlayer.isPlaying()) {
					synchronized (player) {
						player.wait();
					}
				}
				player.handler.post(player.seekUpdater);
				Thread.sleep(500);
			}
		} catch (InterruptedException ex) {
		}
	}

}
