/*
 * Receives downloaded byte data through a single onData method.
 */
package asia.proxure.shareserver;

public interface DataCallback {
    public void onData(byte[] data);
}
