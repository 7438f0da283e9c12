/*
 * Runs on the UI thread after chat content has been handled. For a new item it parses the loaded
 * text into the message field and attachment row; otherwise it returns RESULT_OK and closes the
 * screen.
 */
package asia.proxure.keepdata.memo;

import android.widget.Toast;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.util.ItemStatus;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.ShareResponseParser;
import asia.proxure.shareserver.ShareSettings;

import jp.co.nsw.appnow.R;

class ChatFileLoadedRunnable implements Runnable {
    final ChatEditActivity activity;

    ChatFileLoadedRunnable(ChatEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.progressDialog != null) {
            // The reference is cleared so a later null check sees no dialog and doesn't dismiss it
            // again.
            this.activity.progressDialog.dismiss();
            this.activity.progressDialog = null;
        }
        if (this.activity.isNew) {
            // Content longer than 100000 characters is refused with a long toast, and the screen
            // is closed before any parsing.
            if (this.activity.pendingPath.length() > 100000) {
                Toast.makeText(this.activity, R.string.fileOverSize, 1).show();
                ActivityStack.pop(this.activity.className, this.activity);
                return;
            }
            ShareSettings fsettings = ShareResponseParser.parseChatContent(this.activity.pendingPath);
            this.activity.messageText.setText(fsettings.getTitle());
            // A public flag of "F" leaves the attachment row untouched. Any other value serves
            // both as the icon type and as the label text, and the edit flag becomes the attach
            // path.
            if (!"F".equals(fsettings.getPublicFlag())) {
                this.activity.attachFileLayout.setVisibility(0);
                this.activity.attachButton.setVisibility(0);
                this.activity.attachFileLabel.setVisibility(0);
                int menuImg = ResourceHelper.getItemIconId(fsettings.getPublicFlag(), ItemStatus.NOMAL);
                this.activity.attachFileLabel.setCompoundDrawablesWithIntrinsicBounds(menuImg, 0, 0, 0);
                this.activity.attachFileLabel.setText(fsettings.getPublicFlag());
                this.activity.attachPath = fsettings.getEditFlag();
                return;
            }
            return;
        }
        // For an existing item, -1 (RESULT_OK) goes back to the caller before the activity is
        // popped.
        this.activity.setResult(-1);
        ActivityStack.pop(this.activity.className, this.activity);
    }
}
