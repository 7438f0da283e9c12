/*
 * Runs OfflineConfig.save on a separate thread, skipping the write when
 * OfflineService.isRestartOnDestroy() returns true.
 */
package asia.proxure.keepdata;

class ConfigSaveThread extends Thread {
    final OfflineConfig offlineConfig;
    ConfigSaveThread(OfflineConfig config) {
        offlineConfig = config;
    }
    @Override
    public void run() {
        synchronized (this) {
            if (OfflineService.isRestartOnDestroy()) {
                return;
            }
            offlineConfig.save();
        }
    }
}
