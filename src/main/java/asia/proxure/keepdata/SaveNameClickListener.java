/*
 * Checks a name typed in a dialog and hands it to the helper's secondListener. The required
 * extension is appended when missing, AppEnvironment.validateName checks it for the edit action,
 * and file renames add a rule tied to the existing file's type: audio files must get names
 * starting with REC, and video files must not. Only a name passing every check reaches
 * onNameConfirmed.
 */
package asia.proxure.keepdata;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import asia.proxure.keepdata.util.AppEnvironment;
import asia.proxure.keepdata.util.FileTypes;
import asia.proxure.keepdata.util.ResourceHelper;

import java.util.Locale;

class SaveNameClickListener implements View.OnClickListener {
    private final EditText editText;
    private final String extension;
    private final EditAction action;
    private final TextView errorView;
    private final String existingName;
    final DialogHelper helper;

    SaveNameClickListener(DialogHelper helper, EditText editText, String extension, TextView errorView, EditAction action, String existingName) {
        this.helper = helper;
        this.editText = editText;
        this.extension = extension;
        this.errorView = errorView;
        this.action = action;
        this.existingName = existingName;
    }

    @Override
    public void onClick(View view) {
        boolean valid = false;
        String newName = this.editText.getText().toString();
        // The extension counts as present only in all lower or all upper case: with extension
        // .txt, memo.TXT is kept, but memo.Txt becomes memo.Txt.txt.
        if (!newName.endsWith(this.extension.toLowerCase(Locale.US)) && !newName.endsWith(this.extension.toUpperCase(Locale.US))) {
            // keep the whole name, extension included, within 200 characters
            int maxLength = 200 - this.extension.length();
            // With a 4-character extension, a 250-character name is cut to 196 characters before
            // the extension is added, giving exactly 200.
            if (newName.length() > maxLength) {
                newName = newName.substring(0, maxLength);
                newName = newName + this.extension;
            } else {
                newName = newName + this.extension;
            }
        }
        boolean nameAccepted = new AppEnvironment(this.helper.context).validateName(newName, this.errorView, this.action);
        if (this.action == EditAction.FILE_RENAME) {
            // Audio rename: a name without the REC prefix sets an error message and stays invalid.
            if (nameAccepted && FileTypes.isAudioFile(this.existingName)) {
                if (!newName.startsWith("REC")) {
                    this.errorView.setText(ResourceHelper.getRecordingNameMessageId(true));
                } else {
                    valid = nameAccepted;
                }
            } else if (nameAccepted && FileTypes.isVideoFile(this.existingName) && newName.startsWith("REC")) {
                this.errorView.setText(ResourceHelper.getRecordingNameMessageId(false));
            } else {
                valid = nameAccepted;
            }
        } else {
            valid = nameAccepted;
        }
        // The listener is called only for valid names, so the valid argument it receives is always
        // true.
        if (valid && this.helper.secondListener != null) {
            this.helper.secondListener.onNameConfirmed(newName, valid, this.errorView);
        }
    }
}
