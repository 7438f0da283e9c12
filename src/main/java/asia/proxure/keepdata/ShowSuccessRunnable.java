/*
 * successTask after CreateSlideThread: it dismisses the progress dialog. If a new slide list's
 * name already has groups, it asks to overwrite; otherwise the result goes to listener with
 * fileName as cursor.
 */
package asia.proxure.keepdata;

import asia.proxure.keepdata.util.ResourceHelper;

class ShowSuccessRunnable implements Runnable {
	final FileMoveHelper owner;
	
	ShowSuccessRunnable(final FileMoveHelper helper) {
		owner = helper;
	}
	@Override
	public void run() {
		if (owner.progressDialog != null) {
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		}
		
		if (owner.result.getGroups().size() > 0 && owner.action == EditAction.NEW_SLIDE) {
			String message = ResourceHelper.getCopyExistedMessage(owner.context, owner.fileName);
			owner.showMessage(message, true);
		} else if (owner.listener != null) {
			// 404 means no list exists at that name, which is reported to the listener as success
			// (0).
			if (owner.result.getPosition() == 404) {
				owner.result.setPosition(0);
			}
			owner.result.setCursor(owner.fileName);
			owner.listener.onResult(owner.result);
		}
	}
}
