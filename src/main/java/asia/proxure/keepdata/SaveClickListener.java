/*
 * OK handler for the title and body input dialog. It trims both inputs and stores the description
 * built from them in page.commentText. Unless page.inCamera is true, it then starts
 * PictureSaveThread behind a non-cancelable progress dialog.
 */
package asia.proxure.keepdata;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import jp.co.nsw.appnow.R;

/**
 * Handles the OK click of the input dialog and starts saving.
 */
class SaveClickListener implements DialogInterface.OnClickListener {
	final AlbumPageView page;
	private final EditText titleInput;
	private final EditText bodyInput;

	SaveClickListener(AlbumPageView page, EditText titleInput, EditText bodyInput) {
		this.page = page;
		this.titleInput = titleInput;
		this.bodyInput = bodyInput;
	}

	public void onClick(DialogInterface dialog, int which) {
		String newTitle = titleInput.getText().toString().trim();
		String newBody = bodyInput.getText().toString().trim();
		page.commentText = page.comment.buildImageDescription(newTitle, newBody);

		// When inCamera is true, only commentText changes and nothing is saved from this handler.
		if (!page.inCamera) {
			// An already open progress dialog is reused rather than a second one being stacked.
			if (page.progressDialog == null) {
				page.progressDialog = ProgressDialog.show(page, null, page.getString(R.string.proc_save), true, false);
			}
			(new PictureSaveThread(page)).start();
		}
	}
}
