/*
 * Extracts help HTML off the UI thread, replaces loadUrl with the result (null on failure) and
 * posts the load runnable.
 */
package asia.proxure.keepdata;

import java.io.File;

class HelpFileLoadThread extends Thread {
	
	final HelpView view;
	
	HelpFileLoadThread(HelpView dlg) {
		super();
		view = dlg;
	}

	@Override
	public void run() {
		try {
			view.loadUrl = view.extractHelpHtml(new File(view.loadUrl));
			view.handler.post(view.loadRunnable);
		}
		catch (Exception e) {
			//エラー時の戻り値はnull
			view.loadUrl = null;
			view.handler.post(view.loadRunnable);
		}
	}
}
