/*
 * Shows a read-only information screen built from the stored settings in PrefStore: account,
 * storage, device, server, proxy and cache values, plus the app version. onCreate requests the
 * custom title, inflates the layout and header, and then calls initialize, which needs the layout
 * in place because it looks every view up by id. initialize hides rows and sections according to
 * CarrierSettings and the stored flags. onCreate then hides the network print section unless
 * CarrierSettings.isInetOnly is true and attaches listeners to its two buttons. Pressing back sets
 * RESULT_OK and hands the activity to ActivityStack.pop.
 */
package asia.proxure.keepdata;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import asia.proxure.keepdata.util.AppEnvironment;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.PrefStore;
import jp.co.nsw.appnow.R;

/**
 * 情報表示画面
*/
public class InfoView extends BaseActivity {

    /**
     * The initial value is replaced in onCreate by the runtime simple class name, which is then
     * passed to ActivityStack.pop.
     */
    private String logTag = "InfoView";

    private EditText corpText;
    private EditText idText;
    private EditText storageCapacityText;
    private TableRow deviceIdRow;
    private EditText deviceIdText;
    private CheckBox useProxyCheck;
    private EditText proxyServerIpText;
    private EditText proxyServerPortText;
    private EditText proxyIdText;
    private EditText proxyPassText;
    private EditText loginServerIpText;
    private EditText loginServerPortText;
    private EditText serverIpText;
    private EditText serverPortText;

