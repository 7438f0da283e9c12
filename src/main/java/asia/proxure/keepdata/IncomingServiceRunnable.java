package asia.proxure.keepdata;

class IncomingServiceRunnable implements Runnable {
	
	final HandleService service;
	
	IncomingServiceRunnable(HandleService serv) {
		service = serv;
	}
	
	/**
	 * 着信時Toast表示
	 * 
	 */
	@Override
	public void run() {
		// Shows the name and sequence from whatever currentPbItem holds when this runs, whether or not
		// the lookup succeeded.
		service.showToast(
				service.currentPbItem.getFullName(),
				service.currentPbItem.getSequence());
	}
}
