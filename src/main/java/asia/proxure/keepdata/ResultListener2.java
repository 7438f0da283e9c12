/*
 * Receives the result code when a delete run or a local removal ends.
 */
package asia.proxure.keepdata;

public interface ResultListener2 {
	abstract void onResult(int status);
}
