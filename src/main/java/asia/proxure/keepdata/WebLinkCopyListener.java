/*
 * Copies the web link details to the clipboard as plain text. Labelled blocks hold the download
 * URL, the password and the download limit, with a blank line between blocks.
 */
package asia.proxure.keepdata;

import android.text.ClipboardManager;
import android.view.View;

import jp.co.nsw.appnow.R;

class WebLinkCopyListener implements View.OnClickListener {
   final ShareWebLinkResultDialog owner;

   WebLinkCopyListener(final ShareWebLinkResultDialog dialog) {
       owner = dialog;
   }

   @Override
   public void onClick(View v) {
       StringBuffer buffer = new StringBuffer();
       buffer.append(owner.getString(R.string.web_downUrl) + "\n");
       buffer.append(owner.downloadUrl + "\n\n");
       buffer.append(owner.getString(R.string.web_downPass) + "\n");
       buffer.append(owner.downloadPass + "\n\n");
       // The limit label is formatted with inputLimit as its single argument.
       buffer.append(owner.getString(R.string.web_downLimit, new Object[]{owner.inputLimit}) + "\n");
       buffer.append(owner.downloadLimit + "\n");

       // This android.text ClipboardManager holds only plain text, so setText replaces whatever
       // was on the clipboard.
       ClipboardManager clipboardManager = (ClipboardManager) owner.getSystemService(ShareWebLinkResultDialog.CLIPBOARD_SERVICE);
       clipboardManager.setText(buffer.toString());
   }
}
