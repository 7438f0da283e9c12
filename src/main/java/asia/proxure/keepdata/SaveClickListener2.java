/*
 * Dialog click handler that sets LocationFinder.locationStatus to 2, shows an indeterminate,
 * non-cancelable progress dialog on the activity, and then starts PictureSaveThread for that
 * activity.
 */
package asia.proxure.keepdata;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import asia.proxure.keepdata.util.LocationFinder;
import jp.co.nsw.appnow.R;

/**
 * 画像を端末に保存を行う
 */
class SaveClickListener2 implements DialogInterface.OnClickListener {
    final AlbumPageView activity;

    SaveClickListener2(AlbumPageView activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // 位置情報取得の状態を設定
        LocationFinder.locationStatus = 2;

        // An existing dialog is reused, so repeated clicks do not stack dialogs.
        if (activity.progressDialog == null) {
            activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.proc_save), true, false);
        }
        // 写真の保存
        new PictureSaveThread(activity).start();
    }
}
