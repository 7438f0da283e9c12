/*
 * Talks to the share server over HTTPS using Apache Commons HttpClient. It can check the server
 * version, change the password, fetch information and fetch account data. Each public call builds
 * a client from SubscriberInfo, adds the common headers, runs one GET or PUT and reads the status.
 * A non-200 answer is parsed by ShareResponseParser and turned into an app code by mapErrorCode.
 * changePassword and fetchAccount also pass the response headers to applyHeaderRestrictions, which
 * updates PrefStore and notifies registered handlers.
 */
package asia.proxure.shareserver;

import android.content.Context;

import asia.proxure.keepdata.HandlerRegistry;
import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.db.SubscriberInfo;
import asia.proxure.keepdata.util.AppEnvironment;
import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.PrefStore;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.protocol.Protocol;

public class ShareServerApi
{
	private Context context;

	public ShareServerApi(final Context context)
	{
		this.context = context;
	}

	/**
	 * Turns an HTTP status plus the server's error code into the app's code. Status 400, 401 and
	 * 403 are kept only with PE001, PE005 and PE006 respectively. On 403, PE007 gives 4037 and
	 * PE008 gives 4038. Any other code under those three statuses gives 98, and every other status
	 * passes through unchanged. For example, (403, "PE008") gives 4038 and (404, anything) gives
	 * 404.
	 */
	private int mapErrorCode(final int status, final String errorCode)
	{
		int errNo;
		if (status == 400)
		{
			errNo = "PE001".equals(errorCode) ? 400 : 98;
		}
		else if (status == 401)
		{
			errNo = "PE005".equals(errorCode) ? 401 : 98;
		}
		else if (status == 403)
		{
			if ("PE006".equals(errorCode))
			{
				errNo = 403;
			}
			else
			{
				errNo = "PE007".equals(errorCode) ? 4037
					: "PE008".equals(errorCode) ? 4038 : 98;
			}
		}
		else
		{
			errNo = status;
		}
		return errNo;
	}

	/**
	 * useEmail picks which SubscriberInfo pair supplies host and port: getEmail with getCount, or
	 * getUrl with getLevel. Each caller builds its URL from the same pair it passes here.
	 */
	private HttpClient createHttpClient(
		final SubscriberInfo subscriberInfo,
		final boolean useEmail)
	{
		String host;
		int port;

		if (useEmail)
		{
			host = subscriberInfo.getEmail();
			port = subscriberInfo.getCount();
		}
		else
		{
			host = subscriberInfo.getUrl();
			port = subscriberInfo.getLevel();
		}

		// Registers the https protocol in Commons HttpClient's static protocol table with this
		// port and a TlsSocketFactory. This affects later clients in the process too, and it
		// happens only when CommonUtils.isInvalidIp returns false for the host.
		if (!CommonUtils.isInvalidIp(host))
		{
			Protocol.registerProtocol(
				"https",
				new Protocol("https", new TlsSocketFactory(), port));
		}

		HttpClient client = new HttpClient();

		// 30 000 ms, used both as the connect timeout and as the socket read timeout.
		int timeout = 1000 * 30;
		client.getHttpConnectionManager().getParams().setConnectionTimeout(
			timeout);
		client.getHttpConnectionManager().getParams().setSoTimeout(timeout);
		client.getParams().setContentCharset("UTF-8");

		// When the flag is set, requests go through the proxy at getSort():getLimit(). Proxy
		// credentials from getOwner and getHost are sent preemptively rather than after a 407
		// challenge.
		if (subscriberInfo.isFlag())
		{
			client.getHostConfiguration().setProxy(
				subscriberInfo.getSort(),
				subscriberInfo.getLimit());
			client.getParams().setAuthenticationPreemptive(true);

			Credentials defaultcreds = new UsernamePasswordCredentials(
				subscriberInfo.getOwner(),
				subscriberInfo.getHost());

			client.getState().setProxyCredentials(
				new AuthScope(
					subscriberInfo.getSort(),
					subscriberInfo.getLimit()),
				defaultcreds);
		}

		return client;
	}

