/*
 * Receives the pick made in FileOpener's app list dialog. The chosen entry's package name is set
 * on the pending intent, which is then started through a chooser, and the dialog is closed. When
 * the boolean argument is true, the pick is also saved in SettingPrefs under the key, so
 * showAppChooser starts that app directly the next time the same key is used.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import asia.proxure.keepdata.db.SettingPrefs;

import java.util.List;

class AppPickCallback implements DialogResultListener
{
	final FileOpener owner;
	
	private final Intent intent;
	private final List apps;
	private final String path;
	private final AlertDialog dialog;
	
	AppPickCallback(FileOpener owner, Intent intent, List apps, String path, AlertDialog dialog)
	{
		this.owner = owner;
		this.intent = intent;
		this.apps = apps;
		this.path = path;
		this.dialog = dialog;
	}

	/**
	 * Empty: this callback acts only on item picks.
	 */
	@Override
	public void onNameConfirmed(String text, boolean is_dir, TextView name_label)
	{
	}

	@Override
	public void onItemChecked(int position, boolean is_dir)
	{
		// The FileAction path holds the package name, because showAppChooser builds each entry
		// from the resolved activity's package.
		intent.setPackage(((FileAction)apps.get(position)).getPath());
		owner.startIntent(intent, true);
		
		if (is_dir)
		{
			//選択したアプリを既定として登録する
			new SettingPrefs(owner.context).putEntry(path, ((FileAction)apps.get(position)).getPath(), ((FileAction)apps.get(position)).getTitle());
		}
		
		// Dismissed after starting and saving, so the dialog closes whatever the flag was.
		dialog.dismiss();
	}

	@Override
	public void onDialogChoice(AlertDialog ignored, int which)
	{
	}
}
