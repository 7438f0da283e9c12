/*
 * Runnable that shows the recorder's elapsed seconds as formatted time and then adds one, so the
 * first run shows zero and each later run shows one more second.
 */
package asia.proxure.keepdata;

import asia.proxure.keepdata.util.CommonUtils;

class ElapsedTimeUpdater implements Runnable {
    final PostRecordTask owner;

    ElapsedTimeUpdater(PostRecordTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.recorder.recTimeView.setText(
                CommonUtils.formatTime((long) (owner.recorder.elapsedSeconds * 1000)));
        owner.recorder.elapsedSeconds ++ ;
    }
}
