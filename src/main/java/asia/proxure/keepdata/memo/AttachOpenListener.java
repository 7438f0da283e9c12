/*
 * Click handler for a chat row's attachment button. It passes the second part of the split
 * message, parts[1], to the activity's showAttachDialog.
 */
package asia.proxure.keepdata.memo;

import android.view.View;

class AttachOpenListener implements View.OnClickListener {
    final ChatContentAdapter owner;
    private final String[] parts;

    AttachOpenListener(ChatContentAdapter owner, String[] parts) {
        this.owner = owner;
        this.parts = parts;
    }

    @Override
    public void onClick(View v) {
        this.owner.activity.showAttachDialog(this.parts[1]);
    }
}
