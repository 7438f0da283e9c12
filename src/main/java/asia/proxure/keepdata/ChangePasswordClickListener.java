package asia.proxure.keepdata;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import jp.co.nsw.appnow.R;

/**
 * Checks the three password fields, then hides the keyboard and starts the password update.
 */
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
    String s = settingView.oldPassText.getText().toString();
    String s1 = settingView.newPassText.getText().toString();
    String s2 = settingView.configPassText.getText().toString();
    // All three fields must be filled; otherwise the first empty one, in order old, new, confirm,
    // is named in the message.
    if (!"".equals(s) && !"".equals(s1) && !"".equals(s2))
    {
      // A new password with leading or trailing spaces is refused.
      if (!s1.trim().equals(s1))
      {
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(settingView, R.string.new_pass_space, 0).show();
        return;
      }
      if (s1.equals(s2))
      {
        // Connectivity is checked before the keyboard is hidden or the task started.
        if (!DialogHelper.isNetworkConnected(settingView))
        {
          DialogHelper.showNetworkError(settingView);
          return;
        }
        InputMethodManager inputmethodmanager = (InputMethodManager)settingView.getSystemService("input_method");
        // The flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
        inputmethodmanager.hideSoftInputFromWindow(focusView.getWindowToken(), 2);
        new PasswordUpdateTask2(settingView, settingView).execute(new String[] {
          s, s1
        });
        return;
      } else
      {
        Toast.makeText(settingView, R.string.msg_not_password, 0).show();
        return;
      }
    } else
    {
      String s3 = "";
      if ("".equals(s))
        s3 = settingView.getString(R.string.old_password);
      else
      if ("".equals(s1))
        s3 = settingView.getString(R.string.new_password);
      else
      if ("".equals(s2))
        s3 = settingView.getString(R.string.config_password);
      Toast.makeText(settingView, settingView.getString(R.string.err_message_empty, new Object[] {
        s3
      }), 0).show();
      return;
    }
  }
}
