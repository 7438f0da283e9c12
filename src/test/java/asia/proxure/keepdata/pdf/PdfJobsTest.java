package asia.proxure.keepdata.pdf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import asia.proxure.keepdata.ShareFolderView;
import asia.proxure.keepdata.TestSession;
import jp.co.nsw.appnow.R;

@RunWith(RobolectricTestRunner.class)
public class PdfJobsTest {

	/** Opens the row whose text starts with the name, as a tap would. */
	static void tapRow(Activity activity, String name) throws Exception {
		ListView list = activity.findViewById(android.R.id.list);
		TestSession.waitFor(() -> rowOf(list, name) >= 0);
		int row = rowOf(list, name);
		list.getAdapter().getView(row, null, list).performClick();
	}

	static int rowOf(ListView list, String name) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			StringBuilder texts = new StringBuilder();
			asia.proxure.keepdata.StartTest.collectTexts(list.getAdapter().getView(i, null, list), texts);
			if (texts.toString().contains("] " + name)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void documentFromMyFolderPageByPage() throws Exception {
		TestSession session = TestSession.signIn();
		session.account.settings.put("x-pps-enable-pdf-viewer", "1");
		try (PDDocument doc = new PDDocument()) {
			for (int i = 0; i < 3; i++) {
				doc.addPage(new PDPage());
			}
			doc.save(new File(TestSession.server().myFolder(session.account), "deck.pdf"));
		}
		Activity browser = Robolectric.buildActivity(ShareFolderView.class, new Intent().putExtra("OPEN_MODE", 0)).setup().get();
		tapRow(browser, "My folder");
		tapRow(browser, "deck.pdf");
		TestSession.waitFor(() -> shadowOf(browser).peekNextStartedActivity() != null);
		Intent open = shadowOf(browser).getNextStartedActivity();
		assertEquals(PdfPageEditorView.class.getName(), open.getComponent().getClassName());

		PdfPageEditorView editor = Robolectric.buildActivity(PdfPageEditorView.class, open).setup().get();
		Button pageButton = editor.findViewById(R.id.btnSelectPage);
		TestSession.waitFor(() -> "1 / 3".contentEquals(pageButton.getText()));
		editor.findViewById(R.id.btnRight).performClick();
		TestSession.waitFor(() -> "2 / 3".contentEquals(pageButton.getText()));
	}

	/** The jump-to-page field takes only page numbers of the document (1 to the page count). */
	@Test
	public void pageNumberInputStaysInTheDocument() {
		RangeInputFilter filter = new RangeInputFilter(1, 12);
		assertEquals("1", filter.filter("1", 0, 1, new android.text.SpannableString(""), 0, 0).toString());
		assertEquals("2", filter.filter("2", 0, 1, new android.text.SpannableString("1"), 1, 1).toString());
		assertEquals("", filter.filter("3", 0, 1, new android.text.SpannableString("1"), 1, 1).toString());
		assertEquals("", filter.filter("0", 0, 1, new android.text.SpannableString(""), 0, 0).toString());
	}
}
