/*
 * Single-choice handler for the sort dialog. It saves, as the binder sort id, the action id of the
 * FileAction at the chosen index, then dismisses the dialog.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

import java.util.List;

class SortChoiceClickListener implements DialogInterface.OnClickListener {
  final SortOptionsClickListener parent;
  private final List items;

  SortChoiceClickListener(SortOptionsClickListener sortoptionsclicklistener, List list)
  {
    this.parent = sortoptionsclicklistener;
    this.items = list;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The index which is looked up in the same list the dialog labels were built from, so their
    // order must match.
    this.parent.settingView.settings.setBinderSortId(((FileAction)this.items.get(which)).getActionId());
    dialog.dismiss();
  }
}
