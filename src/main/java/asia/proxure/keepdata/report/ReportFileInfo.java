/*
 * Plain value holder for a named file with a position, size and scale. The name defaults to null
 * and the numbers default to zero.
 */
package asia.proxure.keepdata.report;

public class ReportFileInfo {

    private String name = null;
    private int x = 0;
    private int y = 0;
    private int width = 0;
    private int height = 0;
    /**
     * Scale starts at 0.0, so readers get zero until setScale is called.
     */
    private float scale = 0.0f;

    public String getName() {
        return name;
    }

    public void setScale(final float scale) {
        this.scale = scale;
    }

    public void setX(final int x) {
        this.x = x;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public float getScale() {
        return scale;
    }

    public void setY(final int y) {
        this.y = y;
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

}
