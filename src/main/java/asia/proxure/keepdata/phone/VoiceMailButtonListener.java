/*
 * Opens PbIncomingActivity for voice mail with a PhoneBookItem. Its family name is the localized
 * voicemail label and its first number is the voice mail number from the activity's phone data.
 * The current screen stays open, and the call state is not checked.
 */
package asia.proxure.keepdata.phone;

import android.content.Intent;
import android.view.View;

import asia.proxure.shareserver.PhoneBookItem;

import jp.co.nsw.appnow.R;

// listen to click event of voice mail button
class VoiceMailButtonListener implements View.OnClickListener {
    final PhonebookActivity activity;

    VoiceMailButtonListener(PhonebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // show voice mail page
        Intent intent = new Intent(activity, PbIncomingActivity.class);
        PhoneBookItem pbItem = new PhoneBookItem();
        pbItem.setNameSei(activity.getString(R.string.voicemail));
        pbItem.setPhoneNumber1(activity.phoneData.getIppVoiceMailNumber());
        intent.putExtra("PB_DATA", pbItem);
        activity.startActivity(intent);
    }
}
