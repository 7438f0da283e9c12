/*
 * Starts SelectAttachedFileView for a result, passing the editor's current mode under the MODE
 * extra. Request code 1 identifies the reply when it returns to onActivityResult.
 */
package asia.proxure.keepdata.report;

import android.content.Intent;
import android.view.View;

class SelectFileClickListener implements View.OnClickListener {

    final DailyReportEditView view;

    SelectFileClickListener(final DailyReportEditView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        final Intent intent = new Intent(view, SelectAttachedFileView.class);
        intent.putExtra("MODE", view.mode);
        view.startActivityForResult(intent, 1);
    }

}
