package asia.proxure.keepdata.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import asia.proxure.keepdata.AlbumJobsTest;
import asia.proxure.keepdata.HandleService;
import asia.proxure.keepdata.ShareFolderView;
import asia.proxure.keepdata.TestSession;
import asia.proxure.keepdata.db.UploadThread;
import asia.proxure.keepdata.list.FileSelListActivity;
import jp.co.nsw.appnow.R;

@RunWith(RobolectricTestRunner.class)
public class PdfJobsTest {

	/** The app's service, whose upload thread sends a saved slide list to the server. */
	ServiceController<HandleService> service;

	@After
	public void stopService() throws Exception {
		// The worker thread is read through reflection from `HandleService`'s static
		// `networkManager` before the service is destroyed. The join then gives a running upload
		// up to 5 s to end, so it cannot write during the next test.
		if (service != null) {
			Thread worker = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(HandleService.class, "networkManager"), "worker");
			service.destroy();
			if (worker != null) {
				worker.join(5000);
			}
		}
		UploadThread.stopRequested = false; // static: a fresh process starts without a stop
	}

	/** Opens the row whose text starts with the name, as a tap would. */
	static void tapRow(Activity activity, String name) throws Exception {
		AlbumJobsTest.tapRow(activity, name, false);
	}

	@Test
	public void documentFromMyFolderPageByPage() throws Exception {
		TestSession session = TestSession.signIn();
		session.account.settings.put("x-pps-enable-pdf-viewer", "1");
		try (PDDocument doc = new PDDocument()) {
			for (int i = 0; i < 3; i++) {
				doc.addPage(new PDPage());
			}
			// Three blank pages, so the editor's page button reads "1 / 3".
			doc.save(new File(TestSession.server().myFolder(session.account), "deck.pdf"));
		}
		Activity browser = Robolectric.buildActivity(ShareFolderView.class, new Intent().putExtra("OPEN_MODE", 0)).setup().get();
		tapRow(browser, "My folder");
		tapRow(browser, "deck.pdf");
		// Tapping the row starts the editor asynchronously: the test polls until a start is
		// recorded, then takes that intent.
		TestSession.waitFor(() -> shadowOf(browser).peekNextStartedActivity() != null);
		Intent open = shadowOf(browser).getNextStartedActivity();
		assertEquals(PdfPageEditorView.class.getName(), open.getComponent().getClassName());

		PdfPageEditorView editor = Robolectric.buildActivity(PdfPageEditorView.class, open).setup().get();
		Button pageButton = editor.findViewById(R.id.btnSelectPage);
		// The page label has the form "current / total" and is filled in after the editor has
		// loaded the document.
		TestSession.waitFor(() -> "1 / 3".contentEquals(pageButton.getText()));
		editor.findViewById(R.id.btnRight).performClick();
		TestSession.waitFor(() -> "2 / 3".contentEquals(pageButton.getText()));
	}

	/**
	 * Polls the page button until its text is exactly the given label, for example "2 / 3".
	 */
	static void waitPage(PdfPageEditorView editor, String text) throws Exception {
		Button pageButton = editor.findViewById(R.id.btnSelectPage);
		TestSession.waitFor(() -> text.contentEquals(pageButton.getText()));
	}

	/** Hands the finished screen's result back to the screen that started it, as Android would. */
	static void returnTo(Activity caller, IntentForResult started, Activity done) {
		// The result intent is delivered together with the request's intent, so the caller can
		// match it to the request it started.
		assertTrue(done.isFinishing());
		shadowOf(caller).receiveResult(started.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	static String slide(int num, int page) {
		// For example, `slide(2, 1)` yields `SlideNum` 2 showing PDF page 1, registered by u1.
		return "<Slide><SlideNum>" + num + "</SlideNum><PDFPageNo>" + page + "</PDFPageNo><RegistUsr>u1</RegistUsr></Slide>";
	}

	/** My slides/talk.slist (pages 3, 1, 2 of deck.pdf), opened from the file browser in the page editor; more.pdf beside deck.pdf. */
	PdfPageEditorView openSlideList(TestSession session) throws Exception {
		File my = TestSession.server().myFolder(session.account);
		try (PDDocument doc = new PDDocument()) {
			for (int i = 0; i < 3; i++) {
				doc.addPage(new PDPage());
			}
			doc.save(new File(my, "deck.pdf"));
			// After page 0 is removed, `more.pdf` is saved with the remaining two pages; the
			// picker test relies on it reading "1 / 2".
			doc.removePage(0);
			doc.save(new File(my, "more.pdf"));
		}
		// Slides 1, 2 and 3 show deck pages 3, 1 and 2. The file lies in `.MySlide.`, which the
		// browser lists as "My slides".
		Files.write(new File(my, ".MySlide./talk.slist").toPath(), ("<SlideListInfo><PDF><FullPath>/FILE/deck.pdf</FullPath>"
				+ slide(1, 3) + slide(2, 1) + slide(3, 2) + "</PDF></SlideListInfo>").getBytes(StandardCharsets.UTF_8));
		// Created before any save, because saving goes through the service's upload thread.
		service = Robolectric.buildService(HandleService.class).create();
		Activity browser = Robolectric.buildActivity(ShareFolderView.class, new Intent().putExtra("OPEN_MODE", 0)).setup().get();
		tapRow(browser, "My folder");
		tapRow(browser, "My slides");
		tapRow(browser, "talk.slist");
		TestSession.waitFor(() -> shadowOf(browser).peekNextStartedActivity() != null);
		PdfPageEditorView editor = Robolectric.buildActivity(PdfPageEditorView.class, shadowOf(browser).getNextStartedActivity()).setup().get();
		waitPage(editor, "1 / 3");
		return editor;
	}

	static String onServer(TestSession session, String name) {
		try {
			// Any read failure, such as the file not being written yet, yields "", so `waitFor`
			// callers can keep polling.
			return new String(Files.readAllBytes(new File(TestSession.server().myFolder(session.account), ".MySlide./" + name).toPath()), StandardCharsets.UTF_8);
		} catch (Exception notYet) {
			return "";
		}
	}

	/** A slide marked for removal and another moved to the front; Overwrite stores the list in that order, renumbered. */
	@Test
	public void slideListMarkedReorderedAndOverwritten() throws Exception {
		TestSession session = TestSession.signIn();
		PdfPageEditorView editor = openSlideList(session);
		// A snapshot taken before the edits, so the wait below ends only once the stored text has
		// changed.
		String before = onServer(session, "talk.slist");
		editor.findViewById(R.id.btnRight).performClick();
		waitPage(editor, "2 / 3");
		// Marks slide 2 (deck page 1) for removal.
		editor.findViewById(R.id.iBtnAddOrDel).performClick();
		editor.findViewById(R.id.btnRight).performClick();
		waitPage(editor, "3 / 3");
		// Moves slide 3 (page 2) to number 1; the editor then shows "1 / 3". The saved order
		// becomes page 2, then page 3, and the marked page 1 is left out. This gives `slide(1, 2)`
		// and `slide(2, 3)`.
		editor.findViewById(R.id.iBtnChangeNum).performClick();
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.etInput)).setText("1");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitPage(editor, "1 / 3");
		editor.findViewById(R.id.btnSaveSlide).performClick();
		// Item 0 of the save dialog overwrites `talk.slist`.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestSession.waitFor(() -> !before.equals(onServer(session, "talk.slist")));
		assertEquals("<?xml version='1.0' encoding='UTF-8' ?><SlideListInfo><PDF><FullPath>/FILE/deck.pdf</FullPath>" + slide(1, 2) + slide(2, 3)
				+ "</PDF></SlideListInfo>", onServer(session, "talk.slist"));
	}

	/** The picker (from the editor's add-page button) opens another PDF, one of its pages is selected and lands after the current slide; Save as. */
	@Test
	public void pageOfAnotherPdfPickedIntoTheSlideListAndSavedAs() throws Exception {
		TestSession session = TestSession.signIn();
		PdfPageEditorView editor = openSlideList(session);
		editor.findViewById(R.id.iBtnAddPage).performClick();
		// The add-page button starts the picker for a result; `pick` is kept for returning that
		// result later.
		IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		FileSelListActivity picker = Robolectric.buildActivity(FileSelListActivity.class, pick.intent).setup().get();
		tapRow(picker, "My folder");
		// the folder's list is built beside the shown one, which stays until it is handed on
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().endsWith("list.FolderLoadThread"))) {
			Thread.sleep(20);
		}
		assertEquals(2, picker.getListAdapter().getCount());
		TestSession.waitFor(() -> picker.findViewById(R.id.image_back).getVisibility() == View.VISIBLE);
		tapRow(picker, "more.pdf");
		Button ok = picker.findViewById(R.id.btnOk);
		// With a PDF row selected, the OK button is labelled as opening it.
		assertEquals(picker.getString(R.string.pdfpicker_btn_open), ok.getText().toString());
		ok.performClick();
		IntentForResult open = shadowOf(picker).getNextStartedActivityForResult();
		PdfPageEditorView pages = Robolectric.buildActivity(PdfPageEditorView.class, open.intent).setup().get();
		waitPage(pages, "1 / 2");
		pages.findViewById(R.id.btnRight).performClick();
		waitPage(pages, "2 / 2");
		// In the picked PDF, page 2 is selected for adding.
		pages.findViewById(R.id.iBtnAddOrDel).performClick();
		pages.findViewById(R.id.btnSaveSlide).performClick();
		// Results go back in the reverse order of the starts: page editor to picker, then picker
		// to slide editor.
		returnTo(picker, open, pages);
		returnTo(editor, pick, picker);
		waitPage(editor, "1 / 4");
		editor.findViewById(R.id.btnSaveSlide).performClick();
		// Item 1 is Save as, which asks for a file name.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.etInput)).setText("talk2.slist");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSession.waitFor(() -> !onServer(session, "talk2.slist").isEmpty());
		String saved = onServer(session, "talk2.slist");
		// The added page lands after the current slide 1, as slide 2 (`more.pdf` page 2), so deck
		// pages 1 and 2 become slides 3 and 4.
		assertTrue(saved, saved.contains("<FullPath>/FILE/deck.pdf</FullPath>" + slide(1, 3) + slide(3, 1) + slide(4, 2) + "</PDF>"));
		assertTrue(saved, saved.contains("<FullPath>/FILE/more.pdf</FullPath><Slide><SlideNum>2</SlideNum><PDFPageNo>2</PDFPageNo>"));
	}

	/** Every slide but one may be marked for removal; closing with changes asks to save first. */
	@Test
	public void lastSlideStaysAndClosingAsksToSave() throws Exception {
		PdfPageEditorView editor = openSlideList(TestSession.signIn());
		// Marks each slide in turn. Marking the third would leave none, so it stays unselected
		// (false for page 3) and an error dialog is shown.
		for (int page = 1; page <= 3; page++) {
			if (page > 1) {
				editor.findViewById(R.id.btnRight).performClick();
				waitPage(editor, page + " / 3");
			}
			editor.findViewById(R.id.iBtnAddOrDel).performClick();
			assertEquals(page < 3, editor.findViewById(R.id.iBtnAddOrDel).isSelected());
		}
		assertEquals(editor.getString(R.string.pdfpicker_err_delete_all_slides), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A full back press (down, then up). With unsaved marks, it asks to save and does not
		// finish the editor.
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(editor.getString(R.string.pdfpicker_cfm_save_b4_close), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(editor.isFinishing());
	}

	/** The jump-to-page field takes only page numbers of the document (1 to the page count). */
	@Test
	public void pageNumberInputStaysInTheDocument() {
		// The accepted range is 1 to 12. "1" followed by "2" makes 12, which passes. "1" followed
		// by "3" makes 13, which is over the limit and is replaced by "". A lone "0" is below 1
		// and is also replaced.
		RangeInputFilter filter = new RangeInputFilter(1, 12);
		assertEquals("1", filter.filter("1", 0, 1, new android.text.SpannableString(""), 0, 0).toString());
		assertEquals("2", filter.filter("2", 0, 1, new android.text.SpannableString("1"), 1, 1).toString());
		assertEquals("", filter.filter("3", 0, 1, new android.text.SpannableString("1"), 1, 1).toString());
		assertEquals("", filter.filter("0", 0, 1, new android.text.SpannableString(""), 0, 0).toString());
	}
}
