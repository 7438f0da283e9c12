/*
 * Declares no fields or behaviour, only a public no-argument constructor.
 */
package asia.proxure.keepdata.db;

public class CallLogStub {

    public CallLogStub() {
        // Empty
    }
}
