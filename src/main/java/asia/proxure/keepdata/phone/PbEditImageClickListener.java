package asia.proxure.keepdata.phone;

import android.content.Intent;
import android.view.View;

/**
 * Opens the photo screen for the entry; it works on files/pbImage.png and returns with request
 * code 6, after which the editor reloads the photo.
 */
class PbEditImageClickListener implements View.OnClickListener {

	final PbEditActivity activity;

	PbEditImageClickListener(PbEditActivity holder) {
		this.activity = holder;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.activity, PbImageActivity.class);
		// Mode 4 (read only) hides the photo screen's buttons.
		intent.putExtra("OPEN_MODE", this.activity.openMode);
		// Code 6 must match the editor's result handling, which reloads pbImage.png.
		this.activity.startActivityForResult(intent, 6);
	}
}
