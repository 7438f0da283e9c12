package asia.proxure.keepdata.pdf;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import asia.proxure.keepdata.util.AppLog;

/**
 * Gesture listener
 *
 */
class GestureHandler extends GestureDetector.SimpleOnGestureListener {

    /** Object of PdfPageEditorView */
    final PdfPageEditorView pdfView;

    /** Minimum distance for page change */
    private int minDistance = 100;

    /** Minimum velocity to change page */
    private int minVelocity = 200;

    /**
     * Constructor
     *
     * @param pageEditorView Object of PdfPageEditorView
     */
    GestureHandler(PdfPageEditorView pageEditorView) {
        this.pdfView = pageEditorView;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        AppLog.logDebug("AppNow", "Action = onDoubleTap");

        if (this.pdfView.bitmap != null) {
            // If the drawn scale equals the fitted scale the tap zooms in, otherwise it resets; this
            // compares floats exactly.
            if (this.pdfView.scale == this.pdfView.getScaleFactor(this.pdfView.drawMatrix)) {
                this.pdfView.centerOn(event);
            } else {
                this.pdfView.fitToScreen();
            }
        }

        return false;
    }

  /**
   * Move to next/previous page in case of motion
   */
    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float VelocityY) {
        AppLog.logDebug("AppNow", "Action = onFling");

        // Swiping changes pages only while the select toggle is selected.
        if (this.pdfView.flickButton.isSelected()) {

            // Exceptions from page changes are only printed so the gesture callback does not crash
            // the view.
            try {
                // A leftward swipe of more than 100 px at over 200 px/s goes forward; the mirror
                // swipe goes back. Vertical speed is ignored.
                if (((event1.getX() - event2.getX()) > minDistance) &&
                    (Math.abs(velocityX) > minVelocity)) {
                    this.pdfView.gotoPage(this.pdfView.currentPage + 1);
                } else {
                    if (((event2.getX() - event1.getX()) > minDistance) &&
                        (Math.abs(velocityX) > minVelocity)) {
                        this.pdfView.gotoPage(this.pdfView.currentPage - 1);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Returns false so the fling is not reported as consumed.
        return false;
    }
  // End of method onFling

    @Override
    public boolean onDown(MotionEvent event) {
        AppLog.logDebug("AppNow", "Action = onDown");
        return super.onDown(event);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        AppLog.logDebug("AppNow", "Action = onSingleTapConfirmed");

        // A confirmed single tap toggles the toolbar and bottom bar together, so both are always
        // shown or hidden as a pair.
        if (this.pdfView.titlePanel.getVisibility() == View.VISIBLE) {
            this.pdfView.titlePanel.setVisibility(View.GONE);
            this.pdfView.bottomPanel.setVisibility(View.GONE);
        } else {
            this.pdfView.titlePanel.setVisibility(View.VISIBLE);
            this.pdfView.bottomPanel.setVisibility(View.VISIBLE);
        }

        return true;
    }

}
// End of class GestureHandler
