/*
 * Registers with GCM in the background using the project number string resource. On success it
 * saves the registration ID under "token" in the service's default preferences.
 */
package asia.proxure.keepdata.push;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import jp.co.nsw.appnow.R;

class RegisterTokenTask extends AsyncTask {

	final MessageReceivingService service;

	RegisterTokenTask(MessageReceivingService s) {
		service = s;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		try {
		    // This call blocks on the network, which is why it runs in doInBackground.
		    String registrationId = service.gcmClient.register(service.getString(R.string.project_number));

		    Log.i("registrationId", registrationId != null ? "received" : "none");
		    if (registrationId != null) {
                SharedPreferences.Editor editor = service.prefs.edit();
		        editor.putString("token", registrationId);
		        editor.commit();
		    }
		} catch (IOException e) {
		    // After an IOException the task still returns true, and any stored token is left
		    // unchanged.
		    Log.i("Registration Error", e.getMessage());
		}
		return true;
	}

}