	private void addCommonHeaders(final HttpMethod httpPost, final String spid)
	{
		httpPost.addRequestHeader(
			"Date",
			CommonUtils.getFormattedNow("E, dd MMM yyyy HH:mm:ss Z"));
		httpPost.addRequestHeader("Authorization", "PPS LICENSE_KEY_PLACEHOLDER");
		httpPost.addRequestHeader("X-Device-Id", spid);

		// Sends the default locale in hyphenated form. For example, "ja_JP" becomes "ja-JP".
		String locale = Locale.getDefault().toString().replace("_", "-");
		httpPost.addRequestHeader("x-locale", locale);

		AppEnvironment appEnvironment = new AppEnvironment(context);
		String agent = appEnvironment.getDeviceInfo();
		httpPost.addRequestHeader("User-Agent", agent);
	}

	/**
	 * Posts an empty message to each registered handler whose feature was disabled and skips any
	 * handler that is null. The upload handler receives what 2, and the other handlers receive
	 * what 0.
	 */
	private static void sendRestrictionMessages(
		boolean disableAlbum,
		boolean disableShare,
		boolean disableCalendar,
		boolean disablePhoneBook)
	{
		if (disableShare && (HandlerRegistry.getFileHandler() != null))
		{
			HandlerRegistry.getFileHandler().sendEmptyMessage(0);
		}

		if (disableAlbum && (HandlerRegistry.getPlayHandler() != null))
		{
			HandlerRegistry.getPlayHandler().sendEmptyMessage(0);
		}

		if (disableCalendar && (HandlerRegistry.getUpdateHandler() != null))
		{
			HandlerRegistry.getUpdateHandler().sendEmptyMessage(0);
		}

		if (disablePhoneBook && (HandlerRegistry.getUploadHandler() != null))
		{
			HandlerRegistry.getUploadHandler().sendEmptyMessage(2);
		}
	}

	/**
	 * Logs every response header and passes it to ShareServerBase to update PrefStore. It records
	 * which disable headers applied, then sends the messages once after the loop. As a result,
	 * several headers of one kind still produce a single message.
	 */
	private static void applyHeaderRestrictions(
		final Header[] headers,
		final PrefStore data,
		final boolean firstTime)
	{
		boolean disableCalendar = false;
		boolean disablePhoneBook = false;
		boolean disableAlbum = false;
		boolean disableShare = false;

		for (int index = 0; index < headers.length; ++index)
		{
			AppLog.logDebug("CommLisence", "" + headers[index]);
			String value = headers[index].getValue();
			String name = headers[index].getName();

			boolean ok;
			// With large-file support on, a header for which applyOfflineSetting returns true is
			// skipped. Otherwise every header goes on to applyHeaderSetting.
			if (CarrierSettings.supportsLargeFiles)
			{
				ok = !ShareServerBase.applyOfflineSetting(value, name);
			}
			else
			{
				ok = true;
			}

			if (ok)
			{
				boolean flag =
					ShareServerBase.applyHeaderSetting(data, value, name);

				if (flag && "x-pps-disableCalendar".equals(name))
				{
					disableCalendar = flag;
					continue;
				}

				if (flag && "x-pps-disablePhoneBookAndGroup".equals(name))
				{
					disablePhoneBook = flag;
					continue;
				}

				// The album, memo and record disable headers all set the same album flag.
				if (flag
					&& ("x-pps-disableAlbum".equals(name)
						|| "x-pps-disableMemo".equals(name) || "x-pps-disableRecord".equals(name)))
				{
					disableAlbum = flag;
					continue;
				}

				if (flag && "x-pps-disableShare".equals(name))
				{
					disableShare = flag;
				}
			}
		}

		sendRestrictionMessages(
			disableAlbum,
			disableShare,
			disableCalendar,
			disablePhoneBook);
	}

