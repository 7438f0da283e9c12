/*
 * Refreshes the binder list screen of its owning activity after items are loaded: it closes any
 * progress dialog, hides and empties the search bar, picks the current path, and binds a new
 * BinderAdapter over owner.items.
 */
package asia.proxure.keepdata.memo;

import android.view.View;

import asia.proxure.keepdata.FileInfo;

import jp.co.nsw.appnow.R;

/**
 * バインダー一覧の表示更新処理
 */
class BinderListRefresher implements Runnable
{
	final BinderListActivity owner;

    BinderListRefresher(BinderListActivity owner)
    {
    	this.owner = owner;
    }

	@Override
	public void run()
	{
        if(owner.progressDialog != null)
        {
        	owner.progressDialog.dismiss();
        	owner.progressDialog = null;
        }

        owner.searchBar.setVisibility(View.GONE);
        owner.searchEdit.getText().clear();

        // With items present, the parent path of the first item becomes owner.path; only an empty
        // list falls back to the default binder name string.
        if(owner.items.size() > 0)
        {
        	// 先頭項目から取得(バインダ)
        	FileInfo f = (FileInfo)(owner.items.get(0));

        	owner.path = f.getParentPath();
        }
        else
        {
        	// 項目無しの場合のみ固定
        	owner.path = owner.getString(R.string.bindermemo_default_binder);
        }

		// 新しいアダプタを作成
		owner.adapter = new BinderAdapter(owner, owner, owner.items);
		owner.listView.setAdapter(owner.adapter);
	}
}
