/*
 * Plain holder for an attempt count and a limit, two ints that start at zero and change only
 * through their setters.
 */
package asia.proxure.keepdata.db;

public class RetryCounter {

    private int attempts;
    private int limit;

    public RetryCounter() {
        // Empty
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
