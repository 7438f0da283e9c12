/*
 * Handles the chat editor's attach button, whose action depends on the activity's open mode and on
 * whether a file is already attached.
 */
package asia.proxure.keepdata.memo;

import android.content.Intent;
import android.view.View;

import asia.proxure.keepdata.ShareFolderView;

import jp.co.nsw.appnow.R;

class AttachClickListener implements View.OnClickListener {
    final ChatEditActivity activity;

    AttachClickListener(ChatEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String mode;
        // In open mode 4 the button sends instead, passing the current attach path together with
        // the label text.
        if (this.activity.openMode == 4) {
            mode = this.activity.attachFileLabel.getText().toString();
            this.activity.prepareSend(this.activity.attachPath, mode);
        } else if (this.activity.attachPath == null || "".equals(this.activity.attachPath)) {
            Intent intent = new Intent(this.activity, ShareFolderView.class);
            intent.putExtra("OPEN_MODE", 5);
            this.activity.startActivityForResult(intent, 5);
        } else {
            // Otherwise the button removes the attachment. The label becomes INVISIBLE (4), so it
            // keeps its space, the add icon returns, and send is disabled if the message box is
            // also empty.
            this.activity.attachPath = "";
            this.activity.attachFileLabel.setVisibility(4);
            this.activity.attachButton.setImageResource(R.drawable.chat_file_add);
            if ("".equals(this.activity.messageInput.getText().toString())) {
                this.activity.sendButton.setEnabled(false);
            }
        }
    }
}
