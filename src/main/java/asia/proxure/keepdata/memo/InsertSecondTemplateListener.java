/*
 * Click handler that inserts the text from CommonUtils.getSystemTimePattern into the activity's
 * memo editor at the cursor.
 */
package asia.proxure.keepdata.memo;

import android.view.View;

import asia.proxure.keepdata.util.CommonUtils;

class InsertSecondTemplateListener implements View.OnClickListener {
    final BinderMemoActivity activity;

    InsertSecondTemplateListener(final BinderMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        final String systemTimePattern = CommonUtils.getSystemTimePattern(this.activity);
        final int selectionStart = this.activity.memoEdit.getSelectionStart();
        // Insertion happens at the selection start and replaces nothing, so any selected text
        // stays and follows the inserted pattern.
        this.activity.memoEdit.getText().insert(selectionStart, systemTimePattern);
    }
}
