/*
 * Lets Android's Parcel machinery rebuild CommFolderStatusHDP objects by delegating each to its
 * Parcel constructor and allocating typed arrays.
 */
package asia.proxure.shareserver;

import android.os.Parcel;
import android.os.Parcelable;

class CommFolderStatusCreator implements Parcelable.Creator<CommFolderStatusHDP> {
    public CommFolderStatusHDP createFromParcel(Parcel inParcel) {
        return new CommFolderStatusHDP(inParcel);
    }

    public CommFolderStatusHDP[] newArray(int size) {
        return new CommFolderStatusHDP[size];
    }
}
