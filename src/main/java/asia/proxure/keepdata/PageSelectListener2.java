/*
 * Receives an option index, 0 to 2 from the Option listeners.
 */
package asia.proxure.keepdata;

public interface PageSelectListener2 {
    void onPageSelected(int which);
}
