package asia.proxure.keepdata.util;

/**
 * The sign-out timer task scheduled by restartSignoutTimer, when the server sends a new session
 * expiry; it signs out in the same way once the renewed time has passed.
 */
class RestartSignoutTask extends SignoutTask {

    /**
     * Checks and signs out exactly as SignoutTask does; only the class differs.
     */
    RestartSignoutTask(PrefStore store) {
        super(store);
    }
}
