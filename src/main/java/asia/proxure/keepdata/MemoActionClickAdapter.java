/*
 * Sends the title bar menu action to the memo screen's showMenu, passing along the clicked view.
 */
package asia.proxure.keepdata;

import android.view.View;

class MemoActionClickAdapter implements ActionBarListener  {
    MemoActionClickAdapter(MemoView view) {
        this.view = view;
    }
    final MemoView view;

    @Override
    public void onActionClick(View view) {
        this.view.showMenu(view);
    }
}
