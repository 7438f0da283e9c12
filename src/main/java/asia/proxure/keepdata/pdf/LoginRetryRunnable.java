/*
 * Posted on the loader's handler after a 401 download result; it calls LoginView.logoutAndClear
 * with the loader's context and argument 2.
 */
package asia.proxure.keepdata.pdf;

import asia.proxure.keepdata.LoginView;

class LoginRetryRunnable implements Runnable {
    final PageLoader loader;

    LoginRetryRunnable(final PageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        LoginView.logoutAndClear(this.loader.context, 2);
    }
}
