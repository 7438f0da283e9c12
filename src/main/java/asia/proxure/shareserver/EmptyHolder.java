/*
 * Holds no state, and its constructor does nothing.
 */
package asia.proxure.shareserver;

public class EmptyHolder {
	
	public EmptyHolder(){
	}
}
