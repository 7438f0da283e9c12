package asia.proxure.keepdata.pdf;

import android.content.DialogInterface;

import asia.proxure.keepdata.FileAction;

import java.util.List;

/**
 * Listener for dialog click actions
 *
 */
class OptionClickListener implements DialogInterface.OnClickListener {

    /** Object of PdfPageEditorView */
    final PdfPageEditorView pdfView;

    /** List of document actions */
    private final List optionList;

    /**
     * Constructor
     *
     * @param pageEditorView Object of PdfPageEditorView
     *
     * @param optionList List of document actions
     */
    OptionClickListener(PdfPageEditorView pageEditorView, List optionList) {
        this.pdfView = pageEditorView;
        this.optionList = optionList;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        // The dialog position indexes optionList directly, so the list must be in the order the
        // dialog shows its items.
        FileAction action = (FileAction) this.optionList.get(position);

        // Action id 0 runs executeOption with false and id 1 with true; any other id is ignored.
        switch (action.getActionId()) {
            case 0:
                this.pdfView.saveSlides(false);
                break;

            case 1:
                this.pdfView.saveSlides(true);
                break;

            default:
                break;
        }
    }

}
// End of class OptionClickListener
