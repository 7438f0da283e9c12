/*
 * Cancel button handler: removes the activity through ActivityStack.pop without setting a result
 * first.
 */
package asia.proxure.keepdata.list;

import android.view.View;

import asia.proxure.keepdata.ActivityStack;

class CancelClickListener implements View.OnClickListener {
  final FileSelListActivity activity;

  CancelClickListener(FileSelListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    ActivityStack.pop(getClass().getSimpleName(), this.activity);
  }
}
