/*
 * Callback for operation results; onStatusWithList also delivers the fetched folder list.
 */
package asia.proxure.keepdata;

import java.util.List;

public interface ResultListener {
	void onStatus(int code);
	void onStatusWithList(int code, List list);
}
