/*
 * Validates the web link form and, if the input passes, starts the thread that asks the server for
 * a download link. The days field is checked first and the download count second, each against its
 * maximum from settings. The first check that fails writes its message in red under the form and
 * stops there. Valid values are stored on the dialog for the thread to read.
 */
package asia.proxure.keepdata;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.nsw.appnow.R;

class WebLinkCreateClickListener implements View.OnClickListener {
   final ShareWebLinkDialog owner;
   private final CheckBox check;
   private final EditText limitInput;
   private final EditText timeInput;

   WebLinkCreateClickListener(final ShareWebLinkDialog dialog, final EditText timeInput, final EditText limitInput, final CheckBox check) {
       owner = dialog;
       this.timeInput = timeInput;
       this.limitInput = limitInput;
       this.check = check;
   }

   @Override
   public void onClick(View v) {
       TextView inputErrmsg = (TextView)owner.findViewById(R.id.inputErrmsg);
       // -65536 is 0xFFFF0000, opaque red as an ARGB int.
       inputErrmsg.setTextColor(-65536);

       // limitValue takes the trimmed days text from timeInput, and the result runnable later
       // multiplies it by 24.
       owner.limitValue = timeInput.getText().toString().trim();
       if(!"".equals(owner.limitValue) && owner.isValidTime(owner.limitValue, owner.settings.getWebDownloadMaxDay())) {
           // defaultLimit takes the trimmed download count from limitInput.
           owner.defaultLimit = limitInput.getText().toString().trim();
           if(!"".equals(owner.defaultLimit) && owner.isValidLimit(owner.defaultLimit, owner.settings.getWebDownloadMaxCount())) {
               // The checkbox state is sent as the string 1 or 0 in timeValue.
               if(check.isChecked()) {
                   owner.timeValue = "1";
               } else {
                   owner.timeValue = "0";
               }

               if(!DialogHelper.isNetworkConnected(owner)) {
                   DialogHelper.showNetworkError(owner);
               } else {
                   // A progress dialog is created only if none is showing, so repeated taps reuse
                   // it; each tap still starts a new thread.
                   if(owner.progressDialog == null) {
                       owner.progressDialog = DialogHelper.showNetProgress(owner);
                   }

                   WebLinkCreateThread thread = new WebLinkCreateThread(owner);
                   thread.start();
               }
           } else {
               // The message shows the maximum count allowed.
               inputErrmsg.setText(owner.getString(R.string.input_limit_check, new Object[]{Integer.valueOf(owner.settings.getWebDownloadMaxCount())}));
           }
       } else {
           inputErrmsg.setText(owner.getString(R.string.input_time_check, new Object[]{Integer.valueOf(owner.settings.getWebDownloadMaxDay())}));
       }
   }
}
