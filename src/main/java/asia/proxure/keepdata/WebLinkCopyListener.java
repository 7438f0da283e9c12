package asia.proxure.keepdata;

import android.text.ClipboardManager;
import android.view.View;

import jp.co.nsw.appnow.R;

/**
 * Copies the link, password and limits to the clipboard as labelled text blocks.
 */
class WebLinkCopyListener implements View.OnClickListener {
   final ShareWebLinkResultDialog this$0;

   WebLinkCopyListener(final ShareWebLinkResultDialog dialog) {
       this$0 = dialog;
   }

   @Override
   public void onClick(View v) {
       StringBuffer buffer = new StringBuffer();
       buffer.append(this$0.getString(R.string.web_downUrl) + "\n");
       buffer.append(this$0.downloadUrl + "\n\n");
       buffer.append(this$0.getString(R.string.web_downPass) + "\n");
       buffer.append(this$0.downloadPass + "\n\n");
       buffer.append(this$0.getString(R.string.web_downLimit, new Object[]{this$0.inputLimit}) + "\n");
       buffer.append(this$0.downloadLimit + "\n");

       // Uses the older text ClipboardManager, which copies plain text only.
       ClipboardManager clipboardManager = (ClipboardManager) this$0.getSystemService(ShareWebLinkResultDialog.CLIPBOARD_SERVICE);
       clipboardManager.setText(buffer.toString());
   }
}
