/*
 * Pinch-zooms an album page: each scale step is post-multiplied into the view's user matrix around
 * the gesture focus, and the shown matrix is rebuilt as base then user. A gesture that ends below
 * the view's minimum scale snaps back to that minimum.
 */
package asia.proxure.keepdata;

import android.view.ScaleGestureDetector;

class AlbumPageScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
	AlbumPageScaleListener(final AlbumPageView view) {
		this.view = view;
	}

	@Override
	public boolean onScale(final ScaleGestureDetector detector) {
		final float scale = view.scaleDetector.getScaleFactor();
		view.userMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());

		// Rebuilding from baseMatrix each time applies the base transform once, so earlier display
		// results do not compound.
		view.displayMatrix.set(view.baseMatrix);
		view.displayMatrix.postConcat(view.userMatrix);
		view.imageView.setImageMatrix(view.displayMatrix);

		return true;
	}

	@Override
	public boolean onScaleBegin(final ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(final ScaleGestureDetector detector) {
		if (view.getScale(view.displayMatrix) < view.minScale) {
			final float cx = view.screenSize.x / 2.0F;
			final float cy = view.screenSize.y / 2.0F;
			// setScale replaces the matrix rather than composing, so any earlier zoom or offset in
			// userMatrix is dropped and the page is centred on the screen.
			view.userMatrix.setScale(view.minScale, view.minScale, cx, cy);
		}

		view.displayMatrix.set(view.baseMatrix);
		view.displayMatrix.postConcat(view.userMatrix);
		view.imageView.setImageMatrix(view.displayMatrix);
	}

	final AlbumPageView view;
}
