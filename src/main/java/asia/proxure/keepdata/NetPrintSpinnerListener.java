/*
 * Stores the spinner's selected position as a decimal string in selectedDay; for example, the
 * third entry gives "2". Clearing the selection keeps the last value.
 */
package asia.proxure.keepdata;

import android.view.View;
import android.widget.AdapterView;

class NetPrintSpinnerListener implements AdapterView.OnItemSelectedListener  {
    NetPrintSpinnerListener(NetPrintDialog dialog) {
        this.dialog = dialog;
    }
    final NetPrintDialog dialog;

    @Override
    public void onItemSelected(AdapterView parent, View view, int index, long id) {
        this.dialog.selectedDay = "" + index;
    }
    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
