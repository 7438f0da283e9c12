/*
 * Runnable posted by ChatContentAdapter that decides, once the message view has a layout, whether
 * to show the read-more link under it.
 */
package asia.proxure.keepdata.memo;

import android.text.Layout;
import android.view.View;
import android.widget.TextView;

class ReadMoreUpdater implements Runnable {
    final ChatContentAdapter owner;
    private final TextView messageView;
    private final String[] parts;
    private final TextView readMoreView;

    ReadMoreUpdater(ChatContentAdapter owner, TextView messageView, String[] parts, TextView readMoreView) {
        this.owner = owner;
        this.messageView = messageView;
        this.parts = parts;
        this.readMoreView = readMoreView;
    }

    @Override
    public void run() {
        Layout layout = this.messageView.getLayout();
        // If the view has not been laid out yet, the link is left as it was.
        if (layout != null) {
            // The link shows in gray (-7829368 is Color.GRAY) for more than 3 lines, or for 256 or
            // more characters even if they fit in 3 lines. A 2-line, 100-character message hides
            // it.
            if (layout.getLineCount() > 3 || this.parts[0].length() >= 256) {
                this.readMoreView.setVisibility(View.VISIBLE);
                this.readMoreView.setTextColor(-7829368);
                return;
            }
            this.readMoreView.setVisibility(View.GONE);
        }
    }
}
