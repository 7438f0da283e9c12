/*
 * Handles pinch zoom on the page image. Each scale step multiplies the gesture factor into
 * zoomMatrix about the focus point. It then rebuilds drawMatrix as baseMatrix followed by
 * zoomMatrix and hands it to the image view. When the gesture ends with the zoom below fitScale,
 * zoomMatrix is replaced by a fitScale scale and the view is redrawn.
 */
package asia.proxure.keepdata.pdf;

import android.view.ScaleGestureDetector;

/**
 * Listener for zoom gestures
 *
 */
class ZoomListener implements ScaleGestureDetector.OnScaleGestureListener {

    /** Object of PdfPageEditorView */
    final PdfPageEditorView pdfView;

    /**
     * Constructor
     *
     * @param pageEditorView Object of PdfPageEditorView
     */
    ZoomListener(PdfPageEditorView pageEditorView) {
        this.pdfView = pageEditorView;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true accepts the gesture so onScale calls follow.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleValue = detector.getScaleFactor();

        // Factors compound: two steps of 1.1 leave zoomMatrix scaled by about 1.21.
        this.pdfView.zoomMatrix.postScale(scaleValue, scaleValue
            , detector.getFocusX(), detector.getFocusY());

        this.pdfView.drawMatrix.reset();
        // Rebuilding from baseMatrix each step applies the base transform exactly once, never
        // stacked.
        this.pdfView.drawMatrix.set(this.pdfView.baseMatrix);
        this.pdfView.drawMatrix.postConcat(this.pdfView.zoomMatrix);

        this.pdfView.imageView.setImageMatrix(this.pdfView.drawMatrix);

        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Only the zoom part is measured, so fitScale is compared without the base transform.
        float currentZoom = this.pdfView.getScaleFactor(this.pdfView.zoomMatrix);

        if (currentZoom < this.pdfView.fitScale) {
            float contentWidth = this.pdfView.bitmapHolder.getDisplayWidth();
            float contentHeight = this.pdfView.bitmapHolder.getDisplayHeight();

            // The pivot sits at half the unused view space; with view width 1080, content 800 and
            // fitScale 1.2, pivot x is (1080 - 960) / 2 = 60.
            this.pdfView.zoomMatrix.setScale(this.pdfView.fitScale
                , this.pdfView.fitScale
                , ((this.pdfView.viewSize.x - (contentWidth * this.pdfView.fitScale)) / 2.0f)
                , ((this.pdfView.viewSize.y - (contentHeight * this.pdfView.fitScale)) / 2.0f));
        }

        this.pdfView.drawMatrix.set(this.pdfView.baseMatrix);
        this.pdfView.drawMatrix.postConcat(this.pdfView.zoomMatrix);
        this.pdfView.imageView.setImageMatrix(this.pdfView.drawMatrix);
    }

}
// End of class ZoomListener
