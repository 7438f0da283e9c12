/*
 * Dialog button handler that opens the system location source settings screen from the album page.
 * When no activity can handle that settings intent, it sets the shared
 * LocationFinder.locationStatus to 2 instead of failing.
 */
package asia.proxure.keepdata;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import asia.proxure.keepdata.util.LocationFinder;

class LocationSettingsClickListener implements android.content.DialogInterface.OnClickListener {
    LocationSettingsClickListener(AlbumPageView view) {
        this.view = view;
    }
    final AlbumPageView view;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try{
            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            this.view.startActivity(intent);
        }catch(ActivityNotFoundException e){
            LocationFinder.locationStatus = 2;
        }
        return;
    }
}
