/*
 * Shows or hides the PIN input area in the print dialog. Checking sets the layout to wrap-content
 * height and passwordSelected to "1". Unchecking collapses the layout to zero height, sets "0",
 * clears the stored password and blanks the error message.
 */
package asia.proxure.keepdata;

import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.nsw.appnow.R;

class NetPrintCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener  {
    NetPrintCheckListener(NetPrintDialog dialog, LinearLayout layout) {
        this.dialog = dialog;
        this.layout = layout;
    }
    final NetPrintDialog dialog;

    private final LinearLayout layout;

    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        if(checked){
            this.layout.setLayoutParams(new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.FILL_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT));
            // NetPrintSendClickListener checks the PIN only while this flag is "1".
            this.dialog.passwordSelected = "1";
        } else {
            this.layout.setLayoutParams(new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.FILL_PARENT,
              0));
            this.dialog.passwordSelected = "0";
            this.dialog.password = "";
            ((TextView)this.dialog.findViewById(R.id.inputErrmsg)).setText("");
        }
    }
}
