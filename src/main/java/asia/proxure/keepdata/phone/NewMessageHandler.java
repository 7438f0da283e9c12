/*
 * Reads the NEW_MSG string from the message's data and passes it to the activity's voice mail
 * badge update. The string is null when that key is absent.
 */
package asia.proxure.keepdata.phone;

import android.os.Handler;
import android.os.Message;

class NewMessageHandler extends Handler {
    final PhonebookActivity activity;

    NewMessageHandler(PhonebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (null != msg && null != msg.getData()) {
            String msgString = msg.getData().getString("NEW_MSG");
            PhonebookActivity.updateVoiceMailBadge(activity, msgString);
        }
    }
}
