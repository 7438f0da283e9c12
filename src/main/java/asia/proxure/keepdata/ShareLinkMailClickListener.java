/*
 * Sends a share link's details by mail, reading the URL, input limit, expiry and password from the
 * owning ShareWebLinkResultDialog. One ACTION_SENDTO mailto intent is built, first carrying the
 * URL and limit and opened through a chooser. If any activity resolves it, the same intent gets a
 * new subject and a password-only body, and a second chooser opens, so URL and password go out as
 * two separate mails.
 */
package asia.proxure.keepdata;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import java.util.List;

import asia.proxure.keepdata.util.CommonUtils;
import jp.co.nsw.appnow.R;

/**
 * ShareWebLinkResultDialogのクラス
 * <ダウンロードリンクをメールで送信するボタン押下時イベントリスナ>
 */
class ShareLinkMailClickListener implements View.OnClickListener {

	final ShareWebLinkResultDialog dialog;

	/**
	 * コンストラクタ
	 *
	 * @param dialog ShareWebLinkResultDialog
	 */
	ShareLinkMailClickListener(final ShareWebLinkResultDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * view.OnClickListenerの実装メソッド
	 */
	@Override
	public void onClick(final View view) {

		// ボタン連打回避
		if (!CommonUtils.isIntervalElapsed(1000L)) {
			// A click within 1000 ms of the last accepted one is dropped, so no duplicate choosers
			// open.
			return;
		}

		try {

			final Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setType("message/rfc822");
			// The mailto: data restricts resolvers to mail apps; queryIntentActivities below
			// checks this same intent.
			intent.setData(Uri.parse("mailto:"));

			// メール本文（ダウンロードURL）を設定
			StringBuffer body = new StringBuffer();
			body.append(dialog.getString(R.string.web_downUrl) + "\n");
			body.append(dialog.downloadUrl + "\n\n");
			body.append(dialog.getString(R.string.web_downLimit, dialog.inputLimit) + "\n");
			body.append(dialog.downloadLimit + "\n\n");

			intent.putExtra(Intent.EXTRA_SUBJECT, dialog.getString(R.string.mail_subject1));
			intent.putExtra(Intent.EXTRA_TEXT, body.toString());

			// メール送信アプリリスト取得
			final List<ResolveInfo> resolveInfos = dialog.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

			// Stays empty when no app resolves, so the chooser title then carries no header text.
			String packageNameHeader = "";

			// メール送信アプリがある場合はヘッダを設定
			if (resolveInfos.size() > 0) {
				packageNameHeader = dialog.getString(R.string.weblink_mail_header_url);
			}
			// The first chooser always opens, even when no mail app was found.
			dialog.startActivity(Intent.createChooser(intent,
					dialog.getString(R.string.select_send_app_for_sharelink, packageNameHeader)));

			// メール本文にパスワードを設定
			if (resolveInfos.size() > 0) {

				// A fresh buffer replaces the URL text, keeping the password out of the first
				// mail.
				body = new StringBuffer();
				body.append(dialog.getString(R.string.web_downPass) + "\n");
				body.append(dialog.downloadPass + "\n");

				// Overwriting the extras on the reused intent is safe, as the first chooser was
				// already given its own intent.
				intent.putExtra(Intent.EXTRA_SUBJECT, dialog.getString(R.string.mail_subject2));
				intent.putExtra(Intent.EXTRA_TEXT, body.toString());

				packageNameHeader = dialog.getString(R.string.weblink_mail_header_password);
				dialog.startActivity(Intent.createChooser(intent,
						dialog.getString(R.string.select_send_app_for_sharelink, packageNameHeader)));
			}

		} catch (final Exception e) {
			// Any failure, such as a missing app or resource, is only logged and the click ends
			// silently.
			e.printStackTrace();
		}
	}

}
