/*
 * UI-thread error step for memo file work. It dismisses and clears any open progress dialog, then
 * shows a short toast chosen by loadProgress.
 */
package asia.proxure.keepdata;

import android.widget.Toast;

import jp.co.nsw.appnow.R;

class MemoErrorRunnable implements Runnable {
    MemoErrorRunnable(MemoView view) {
        this.view = view;
    }
    final MemoView view;

    @Override
    public void run() {
        if(this.view.progressDialog!=null) {
            this.view.progressDialog.dismiss();
            this.view.progressDialog = null;
        }
        // 14: the SD card is not available
        if(this.view.loadProgress == 14){
            Toast.makeText(this.view, R.string.no_sdcard_msg, Toast.LENGTH_SHORT).show();
        }else{
            // Every loadProgress value other than 14 gets the generic file access error.
            Toast.makeText(this.view, R.string.file_access_error, Toast.LENGTH_SHORT).show();
        }
    }
}
