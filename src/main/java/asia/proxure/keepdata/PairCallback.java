/*
 * Callback reporting a changed pair of integer values, x and y.
 */
package asia.proxure.keepdata;

public interface PairCallback {
    public abstract void onPairChanged(int x, int y);

}
