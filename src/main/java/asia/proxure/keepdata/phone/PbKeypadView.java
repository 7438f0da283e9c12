/*
 * Keypad widget that inflates phone_keypad and reads call and park-slot state from the shared
 * PrimusPhoneSdk obtained from HandleService. Digit taps either send DTMF during a call or build a
 * number to dial, and the dial, delete and phonebook buttons are enabled or disabled to match.
 * Park buttons show each slot's state, and a tap either takes back a parked call or parks the
 * active one. numberView and dialListener start null, so the host must call setTextNumberView and
 * setDailClickListener before any digit tap or refreshNumber.
 */
package asia.proxure.keepdata.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.HandleService;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.shareserver.PhoneBookItem;

import jp.co.nsw.appnow.R;

public class PbKeypadView extends LinearLayout {
    
    /**
     * Park buttons, on icons and off icons are parallel arrays: index i is park slot i + 1, so all
     * three must change together.
     */
    private int[] parkButtonIds = {
        R.id.btnPark1, R.id.btnPark2, R.id.btnPark3, R.id.btnPark4, R.id.btnPark5
    };
    private int[] parkOnIcons = {
        R.drawable.ic_ippbx_park1_on, R.drawable.ic_ippbx_park2_on, 
        R.drawable.ic_ippbx_park3_on, R.drawable.ic_ippbx_park4_on, 
        R.drawable.ic_ippbx_park5_on
    };
    private int[] parkOffIcons = {
        R.drawable.ic_ippbx_park1_off, R.drawable.ic_ippbx_park2_off, 
        R.drawable.ic_ippbx_park3_off, R.drawable.ic_ippbx_park4_off, 
        R.drawable.ic_ippbx_park5_off
    };
    ActionListener dialListener;
    /**
     * Same order as numOnIcons and numOffIcons, so a key added here needs an icon at the same
     * index in both.
     */
    private int[] numButtonIds = {
        R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
        R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.buttonA, 
        R.id.button0, R.id.buttonN
    };
    private int[] numOnIcons = {
        R.drawable.ic_ippbx_1key_on, R.drawable.ic_ippbx_2key_on, R.drawable.ic_ippbx_3key_on, 
        R.drawable.ic_ippbx_4key_on, R.drawable.ic_ippbx_5key_on, R.drawable.ic_ippbx_6key_on, 
        R.drawable.ic_ippbx_7key_on, R.drawable.ic_ippbx_8key_on, R.drawable.ic_ippbx_9key_on, 
        R.drawable.ic_ippbx_starkey_on, R.drawable.ic_ippbx_0key_on, R.drawable.ic_ippbx_hashkey_on
    };
    private int[] numOffIcons = {
        R.drawable.ic_ippbx_1key_off, R.drawable.ic_ippbx_2key_off, R.drawable.ic_ippbx_3key_off, 
        R.drawable.ic_ippbx_4key_off, R.drawable.ic_ippbx_5key_off, R.drawable.ic_ippbx_6key_off, 
        R.drawable.ic_ippbx_7key_off, R.drawable.ic_ippbx_8key_off, R.drawable.ic_ippbx_9key_off, 
        R.drawable.ic_ippbx_starkey_off, R.drawable.ic_ippbx_0key_off, R.drawable.ic_ippbx_hashkey_off
    };
    TextView numberView = null;
    private ImageButton phonebookButton = null;
    private ImageButton dialButton = null;
    private ImageButton deleteButton = null;
    /**
     * Static, so the value is shared by every keypad instance and stays set until replaced;
     * refreshNumber reads it.
     */
    static String selectedNumber = null;
    PrefStore settingsDb;
    Activity activity = null;
    PrimusPhoneSdk phoneSdk = null;
    private Context context = null;
    
