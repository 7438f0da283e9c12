/*
 * Positive-button handler for the prompt that FileOpener.showAppChooser shows when a default app
 * is saved for a key but not started. It removes that saved entry from SettingPrefs, then opens
 * the app choice list again for the same key and intent.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;
import android.content.Intent;

import asia.proxure.keepdata.db.SettingPrefs;

import java.util.List;

class AppChoiceClickListener implements DialogInterface.OnClickListener
{
	final FileOpener owner;
	
	private final SettingPrefs store;
	private final String path;
	/**
	 * The sorted FileAction list built by FileOpener.showAppChooser, one entry per matching app.
	 */
	private final List apps;
	private final Intent intent;
	
	AppChoiceClickListener(FileOpener owner, SettingPrefs store, String path, List apps, Intent intent)
	{
		this.owner = owner;
		this.store = store;
		this.path = path;
		this.apps = apps;
		this.intent = intent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		store.remove(path);
		owner.showChoiceDialog(apps, path, intent);
	}
}
