/*
 * Runs the static OfflineService.clearAll on a separate thread.
 */
package asia.proxure.keepdata;

/*
 * OfflineService.clearAll を実行するスレッド
 */
class ServiceThread extends Thread {
    final OfflineService service;

    ServiceThread(OfflineService service) {
        this.service = service;
    }

    @Override
    public void run() {
        OfflineService.clearAll();

    }
}