	/**
	 * Returns 0 for HTTP 200 and -1 if the request throws. Any other status is returned unchanged;
	 * for example, 503 stays 503.
	 */
	public int checkVersion(final SubscriberInfo subscriberInfo, final String spid)
	{
		HttpClient client = createHttpClient(subscriberInfo, false);

		// The port from getLevel fills the second %s as decimal text.
		String url = String.format(
			"https://%s:%s",
			subscriberInfo.getUrl(),
			subscriberInfo.getLevel());

		url += "/Version";
		GetMethod httpGet = new GetMethod(CommonUtils.encodePath(url));

		addCommonHeaders(httpGet, spid);

		try
		{
			AppLog.logInfo("CommLisence", url);
			client.executeMethod(httpGet);
		}
		catch (Exception ex)
		{
			httpGet.releaseConnection();

			return -1;
		}

		int status = httpGet.getStatusLine().getStatusCode();
		AppLog.logInfo("CommLisence", "statusCode = " + status);

		httpGet.releaseConnection();

		if (status == HttpStatus.SC_OK)
		{
			status = 0;
		}

		return status;
	}

	/**
	 * Returns 0 on success and -1 when the request or body read throws. Otherwise it returns the
	 * mapErrorCode result, except that a 403 from PE006 becomes 401 and 404 with PE002 becomes
	 * 4042.
	 */
	public int changePassword(
		final SubscriberInfo subscribed,
		final String oldPassword,
		final String newPassword,
		final PrefStore prefStore)
	{
		HttpClient client = createHttpClient(subscribed, true);

		String url = String.format(
			"https://%s:%s%s",
			subscribed.getEmail(),
			subscribed.getCount(),
			"/Storage9/PALPrivateStorage/changepassword/" + prefStore.getUserKey());

		HttpMethodBase httpClient;
		// Servers with API 2.2 get a PUT whose body is the old and new password joined by a
		// newline and AES-encrypted with a random per-request id. The same id is also sent as
		// x-pps-crid. Older servers get a GET with both passwords in plain request headers.
		if (prefStore.supportsApi22())
		{
			PutMethod method = new PutMethod(CommonUtils.encodePath(url));
			addCommonHeaders(method, prefStore.getDeviceId());
			String requestId = UUID.randomUUID().toString();
			method.addRequestHeader(
				"x-pps-crid",
				requestId);
			method.addRequestHeader(
				"x-pps-api-version",
				"2.2");
			String body = oldPassword + "\n" + newPassword;
			byte[] data = CommonUtils.encryptAes(body, requestId);
			ByteArrayInputStream stream = new ByteArrayInputStream(data);
			method.setRequestBody(stream);
			httpClient = method;
		}
		else
		{
			GetMethod method = new GetMethod(CommonUtils.encodePath(url));
			addCommonHeaders(method, prefStore.getDeviceId());
			method.addRequestHeader("x-plc-newpassword", newPassword);
			method.addRequestHeader(
				"x-plc-password",
				oldPassword);
			httpClient = method;
		}

		int status;
		String responseBody;
		try
		{
			client.executeMethod(httpClient);
			status = httpClient.getStatusLine().getStatusCode();
			responseBody = httpClient.getResponseBodyAsString();
			AppLog.logInfo(
				"CommLisence",
				status + ":" + responseBody);
		}
		catch (Exception ex)
		{
			httpClient.releaseConnection();
			return -1;
		}

		// Receives the raw status before any header handling or error mapping.
		CommonUtils.extendExpiry(status);

		applyHeaderRestrictions(
			httpClient.getResponseHeaders(),
			prefStore,
			false);

		int errCode;
		if (status == HttpStatus.SC_OK)
		{
			httpClient.releaseConnection();
			errCode = 0;
		}
		else
		{
			String result = new ShareResponseParser().parseResultMessage(
				responseBody,
				false);

			errCode = mapErrorCode(status, result);
			if (errCode == 403)
			{
				errCode = 401;
			}

			// mapErrorCode passes 404 through unchanged, so this test sees the raw status.
			if (errCode == 404 && "PE002".equals(result))
			{
				httpClient.releaseConnection();
				errCode = 4042;
			}
			else
			{
				httpClient.releaseConnection();
			}
		}

		return errCode;
	}

