/*
 * List view that shows log items through a LogListAdapter and offers a dialog for picking a phone
 * number. showItems installs a fresh adapter and click listener on each call and passes the search
 * flag to both. showDialog builds either a one-item pick dialog or a plain message dialog.
 */
package asia.proxure.keepdata.calendar;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import asia.proxure.keepdata.AppBean;
import asia.proxure.keepdata.FileOpener;
import asia.proxure.keepdata.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 一体化リストを表示
 *
 */
public class IntegratedListView extends ListView
{
    Context context;
    PhonebookPickListener callListener;
    AppBean appBean;

    FileOpener listHelper = null;
    List items = null;

    LogListAdapter adapter = null;

    public IntegratedListView(Context context, AttributeSet as)
    {
        super(context, as);
        this.context = context;
        this.setItemsCanFocus(true);

        View spacer = new View(context);
        this.addFooterView(spacer);

        // The application object must be an AppBean, because this cast fails for any other type.
        appBean = (AppBean)this.context.getApplicationContext();

        if(listHelper == null)
            listHelper = new FileOpener(context, appBean);
    }

    void showDialog(String title, String phoneNumber)
    {
        // Only an empty string takes the message branch; any other value is offered as the single
        // selectable item, which PickDialogClickListener receives along with the title.
        if(!"".equals(phoneNumber))
        {
            String[] items = {phoneNumber};
            // 選択ダイアログ出力
            AlertDialog.Builder builder =
                new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, new PickDialogClickListener(this,
                                                             phoneNumber,
                                                             title))
                .setNegativeButton(ResourceHelper.getDeleteButtonId(), null);

            builder.show();
        }
        else
        {
            AlertDialog.Builder builder =
                new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(ResourceHelper.getNoPbMessageId())
                .setPositiveButton(ResourceHelper.getOkButtonId(), null);
            builder.show();
        }
    }

    /**
     * リスト表示
     */
    public void showItems(List items, boolean search)
    {
        // A null list is replaced with an empty one, so the adapter and the items field always get
        // a list.
        if(items == null)
        {
            items = new ArrayList();
        }

        this.items = items;

        // データを詰め込む
        adapter = new LogListAdapter(this, context, items);
        // The search flag reaches both the adapter's remote mode and the click listener, so
        // display and click handling stay in the same mode.
        adapter.setRemoteMode(search);

        // リスナーセット
        setOnItemClickListener(new ListItemClickListener(this, search));
        setAdapter(adapter);
    }

    public void setCallListener(PhonebookPickListener callListener)
    {
        this.callListener = callListener;
    }

}
