/*
 * Closes the device ID dialog by passing its className and the dialog itself to ActivityStack.pop.
 */
package asia.proxure.keepdata;

import android.view.View;

class DeviceIdCloseListener implements View.OnClickListener {
    final CreateDeviceIdDialog dialog;

    DeviceIdCloseListener(CreateDeviceIdDialog createDeviceIdActivity) {
        this.dialog = createDeviceIdActivity;
    }

    @Override
    public void onClick(View view) {
        ActivityStack.pop(this.dialog.className, this.dialog);
    }
}
