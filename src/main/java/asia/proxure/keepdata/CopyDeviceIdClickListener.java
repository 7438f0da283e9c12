/*
 * Saves the ID shown in the text view as the device ID, copies the stored value to the clipboard,
 * then shows a confirmation alert whose single button is handled by LogoutConfirmListener.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import jp.co.nsw.appnow.R;

class CopyDeviceIdClickListener implements View.OnClickListener {
    private final TextView batchIdView;
    final CreateDeviceIdDialog dialog;

    CopyDeviceIdClickListener(CreateDeviceIdDialog createDeviceIdActivity, TextView batchIdView) {
        this.dialog = createDeviceIdActivity;
        this.batchIdView = batchIdView;
    }

    @Override
    public void onClick(View view) {
        this.dialog.prefStore.setDeviceId(this.batchIdView.getText().toString());
        ((ClipboardManager) this.dialog.getSystemService(Context.CLIPBOARD_SERVICE)).setText(this.dialog.prefStore.getDeviceId());
        AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this.dialog);
        confirmBuilder.setMessage(R.string.save_device_id);
        // The button is labelled as logout when the dialog's mode is 1 and as OK otherwise; the
        // listener is given this object so it can reach the dialog's mode.
        confirmBuilder.setPositiveButton(this.dialog.mode == 1 ? R.string.btn_logout : R.string.btn_com_ok, new LogoutConfirmListener(this));
        // Not cancelable, so back or an outside touch cannot skip the button and its handler.
        confirmBuilder.setCancelable(false);
        confirmBuilder.create().show();
    }
}
