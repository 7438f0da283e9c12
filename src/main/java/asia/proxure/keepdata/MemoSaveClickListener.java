/*
 * Save button handler. When fileName is not empty, it shows a non-cancelable progress dialog,
 * resets loadProgress to 0, copies the editor text into savedText and writes it on a
 * MemoSaveThread. With an empty name the click does nothing.
 */
package asia.proxure.keepdata;

import android.app.ProgressDialog;
import android.view.View;

import jp.co.nsw.appnow.R;

class MemoSaveClickListener implements View.OnClickListener {
    MemoSaveClickListener(MemoView view) {
        this.view = view;
    }
    final MemoView view;

    @Override
    public void onClick(View v) {
        if(!"".equals(this.view.fileName)){
            this.view.progressDialog = ProgressDialog.show(this.view, null, this.view.getString(R.string.proc_save), true, false);
            this.view.loadProgress = 0;
            this.view.savedText = this.view.messageEdit.getText().toString();
            Thread saveThread = new MemoSaveThread(this.view);
            saveThread.start();
        }
    }
}
