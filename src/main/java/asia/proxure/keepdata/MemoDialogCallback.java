/*
 * Page-selection callback built with a request code. Code 10 opens the memo save dialog, and any
 * other code pops the memo screen off the activity stack. The selected page number is ignored.
 */
package asia.proxure.keepdata;

class MemoDialogCallback implements PageSelectListener2 {
    MemoDialogCallback(MemoView view, int code) {
        this.view = view;
        this.requestCode = code;
    }
    final MemoView view;

    private final int requestCode;

    @Override
    public void onPageSelected(int page) {
        if(this.requestCode==10){
            this.view.showSaveDialog();
        }else{
            ActivityStack.pop(this.view.tag, this.view);
        }
    }
}
