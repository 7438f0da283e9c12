/*
 * Background delete of the report stored in owner.selectedItem; the server's result code becomes
 * owner.errorCode and the delete callback is then posted on the owner's handler.
 */
package asia.proxure.keepdata.report;

class ReportDeleteThread extends Thread {

    final ReportListView owner;

    ReportDeleteThread(ReportListView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {

        owner.errorCode = owner.shareSvr.deleteFile(owner.selectedItem
                .getFolderId(), false);

        owner.handler.post(owner.afterDeleteRunnable);
    }
}
