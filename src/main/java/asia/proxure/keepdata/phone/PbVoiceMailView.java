/*
 * Inflates phone_voicemail into itself and keeps its two count labels and play button, so the
 * keypad screen can update them through the three setters. Taps on the play button go to a
 * VoiceMailClickListener created with this view.
 */
package asia.proxure.keepdata.phone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.nsw.appnow.R;

/**
 * Voice mail preview of the dial keypad screen: the counts of new and old messages and the button
 * that plays the voice mail.
 */
public class PbVoiceMailView extends LinearLayout {

    private TextView newMsgsText = null;
    private TextView oldMsgsText = null;
    private ImageButton voicePlayButton = null;

    /**
     * Must be built from a layout.
     */
    public PbVoiceMailView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.phone_voicemail, this);
        newMsgsText = (TextView) findViewById(R.id.txtNewMsgs);
        oldMsgsText = (TextView) findViewById(R.id.txtOldMsgs);
        voicePlayButton = (ImageButton) findViewById(R.id.btnVoicePlay);
        // The listener is attached once, when the view is built from the layout.
        voicePlayButton.setOnClickListener(new VoiceMailClickListener(this));
    }

    /**
     * The count is shown as given; it is not parsed or checked, so any text, including an empty
     * one, appears as is.
     */
    public void setNewMsgsText(String count) {
        newMsgsText.setText(count);
    }

    public void setOldMsgsText(String count) {
        oldMsgsText.setText(count);
    }

    /**
     * Enabled state and icon change together: the on icon only while the button can be tapped, the
     * off icon otherwise.
     */
    public void setVoicePlayBtnEnable(boolean isEnable) {
        voicePlayButton.setEnabled(isEnable);
        if (isEnable) {
            voicePlayButton.setImageResource(R.drawable.ic_ippbx_voicemail_on);
        } else {
            voicePlayButton.setImageResource(R.drawable.ic_ippbx_voicemail_off);
        }
    }
}
