/*
 * Drives saving favorites, creating folders and saving slide lists on the share server. Public
 * start methods set mode, action and path fields, then either open a name dialog whose
 * SaveNameCallback starts a worker thread, or start the worker directly. Workers run off the
 * calling thread, store a ShareState in result and post successTask, errorTask or doneTask to
 * handler. Those runnables dismiss the progress dialog and pass the result to listener. The
 * package-private fields are the state shared by all these classes.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

import asia.proxure.keepdata.util.EntryComparator;
import asia.proxure.keepdata.util.FileTypes;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.ShareServerClient;
import asia.proxure.shareserver.ShareState;
import asia.proxure.shareserver.SlideInfo;

public class FileMoveHelper {
	Context context;
	private PrefStore store = null;
	ShareServerClient shareClient = null;
	ProgressDialog progressDialog = null;
	/**
	 * new Handler() binds to the constructing thread's Looper, so the helper must be built on such
	 * a thread, and posted runnables run there.
	 */
	final Handler handler = new Handler();
	/**
	 * The name typed in the dialog or passed as title; it is used as the target name and as the
	 * result cursor.
	 */
	String fileName = "";
    List favorites = null;
	/**
	 * Filled by SaveFavoritesThread under the key "Exsit" with the display names that got 409;
	 * ShowExistRunnable turns it into the overwrite prompt.
	 */
	HashMap existingNames = null;
	/**
	 * Earlier load of the slide list; its groups are merged with slides in buildSlideList.
	 */
	ShareState lastResult = null;
	private List slides = null;
	String targetPath = "";
	/**
	 * Latest outcome; the posted runnables read its position and cursor.
	 */
	ShareState result = null;
	String path = "";
	/**
	 * 2 means folder creation, 15 favorites and 25 slide lists; it selects dialog titles, error
	 * messages and the overwrite branch.
	 */
	int mode = 15;
	EditAction action = EditAction.NEW_FOLDER;
	/**
	 * For folder creation, the items a new name is checked against; after a favorites save, the
	 * items that got 409, to be resent on overwrite.
	 */
	List pendingItems = null;
	ResultCallback listener = null;
	/**
	 * Upload mode: "1" is the default restored by ShowExistRunnable, "0" is set by the overwrite
	 * button and "2" or "0" by buildSlideList.
	 */
	String saveMode = "1";
	
	public FileMoveHelper(final Context context) {
		this.context = context;
		store = new PrefStore(context);
		shareClient = new ShareServerClient(context);
	}
	/**
	 * Posted by CreateSlideThread once the slide list has been read.
	 */
	final Runnable successTask = new ShowSuccessRunnable(this);

	/**
	 * Posted by CreateFolderThread and SaveFavoritesThread when the server returns a nonzero code.
	 */
	final Runnable errorTask =new ShowErrorRunnable(this);
	
	/**
	 * Posted by CreateFolderThread and SaveFavoritesThread on completion; it also prompts to
	 * overwrite names that already existed.
	 */
	final Runnable doneTask = new ShowExistRunnable(this);
	
	// Builds the favorite link XML for one item
	String buildFavoriteXml(final FileInfo item) {
		final XmlSerializer serializer = Xml.newSerializer();
		final StringWriter writer = new StringWriter();
		String xml = "";
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", null);
			serializer.startTag("", "FavoriteInfo");
			serializer.startTag("", "linkType");
			// linkType codes: local folder "2", local file "3", server folder "0", server file
			// "1".
			if (item.isLocalEntry()) {
				serializer.text(item.isFolder() ? "2" : "3");
			} else {
				serializer.text(item.isFolder() ? "0" : "1");
			}
			serializer.endTag("", "linkType");
			serializer.startTag("", "owner");
			serializer.text(store.getUserId());
			serializer.endTag("", "owner");
			serializer.startTag("", "linkFullPath");
			// Folder links store the path, prefixed with /LOCALFOLDER when local; file links store
			// the location and add the path as resourceUrl.
			if (item.isFolder()) {
				if (item.isLocalEntry()) {
					serializer.cdsect("/LOCALFOLDER" + item.getPath());
				} else {
					serializer.cdsect(item.getPath());
				}
			} else {
				serializer.cdsect(item.getLocation());
			}
			serializer.endTag("", "linkFullPath");

			if (!item.isFolder()) {
				serializer.startTag("", "resourceUrl");
				serializer.text(item.getPath());
				serializer.endTag("", "resourceUrl");
			}
			
			serializer.endTag("", "FavoriteInfo");
			serializer.endDocument();
			xml = writer.toString();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return xml;
	}
	
	/**
	 * The extension comes from the last dot: "a.v2.pdf" gives ".pdf.fvrt", "notes" gives
	 * ".unknown.fvrt", and any folder gives ".folder.fvrt".
	 */
	String getExtension(final String title, final boolean isFolder) {
		String ext = ".unknown.fvrt";
		if (isFolder) {
			ext = ".folder.fvrt";
		} else {
			int splitAt = title.lastIndexOf(".");
			if (splitAt != -1) {
				ext = title.substring(splitAt) + ".fvrt";
			}
		}
		return ext;
	}
	
	/* Applies added and removed slides to the list; returns the last slide's full path */
	private String collectFavorites(final List slideList, int slideNum) {
		// The source is the slides field, not the argument. Items with sortOrder 1 are numbered
		// from slideNum+1 and appended, so starting at 0 with three added items gives 1, 2 and 3.
		// Items with -1 remove the first listed entry with the same PDF page number. Returns ""
		// when slides is empty.
		String info = "";
		for (int i = 0; i < slides.size(); i++) {
			final SlideInfo item = (SlideInfo)slides.get(i);
			info = item.getFullPath();
			if (item.getSortOrder() == 1) {
				slideNum++;
				item.setSlideNum(slideNum);
				item.setRegistUser(store.getUserId());
				slideList.add(item);
			} else if (item.getSortOrder() == -1) {
				for (int j = 0; j < slideList.size(); j++) {
					final SlideInfo oldInfo = (SlideInfo)slideList.get(j);
					if (item.getPdfPageNo() == oldInfo.getPdfPageNo()) {
						slideList.remove(j);
						break;
					}
				}
			}
		}
		return info;
	}
	
	/* Builds the slide list to be saved */
	List buildSlideList(final SlideInfo favorite) {
		List slideList;
		// With no earlier groups, saveMode is "2". A file target is saved as the raw slides;
		// otherwise the slides are wrapped in a single group under favorite, carrying the last
		// slide's path.
		if (lastResult == null || lastResult.getGroups().size() == 0) {
			saveMode = "2";
			if (FileTypes.isFilePath(targetPath)) {
				slideList = slides;
			} else {
				List newList = new ArrayList();
				final String info = collectFavorites(newList, 0);
				favorite.setFullPath(info);
				favorite.setChildSlides(newList);
				slideList = new ArrayList();
				slideList.add(favorite);
			}
		} else {
			// With earlier data, save-as uses "2" and a plain save uses "0" (overwrite).
			if (action == EditAction.SAVE_AS_SLIDE) {
				saveMode = "2";
			} else {
				saveMode = "0";
			}
			
			// A directory target is grouped from the new slides alone, ignoring lastResult.
			if (FileTypes.isDirectoryPath(targetPath)) {
				slideList = groupByFolder(slides);
			} else {
				// Old groups are flattened: file entries are kept as they are, and each folder
				// group's children are added with the group's full path written onto them.
				List oldList = new ArrayList();
				final List oldGroup = lastResult.getGroups();
				for (int i = 0; i < oldGroup.size(); i++) {
					final SlideInfo oldData = (SlideInfo)oldGroup.get(i);
					if (FileTypes.isFilePath(oldData.getFullPath())) {
						oldList.add(oldData);
					} else {
						for (int j = 0; j < oldData.getChildSlides().size(); j++) {
							final SlideInfo childItem = (SlideInfo)oldData.getChildSlides().get(j);
							childItem.setFullPath(oldData.getFullPath());
							oldList.add(childItem);
						}
					}
				}
				
				Collections.sort(oldList, new EntryComparator(0));
				// New slides are numbered after the old ones, so 5 old entries plus two added give
				// 6 and 7; only sortOrder 1 items are appended here.
				int slideNum = oldList.size();
				for (int i = 0; i < slides.size(); i++) {
					final SlideInfo item = (SlideInfo)slides.get(i);
					if (item.getSortOrder() == 1) {
						slideNum++;
						item.setSlideNum(slideNum);
						oldList.add(item);
					}
				}
				slideList = groupByFolder(oldList);
			}
		}
		
		return slideList;
	}
	
	private List groupByFolder(final List sources) {
		// Removes sortOrder -1 entries from the caller's list in place and shifts later numbers
		// down by the count removed. For example, 1, 2, 3, 4 with 2 removed becomes 1, 2, 3.
		int delCount = 0;
		for (int i = 0; i < sources.size(); i++) {
			final SlideInfo item = (SlideInfo)sources.get(i);
			if (item.getSortOrder() == -1) {
				sources.remove(i);
				i--;
				delCount++;
			} else {
				item.setSlideNum(item.getSlideNum() - delCount);
				sources.set(i, item);
			}
		}
		
		// After sorting, runs of adjacent non-file entries with equal full paths become one group
		// SlideInfo holding them as children, and file entries go to the root. Equal paths that
		// are not adjacent form separate groups.
		Collections.sort(sources, new EntryComparator(300));
		List rootList = new ArrayList();
		List childList = null;
		SlideInfo lastGroup = null;
		for (int i = 0; i < sources.size(); i++) {
			final SlideInfo item = (SlideInfo)sources.get(i);
			if (FileTypes.isFilePath(item.getFullPath())) {
				// A file entry ends the open group, so [A s1, A s2, file f, B s3] yields [group A,
				// f, group B].
				if (childList != null) {
					// Close the open group first
					rootList.add(lastGroup);
					childList = null;
				}
				rootList.add(item);
			} else {
				if (childList == null){
					childList = new ArrayList();
					childList.add(item);
				
					lastGroup = new SlideInfo();
					lastGroup.setFullPath(item.getFullPath());
					lastGroup.setChildSlides(childList);
				} else if (item.getFullPath().equals(lastGroup.getFullPath())) {
					childList.add(item);
				} else {
					rootList.add(lastGroup);
					childList = new ArrayList();
					childList.add(item);
				
					lastGroup = new SlideInfo();
					lastGroup.setFullPath(item.getFullPath());
					lastGroup.setChildSlides(childList);
				}
				
				// A group still open at the final element is closed here; if the final element is
				// a file, the group was already closed at the file.
				if (i == sources.size() - 1) {
					rootList.add(lastGroup);
				}
			}
		}
		
		return rootList;
	}
	
	/* Shows the name input dialog */
	private void showNameDialog(final String fileName) {
		// The callback gets the dialog so it can dismiss it once a name is accepted.
		final DialogHelper dialog = new DialogHelper(context);
		final AlertDialog nameDialog = dialog.showNameInputDialog(fileName, action);
		dialog.setSecondListener(new SaveNameCallback(this, nameDialog));
	}
	
	/* Shows the overwrite confirmation */
	final void showMessage(final String message, boolean withCancel) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Mode 2 leaves the dialog without a title.
		if (mode == 15) {
			builder.setTitle(ResourceHelper.getFavoriteMenuLabel(context));
		} else if (mode == 25) {
			builder.setTitle(ResourceHelper.getCreateSlideListLabel(context));
		}
		builder.setMessage(message);
		// Only the positive button acts, through ConfirmClickListener2; cancel just closes the
		// dialog.
		builder.setPositiveButton(ResourceHelper.getOverwriteButtonId(), new ConfirmClickListener2(this));
		builder.setNegativeButton(ResourceHelper.getCancelButtonId(), null);
		
		builder.create().show();
	}
		
	/* Registers the result listener */
	public void setListener(final ResultCallback listener) {
		this.listener = listener;
	}
	
	/* Starts saving the slide list */
	public void startSlideSave(final ShareState lastData, final List sources, final String targetPath, final boolean asNew) {
		// Save-as first asks for a name, offering lastData's cursor; a plain save starts
		// ShareSaveThread at once.
		mode = 25;
		action = asNew ? EditAction.SAVE_AS_SLIDE : EditAction.NEW_SLIDE;
		lastResult = lastData;
		slides = sources;
		this.targetPath = targetPath;
		
		if (asNew) {
			showNameDialog(lastData.getCursor());
		} else {
			// An already shown progress dialog is reused; the result runnables dismiss it and set
			// the field to null.
			if (progressDialog == null) {
				progressDialog = DialogHelper.showNetProgress(context);
			}
			final ShareSaveThread thread = new ShareSaveThread(this);
			thread.start();
		}
	}
	
	/* Starts creating a new slide list */
	public void startNewSlide(final String fullPath) {
		mode = 25;
		action = EditAction.NEW_SLIDE;
		path = fullPath;
		
		// The default name is the localized slide-list label plus ".slist"; path is the folder
		// that will hold the new list.
		final StringBuilder builder = new StringBuilder(ResourceHelper.getSlideListDefaultLabel(context));
		builder.append(".slist");
		showNameDialog(builder.toString());
	}
	
	/* Starts saving into an existing slide list */
	public void startSaveExisting(final String fullPath, final String title) {
		mode = 25;
		action = EditAction.SAVE_EXSIT_SLIDE;
		path = fullPath;
		fileName = title;
		// No name dialog here: the existing list is read at once.
		final CreateSlideThread slideThread = new CreateSlideThread(this);
		slideThread.start();
	}
	
	/* Starts creating a new folder */
	public void startNewFolder(final String fullPath, final List existingNames, final EditAction option) {
		action = option;
		mode = 2;
		path = fullPath;
		// The names argument is kept in pendingItems so SaveNameCallback can reject a name equal
		// to an existing folder; only NEW_FOLDER offers "NewFolder" as the default.
		pendingItems = existingNames;
		showNameDialog(option == EditAction.NEW_FOLDER ? "NewFolder" : "");
	}
	
	// Saves the given items as favorites
	public void saveFavorites(final List items) {
		favorites = items;
		mode = 15;
		if (progressDialog == null) {
			progressDialog = DialogHelper.showNetProgress(context);
		}
		// favorites must be set before the thread starts, since the thread iterates it.
		final SaveFavoritesThread thread = new SaveFavoritesThread(this);
		thread.start();
	}
}