    /**
     * Must run after setContentView, because every findViewById here returns null until the layout
     * is inflated.
     */
    private void initialize() {
        // サービスIDが1の場合、接続情報は表示しない
        if (CarrierSettings.getScrollMode() == 1) {

        ((TableLayout)findViewById(R.id.llConnectInfo)).setVisibility(View.GONE);
        }
        // 法人によって法人名を表示しない設定
        if(CarrierSettings.hasExtendedFeatures() == false){
            ((TableRow)findViewById(R.id.llCorp)).setVisibility(View.GONE);
        }

        // 情報表示
        PrefStore s = new PrefStore(this);
        // 法人名
        corpText = (EditText) findViewById(R.id.EditTextCorp);
        // Each field is disabled and made non-focusable in touch mode so it shows its value but
        // cannot be edited.
        corpText.setEnabled(false);
        corpText.setFocusableInTouchMode(false);
        corpText.setText(s.getCorpId());
        // ID
        idText = (EditText) findViewById(R.id.EditTextID);
        idText.setEnabled(false);
        idText.setFocusableInTouchMode(false);
        idText.setText(s.getUserId());
        // ストレージ容量
        storageCapacityText = (EditText) findViewById(R.id.etStorageCapcity);
        storageCapacityText.setEnabled(false);
        storageCapacityText.setFocusableInTouchMode(false);
        storageCapacityText.setText(s.getSpaceText());
        // SIMレス端末の場合のみ表示
        deviceIdRow = (TableRow) findViewById(R.id.trDeviceId);
        // The device-ID row is shown only for SIM-less devices, but its text is set either way.
        deviceIdRow.setVisibility(s.isSimlessDevice() ? View.VISIBLE : View.GONE);
        // 端末ID
        deviceIdText = (EditText) findViewById(R.id.etDeviceId);
        deviceIdText.setEnabled(false);
        deviceIdText.setFocusableInTouchMode(false);
        deviceIdText.setText(s.getDeviceId());
        // IP管理番号
        TableRow ipNumberRow = (TableRow) findViewById(R.id.trIpNumber);
        // Both conditions must hold, a premium carrier and IPP enabled, for the IP number row to
        // appear.
        if(CarrierSettings.isPremiumCarrier() && s.isIppEnabled()){
            ipNumberRow.setVisibility(View.VISIBLE);
        }else {
            ipNumberRow.setVisibility(View.GONE);
        }
        EditText ipNumberText = (EditText) findViewById(R.id.etIpNumber);
        ipNumberText.setEnabled(false);
        ipNumberText.setFocusableInTouchMode(false);
        ipNumberText.setText(s.getIppNumber());
        // ログインサーバーIP
        loginServerIpText = (EditText) findViewById(R.id.editLoginServerIp);
        loginServerIpText.setEnabled(false);
        loginServerIpText.setFocusableInTouchMode(false);
        loginServerIpText.setText(s.getLoginServerIp());
        // ログインサーバーポート
        loginServerPortText = (EditText) findViewById(R.id.editLoginServerPort);
        loginServerPortText.setEnabled(false);
        // The login port text is filled in further down, together with the storage server port.
        loginServerPortText.setFocusableInTouchMode(false);
        // サーバーIP
        serverIpText = (EditText) findViewById(R.id.editServerIp);
        serverIpText.setEnabled(false);
        serverIpText.setFocusableInTouchMode(false);
        serverIpText.setText(s.getStorageServerIp());
        // サーバーポート
        serverPortText = (EditText) findViewById(R.id.editServerPort);
        serverPortText.setEnabled(false);
        serverPortText.setFocusableInTouchMode(false);
        // A stored port of 0 is shown as an empty field; 8080, for example, is shown as "8080".
        if (s.getLoginServerPort() != 0) {
            loginServerPortText.setText(String.valueOf(s.getLoginServerPort()));
        } else {
            loginServerPortText.setText("");
        }
        if (s.getStorageServerPort() != 0) {
             serverPortText.setText(String.valueOf(s.getStorageServerPort()));
        } else {
            serverPortText.setText("");
        }
        // プロキシ利用
        useProxyCheck = (CheckBox) findViewById(R.id.useProxy);
        // The proxy box is disabled outright, while the two boxes further down are only made
        // non-clickable.
        useProxyCheck.setEnabled(false);
        useProxyCheck.setChecked(s.isUseProxy());
        // プロキシサーバーIP
        proxyServerIpText = (EditText) findViewById(R.id.editProxyServerIp);
        proxyServerIpText.setEnabled(false);
        proxyServerIpText.setFocusableInTouchMode(false);
        proxyServerIpText.setText(s.getProxyServerIp());
        // プロキシサーバーポート
        proxyServerPortText = (EditText) findViewById(R.id.editProxyServerPort);
        proxyServerPortText.setEnabled(false);
        proxyServerPortText.setFocusableInTouchMode(false);
        // Uses the same zero-to-empty rule as the server ports.
        if (s.getProxyServerPort() != 0) {
            proxyServerPortText.setText(String.valueOf(s.getProxyServerPort()));
        } else {
            proxyServerPortText.setText("");
        }
        // プロキシID
        proxyIdText = (EditText) findViewById(R.id.editProxyId);
        proxyIdText.setEnabled(false);
        proxyIdText.setFocusableInTouchMode(false);
        proxyIdText.setText(s.getProxyServerId());
        // プロキシパスワード
        proxyPassText = (EditText) findViewById(R.id.editProxyPass);
        proxyPassText.setEnabled(false);
        proxyPassText.setFocusableInTouchMode(false);
        proxyPassText.setText(s.getProxyServerPass());
        // 未ログイン時のログイン情報キャッシュ
        CheckBox cacheCheck = (CheckBox) findViewById(R.id.checkCache);
        // Made non-clickable instead of disabled, so taps do not change the stored value shown.
        cacheCheck.setClickable(false);
        cacheCheck.setChecked(s.isUseCache());

        // 画面復帰時の自動サインアウト
        CheckBox autoSignout = (CheckBox) findViewById(R.id.checkAutoSignout);
        autoSignout.setClickable(false);
        autoSignout.setChecked(s.isAutoSignout());

        // バージョン情報・コピーライト
        TextView appVersion = (TextView) findViewById(R.id.appVersion);
        AppEnvironment env = new AppEnvironment(this);
        // Joins the version label and the version name from AppEnvironment with a single space.
        appVersion.setText(getString(R.string.set_ver) + " " + env.getAppVersionName());
        ((TextView) findViewById(R.id.copyright)).setText(R.string.copyright);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Window w = getWindow();
        // Must come before setContentView, as in the other screens that use ActionBarHelper.
        w.requestFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.infoview);

        // ヘッダーバー表示処理
        ActionBarHelper headerBar = new ActionBarHelper(w);
        // ヘッダータイトル表示
        headerBar.setTitleRes(R.string.top_info, false);

        // Set before initialize so the tag is in place before any later use, including the
        // back-key handling.
        logTag = this.getClass().getSimpleName();
        initialize();

        // 各機種に応じて印刷設定の選択肢の表示・非表示を設定
        if(!CarrierSettings.isInetOnly()){
            LinearLayout llWifiPrint = (LinearLayout)findViewById(R.id.llNetPrint);
            llWifiPrint.setVisibility(View.GONE);
        }
        // 無線ﾌﾟﾘﾝﾄ設定ﾎﾞﾀﾝ
        Button button = (Button) findViewById(R.id.btnSetNetPrint);
        // Both buttons get listeners even when their section has been hidden above.
        button.setOnClickListener(new InfoNetPrintClickListener(this));
        // ﾒｯｾｰｼﾞｰ受付設定
        button = (Button)findViewById(R.id.btnNetPrintMessage);
        button.setOnClickListener(new InfoMessageClickListener(this));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // RESULT_OK is set before the pop, so a caller that started this screen for a result
            // receives OK.
            setResult(RESULT_OK);

            ActivityStack.pop(logTag, this);

            // Back returns false without calling super.onKeyDown, and every other key is passed to
            // super.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }



}
