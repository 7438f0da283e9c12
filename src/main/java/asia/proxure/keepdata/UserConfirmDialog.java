/*
 * Shows a confirmation screen with a left title icon, a message view, and accept and cancel
 * buttons, whose clicks are handled by ConfirmOkListener and ConfirmCancelListener.
 */
package asia.proxure.keepdata;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import jp.co.nsw.appnow.R;

/**
 * Dialog Activity that displays a user confirmation prompt
 * with accept and cancel buttons.
 */
public class UserConfirmDialog extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // The left-icon feature must be requested before setContentView, and its drawable is set
        // only after the content is in place.
        window.requestFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.userconfirm);

        window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.titleicon);

        // setFinishOnTouchOutside exists from API 11, so older devices skip it; on newer ones a
        // touch outside the window does not close it.
        if (Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false);
        }

        TextView messageView = (TextView) findViewById(R.id.tv_confirm_message);
        messageView.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        Button acceptButton = (Button) findViewById(R.id.btnAccept);
        acceptButton.setOnClickListener(new ConfirmOkListener(this));

        Button cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new ConfirmCancelListener(this));
    }
}
