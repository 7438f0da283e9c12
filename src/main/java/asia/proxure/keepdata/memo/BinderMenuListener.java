/*
 * Click handler for a binder row's menu button. It subtracts one from the row position to skip the
 * header and passes that binder to showItemMenu.
 */
package asia.proxure.keepdata.memo;

import android.view.View;

class BinderMenuListener implements View.OnClickListener {
    final BinderAdapter owner;
    private final int position;

    BinderMenuListener(BinderAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.owner.activity.showItemMenu(this.owner.getBinder(this.position - 1));
    }
}
