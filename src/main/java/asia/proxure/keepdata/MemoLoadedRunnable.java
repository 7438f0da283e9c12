/*
 * UI-thread completion step shared by memo load and save, which it tells apart by isReady. After a
 * load, the text goes into the editor; after a save, the save button is disabled.
 */
package asia.proxure.keepdata;

import android.widget.Toast;

import jp.co.nsw.appnow.R;

class MemoLoadedRunnable implements Runnable {
    MemoLoadedRunnable(MemoView view) {
        this.view = view;
    }
    final MemoView view;

    @Override
    public void run() {
        if(this.view.progressDialog!=null) {
            this.view.progressDialog.dismiss();
            this.view.progressDialog = null;
        }
        if(view.isReady){
            // Text longer than 100000 characters is refused with a toast and the screen is closed;
            // exactly 100000 characters still loads.
            if(this.view.savedText.length()>100000) {
                Toast.makeText(this.view, R.string.fileOverSize, Toast.LENGTH_LONG).show();
                ActivityStack.pop(this.view.tag, this.view);
            }else{
                this.view.messageEdit.setText(this.view.savedText);
            }
        }else{
            this.view.saveButton.setEnabled(false);
            // After saving a new memo (openMode 0) the screen closes; otherwise it stays open.
            if(this.view.openMode==0){
                ActivityStack.pop(this.view.tag, this.view);
            }
        }
    }
}
