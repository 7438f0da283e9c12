/*
 * Opens a FileInfo chosen from a list. openItem picks one of several routes: open a local file at
 * once, ask for confirmation first, check folder status, or fetch the file on a worker thread.
 * openByType then sends the local copy to an in-app viewer or editor, or to an external app. The
 * worker threads and the Runnable fields are each built around this object and share its
 * package-private state: fileInfo, actionType, localPath, fileName, folderId, errorCode,
 * shareResult and progressDialog. Call the share mode, touch state, page index and listener
 * setters before openItem or downloadItem, because the branches read those fields.
 */
package asia.proxure.keepdata;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import asia.proxure.keepdata.db.SettingPrefs;
import asia.proxure.keepdata.memo.BinderMemoActivity;
import asia.proxure.keepdata.memo.ChatEditActivity;
import asia.proxure.keepdata.pdf.PdfPageEditorView;
import asia.proxure.keepdata.report.DailyReportEditView;
import asia.proxure.keepdata.util.AlbumMode;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.FileTypes;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.keepdata.util.ServerType;
import asia.proxure.shareserver.ShareServerClient;
import asia.proxure.shareserver.ShareState;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileOpener
{
	/**
	 * Must be an Activity, because startIntent casts it in order to start activities for a result.
	 */
	Context context;
	private AppBean appBean;
	
	private PrefStore prefStore = null;
	
	/**
	 * Set by openItem or downloadItem. Value 12 sends the file, 20 views it by MIME type, 5, 19
	 * and 25 allow the PDF page editor, and 19 also changes the request code.
	 */
	private int actionType = 5;
	/**
	 * Replaced on each openItem or downloadItem call; the tasks, callbacks and threads read it
	 * afterwards.
	 */
	FileInfo fileInfo = null;
	/**
	 * Local file to open. openByType builds its file URI from it, and most failure paths delete
	 * it.
	 */
	String localPath = "";
	String fileName = "";
	/**
	 * Holds the remote path from fileInfo.getPath(), which extensionOf checks for the memo and
	 * chat prefixes.
	 */
	String folderId = "";
	
	/**
	 * Each start path creates a dialog only when this is null, and each completion task dismisses
	 * it and sets it back to null, so at most one progress dialog is open.
	 */
	ProgressDialog progressDialog = null;
	final Handler handler = new Handler();
	
	/**
	 * Read by the error, folder-status and result tasks to choose what to show.
	 */
	int errorCode = 0;
	ShareState shareResult = null;
	
	private int fromListId = AlbumMode.DEFAULT_LIST_ID;
	ShareServerClient shareClient = null;
	boolean shareMode = false;
	boolean alternateMode = false;
	Point touchPoint = new Point();
	
	int pageIndex = 0;
	ShareState slideResult = null;
	
	/**
	 * May be null; every task and callback checks it before calling onResult.
	 */
	ResultListener3 resultListener = null;
	
	final Runnable dismissTask = new DismissProgressTask(this);
	
	final Runnable retryTask = new RetryTask(this);
	final Runnable errorTask = new ErrorToastTask(this);
	final Runnable folderTask = new FolderStatusTask(this);
	
	final Runnable openTask = new OpenResultTask(this);
	final Runnable resultTask = new ResultHandlerTask(this);
	
	/**
	 * Registered with HandlerRegistry only for full-file downloads in fetchOrGenerate, so that
	 * ProgressHandler can update the progress bar.
	 */
	@SuppressLint("HandlerLeak")
	private Handler progressHandler = new ProgressHandler(this);
	
	public FileOpener(Context context, AppBean appBean)
	{
		this.context = context;
		this.appBean = appBean;
		
		prefStore = new PrefStore(context);
		shareClient = new ShareServerClient(context);
	}

	/**
	 * Chooses the save path. Action 12 uses the send folder plus a subfolder named by the current
	 * time as yyyyMMddHH. When caching is on and the file is remote and not a page-editor file,
	 * the path goes into the cache and loses its first matching top-level prefix; for example,
	 * path "/FILE/docs" with suffix ".pdf" gives cache path + "/docs.pdf". Without the cache, memo
	 * and chat paths get a temp file named by the current milliseconds, and all other files get
	 * temp/fileName.
	 */
	private String buildSavePath(String suffix)
	{
		if (actionType == 12)
		{
			return appBean.getSendPath() + "/" + CommonUtils.getFormattedNow("yyyyMMddHH") + "/" + fileName;
		}
		
		String remotePath = fileInfo.getPath();
		if (prefStore.isUseCache() && !fileInfo.isLocalEntry() && !FileTypes.isPageEditorFile(fileInfo.getFullPath()))
		{
			if (remotePath.startsWith("/FILE"))
			{
				remotePath = remotePath.replaceFirst("/FILE", "");
			}
			else if (remotePath.startsWith("/SHAREFILE"))
			{
				remotePath = remotePath.replaceFirst("/SHAREFILE", "");
			}
			else if (remotePath.startsWith("/MEMOFILE"))
			{
				remotePath = remotePath.replaceFirst("/MEMOFILE", "");
			}
			else if (remotePath.startsWith("/CHATPLAIN"))
			{
				remotePath = remotePath.replaceFirst("/CHATPLAIN", "");
			}

			return appBean.getCacheFilePath() + remotePath + suffix;
		}
		else if (remotePath.startsWith("/MEMOFILE") || remotePath.startsWith("/CHATPLAIN"))
		{
			return appBean.getTempPath() + "/" + System.currentTimeMillis();
		}
		return appBean.getTempPath() + "/" + fileName;
	}

	/**
	 * Returns the last dot and everything after it, for example "a.b.pdf" gives ".pdf". Returns ""
	 * for a null title, a title without a dot, or a memo or chat path. fetchOrGenerate cuts this
	 * length off the end of the name, so the result must be a true suffix of the title.
	 */
	private static String extensionOf(String title, String remotePath)
	{
		if (title == null) return "";
		if (remotePath.startsWith("/MEMOFILE") || remotePath.startsWith("/CHATPLAIN"))
		{
			return "";
		}
		
		int dotIdx = title.lastIndexOf(".");
		return dotIdx == -1 ? "" : title.substring(dotIdx);
	}

	/**
	 * Fetch path for page-editor files. The cancel flag is static and shared by every download, so
	 * it is cleared before the new thread starts.
	 */
	private void startDownload()
	{
		ShareServerClient.cancelled = false;
		
		if (progressDialog == null)
		{
			progressDialog = DialogHelper.showNetProgress(context);
		}
		
		new UpdateShareInfoThread(this).start();
	}
	
	/**
	 * If linking to other apps is off, the intent is bound to a fixed package when that preference
	 * is set. Otherwise it is allowed only for the two listed carriers, and only when FileTypes
	 * allows the path; in every other case it is refused. A refusal, or an intent that no activity
	 * can handle, deletes the local copy and shows the unsupported message. One matching app is
	 * started directly, and several go to showAppChooser.
	 */
	private void launchIntent(Intent intent)
	{
		if (!prefStore.isLinkOtherApp())
		{
			if (prefStore.isLinkKingsoft())
			{
				intent.setPackage("jp.kingsoft.officesmartbiz");
			}
			else if (CarrierSettings.carrier == ServerType.INET || CarrierSettings.carrier == ServerType.DENSAN)
			{
				if (!FileTypes.isExternalOpenAllowed(localPath))
				{
					CommonUtils.deleteFile(localPath);
					Toast.makeText(context, ResourceHelper.getUnsupportedFileId(), Toast.LENGTH_LONG).show();
					return;
				}
			}
			else
			{
				CommonUtils.deleteFile(localPath);
				Toast.makeText(context, ResourceHelper.getUnsupportedFileId(), Toast.LENGTH_LONG).show();
				return;
			}
		}
		
		LoginOtherAppLink.setLinkEnabled(context, false);
		
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> appList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (appList == null || appList.size() == 0)
		{
			CommonUtils.deleteFile(localPath);
			Toast.makeText(context, ResourceHelper.getUnsupportedFileId(), Toast.LENGTH_LONG).show();
			return;
		}
		
		if (appList.size() == 1)
		{
			startIntent(intent, true);
		}
		else
		{
			showAppChooser(packageManager, appList, intent);
		}
	}

	/**
	 * Uses request code 4, or 5 for action 19, so the Activity's result callback can tell the two
	 * apart. With needImportant set, ActivityStack.reloading is turned on and the intent is
	 * wrapped in a system chooser.
	 */
	void startIntent(Intent intent, boolean needImportant)
	{
		Activity activity = (Activity)context;
		
		int requestCode = 4;
		if (actionType == 19)
		{
			requestCode = 5;
		}
		
		if (needImportant)
		{
			ActivityStack.reloading = true;
			intent = Intent.createChooser(intent, ResourceHelper.getSendAppLabel(context, false));
		}
		
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Builds one FileAction per resolved activity, with the package name as its path. If a package
	 * equals the default saved for the extension key, that app starts at once and the method
	 * returns. Otherwise the list is sorted. If a saved default exists but matched no app, the
	 * user is first asked to clear it; if no default is saved, the choice dialog opens directly.
	 */
	private void showAppChooser(PackageManager packageManager, List<ResolveInfo> appList, Intent intent)
	{
		SettingPrefs settingPrefs = new SettingPrefs(context);
		String extension = extensionOf(localPath, folderId);
		
		List<FileAction> actionList = new ArrayList<FileAction>();
		
		for (int i = 0; i < appList.size(); i++)
		{
			ResolveInfo resolveInfo = appList.get(i);
			
			FileAction action = new FileAction();
			action.setIcon(resolveInfo.loadIcon(packageManager));
			action.setTitle((String)resolveInfo.loadLabel(packageManager));
			action.setPath(resolveInfo.activityInfo.packageName);
			
			actionList.add(action);
			
			if (action.getPath().equals(settingPrefs.getPrimary(extension)))
			{
				String primary = settingPrefs.getPrimary(extension);
				intent.setPackage(primary);
				startIntent(intent, true);
				return;
			}
		}
		
		Collections.sort(actionList, new ShareItemNameComparator(this));
		
		if (settingPrefs.contains(extension))
		{
			new AlertDialog.Builder(context)
				.setTitle(ResourceHelper.getConfirmTitleId())
				.setMessage(ResourceHelper.getUninstallClearTextId())
				.setPositiveButton(ResourceHelper.getOkButtonId(), new AppChoiceClickListener(this, settingPrefs, extension, actionList, intent))
				.show();
		}
		else
		{
			showChoiceDialog(actionList, extension, intent);
		}
	}
	
	/**
	 * Tests the file in a fixed order: audio, video, chat path, memo path, memo type, HTML or web
	 * link, PDF editor, daily report, then any viewable type. Only the first match runs, and a
	 * file that matches none opens nothing. Any exception deletes the local copy.
	 */
	private void openLocalFile(Uri uri)
	{
		try
		{
			if (FileTypes.isAudio(fileInfo.getParentPath()))
			{
				Intent intent = new Intent(context, AudioPlayer.class);
				intent.putExtra("TITLE", fileInfo.getParentPath());
				intent.putExtra("PATH", localPath);
				
				startIntent(intent, false);
			}
			else if (FileTypes.isVideo(fileInfo.getParentPath()))
			{
				Intent intent = new Intent(context, VideoPlayerActivity.class);
				intent.putExtra("FILE_PATH", localPath);
				intent.putExtra("FILE_NAME", fileInfo.getParentPath());
				
				startIntent(intent, false);
			}
			else if (fileInfo.getPath().startsWith("/CHATPLAIN"))
			{
				Intent intent = new Intent(context, ChatEditActivity.class);
				intent.putExtra("OPEN_MODE", 4);
				intent.putExtra("OWNER_NAME", fileInfo.getParentId());
				intent.putExtra("LOCAL_PATH", localPath);
				
				startIntent(intent, false);
			}
			else if (fileInfo.getPath().startsWith("/MEMOFILE"))
			{
				Intent intent = new Intent(context, BinderMemoActivity.class);
				intent.putExtra("OPEN_MODE", 4);
				intent.putExtra("CURR_BINDER_NAME", fileInfo.getLocation());
				intent.putExtra("FILE_NAME", fileInfo.getParentPath());
				intent.putExtra("LOCAL_PATH", localPath);
				intent.putExtra("FOLDERID", folderId);
				intent.putExtra("PERMISSION", fileInfo.getFlag());
				
				startIntent(intent, false);
			}
			else if (FileTypes.isMemo(fileInfo.getParentPath()))
			{
				Intent intent = new Intent(context, MemoView.class);
				// Mode 2 is used when FileAction.canUpload allows it, and mode 4 otherwise.
				if (FileAction.canUpload(fileInfo))
				{
					intent.putExtra("OPEN_MODE", 2);
				}
				else
				{
					intent.putExtra("OPEN_MODE", 4);
				}
				
				intent.putExtra("FROM_LIST_ID", fromListId);
				intent.putExtra("FILE_NAME", fileInfo.getParentPath());
				intent.putExtra("LOCAL_PATH", localPath);
				intent.putExtra("FOLDERID", folderId);
				intent.putExtra("PERMISSION", fileInfo.getFlag());
				intent.putExtra("PARENT_FOLDER", fileInfo.getLocation());
				
				startIntent(intent, false);
			}
			else if (FileTypes.isHtml(fileInfo.getParentPath()) || FileTypes.isWebLink(fileInfo.getParentPath()))
			{
				Intent intent = new Intent(context, HelpView.class);
				intent.putExtra("TITLE_NAME", fileInfo.getParentPath());
				
				if (FileTypes.isWebLink(fileInfo.getParentPath()))
				{
					intent.putExtra("LOAD_URL", localPath);
				}
				else
				{
					intent.putExtra("LOAD_URL", "file://" + localPath);
				}
				
				startIntent(intent, false);
			}
			else if (canEditPdf() || FileTypes.isPageEditorFile(fileInfo.getParentPath()))
			{
				Intent intent = new Intent(context, PdfPageEditorView.class);
				intent.putExtra("ACTION_ID", actionType);
				intent.putExtra("OPEN_FILE_INFO", fileInfo);
				intent.putExtra("RET_SLIDE_INFO", slideResult);
				
				startIntent(intent, false);
			}
			else if (CarrierSettings.debugMode && FileTypes.isDailyReport(fileInfo.getParentPath()))
			{
				// Used only when CarrierSettings.debugMode is set. The whole file is read as
				// UTF-8, one char at a time, into the string passed as DATA, and the activity is
				// started without a request code.
				String json = "";
				
				FileInputStream iStream = new FileInputStream(localPath);
				InputStreamReader iReader = new InputStreamReader(iStream, "UTF-8");
				while (true)
				{
					int ich = iReader.read();
					if (ich == -1) break;
					
					json += (char)ich; 
				}
				iReader.close();
				
				Intent intent = new Intent(context, DailyReportEditView.class);
				if (FileAction.canUpload(fileInfo))
				{
					intent.putExtra("MODE", 1);
					intent.putExtra("FOLDERID", folderId);
					intent.putExtra("PERMISSION", fileInfo.getFlag());
					intent.putExtra("PATH", localPath);
				}
				else
				{
					intent.putExtra("MODE", 2);
				}
				intent.putExtra("DATA", json);
				
				context.startActivity(intent);
			}
			else if (FileTypes.isViewableFile(fileInfo.getParentPath()))
			{
				String mimeType = FileTypes.getMimeType(localPath);
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, mimeType);
				
				launchIntent(intent);
			}
		}
		catch (Exception e)
		{
			CommonUtils.deleteFile(localPath);
		}
	}

	/**
	 * Shows the app list and attaches AppPickCallback. That callback starts the picked app and may
	 * save it as the default under the key.
	 */
	void showChoiceDialog(List<FileAction> actionList, String extension, Intent intent)
	{
		final DialogHelper dialogHelper = new DialogHelper(context);
		final AlertDialog dialog = dialogHelper.showAppListDialog(actionList);

		dialogHelper.setSecondListener(new AppPickCallback(this, intent, actionList, extension, dialog));
	}
	
	/**
	 * Used for long-press touches. It downloads into temp/<name> with LoadThumbnailThread and
	 * shows progress dialog type 0.
	 */
	final void fetchRemote()
	{
		folderId = fileInfo.getPath();
		localPath = appBean.getTempPath() + "/" + fileInfo.getParentPath();
		
		ShareServerClient.cancelled = false;
		
		if (progressDialog == null)
		{
			progressDialog = new DialogHelper(context).showProgressDialog(0, fileInfo.isLocalEntry());
		}
		
		new LoadThumbnailThread(this).start();
	}

	/**
	 * Used for action 19 on share targets. CheckFolderStatusThread checks the folder before any
	 * download.
	 */
	private void prepareFetch()
	{
		if (progressDialog == null)
		{
			progressDialog = DialogHelper.showNetProgress(context);
		}
		
		new CheckFolderStatusThread(this).start();
	}

	/**
	 * An editable PDF skips downloading and opens through openByType. A page-editor file goes
	 * through startDownload. Every other file is downloaded with DownloadPageThread to the path
	 * from buildSavePath.
	 */
	final void fetchOrGenerate()
	{
		if (canEditPdf())
		{
			openByType();
		}
		else
		{
			fileName = fileInfo.getParentPath();
			folderId = fileInfo.getPath();
			if (FileTypes.isPageEditorFile(fileName))
			{
				startDownload();
			}
			else
			{
				String extension = extensionOf(fileName, folderId);
				localPath = buildSavePath(extension);
				
				// A page request downloads that page as an image, e.g. "doc.pdf" with page 3
				// becomes "doc-3.jpg". Only the extension at the end of the name and path is
				// swapped for the suffix.
				if (pageIndex > 0 && !fileInfo.isLocalEntry())
				{
					String suffix = "-" + String.valueOf(pageIndex) + ".jpg";
					fileName = fileName.substring(0, fileName.length() - extension.length()) + suffix;
					localPath = localPath.substring(0, localPath.length() - extension.length()) + suffix;
				}
				
				ShareServerClient.cancelled = false;
				if (progressDialog == null)
				{
					// A page download shows the plain network progress. A full download shows
					// progress type 1 and registers progressHandler so that the bar tracks the
					// bytes.
					if (pageIndex > 0)
					{
						progressDialog = DialogHelper.showNetProgress(context);
					}
					else
					{
						HandlerRegistry.setCameraHandler(progressHandler);
						progressDialog = new DialogHelper(context).showProgressDialog(1, fileInfo.isLocalEntry());
					}
				}
				
				new DownloadPageThread(this).start();
			}
		}
	}

	/**
	 * Action 12 shares the file through an ACTION_SEND chooser. Action 20 opens it by MIME type
	 * and refuses when no type is known. Every other action goes through openLocalFile.
	 */
	final void openByType()
	{
		Uri uri = Uri.parse("file://" + CommonUtils.encodePath(localPath));
		
		if (actionType == 12)
		{
			LoginOtherAppLink.setLinkEnabled(context, false);
			
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, "Send File");
			intent.setType(FileTypes.getSendType(localPath));
			intent.putExtra(Intent.EXTRA_STREAM, uri);

			context.startActivity(Intent.createChooser(intent, ResourceHelper.getSendAppLabel(context, true)));
		}
		else if (actionType == 20)
		{
			String mimeType = FileTypes.getMimeType(localPath);
			if (mimeType != null)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, mimeType);
				
				launchIntent(intent);
			}
			else
			{
				CommonUtils.deleteFile(localPath);
				Toast.makeText(context, ResourceHelper.getUnsupportedFileId(), Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			openLocalFile(uri);
		}
	}

	/**
	 * True only for a remote PDF when the PDF viewer setting is on, the action is 5, 19 or 25, and
	 * pageIndex is 0. A pageIndex above 0 always means a page-image download instead.
	 */
	private boolean canEditPdf()
	{
		return !fileInfo.isLocalEntry()
			&& FileTypes.isPdf(fileInfo.getParentPath())
			&& prefStore.isPdfViewer()
			&& (actionType == 5 || actionType == 19 || actionType == 25)
			&& pageIndex == 0;
	}

	/**
	 * Asks only for remote files, and never for page fetches in share mode. Outside share mode, or
	 * on a long press, the file must not be read-only, must be owned or flagged, and must be
	 * either a copy or have a sync id without being synced locally.
	 */
	private boolean shouldAskConfirm()
	{
		if (fileInfo.isLocalEntry())
		{
			return false;
		}
		
		if (shareMode && pageIndex > 0)
		{
			return false;
		}
		
		if (!shareMode || alternateMode)
		{
			if (!fileInfo.isReadOnly())
			{
				if (fileInfo.isOwnedByMe() || fileInfo.isFlagged())
				{
					if (fileInfo.isCopyOfFile())
					{
						return true;
					}
					else if (fileInfo.hasSyncId() && !fileInfo.isSyncedLocally())
					{
						return true;
					}
				}
			}
		}
		
		return false;
	}

	/**
	 * 呼び出し元のListIDを設定します。
	 */
	public void setFromListId(int listId)
	{
		fromListId = listId;
	}

	public void setResultListener(ResultListener3 listener)
	{
		resultListener = listener;
	}

	/**
	 * Entry point. Actions 5 and 19 return silently when the type cannot be opened. A checked file
	 * opens at once from its full path. Action 19 on a share target checks folder status. A file
	 * that needs confirmation shows a message whose answer goes to RetryCallback. A long press
	 * fetches with fetchRemote, and everything else goes through fetchOrGenerate.
	 */
	public void openItem(FileInfo fileInfo, int actionType)
	{
		this.actionType = actionType;
		this.fileInfo = fileInfo;
		
		if ((actionType == 5 || actionType == 19)
				&& !FileTypes.isOpenable(fileInfo.getParentPath(), fileInfo.getPath(), prefStore.isUnsupportedFeature()))
		{
			return;
		}
		
		if (fileInfo.isChecked2()) //Local File
		{
			fileName = fileInfo.getParentPath();
			localPath = fileInfo.getFullPath();
			openByType();
		}
		else if (actionType == 19 && FileAction.isShareFileTarget(fileInfo, true))
		{
			prepareFetch();
		}
		else if (shouldAskConfirm())
		{
			// Copies get the copying label; other files get the other-user message built from
			// fileInfo.getTag().
			String message = fileInfo.isCopyOfFile() ? 
					ResourceHelper.getCopyingFileLabel(context) : 
					ResourceHelper.getOtherUserMessage(context, true, fileInfo.getTag());

			DialogHelper dialogHelper = new DialogHelper(context);
			dialogHelper.setListener(new RetryCallback(this));
			dialogHelper.showMessageWithSuffix(message);
		}
		else if (alternateMode)
		{
			fetchRemote();
		}
		else
		{
			fetchOrGenerate();
		}
	}

	public void setSlideResult(ShareState result)
	{
		slideResult = result;
	}

	public void setShareMode(boolean enabled)
	{
		shareMode = enabled;
	}

	public void setTouchState(boolean isLong, Point point)
	{
		alternateMode = isLong;
		touchPoint = point;
	}

	public void setPageIndex(int page)
	{
		pageIndex = page;
	}

	/**
	 * Names ending in ".unknown.fvrt" are skipped unless the action is 16. Other items are loaded
	 * by LoadListThread while the network progress is shown.
	 */
	public void downloadItem(FileInfo item, int actionType)
	{
		this.actionType = actionType;
		this.fileInfo = item;
		
		if (this.actionType != 16 && item.getParentPath().endsWith(".unknown.fvrt"))
		{
			return;
		}
		
		ShareServerClient.cancelled = false;
		
		if (progressDialog == null)
		{
			progressDialog = DialogHelper.showNetProgress(context);
		}
		
		new LoadListThread(this).start();
	}
}
