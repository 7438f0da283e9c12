/*
 * Click handler that opens FileSelListActivity with OPEN_MODE 0 and the owner's binderName, using
 * request code 0, so the choice comes back through the owner's onActivityResult.
 */
package asia.proxure.keepdata.memo;

import android.content.Intent;
import android.view.View;

import asia.proxure.keepdata.list.FileSelListActivity;

/**
 * 操作項目の検知
 */
class BinderMemoAttachListener implements View.OnClickListener
{
	final BinderMemoActivity owner;

	BinderMemoAttachListener(BinderMemoActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
        // intent を生成
        Intent i = new Intent(owner, FileSelListActivity.class);

        // オープンモード設定
        i.putExtra("OPEN_MODE", 0);
        // バインダ名を渡し
        i.putExtra("CURR_BINDER_NAME", owner.binderName);

        // Activity を起動
        owner.startActivityForResult(i, 0);
	}
}
