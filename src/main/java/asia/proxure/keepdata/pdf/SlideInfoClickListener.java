/*
 * Click handler that shows a titled dialog with the current slide's location. It resolves the
 * slide's full path with ResourceHelper, swaps the leading storage prefix for a readable root
 * label, and appends the PDF page number when there is one.
 */
package asia.proxure.keepdata.pdf;

import android.view.View;

import jp.co.nsw.appnow.R;

import asia.proxure.keepdata.util.AlbumMode;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.SlideInfo;

class SlideInfoClickListener implements View.OnClickListener {
    final PdfPageEditorView editor;

    SlideInfoClickListener(final PdfPageEditorView editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(final View view) {
        final SlideInfo slideInfo = (SlideInfo) this.editor.slides.get(this.editor.slideIndex);
        final String resolvePath = ResourceHelper.resolvePath(this.editor, slideInfo.getFullPath(), AlbumMode.defaultMode);
        String displayPath;
        // A path starting with /FILE gets its first /FILE replaced by the personal root label. Any
        // other path gets its first /SHAREFILE replaced by the share root label, and stays
        // unchanged if it has none.
        if (resolvePath.startsWith("/FILE")) {
            displayPath = resolvePath.replaceFirst("/FILE", ResourceHelper.getPersonalRootLabel(this.editor));
        } else {
            displayPath = resolvePath.replaceFirst("/SHAREFILE", ResourceHelper.getShareRootLabel(this.editor));
        }
        String message = displayPath;
        // Example: PDF page 4 adds a second line made of the page string followed by 4; a page of
        // 0 or less adds no line.
        if (slideInfo.getPdfPageNo() > 0) {
            message = String.valueOf(displayPath) + "\n" + this.editor.getString(R.string.page) + slideInfo.getPdfPageNo();
        }
        this.editor.confirmDialog.showTitledMessage(R.string.pdfpicker_ttl_slide_info, message);
    }
}
