/*
 * Opens a map app through JavaScriptInterface. Text like "GPS:35.6:139.7" stores latitude 35.6 and
 * longitude 139.7 on the interface. Any other text selects address mode and reuses the coordinates
 * already stored.
 */
package asia.proxure.keepdata.phone;

class MapOpenRunnable implements Runnable {

	final JavaScriptInterface jsi;

	private final String text;

	MapOpenRunnable(JavaScriptInterface jiInterface, String address) {
		this.jsi = jiInterface;
		this.text = address;
	}

	@Override
	public void run() {
		boolean addressMode = false;
		String[] valAry = this.text.split(":");
		if (valAry.length > 0) {
			if ("GPS".equals(valAry[0])) { //latitude-longitude
				this.jsi.mLatitude = Double.valueOf(valAry[1]);
				this.jsi.mLongitude = Double.valueOf(valAry[2]);
			} else { //address
				addressMode = true;
			}
		} else { //address
			addressMode = true;
		}

		this.jsi.openMapApp(this.jsi.mLatitude, this.jsi.mLongitude, addressMode);
	}
}
