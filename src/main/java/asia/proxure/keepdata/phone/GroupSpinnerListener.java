/*
 * Watches the group spinner on the phonebook edit screen. Picking its last entry opens the group
 * editor in OPEN_MODE 1 with request code 7. The editor receives a FolderItem carrying the entry's
 * share range, share target and group list. Other positions do nothing.
 */
package asia.proxure.keepdata.phone;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import asia.proxure.shareserver.FolderItem;

class GroupSpinnerListener implements AdapterView.OnItemSelectedListener {
    final PbEditActivity activity;

    GroupSpinnerListener(PbEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
        // last item opens the group editor
        if (parent.getCount() > 1 && (position + 1) == parent.getCount()) {
            Intent intent = new Intent(activity, PbGroupEditActivity.class);
            FolderItem folder = new FolderItem();
            folder.setShareRange(activity.pbData.getShareRange());
            folder.setShareTarget1(activity.pbData.getShareTarget1());
            folder.setGroupList(activity.pbData.getGroups());
            intent.putExtra("OPEN_MODE", 1);
            intent.putExtra("PBG_DATA", folder);
            activity.startActivityForResult(intent, 7);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }
}
