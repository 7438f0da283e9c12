/*
 * Handles taps on rows of the integrated list. A tap is ignored while the matching MyPanelSwitcher
 * flick flag is set; otherwise the row's ShareItem type picks the action. Call and phonebook
 * entries open a pick dialog through listView.showDialog. File entries whose action name is
 * neither del nor move are opened: images as an album slideshow, anything else through the list
 * view's FileOpener, which is then given a FolderStatusCallback.
 */
package asia.proxure.keepdata.calendar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import asia.proxure.keepdata.AlbumPageView;
import asia.proxure.keepdata.FileInfo;
import asia.proxure.keepdata.FileOpener;
import asia.proxure.keepdata.MyPanelSwitcher;
import asia.proxure.keepdata.ShareSelection;
import asia.proxure.keepdata.util.FileTypes;
import asia.proxure.shareserver.ItemType;
import asia.proxure.shareserver.ShareItem;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final IntegratedListView listView;
    /**
     * Chooses which flick flag guards a tap: when true, the incoming or call flag depending on
     * item type; when false, the log flag.
     */
    private final boolean useCallPanel;

    ListItemClickListener(IntegratedListView view, boolean callPanel) {
        listView = view;
        useCallPanel = callPanel;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        //フリック動作中は処理無し
        ShareItem item = listView.adapter.getEntry(position);
        if (useCallPanel) {
            if (item.getType() == ItemType.CALLIN) {
                if (MyPanelSwitcher.isIncomingFlick())
                    return;
            } else {
                if (MyPanelSwitcher.isCallFlick())
                    return;
            }
        } else {
            if (MyPanelSwitcher.isLogFlick())
                return;
        }
        if (item.getType() == ItemType.CALLIN || item.getType() == ItemType.CALLOUT) {
            listView.showDialog(item.getHost(), item.getUser());
        } else if (item.getType() == ItemType.PHONEBOOK) {
            listView.showDialog(item.getDisplayText(), item.getStatus());
        } else if (item.getType() == ItemType.FILE && !"del".equals(item.getName())
                && !"move".equals(item.getName())) {
            String path = item.getCalloutTarget();
            if (FileTypes.isNotViewable(path))
                return;
            if (FileTypes.isShortcut(path)) // ショートカットは拡張子.fvrtを除く
            {
                path = path.replace(".fvrt", "");
            }
            // Type checks use the stripped path, so a shortcut such as photo.jpg.fvrt becomes
            // photo.jpg and opens in the album.
            if (FileTypes.isImage(path)) // 画像ファイルはアルバムでスライドショーにする
            {
                ShareSelection slideList = new ShareSelection();
                // The album gets the index of this path among listView.items, so the slideshow
                // starts on the tapped image.
                int pos = slideList.findPageIndex(listView.items, path);
                Intent intent = new Intent(listView.context, AlbumPageView.class);
                intent.putExtra("POSITION", pos);
                intent.putExtra("SDCARD", false);
                intent.putExtra("ALBUM_DATALIST", slideList);
                listView.context.startActivity(intent);
            } else {
                // 画像以外はファイル情報を作成して開く
                FileInfo selectedFile = new FileInfo();
                selectedFile.setParentPath(item.getCalloutTarget());
                selectedFile.setFullPath(item.getExpiry());
                selectedFile.setSize(item.getLength());
                selectedFile.setMemo(item.getKind());
                selectedFile.setLocalEntry(false);
                // The FileOpener is created on first use and kept on the list view for later taps
                // and for FolderStatusCallback.
                if (listView.listHelper == null)
                    listView.listHelper = new FileOpener(listView.context, listView.appBean);
                // ショートカットは別処理で開く
                if (item.getCalloutTarget().endsWith(".fvrt"))
                    listView.listHelper.downloadItem(selectedFile, 5);
                else
                    listView.listHelper.openItem(selectedFile, 5);
                listView.listHelper.setResultListener(new FolderStatusCallback(this));
            }
        }
    }
}
