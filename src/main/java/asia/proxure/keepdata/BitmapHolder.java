package asia.proxure.keepdata;

import android.graphics.Bitmap;

public class BitmapHolder {
    /** bitmap */
    private Bitmap bitmap;

    /** rotation (degrees) */
    private int rotation;

    /**
     * @param bitmap bitmap
     */
    public BitmapHolder(final Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
    }

    /**
     * セッター
     *
     * @param bitmap bitmap
     */
    public void setBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 画像の向きが元より横向きか否か
     *
     * @return isRotatedSideways
     */
    public boolean isRotatedSideways() {
        // Counts quarter turns, so 90 and 270 are sideways and 0 and 180 are not; a value that is
        // not a multiple of 90 is truncated first.
        return (this.rotation / 90) % 2 != 0;
    }

    /**
     * @return 表示を考慮した上での画像の横幅
     */
    public int getDisplayWidth() {
        // A sideways image shows its height across; a missing bitmap gives 0.
        return this.bitmap == null ? 0
            : (this.isRotatedSideways() ? this.bitmap.getHeight() : this
                .bitmap.getWidth());
    }

    /**
     * @return 表示を考慮した上での画像の縦幅
     */
    public int getDisplayHeight() {
        return this.bitmap == null ? 0
            : (this.isRotatedSideways() ? this.bitmap.getWidth() : this
                .bitmap.getHeight());
    }
}