    public PbKeypadView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.phone_keypad, this);
        // The constructor calls getCallState straight away, so the SDK must already exist when the
        // layout is inflated.
        phoneSdk = HandleService.getPhoneSdk();
        settingsDb = new PrefStore(this.context);
        phonebookButton = (ImageButton) findViewById(R.id.buttonIpPhonebook);
        phonebookButton.setOnClickListener(new PhonebookLaunchListener(this));
        dialButton = (ImageButton) findViewById(R.id.buttonDial);
        dialButton.setOnClickListener(new KeypadClickListener(this));
        deleteButton = (ImageButton) findViewById(R.id.btnInputDel);
        deleteButton.setOnClickListener(new BackspaceListener(this));
        // Dial and delete start disabled and are turned on by the first digit typed while idle.
        setActBtnsEnable(false);
        // The phonebook button is enabled only if a call is on hold when the view is built.
        if (phoneSdk.getCallState() == CallState.ONHOLD) {
            setPhonebookBtnsEnable(true);
        } else {
            setPhonebookBtnsEnable(false);
        }
    }
    

    public static void setSelectedNumber(String number) {
        PbKeypadView.selectedNumber = number;
    }
    
    /**
     * Shows the stored number and fires the dial listener at once, so a set selectedNumber leads
     * straight to a dial action.
     */
    public void refreshNumber() {
        if (selectedNumber != null) {
            numberView.setText(selectedNumber);
            dialListener.onAction(this);    
        }
    }
    
    public void onNumberClick(View v)
    {
        ImageButton button = (ImageButton) v;
        // Only CALLING and ONHOLDCALLING send DTMF, and only NOCALL and ONHOLD build a number; a
        // tap in any other state does nothing.
        CallState state = phoneSdk.getCallState();
        if (state == CallState.CALLING || state == CallState.ONHOLDCALLING) {
            // In a call the key's tag is sent as a tone and appended with no length cap, so the
            // field shows the digits sent.
            phoneSdk.sendDtmf(button.getTag().toString());
            numberView.setText(numberView.getText().toString()
                    + button.getTag().toString());
            deleteButton.setEnabled(true);
            deleteButton.setImageResource(R.drawable.ic_ippbx_delete_on);
        } else if (state == CallState.NOCALL || state == CallState.ONHOLD) {
            // Text left while delete is disabled counts as a finished number, so the next digit
            // clears it and starts a new one.
            if (numberView.getText().length() > 0 
                    && deleteButton.isEnabled() == false) {
                numberView.setText("");
            }
            // The check comes before the append: at 14 characters a tap makes 15, and at 15 the
            // tap is ignored.
            if (numberView.getText().length() < 15) {
                numberView.setText(numberView.getText().toString()
                        + button.getTag().toString());
            }
            setActBtnsEnable(true);
        }
    }

    /**
     * First applies isEnable and its matching icon to every button, then overrides by slot state.
     * An empty slot (0) keeps the plain background and, when isEnableSlot is false, is disabled
     * with the off icon. An occupied slot (1) stays enabled with its icons swapped: off when
     * isEnableSlot is true, on when false. State 2 changes only the background, and other values
     * keep the first step. Buttons missing from the layout are skipped.
     */
    public void setParkBtnsEnable(boolean isEnable, boolean isEnableSlot) {   
        for (int i = 0; i < parkButtonIds.length; i++) {
            ImageButton button = (ImageButton) findViewById(parkButtonIds[i]);
            if (button != null) {
                button.setEnabled(isEnable);
                button.setImageResource((isEnable == true 
                    ? parkOnIcons[i] : parkOffIcons[i]));
                int state = phoneSdk.getSlotState(i + 1);
                if (state == 0) {
                    // 駐車スロット空き
                    button.setBackgroundResource(R.drawable.bg_dial_number);
                    if (isEnable) {
                        if (isEnableSlot) {
                            button.setImageResource(parkOnIcons[i]);
                        } else {
                            button.setEnabled(false);
                            button.setImageResource(parkOffIcons[i]);
                        }
                    }
                }  else if (state == 1) {
                    // 駐車スロット使用
                    button.setBackgroundResource(R.drawable.bg_btn_park1);
                    if (isEnable) {
                        if (isEnableSlot) {
                            button.setImageResource(parkOffIcons[i]);
                        } else {
                            button.setImageResource(parkOnIcons[i]);
                        }
                    }
                } else if (state == 2) {
                    // 駐車スロット使用
                    button.setBackgroundResource(R.drawable.bg_btn_park2);
                }
            }
        }
    }
    
    public void onParkClick(View v)
    {
        // The tag must parse as an integer slot number, or parseInt throws.
        int id = Integer.parseInt(v.getTag().toString());
        // With no call and an occupied slot, the call is taken back by opening PbIncomingActivity
        // with the number "*4" plus the slot; slot 3 gives "*43".
        if (phoneSdk.getCallState() == CallState.NOCALL 
                && phoneSdk.getSlotState(id) != 0) {
            // 駐車スロット内に呼がある場合、取り戻しを行う
            Intent startIntent = new Intent(getContext(), PbIncomingActivity.class);
            PhoneBookItem item = new PhoneBookItem();
            item.setPhoneNumber1(String.format("*4%d", id));
            startIntent.putExtra("PB_DATA", item);
            getContext().startActivity(startIntent);
            // getContext() is cast to Activity, so the keypad must sit inside an Activity for this
            // pop to work.
            ActivityStack.pop(getClass().getSimpleName(), (Activity) getContext());
        } else if (phoneSdk.getCallState() == CallState.CALLING
                && phoneSdk.getSlotState(id) == 0) {
            // 駐車スロットが空いている場合
            phoneSdk.sendPark(phoneSdk.getActiveCallId(), id);
        }
    }
    
    /**
     * Dial and delete are always switched together, each with its matching on or off icon.
     */
    public void setActBtnsEnable(boolean isEnable) {
        dialButton.setEnabled(isEnable);
        deleteButton.setEnabled(isEnable);
        if (isEnable == true) {
            dialButton.setImageResource(R.drawable.ic_ippbx_outgoing_on);
            deleteButton.setImageResource(R.drawable.ic_ippbx_delete_on);
        } else {
            dialButton.setImageResource(R.drawable.ic_ippbx_outgoing_off);
            deleteButton.setImageResource(R.drawable.ic_ippbx_delete_off);
        }
    }
    
    public void setActivity(Activity act) {
        this.activity = act;
    }

    public void setDailClickListener(ActionListener l) {
        this.dialListener = l;
    }
    
    /**
     * Buttons not found in the layout are skipped; found ones take the icon matching their index.
     */
    public void setNumBtnsEnable(boolean isEnable) {   
        for (int i = 0; i < numButtonIds.length; i++) {
             ImageButton button = (ImageButton) findViewById(numButtonIds[i]);
             if (button != null) {
                 button.setEnabled(isEnable);
                 button.setImageResource((isEnable == true ? numOnIcons[i] : numOffIcons[i]));
             }
        }
    }

    public void setPhonebookBtnsEnable(boolean isEnable) {		
        phonebookButton.setEnabled(isEnable);
        if (isEnable) {
            phonebookButton.setImageResource(R.drawable.ic_ippbx_pbext_on);
        } else {
            phonebookButton.setImageResource(R.drawable.ic_ippbx_pbext_off);
        }
    }
    
    public void setTextNumberView(TextView textView) {
        this.numberView = textView;
    }
}
