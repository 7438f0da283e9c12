package asia.proxure.keepdata;

class HelpLoadUrlRunnable implements Runnable {
	
	final HelpView view;
	
	HelpLoadUrlRunnable(HelpView dlg) {
		view = dlg;
	}
	
	/**
	 * 再表示処理
	 */
	@Override
	public void run() {
		// A null or empty URL means the load failed, so the help screen is closed instead.
		if (view.loadUrl == null) {
			ActivityStack.pop(getClass().getSimpleName(), view);
		}
		else if ("".equals(view.loadUrl)) {
			ActivityStack.pop(getClass().getSimpleName(), view);
		}
		else {
			// Adds the file scheme to the local path, so this should run only once for each
			// extracted path.
			view.loadUrl = "file://" + view.loadUrl;
			view.webView.loadUrl(view.loadUrl);
		}
	}
}
