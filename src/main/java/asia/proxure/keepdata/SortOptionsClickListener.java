/*
 * Builds and shows a single-choice sort dialog with three options whose action ids are 300, 301
 * and 305. Each FileAction title becomes a label, and the option matching the stored binder sort
 * id is preselected. The same list goes to SortChoiceClickListener so a chosen index maps back to
 * its id.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.co.nsw.appnow.R;

class SortOptionsClickListener implements View.OnClickListener {
  final SettingView settingView;

  SortOptionsClickListener(SettingView settingview)
  {
    this.settingView = settingview;
  }

  @Override
  public void onClick(View view)
  {
    int checkedIndex = 0;
    List list = new ArrayList();
    list.add(settingView.createSettingItem(300, R.string.bindermemo_binder_sort_name1));
    list.add(settingView.createSettingItem(301, R.string.bindermemo_binder_sort_name2));
    list.add(settingView.createSettingItem(305, R.string.sort_by_update_date2));
    String[] sort_item = new String[list.size()];
    for (int i = 0; i < list.size(); i++)
      sort_item[i] = ((FileAction)list.get(i)).getTitle();
    int sortType = settingView.settings.getBinderSortId();
    // The stored id maps to a list index: 301 gives 1, 305 gives 2, and 300 or any unknown id
    // keeps index 0.
    if (sortType != 300)
      if (sortType == 301)
        checkedIndex = 1;
      else if (sortType == 305)
        checkedIndex = 2;
    AlertDialog.Builder builder = new AlertDialog.Builder(settingView);
    builder.setIcon(android.R.drawable.ic_menu_sort_alphabetically);
    builder.setTitle(R.string.sort);
    builder.setSingleChoiceItems(sort_item, checkedIndex, new SortChoiceClickListener(this, list));
    builder.create().show();
  }
}
