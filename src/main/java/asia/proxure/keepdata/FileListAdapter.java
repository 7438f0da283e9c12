/*
 * Turns a list of FileInfo entries into list_com_row views for a ListView, reusing each row's
 * FileListViewHolder through the view tag. getView fills the text lines and sets checkbox
 * visibility from displayMode, shows owner and path lines when enabled, and picks an icon. Folder
 * icons come from setIcon and getFolderIconRes, which scan OfflineService's folder lists for the
 * local root folders; image files get thumbnails from the ThumbnailLoader, whose late results come
 * back through ThumbnailLoadCallback, which finds the icon by its tag. Row clicks, long clicks,
 * drop-menu clicks and checkbox clicks are wrapped in small listener objects that call back
 * through the package-private selectionListener and itemActionListener fields.
 */
package asia.proxure.keepdata;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import asia.proxure.keepdata.db.UploadThread;
import asia.proxure.keepdata.util.FileTypes;
import asia.proxure.keepdata.util.ItemStatus;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.SyncState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.nsw.appnow.R;

public class FileListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Raw list; getItemAt casts each element to FileInfo, so any other element type fails with
	 * ClassCastException when its row is drawn.
	 */
	private List items;
	private LayoutInflater inflater;
	/**
	 * Starts as GONE, so checkboxes stay hidden until setDisplayMode is called.
	 */
	private DisplayMode displayMode = DisplayMode.GONE;
	private ThumbnailLoader thumbnailCache;
	private boolean showPath = false;
	private boolean showOwner = false;
	/**
	 * Package-private so the listener objects built in getView can read it directly; null until
	 * setSelectionListener is called.
	 */
	SelectionListener2 selectionListener;
	/**
	 * Read directly by the row, long-click and drop-menu listeners; null until
	 * setItemActionListener is called.
	 */
	ItemActionListener2 itemActionListener;
	/**
	 * Kept so ThumbnailLoadCallback can search the visible rows for an icon by tag.
	 */
	ListView listView;
	public FileListAdapter(Context context, List items, ListView listView) {
		this.context = context;
		this.items = items;
		this.listView = listView;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int thumbnailWidth = context.getResources().getDimensionPixelSize(R.dimen.thumnail_width);
		// The thumbnail loader is sized from the thumnail_width dimension, and loadDrawables is
		// given the initial list straight away.
		thumbnailCache = new ThumbnailLoader(context, thumbnailWidth);
		thumbnailCache.loadDrawables(items);
	}
	/**
	 * Returns 0 for a folder that is not offline. Otherwise the folder's own MODIFY or DELETED
	 * status wins; after that, the first file with either status decides, and 0 means no change
	 * was found. Example: files with statuses [normal, DELETED, MODIFY] give
	 * icon_folder_local_del, because the DELETED file is reached first.
	 */
	private static int getFolderStatusIcon(FolderInfo folderInfo) {
		int icon = 0;
		if (!folderInfo.getOffline()) {
			return icon;
		}

		if (folderInfo.getOfflineStatus() == SyncState.MODIFY) {
			return R.drawable.icon_folder_local_mod;
		}

		if (folderInfo.getOfflineStatus() == SyncState.DELETED) {
			return R.drawable.icon_folder_local_del;
		}
	
		// Iterates a copy, so changes made to folderInfo.files elsewhere while the loop runs do
		// not affect the iteration.
		List filesCopy = new ArrayList(folderInfo.files);
		
		Iterator iter = filesCopy.iterator();

		while(iter.hasNext()) {
			
			CommFolderStatusHDP fileInfo = (CommFolderStatusHDP) iter.next();
			
			if (fileInfo.getOfflineStatus() == SyncState.MODIFY) {
				return R.drawable.icon_folder_local_mod;
			}
			
			if (fileInfo.getOfflineStatus() == SyncState.DELETED) {
				return R.drawable.icon_folder_local_del;
			}
		
		}
			
		return icon;
	}
	/**
	 * Local entries get a status-aware icon from getFolderIconRes; all other folders get their
	 * icon from ResourceHelper using the path and the selected flag.
	 */
	public static void setIcon(ImageView iconImgView, FileInfo item) {
		if (item.isLocalEntry()) {				
			int idIcon = getFolderIconRes(item);
			iconImgView.setImageResource(idIcon);
			return;
		}
		
		int idIcon = ResourceHelper.getFolderIconId(item.getPath(), item.isSelected());
		iconImgView.setImageResource(idIcon);		
	}
	/**
	 * Picks the owner status badge shown when showOwner is on. Entries located in the local
	 * favorites return 0. Selected or local entries always get ic_red. After that, ownership, flag
	 * and sync id choose among the variants. Example: owned by me with a sync id and not flagged
	 * gives ic_green_red_lock.
	 */
	private int getStatusIconRes(FileInfo item) {
		String path = item.getLocation();
		if (path.startsWith("/LOCALFOLDER/.Favorite.")) {
			return 0;
		}
		if (item.isSelected() || item.isLocalEntry()) {
			return R.drawable.ic_red;
		}
		if (item.isOwnedByMe()) {
			if (item.hasSyncId()) {
				if (item.isFlagged()) {
					return R.drawable.ic_green_yellow_lock;
				}
				return R.drawable.ic_green_red_lock;
			}
			if (item.isFlagged()) {
				return R.drawable.ic_green_yellow;
			}
			return R.drawable.ic_green_red;
		}
		if (item.isFlagged()) {
			if (item.hasSyncId()) {
				return R.drawable.ic_yellow_lock;
			}
			return R.drawable.ic_yellow;
		}
		return R.drawable.ic_red;
	}
	/**
	 * Checks run in a fixed order: favorites path, then the entry's own DELETED or MODIFY level,
	 * then the default local icon. For the three local root paths, the default can be replaced by
	 * the state of the offline folders.
	 */
	private static int getFolderIconRes(FileInfo currentFolder) {	
		if (currentFolder.getPath().equals("/LOCALFOLDER/.Favorite.")) {
			return R.drawable.icon_folder_local_favorite;
		}

		if (currentFolder.getAccessLevel() == SyncState.DELETED) {
			return R.drawable.icon_folder_local_del;
		}

		if (currentFolder.getAccessLevel() == SyncState.MODIFY) {
			return R.drawable.icon_folder_local_mod;
		}
		
		int icon = R.drawable.icon_folder_local;
		
		if (currentFolder.getPath().equals("/LOCALFOLDER")) {
			// Any non-zero folder status replaces the icon, so the last one seen wins, except that
			// a MODIFY icon returns at once. Example: statuses [del, 0, mod] return mod on the
			// third folder; [del, 0] ends with del. The root scans folderList and then
			// shareFolderList.
			Iterator iter = OfflineService.folderList.iterator();		
			while(iter.hasNext()) {
				FolderInfo folderInfo = (FolderInfo) iter.next();				
				int nextIcon = getFolderStatusIcon(folderInfo);
				if (nextIcon != 0)
					icon = nextIcon;
				if (icon == R.drawable.icon_folder_local_mod) return icon;
			}
			
			iter = OfflineService.shareFolderList.iterator();
			
			while(iter.hasNext()) {
				FolderInfo folderInfo = (FolderInfo) iter.next();
				int nextIcon = getFolderStatusIcon(folderInfo);
				if (nextIcon != 0)
					icon = nextIcon;			
				if (icon == R.drawable.icon_folder_local_mod) return icon;
			}
			
		} else if (currentFolder.getPath().equals("/LOCALFOLDER/FOLDER")) {
			// Same rule as the root scan, restricted to OfflineService.folderList.
			Iterator iter = OfflineService.folderList.iterator();		
			while(iter.hasNext()) {
				FolderInfo folderInfo = (FolderInfo) iter.next();
				
				int nextIcon = getFolderStatusIcon(folderInfo);
				if (nextIcon != 0)
					icon = nextIcon;	
				if (icon != R.drawable.icon_folder_local_mod)
					continue;
				
				return icon;
			}
		} else if (currentFolder.getPath().equals("/LOCALFOLDER/SHAREFOLDER")) {
			// Same rule, restricted to OfflineService.shareFolderList.
			Iterator iter = OfflineService.shareFolderList.iterator();		
			while(iter.hasNext()) {
				FolderInfo folderInfo = (FolderInfo) iter.next();
				
				int nextIcon = getFolderStatusIcon(folderInfo);
				if (nextIcon != 0)
					icon = nextIcon;	
				if (icon != R.drawable.icon_folder_local_mod)
					continue;
				
				return icon;
			}
		}
		
		return icon;
	}
	public FileInfo getItemAt(int position) {
		// A position outside 0..getCount()-1 throws from List.get.
		return (FileInfo)items.get(position);
	}
	public void clearThumbnails() {
		thumbnailCache.releaseThumbnails();
	}
	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
	}
	public void setSelectionListener(SelectionListener2 listener) {
		selectionListener = listener;
	}
	public void setItemActionListener(ItemActionListener2 listener) {
		itemActionListener = listener;
	}
	/**
	 * Does not notify the ListView, so the caller must trigger the redraw. When clearThumbnails is
	 * false, the thumbnail cache keeps the old list's entries and the new items are not preloaded.
	 */
	public void setItems(List items, boolean clearThumbnails) {
		this.items = items;
		if (clearThumbnails) {
			thumbnailCache.clear();
			thumbnailCache.loadDrawables(items);
		}
	}
	public void setShowPath(boolean showPath) {
		this.showPath = showPath;
	}
	/**
	 * Decides whether the row's drop menu is shown. This is separate from FileInfo.isSelectable,
	 * which enables the checkbox. Upload entries, parent and upload folders, local folders, root
	 * and special folders, and folder copies all return false.
	 */
	public boolean isSelectable(FileInfo item) {
		if ("/FOLDER/-2".equals(item.getPath())) {
			return false;
		}
		if (item.isParentFolder()) {
			return false;
		}
		if (item.isUploadFolder()) {
			return false;
		}
		if (item.isLocalFolder()) {
			return false;
		}
		if (item.isFolder() && ("/SHAREFOLDER".equals(item.getPath()) || "/LOCALFOLDER".equals(item.getPath()) || "/LOCALFOLDER/FOLDER".equals(item.getPath()) || "/LOCALFOLDER/SHAREFOLDER".equals(item.getPath()) || "/LOCALFOLDER/.Favorite.".equals(item.getPath()) || item.isFavFolder() || item.isSlideFolder() || item.isShareLinked())) {
			return false;
		}
		if (item.isCopyOfFolder()) {
			return false;
		}
		// Local entries whose parent path is a folder type are excluded, unless they are located
		// in the local favorites.
		if (item.isLocalEntry() && FileTypes.isFolderType(item.getParentPath()) && !"/LOCALFOLDER/.Favorite.".equals(item.getLocation())) {
			return false;
		}
		return true;
	}
	public void setShowOwner(boolean showOwner) {
		this.showOwner = showOwner;
	}
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids are not stable when the list changes.
		return position;
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		FileListViewHolder holder;
		// Inflating with a null parent means the row root's layout parameters are not resolved
		// against the ListView.
		if (view == null) {
			view = inflater.inflate(R.layout.list_com_row, null);
			holder = new FileListViewHolder();
			// bindViews stores the holder as the view tag; recycled views then read it back in the
			// else branch.
			holder.bindViews(view, holder);
		} else {
			holder = (FileListViewHolder)view.getTag();
		}
		final FileInfo item = getItemAt(position);
		// New listeners are attached on every bind, because a recycled row now shows a different
		// item and position.
		view.setOnClickListener(new ItemClickListener3(this, item, position));
		view.setOnLongClickListener(new ItemLongClickListener(this, position));
		if (displayMode == DisplayMode.GONE) {
			holder.checkBox.setVisibility(View.GONE);
		} else if (displayMode == DisplayMode.INVISIBLE) {
			holder.checkBox.setVisibility(View.INVISIBLE);
		} else	if (displayMode == DisplayMode.VISIBLE) {
			// Even in VISIBLE mode, folders get an INVISIBLE checkbox, which keeps the row
			// alignment without offering selection.
			if (item.isFolder()) {
				holder.checkBox.setVisibility(View.INVISIBLE);
			} else {
				holder.checkBox.setVisibility(View.VISIBLE);
			}
		}
		holder.checkBox.setEnabled(item.isSelectable());
		// The checked state is read from isHidden, while CheckBoxClickListener writes clicks
		// through setChecked.
		holder.checkBox.setChecked(item.isHidden());
		holder.checkBox.setOnClickListener(new CheckBoxClickListener(this, item));
		holder.topText.setTypeface(Typeface.DEFAULT_BOLD);
		holder.topText.setTextSize(16.0f);
		if (item.isFolder()) {
			holder.topText.setText(item.getEffectiveParentPath(context) + "/");
		} else {				
			holder.topText.setText(item.getEffectiveParentPath(context));
		}		
		if (item.isFolder()) {
			holder.middleText.setVisibility(View.GONE);
		} else {
			holder.middleText.setVisibility(View.VISIBLE);
			// Upload entries show progress only when their parent path equals
			// UploadThread.currentFileName. Example: a progress of 0.456 is truncated to "45%".
			// All other upload entries show "0%".
			if ("/FOLDER/-2".equals(item.getPath())) {
				holder.middleText.setTextColor(context.getResources().getColor(R.color.text_color));
				if (item.getParentPath().equals(UploadThread.currentFileName)) {
					holder.middleText.setText(item.getSizeText() + "   " + (int)(UploadThread.progress * 100) + "%");
				} else {
					holder.middleText.setText(item.getSizeText() + "   " + "0%");
				}
			} else if (item.isCopyOfFolder()) {
				holder.middleText.setTextColor(Color.GRAY);
				holder.middleText.setText(context.getString(R.string.copy_progress, item.getProgressText()));
			} else {
				holder.middleText.setTextColor(context.getResources().getColor(R.color.text_color));
				holder.middleText.setText(item.getNameDecoded() + "   " + item.getSizeText());
			}
		}
		// The owner line and the status badge appear only for files, and only when showOwner is
		// on.
		if (showOwner && !item.isFolder()) {
			holder.bottomText.setVisibility(View.VISIBLE);
			holder.bottomText.setText(context.getString(R.string.input_otheruser) + item.getParentId());
			holder.canEditIcon.setVisibility(View.VISIBLE);
			holder.canEditIcon.setImageResource(getStatusIconRes(item));
		} else {
			holder.bottomText.setVisibility(View.GONE);
			holder.canEditIcon.setVisibility(View.GONE);
		}
		// Cuts the text at its last "/". Example: "Docs/Work/a.txt" becomes "Docs/Work"; text
		// without a slash is left as it is.
		if (showPath) {
			String fullPathText = item.getFolderPathForContext(context);
			int index = fullPathText.lastIndexOf("/");
			if (index != -1) {
				fullPathText = fullPathText.substring(0, index);
			}
			holder.fullPath.setText(fullPathText);
			holder.fullPath.setVisibility(View.VISIBLE);
		} else {
			holder.fullPath.setVisibility(View.GONE);
		}
		LinearLayout view_dropmenu = (LinearLayout)view.findViewById(R.id.llDropMenu);
		ImageView iv_dropmenu = (ImageView)view.findViewById(R.id.ivDropMenu);
		iv_dropmenu.setVisibility(View.VISIBLE);
		// Rows that isSelectable rejects keep the menu's space through INVISIBLE but get no new
		// drop-menu listener.
		if (isSelectable(item)) {
			view_dropmenu.setVisibility(View.VISIBLE);
			view_dropmenu.setOnClickListener(new DropMenuClickListener(this, position));
		} else {
			view_dropmenu.setVisibility(View.INVISIBLE);
		}
		FrameLayout frameLayout = (FrameLayout)view.findViewById(R.id.flIcon);
		frameLayout.setVisibility(View.VISIBLE);
		// The same string is both the thumbnail key and the icon tag that ThumbnailLoadCallback
		// looks up, so the two must stay equal.
		String tag = item.getPath();
		if (item.isChecked2()) {
			tag = item.getFullPath();
		}
		holder.icon.setTag(tag);
		// Branch order matters: folders, then DELETED, then MODIFY, then folder-type files, and
		// only the last branch tries thumbnails for image types.
		if (item.isFolder()) {						
			setIcon(holder.icon, item);
		} else if (item.getAccessLevel() == SyncState.DELETED) {
			holder.icon.setImageResource(ResourceHelper.getItemIconId(item.getParentPath(), ItemStatus.DELETED));
		} else if (item.getAccessLevel() == SyncState.MODIFY) {
			holder.icon.setImageResource(ResourceHelper.getItemIconId(item.getParentPath(), ItemStatus.UPDATED));
		} else if (FileTypes.isFolderType(item.getParentPath())) {
			holder.icon.setImageResource(ResourceHelper.getFavoriteIconId(context.getResources(), item.getParentPath(), item.getLocation().startsWith("/LOCALFOLDER/.Favorite.")));
		} else {
			holder.icon.setImageResource(ResourceHelper.getItemIconId(item.getParentPath(), ItemStatus.NOMAL));
			if (FileTypes.isImageType(item.getParentPath())) {
				// A non-null drawable is shown at once. Otherwise icon_image is shown, and the
				// callback passed here can replace it later by looking up the tag.
				Drawable loadedDrawable = thumbnailCache.load(tag, new ThumbnailLoadCallback(this));
				if (loadedDrawable != null) {
					holder.icon.setImageDrawable(loadedDrawable);
				} else {
					holder.icon.setImageResource(R.drawable.icon_image);
				}
			}
		}
		return view;
	}
}
