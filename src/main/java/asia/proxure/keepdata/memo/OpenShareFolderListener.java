/*
 * Click handler that opens ShareFolderView with OPEN_MODE 4 for a result; the reply returns to the
 * memo activity's onActivityResult under request code 1.
 */
package asia.proxure.keepdata.memo;

import android.content.Intent;
import android.view.View;

import asia.proxure.keepdata.ShareFolderView;

class OpenShareFolderListener implements View.OnClickListener {
    final BinderMemoActivity activity;

    OpenShareFolderListener(final BinderMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent(this.activity, ShareFolderView.class);
        intent.putExtra("OPEN_MODE", 4);
        this.activity.startActivityForResult(intent, 1);
    }
}
