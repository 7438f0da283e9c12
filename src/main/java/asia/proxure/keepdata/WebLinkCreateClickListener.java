package asia.proxure.keepdata;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.nsw.appnow.R;

class WebLinkCreateClickListener implements View.OnClickListener {
   final ShareWebLinkDialog this$0;
   private final CheckBox val$check;
   private final EditText val$limitInput;
   private final EditText val$timeInput;

   WebLinkCreateClickListener(final ShareWebLinkDialog dialog, final EditText timeInput, final EditText limitInput, final CheckBox check) {
       this$0 = dialog;
       val$timeInput = timeInput;
       val$limitInput = limitInput;
       val$check = check;
   }

   @Override
   public void onClick(View v) {
       TextView inputErrmsg = (TextView)this$0.findViewById(R.id.inputErrmsg);
       // -65536 is 0xFFFF0000, opaque red.
       inputErrmsg.setTextColor(-65536);

       this$0.limitValue = val$timeInput.getText().toString().trim();
       // Both values must be non-empty and within their limits before a request is sent; otherwise
       // the matching message is shown.
       if(!"".equals(this$0.limitValue) && this$0.isValidTime(this$0.limitValue, this$0.settings.getWebDownloadMaxDay())) {
           this$0.defaultLimit = val$limitInput.getText().toString().trim();
           if(!"".equals(this$0.defaultLimit) && this$0.isValidLimit(this$0.defaultLimit, this$0.settings.getWebDownloadMaxCount())) {
               if(val$check.isChecked()) {
                   // The checkbox is sent as "1" or "0".
                   this$0.timeValue = "1";
               } else {
                   this$0.timeValue = "0";
               }

               if(!DialogHelper.isNetworkConnected(this$0)) {
                   DialogHelper.showNetworkError(this$0);
               } else {
                   // Reuses an open progress dialog so a second tap does not stack another one.
                   if(this$0.progressDialog == null) {
                       this$0.progressDialog = DialogHelper.showNetProgress(this$0);
                   }

                   WebLinkCreateThread thread = new WebLinkCreateThread(this$0);
                   thread.start();
               }
           } else {
               inputErrmsg.setText(this$0.getString(R.string.input_limit_check, new Object[]{Integer.valueOf(this$0.settings.getWebDownloadMaxCount())}));
           }
       } else {
           inputErrmsg.setText(this$0.getString(R.string.input_time_check, new Object[]{Integer.valueOf(this$0.settings.getWebDownloadMaxDay())}));
       }
   }
}