	/**
	 * Reads the subscriber from StorageManager rather than from the caller. A failed request
	 * surfaces as an exception. On 200 it parses the body, saves the result to prefStore and
	 * returns 0. Otherwise it returns the mapped code, with 403 turned into 401.
	 */
	public int getInformation(final String code, final PrefStore prefStore)
		throws IOException
	{
		int errNo = 0;

		StorageManager manager = new StorageManager(context);
		SubscriberInfo subscriber = manager.getFileRecord();

		HttpClient client = createHttpClient(subscriber, true);

		String url = "https://" + subscriber.getEmail();
		url += ":" + subscriber.getCount();
		url += "/Storage9/PALPrivateStorage/information/" + code;
		GetMethod httpGet = new GetMethod(CommonUtils.encodePath(url));

		addCommonHeaders(httpGet, prefStore.getDeviceId());

		try
		{
			AppLog.logInfo("CommLisence", url);
			client.executeMethod(httpGet);
		}
		catch (Exception ex)
		{
			throw ex;
		}

		int status = httpGet.getStatusLine().getStatusCode();
		AppLog.logInfo("CommLisence", "statusCode = " + status);

		// The body is read before either branch releases the connection, because both branches
		// parse it.
		String body = httpGet.getResponseBodyAsString();

		if (status != HttpStatus.SC_OK)
		{
			httpGet.releaseConnection();
			String result = new ShareResponseParser().parseResultMessage(
				body,
				false);

			errNo = mapErrorCode(status, result);
			if (errNo == 403)
			{
				errNo = 401;
			}
		}
		else
		{
			httpGet.releaseConnection();
			ShareResponseParser parser = new ShareResponseParser();
			OperationResult information = parser.parseIpPbxInfo(body);
			prefStore.saveInformation(information);
		}

		return errNo;
	}

	/**
	 * Returns an OperationResult whose error code is 0 on success, -1 when the request throws, or
	 * a mapped code. For 403 with PE007 the body is still parsed, so the result carries the
	 * account fields together with error 4037.
	 */
	public OperationResult fetchAccount(
		final SubscriberInfo subscriber,
		final PrefStore prefStore,
		final boolean requestAccess)
	{
		OperationResult account = new OperationResult();

		HttpClient httpClient = createHttpClient(subscriber, true);

		String url = "https://" + subscriber.getEmail();
		url += ":" + subscriber.getCount();
		url += "/Storage9/PALPrivateStorage/account/" + subscriber.getKana();
		GetMethod httpGet = new GetMethod(CommonUtils.encodePath(url));

		addCommonHeaders(httpGet, prefStore.getDeviceId());
		httpGet.addRequestHeader("KigyoCode", subscriber.getName());

		// The stored password is DES-decrypted with the PrefStore key. An empty stored value sends
		// an empty UserPassWord header.
		String pass = "";
		if (!subscriber.getAddress().equals(""))
		{
			pass = CommonUtils.decryptDes(
				subscriber.getAddress(),
				prefStore.getEncryptKey());
		}

		httpGet.addRequestHeader("UserPassWord", pass);

		try
		{
			AppLog.logInfo("CommLisence", url);
			httpClient.executeMethod(httpGet);
		}
		catch (Exception ex)
		{
			account.setErrorCode(-1);
			httpGet.releaseConnection();
			return account;
		}

		// Restriction headers are applied for every status, error answers included, once the
		// request has run.
		applyHeaderRestrictions(httpGet.getResponseHeaders(), prefStore, requestAccess);

		String body = "";
		try
		{
			body = httpGet.getResponseBodyAsString();
		}
		catch (IOException ex)
		{
			// A failed body read sets -1 and leaves body empty. Processing then continues to the
			// status handling below.
			account.setErrorCode(-1);
		}

		int status = httpGet.getStatusLine().getStatusCode();

		if (status != HttpStatus.SC_OK)
		{
			String result =
				new ShareResponseParser().parseResultMessage(body, false);

			if (status == 403 && "PE007".equals(result))
			{
				account = new ShareResponseParser().parseIpPbxInfo(body);
			}

			account.setErrorCode(mapErrorCode(status, result));
		}
		else
		{
			account = new ShareResponseParser().parseIpPbxInfo(body);
		}

		httpGet.releaseConnection();
		return account;
	}
}
