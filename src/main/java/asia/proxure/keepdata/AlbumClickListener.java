/*
 * Dialog click listener that keeps an AlbumPageView reference, but its onClick body is empty, so
 * the dialog it serves does nothing when clicked.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

class AlbumClickListener implements DialogInterface.OnClickListener
{
	final AlbumPageView view;
	
	AlbumClickListener(AlbumPageView view)
	{
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
