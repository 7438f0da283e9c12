/*
 * From the voice mail view, opens PbIncomingActivity with a PhoneBookItem holding the voicemail
 * label and the voice mail number read from PrefStore. The hosting activity is then popped off the
 * stack.
 */
package asia.proxure.keepdata.phone;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.HandleService;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.shareserver.PhoneBookItem;

import jp.co.nsw.appnow.R;

// listen to click method of voice mail button
// show voice mail
class VoiceMailClickListener implements View.OnClickListener {
    final PbVoiceMailView view;

    VoiceMailClickListener(PbVoiceMailView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // This proceeds only with no call or a call on hold; in any other call state the click
        // does nothing.
        if (HandleService.getPhoneSdk().getCallState() == CallState.NOCALL || HandleService.getPhoneSdk().getCallState() == CallState.ONHOLD) {
            Intent intent = new Intent(view.getContext(), PbIncomingActivity.class);
            PhoneBookItem pbItem = new PhoneBookItem();
            pbItem.setNameSei(view.getContext().getString(R.string.voicemail));
            PrefStore pref = new PrefStore(view.getContext());
            pbItem.setPhoneNumber1(pref.getIppVoiceMailNumber());
            intent.putExtra("PB_DATA", pbItem);
            view.getContext().startActivity(intent);
            // The view's context is cast to Activity, so this view must sit in an activity. The
            // pop follows startActivity, so the new screen is already requested.
            ActivityStack.pop(getClass().getSimpleName(), (Activity) view.getContext());
        }
    }

}
