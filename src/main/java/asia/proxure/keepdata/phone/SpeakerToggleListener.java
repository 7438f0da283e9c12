/*
 * Toggles the speakerphone. Turning it on saves the current voice-call volume in lastCallState and
 * raises the volume to its maximum. Turning it off restores the saved volume. Both paths show the
 * system volume UI and then refresh the speaker icon.
 */
package asia.proxure.keepdata.phone;

import android.media.AudioManager;
import android.view.View;

/**
 * Handles speakerphone toggle switching including audio manager settings
 */
class SpeakerToggleListener implements View.OnClickListener {

	final PbIncomingActivity activity;

	SpeakerToggleListener(PbIncomingActivity holder) {
		activity = holder;
	}

	@Override
	public void onClick(View v) {
		if (!activity.audioManager.isSpeakerphoneOn()) {
			activity.lastCallState = activity.audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			activity.audioManager.setSpeakerphoneOn(true);
			activity.audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
				activity.audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
				AudioManager.FLAG_SHOW_UI);
		} else {
			activity.audioManager.setSpeakerphoneOn(false);
			activity.audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
				activity.lastCallState,
				AudioManager.FLAG_SHOW_UI);
		}
		activity.updateSpeakerIcon();
	}
}
