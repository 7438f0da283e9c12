/*
 * Validates the three password fields of SettingView and, when they pass, hides the soft keyboard
 * and starts PasswordUpdateTask2 with the old and new passwords. The checks run in a fixed order:
 * all fields filled, new password free of leading or trailing whitespace, new password equal to
 * the confirmation, network connected. The first check that fails shows a short toast (or
 * DialogHelper's network error) and returns without starting the task.
 */
package asia.proxure.keepdata;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import jp.co.nsw.appnow.R;

class ChangePasswordClickListener implements View.OnClickListener
  
{
  private final View focusView;
  final SettingView settingView;

  ChangePasswordClickListener(SettingView settingview, View view)
  {
    this.settingView = settingview;
    this.focusView = view;
  }

  @Override
  public void onClick(View view)
  {
    String oldPass = settingView.oldPassText.getText().toString();
    String newPass = settingView.newPassText.getText().toString();
    String confirmPass = settingView.configPassText.getText().toString();
    // Emptiness is tested against "" exactly, so a field holding only spaces counts as filled
    // here; for the new password the trim check below then rejects it.
    if (!"".equals(oldPass) && !"".equals(newPass) && !"".equals(confirmPass))
    {
      // Example: " abc" trims to "abc", which differs from the input, so the new_pass_space toast
      // shows and nothing is sent.
      if (!newPass.trim().equals(newPass))
      {
        Toast.makeText(settingView, R.string.new_pass_space, 0).show();
        return;
      }
      if (newPass.equals(confirmPass))
      {
        if (!DialogHelper.isNetworkConnected(settingView))
        {
          DialogHelper.showNetworkError(settingView);
          return;
        }
        // The keyboard is hidden using the window token of the focusView given at construction;
        // flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
        InputMethodManager inputmethodmanager = (InputMethodManager)settingView.getSystemService("input_method");
        inputmethodmanager.hideSoftInputFromWindow(focusView.getWindowToken(), 2);
        new PasswordUpdateTask2(settingView, settingView).execute(new String[] {
          oldPass, newPass
        });
        return;
      } else
      {
        Toast.makeText(settingView, R.string.msg_not_password, 0).show();
        return;
      }
    } else
    {
      // Only the first empty field, checked in the order old, new, confirm, is named in the error
      // message.
      String fieldName = "";
      if ("".equals(oldPass))
        fieldName = settingView.getString(R.string.old_password);
      else
      if ("".equals(newPass))
        fieldName = settingView.getString(R.string.new_password);
      else
      if ("".equals(confirmPass))
        fieldName = settingView.getString(R.string.config_password);
      Toast.makeText(settingView, settingView.getString(R.string.err_message_empty, new Object[] {
        fieldName
      }), 0).show();
      return;
    }
  }
}
