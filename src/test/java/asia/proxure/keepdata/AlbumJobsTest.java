/*
 * Robolectric tests that drive the album, voice, memo, viewer, player and import screens from the
 * home grid through to the files that land on the test server. Each test signs in, places files in
 * the account's server folder with onServer and jpeg, and walks the screens with helpers that find
 * list rows and popup entries by their shown text. Queued uploads go out only when uploadAll
 * starts HandleService, so tests call it after saving and then wait for the server file. tearDown
 * must destroy that service and join its upload thread before the static stop flag is reset for
 * the next test.
 */
package asia.proxure.keepdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.sanselan.Sanselan;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.tiff.constants.ExifTagConstants;
import org.apache.sanselan.formats.tiff.constants.GPSTagConstants;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.db.UploadThread;
import asia.proxure.keepdata.util.CommonUtils;
import jp.co.nsw.appnow.R;

/** The album jobs: album lists, camera, video, recorder, memo, viewer, players, import. */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {
	TestSession session;
	/**
	 * Null until uploadAll first runs; tearDown then destroys the service it holds.
	 */
	ServiceController<HandleService> service;
	/**
	 * Today's date from CommonUtils, which the tests use as the day folder name under Photos,
	 * Recorder and Memo.
	 */
	final String today = CommonUtils.getCurrentDate();

	@Before
	public void setUp() throws Exception {
		session = TestSession.signIn();
	}

	@After
	public void tearDown() throws Exception {
		if (service != null) {
			// the service stops its upload thread; wait for it to end before the stop flag is cleared
			Thread worker = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(HandleService.class, "networkManager"), "worker");
			service.destroy();
			if (worker != null) {
				// Waits at most 5 seconds; if the thread has not ended by then, teardown goes on
				// anyway.
				worker.join(5000);
			}
			service = null;
		}
		UploadThread.stopRequested = false; // static: a fresh process starts without a stop
	}

	/** (Re)starts the app's service, whose upload thread sends the queue to the server. */
	void uploadAll() throws Exception {
		// Destroys any running service and joins its thread first, so two upload threads never run
		// at once. The call returns right after the new service is created, so callers wait for
		// the server file themselves.
		tearDown();
		service = Robolectric.buildService(HandleService.class).create();
	}

	File onServer(String path) throws Exception {
		// Resolves path inside the test server's folder for the signed-in account, for example
		// "Photos/<today>/beach.jpg".
		return new File(TestSession.server().myFolder(session.account), path);
	}

	/** Taps the home grid item with this label and builds the screen it starts. */
	static <T extends Activity> T fromHome(int label, Class<T> screen) throws Exception {
		TopMain top = Robolectric.buildActivity(TopMain.class).setup().get();
		GridView grid = top.findViewById(R.id.mainGrid);
		// Rows come from the adapter, not the laid-out grid, so every item is checked even if it
		// is not drawn. Each row whose label matches is clicked; if none matches nothing is
		// started and next's wait and class check fail.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			if (top.getString(label).contentEquals(((TextView) row.findViewById(R.id.iconName)).getText())) {
				grid.performItemClick(row, i, i);
			}
		}
		return next(top, screen);
	}

	/** Builds the screen that activity started last, as Android would. */
	static <T extends Activity> T next(Activity activity, Class<T> screen) throws Exception {
		// The screen may be started later on another thread, so the wait comes before the intent
		// is taken.
		TestSession.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The empty loop drains the queue of activities started for a result, so a later
		// peekNextStartedActivityForResult does not see this start again.
		while (shadowOf(activity).getNextStartedActivityForResult() != null) {
			// the started screens are also listed among those started for a result
		}
		// setup() runs create, start and resume, so the returned screen is ready for taps.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		StartTest.collectTexts(view, out);
		return out.toString();
	}

	/** Taps (or, with menu, opens the item menu of) the list row whose texts contain name. */
	public static void tapRow(Activity activity, String name, boolean menu) throws Exception {
		ListView list = activity.findViewById(android.R.id.list);
		// The list may be filled in the background, so the wait lasts until a matching row exists.
		TestSession.waitFor(() -> rowOf(list, name) >= 0);
		View row = list.getAdapter().getView(rowOf(list, name), null, list);
		TestSession.tapGap();
		(menu ? row.findViewById(R.id.llDropMenu) : row).performClick();
	}

	static int rowOf(ListView list, String name) {
		// Returns the first matching row, or -1 when there is no adapter or no row matches.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// collectTexts writes each text after a "] " marker, so "] name" only matches a text
			// that begins with name.
			if (texts(list.getAdapter().getView(i, null, list)).contains("] " + name)) {
				return i;
			}
		}
		return -1;
	}

	/** Picks the entry of the popup menu shown last. */
	static void choose(String title) {
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// For example, "Save\n" does not match a row labelled "Save as", while "Save" alone would.
		int i = rowOf(list, title + "\n"); // the whole label: each text ends its line
		// Fails with the missing title as the message when the popup has no such entry.
		assertTrue(title, i >= 0);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	static void menu(Activity activity, int title) {
		// image_button3 is the window button that opens the popup menu read by choose.
		activity.getWindow().findViewById(R.id.image_button3).performClick();
		choose(activity.getString(title));
	}

	static void jpeg(File file, int color) throws Exception {
		file.getParentFile().mkdirs();
		// A 64x48 picture in a single colour; the viewer test relies on this size for the centre
		// point (32, 24).
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// JPEG quality 90; the parent folders are created first, because camera and upload
			// paths may not exist yet.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Presses the dialog's OK button (its listener runs through the main looper). */
	static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click posts work to the main looper; idling runs it so the assertions that follow
		// see its effects.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void albumListsTheDayFolderAndOpensTheChosenUploadFolder() throws Exception {
		jpeg(onServer("Photos/" + today + "/beach.jpg"), Color.BLUE);
		onServer("Photos/" + today + "/Trip").mkdirs();
		AlbumPictureFolderView album = fromHome(R.string.topapp_album, AlbumPictureFolderView.class);
		tapRow(album, "Uploading now", false);
		tapRow(album, "beach.jpg", false);
		// Opening the day folder shows its path, "Album/<today>", somewhere in the window.
		assertTrue(texts(album.getWindow().getDecorView()).contains("Album/" + today));
		// Tapping a picture in the folder starts the page viewer.
		assertEquals(AlbumPageView.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
		// the upload folder choice: the Trip folder becomes the album's upload folder
		tapRow(album, "Trip", true);
		choose(album.getString(R.string.popMenu_upfolder));
		ListView functions = dialog().findViewById(R.id.applist);
		// Ticks the first function row in the upload-folder dialog before OK.
		functions.getAdapter().getView(0, null, functions).findViewById(R.id.checkBox).performClick();
		ok(dialog());
		assertEquals(album.getString(R.string.conf_set_upfolder), shadowOf(dialog()).getMessage());
		// Key code 4 is Android's back key; here it returns the list to the top, where "Uploading
		// now" is listed again.
		album.onKeyDown(4, null);
		tapRow(album, "Uploading now", false);
		Intent chooser = shadowOf(album).getNextStartedActivity();
		assertEquals(ShareFolderView.class.getName(), chooser.getComponent().getClassName());
		// The chooser receives the folder as a server ID built from "/FOLDER/" and the path of the
		// Trip folder.
		assertEquals("/FOLDER/Photos/" + today + "/Trip", chooser.getStringExtra("FROM_FOLDER_ID"));
	}

	@Test
	public void cameraPhotoIsSavedWithCommentAndLocationAndUploaded() throws Exception {
		LocationManager locations = (LocationManager) session.context.getSystemService(Context.LOCATION_SERVICE);
		// With the network provider on and a last known fix, the saved photo can carry a location;
		// -35.5 and -139.75 are used below.
		shadowOf(locations).setProviderEnabled("network", true);
		Location here = new Location("network");
		here.setLatitude(-35.5);
		here.setLongitude(-139.75);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).setLastKnownLocation("network", here);
		AlbumPictureFolderView album = fromHome(R.string.topapp_album, AlbumPictureFolderView.class);
		album.findViewById(R.id.btn_camera_image).performClick();
		// the camera app: it writes the photo where the intent asks and answers OK
		ShadowActivity.IntentForResult camera = shadowOf(album).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera writes to the EXTRA_OUTPUT file the intent names, so the test writes its JPEG
		// at that path.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		jpeg(photo, Color.RED);
		shadowOf(album).receiveResult(camera.intent, Activity.RESULT_OK, null);
		TestSession.waitFor(() -> shadowOf(album).peekNextStartedActivityForResult() != null);
		AlbumPageView page = Robolectric.buildActivity(AlbumPageView.class, shadowOf(album).getNextStartedActivityForResult().intent).setup().get();
		// Paging left and then right must return to the same photo, which the file-name check
		// confirms.
		page.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		page.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		assertEquals(photo.getName(), ((TextView) page.findViewById(R.id.txtFileName)).getText().toString());
		page.findViewById(R.id.ib_more_menu).performClick();
		choose(page.getString(R.string.edit_comment_dialog));
		((EditText) dialog().findViewById(R.id.edtTitle)).setText("Harbour");
		((EditText) dialog().findViewById(R.id.edtComment)).setText("at dusk");
		ok(dialog());
		page.findViewById(R.id.ib_more_menu).performClick();
		choose(page.getString(R.string.set_image_quality));
		((RadioGroup) dialog().findViewById(100).getParent()).check(85);
		ok(dialog());
		page.findViewById(R.id.ib_more_menu).performClick();
		choose(page.getString(R.string.store_location));
		page.findViewById(R.id.ib_more_menu).performClick();
		choose(page.getString(R.string.btn_com_save));
		// Saving finishes the page; the photo is then queued until uploadAll runs.
		TestSession.waitFor(page::isFinishing);
		uploadAll();
		File uploaded = onServer("Photos/" + today + "/" + photo.getName());
		TestSession.waitFor(uploaded::exists);
		// The typed title and comment must appear in the name and description elements of the
		// uploaded JPEG's EXIF user comment.
		assertTrue(comment(uploaded).contains("<name>72 97 114 98 111 117 114</name><description>97 116 32 100 117 115 107</description>"));
		JpegImageMetadata exif = (JpegImageMetadata) Sanselan.getMetadata(uploaded);
		double[] latitude = exif.getExif().findField(GPSTagConstants.GPS_TAG_GPS_LATITUDE).getDoubleArrayValue();
		// Latitude -35.5 is stored as 35 degrees and 30 minutes with the reference "S", because
		// 0.5 of a degree is 30 minutes.
		assertEquals(35.0, latitude[0], 0.001);
		assertEquals(30.0, latitude[1], 0.001);
		assertEquals("S", exif.getExif().findField(GPSTagConstants.GPS_TAG_GPS_LATITUDE_REF).getStringValue());
		double[] longitude = exif.getExif().findField(GPSTagConstants.GPS_TAG_GPS_LONGITUDE).getDoubleArrayValue();
		// Longitude -139.75 becomes 139 degrees and 45 minutes (0.75 × 60) with the reference "W".
		assertEquals(139.0, longitude[0], 0.001);
		assertEquals(45.0, longitude[1], 0.001);
		assertEquals("W", exif.getExif().findField(GPSTagConstants.GPS_TAG_GPS_LONGITUDE_REF).getStringValue());
		assertEquals(85, new asia.proxure.keepdata.util.PrefStore(session.context).getImageQuality());
	}

	@Test
	public void videoClipIsQueuedUploadedAndTheCameraRestarts() throws Exception {
		AlbumPictureFolderView album = fromHome(R.string.topapp_album, AlbumPictureFolderView.class);
		album.findViewById(R.id.btn_camera_video).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(album).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
		File clip = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Writes the clip where the capture intent asked, standing in for the video camera.
		Files.write(clip.toPath(), "3gp clip".getBytes(StandardCharsets.UTF_8));
		shadowOf(album).receiveResult(camera.intent, Activity.RESULT_OK, null);
		TestSession.waitFor(() -> shadowOf(album).peekNextStartedActivityForResult() != null);
		// After the clip is taken, the album starts another capture for a result, this time with
		// request code 3.
		assertEquals(3, shadowOf(album).getNextStartedActivityForResult().requestCode);
		uploadAll();
		File uploaded = onServer("Photos/" + today + "/" + clip.getName());
		TestSession.waitFor(uploaded::exists);
		assertEquals("3gp clip", read(uploaded));
	}

	@Test
	public void voiceMemoIsRecordedSavedAndUploaded() throws Exception {
		AlbumPictureFolderView voice = fromHome(R.string.topapp_audio, AlbumPictureFolderView.class);
		voice.findViewById(R.id.record).performClick();
		AudioRecorder recorder = next(voice, AudioRecorder.class);
		recorder.findViewById(R.id.iBtnRec).performClick();
		// The shadow shows the state of the app's MediaRecorder and the output path the app gave
		// it.
		ShadowMediaRecorder mic = shadowOf(recorder.recorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
		// the microphone: the recorder writes to the file it was given
		Files.write(new File(mic.getOutputPath()).toPath(), "amr".getBytes(StandardCharsets.UTF_8));
		// A second tap on the record button stops the recording and sets fileName to a name of the
		// form REC…3gp.
		recorder.findViewById(R.id.iBtnRec).performClick();
		String name = recorder.fileName;
		assertTrue(name, name.startsWith("REC") && name.endsWith(".3gp"));
		// leaving with an unsaved recording asks first; the user stays
		menu(recorder, R.string.btn_com_cancel);
		assertEquals(recorder.getString(R.string.editing_dispose_title, recorder.getString(R.string.topapp_audio)), shadowOf(dialog()).getTitle());
		// The negative button dismisses the discard prompt, and the recorder must stay open.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertFalse(recorder.isFinishing());
		menu(recorder, R.string.btn_com_save);
		// Saving queues the recording as exactly one upload item.
		assertEquals(1, new StorageManager(recorder).getUploadItems().size());
		uploadAll();
		File uploaded = onServer("Recorder/" + today + "/" + name);
		// read returns null while the file is missing, so the wait simply keeps polling until the
		// content matches.
		TestSession.waitFor(() -> "amr".equals(read(uploaded)));
	}

	@Test
	public void textMemoIsWrittenUploadedAndEdited() throws Exception {
		AlbumPictureFolderView memos = fromHome(R.string.topapp_memo, AlbumPictureFolderView.class);
		memos.findViewById(R.id.memo_create).performClick();
		AlertDialog name = dialog();
		((EditText) name.findViewById(R.id.etInput)).setText("");
		// A blank name is rejected in the dialog itself: no screen starts and the error text is
		// shown.
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertNull(shadowOf(memos).peekNextStartedActivity());
		assertEquals(memos.getString(R.string.fileNameBlankMsg), ((TextView) name.findViewById(R.id.tvErrMsg)).getText().toString());
		((EditText) name.findViewById(R.id.etInput)).setText("plan");
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MemoView memo = next(memos, MemoView.class);
		// The name typed in the dialog gets ".txt" appended.
		assertEquals("plan.txt", memo.fileName);
		memo.messageEdit.setText("buy milk");
		memo.saveButton.performClick();
		TestSession.waitFor(memo::isFinishing);
		uploadAll();
		File uploaded = onServer("Memo/" + today + "/plan.txt");
		TestSession.waitFor(uploaded::exists);
		// edit it from the day folder
		tapRow(memos, "Uploading now", false);
		tapRow(memos, "plan.txt", false);
		// Files opened from the day-folder list are started for a result, so nextForResult is used
		// here, not next.
		MemoView edit = nextForResult(memos, MemoView.class);
		TestSession.waitFor(() -> "buy milk".equals(edit.messageEdit.getText().toString()));
		edit.messageEdit.setText("buy milk and eggs");
		edit.saveButton.performClick();
		// The save button turning disabled is taken as the end of the save, before the upload
		// starts.
		TestSession.waitFor(() -> !edit.saveButton.isEnabled());
		uploadAll();
		TestSession.waitFor(() -> "buy milk and eggs".equals(read(uploaded)));
		// the memo function switched off by the server: memos open read-only
		session.account.settings.put("x-pps-disableMemo", "1");
		// Going up to the parent and back into the folder lists it again from the server, and that
		// answer carries the new setting.
		tapRow(memos, memos.getString(R.string.parent_folder), false);
		tapRow(memos, "Uploading now", false);
		tapRow(memos, "plan.txt", false);
		MemoView readOnly = nextForResult(memos, MemoView.class);
		TestSession.waitFor(() -> "buy milk and eggs".equals(readOnly.messageEdit.getText().toString()));
		readOnly.messageEdit.setText("changed");
		// With the setting on, typing is still possible, but the save button stays disabled.
		assertFalse(readOnly.saveButton.isEnabled());
	}

	/** The EXIF user comment of a JPEG ("" without one). */
	static String comment(File jpeg) {
		try {
			JpegImageMetadata exif = (JpegImageMetadata) Sanselan.getMetadata(jpeg);
			// Returns "" when there is no EXIF metadata or no user-comment tag; any parse or cast
			// failure also gives "" through the catch below.
			return exif == null || exif.findEXIFValue(ExifTagConstants.EXIF_TAG_USER_COMMENT) == null ? ""
					: exif.findEXIFValue(ExifTagConstants.EXIF_TAG_USER_COMMENT).getValueDescription();
		} catch (Exception e) {
			return "";
		}
	}

	static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			// Returns null on a missing or unreadable file, so lambdas given to waitFor can call
			// it before the upload has written the file.
			return null;
		}
	}

	/**
	 * Unlike next, this reads only the for-result queue and does not drain it, so each call
	 * consumes exactly one start.
	 */
	static <T extends Activity> T nextForResult(Activity activity, Class<T> screen) throws Exception {
		TestSession.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void viewerPagesThroughTheDayAndSavesAComment() throws Exception {
		jpeg(onServer("Photos/" + today + "/a.jpg"), Color.RED);
		jpeg(onServer("Photos/" + today + "/b.jpg"), Color.GREEN);
		AlbumPictureFolderView album = fromHome(R.string.topapp_album, AlbumPictureFolderView.class);
		tapRow(album, "Uploading now", false);
		tapRow(album, "a.jpg", false);
		AlbumPageView page = nextForResult(album, AlbumPageView.class);
		TextView name = page.findViewById(R.id.txtFileName);
		// The bitmap is decoded in the background; the checks that follow need it loaded.
		TestSession.waitFor(() -> page.bitmap != null);
		assertEquals("a.jpg", name.getText().toString());
		// the 64x48 picture is fitted in the middle of the screen
		float[] centre = {32, 24};
		page.displayMatrix.mapPoints(centre);
		assertEquals(page.getScreenSize().x / 2f, centre[0], 1);
		assertEquals(page.getScreenSize().y / 2f, centre[1], 1);
		// btnAction2 moves to the next picture and btnAction1 back to the previous one; the menu's
		// al_next entry also moves forward.
		page.findViewById(R.id.btnAction2).performClick();
		TestSession.waitFor(() -> "b.jpg".contentEquals(name.getText()));
		page.findViewById(R.id.btnAction1).performClick();
		TestSession.waitFor(() -> "a.jpg".contentEquals(name.getText()));
		page.findViewById(R.id.ib_more_menu).performClick();
		choose(page.getString(R.string.al_next));
		TestSession.waitFor(() -> "b.jpg".contentEquals(name.getText()));
		// the full picture instead of the preview; then its comment can be edited
		page.findViewById(R.id.btnAction3).performClick();
		// limited turns false once the full picture has replaced the preview; editing the comment
		// is done only after this.
		TestSession.waitFor(() -> !page.limited);
		page.findViewById(R.id.ib_more_menu).performClick();
		choose(page.getString(R.string.edit_comment_dialog));
		((EditText) dialog().findViewById(R.id.edtComment)).setText("green");
		ok(dialog());
		uploadAll();
		File b = onServer("Photos/" + today + "/b.jpg");
		TestSession.waitFor(() -> comment(b).contains("<description>103 114 101 101 110</description>"));
		// Only b.jpg was edited, so a.jpg must still have no user comment.
		assertEquals("", comment(onServer("Photos/" + today + "/a.jpg")));
	}

	@Test
	public void voiceMemoAndVideoClipPlay() throws Exception {
		Files.createDirectories(onServer("Recorder/" + today).toPath());
		Files.write(onServer("Recorder/" + today + "/REC1.3gp").toPath(), "amr".getBytes(StandardCharsets.UTF_8));
		// Each media source reports a 3000 ms duration, so the shadow MediaPlayer can prepare and
		// play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		AlbumPictureFolderView voice = fromHome(R.string.topapp_audio, AlbumPictureFolderView.class);
		tapRow(voice, "Uploading now", false);
		tapRow(voice, "REC1.3gp", false);
		AudioPlayer player = nextForResult(voice, AudioPlayer.class);
		assertEquals("REC1.3gp", ((TextView) player.findViewById(R.id.title)).getText().toString());
		player.findViewById(R.id.iBtnPlayVoice).performClick();
		assertTrue(player.mediaPlayer.isPlaying());
		Files.createDirectories(onServer("Photos/" + today).toPath());
		Files.write(onServer("Photos/" + today + "/DSC2.3gp").toPath(), "clip".getBytes(StandardCharsets.UTF_8));
		AlbumPictureFolderView album = fromHome(R.string.topapp_album, AlbumPictureFolderView.class);
		tapRow(album, "Uploading now", false);
		tapRow(album, "DSC2.3gp", false);
		VideoPlayerActivity video = nextForResult(album, VideoPlayerActivity.class);
		assertEquals("DSC2.3gp", ((TextView) video.findViewById(R.id.txtFileName)).getText().toString());
		video.findViewById(R.id.iBtnPlayVideo).performClick();
		// The video view is given a local file path whose bytes equal the server file's content.
		assertEquals("clip", read(new File(shadowOf(video.videoView).getVideoPath())));
	}

	@Test
	public void importedPicturesGetFreeNamesAndAreUploaded() throws Exception {
		File dcim = new File(CommonUtils.getExternalStoragePath() + "DCIM");
		jpeg(new File(dcim, "IMG_1.jpg"), Color.YELLOW);
		// A file named IMG_1.jpg already sits in the upload folder, so the imported copy must get
		// a new name, IMG_1(1).jpg.
		jpeg(new File(((AppBean) session.context).getUploadPath(), "IMG_1.jpg"), Color.BLACK);
		TopMain top = Robolectric.buildActivity(TopMain.class).setup().get();
		menu(top, R.string.top_import);
		SelectFolderView select = next(top, SelectFolderView.class);
		// the preview of a device picture
		tapRow(select, "IMG_1.jpg", false);
		AlbumPageView preview = next(select, AlbumPageView.class);
		assertEquals("IMG_1.jpg", ((TextView) preview.findViewById(R.id.txtFileName)).getText().toString());
		// nothing ticked: import does nothing; then tick the picture and import it
		android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		select.findViewById(R.id.image_button1).performClick();
		// With nothing ticked, the import button opens no dialog, so the latest dialog is still
		// the same object.
		assertEquals(before, org.robolectric.shadows.ShadowDialog.getLatestDialog());
		ListView list = select.findViewById(android.R.id.list);
		((CheckBox) list.getAdapter().getView(rowOf(list, "IMG_1.jpg"), null, list).findViewById(R.id.cbFileSelect)).performClick();
		select.findViewById(R.id.image_button1).performClick();
		// The success message is formatted with the count of imported files, here 1.
		TestSession.waitFor(() -> select.getString(R.string.import_ok_message, 1).equals(shadowOf(dialog()).getMessage().toString()));
		uploadAll();
		File uploaded = onServer("Photos/" + today + "/IMG_1(1).jpg");
		TestSession.waitFor(uploaded::exists);
		// The uploaded bytes must equal the yellow device picture, not the black file that was
		// already in the upload folder.
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(dcim, "IMG_1.jpg").toPath()), Files.readAllBytes(uploaded.toPath())));
	}

	@Test
	public void storageCardAndFunctionLimitsGuardTheJobs() throws Exception {
		jpeg(onServer("Photos/" + today + "/beach.jpg"), Color.BLUE);
		Files.write(onServer("Photos/" + today + "/DSC1.3gp").toPath(), new byte[] {1, 2});
		AlbumPictureFolderView album = fromHome(R.string.topapp_album, AlbumPictureFolderView.class);
		// no storage card: capture and import refuse, a full card refuses downloads
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		for (int button : new int[] {R.id.btn_camera_image, R.id.btn_camera_video}) {
			ShadowToast.reset();
			album.findViewById(button).performClick();
			assertEquals(album.getString(R.string.no_sdcard_msg), ShadowToast.getTextOfLatestToast());
		}
		TopMain top = Robolectric.buildActivity(TopMain.class).setup().get();
		menu(top, R.string.top_import);
		assertEquals(album.getString(R.string.no_sdcard_msg), ShadowToast.getTextOfLatestToast());
		// No camera was started for a result while the card was missing.
		assertNull(shadowOf(album).peekNextStartedActivityForResult());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 100000 total blocks with 0 free and 0 available, so the card looks full and
		// the download is refused with sd_oversize.
		org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 0, 0);
		tapRow(album, "Uploading now", false);
		tapRow(album, "DSC1.3gp", false);
		TestSession.waitFor(() -> album.getString(R.string.sd_oversize).equals(ShadowToast.getTextOfLatestToast()));
		// the server switches the album off: the camera and the item menu are blocked, import leaves the menu
		session.account.settings.put("x-pps-disableAlbum", "1");
		tapRow(album, album.getString(R.string.parent_folder), false);
		tapRow(album, "Uploading now", false);
		// The setting reaches the app only with a new server listing; the wait lasts until
		// PrefStore holds "1".
		TestSession.waitFor(() -> "1".equals(new asia.proxure.keepdata.util.PrefStore(album).getFuncAlbum()));
		album.findViewById(R.id.btn_camera_image).performClick();
		assertEquals(album.getString(R.string.fuction_limiter), shadowOf(dialog()).getMessage());
		android.widget.PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tapRow(album, "beach.jpg", true);
		// A blocked item menu opens no new popup, so the latest popup is still the same object.
		assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		top.getWindow().findViewById(R.id.image_button3).performClick();
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The top screen's menu is built again when opened, and it no longer lists the import
		// entry.
		assertEquals(-1, rowOf(items, top.getString(R.string.top_import)));
	}
}
