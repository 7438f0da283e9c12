/*
 * Sends GET, POST, PUT and DELETE requests to the share server through Commons HttpClient and
 * turns failed replies into exceptions whose message has the form "status::detail". Each public
 * method builds a fresh client with createClient, adds the caller's headers and executes the
 * request. It then passes the response headers to handleResponseHeaders, which stores
 * server-pushed settings in PrefStore and signals registered UI handlers through
 * sendNotifications, and finally reads the body. downloadFile and getBytesWithCallback accept any
 * 2xx status, while the others accept only 200. POST and PUT apply the response headers only after
 * the status check passes; the other methods apply them first. Every status is also handed to
 * CommonUtils.extendExpiry.
 */
package asia.proxure.shareserver;

import android.content.Intent;
import android.os.Message;

import asia.proxure.keepdata.HandlerRegistry;
import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.PrefStore;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.protocol.Protocol;

/**
 * All members are static, so no instance is needed; each call builds its own HttpClient and
 * releases its own method object.
 */
public class ShareHttpClient {

    /**
     * HTTPクライアントオブジェクトの取得
     * 
     * @param timeout タイムアウト
     * @return HTTPクライアントオブジェクト
     */
    private static HttpClient createClient(int timeout) {
        HttpClient httpclient;
        // Preferences are read again for every request, and no HttpClient is kept between calls.
        PrefStore store = new PrefStore(ShareServerBase.context);

        // The https scheme is replaced only when the stored storage server IP passes the
        // isInvalidIp check. Protocol.registerProtocol is process-wide in Commons HttpClient, so
        // the TlsSocketFactory and the stored port then serve every later https URL.
        if (!CommonUtils.isInvalidIp(store.getStorageServerIp())) {
            Protocol authhttps = new Protocol("https", new TlsSocketFactory(), store.getStorageServerPort());
            Protocol.registerProtocol("https", authhttps);
        }

        // The timeout argument sets only the connection timeout, and the read timeout is always
        // DEFAULT_TIMEOUT_SOCKET. A caller that triples the value gets 180000 ms to connect but
        // still 60000 ms between reads.
        httpclient = new HttpClient();
        //接続タイムアウト
        httpclient.getHttpConnectionManager().getParams().setConnectionTimeout(timeout);
        //通信タイムアウト
        httpclient.getHttpConnectionManager().getParams().setSoTimeout(DEFAULT_TIMEOUT_SOCKET);
        //文字エンコーディング
        httpclient.getParams().setContentCharset("UTF-8");

        // With a proxy enabled, credentials are scoped to the proxy host and port and sent
        // preemptively, so the first request carries them instead of waiting for a 407 challenge.
        if (store.isUseProxy()) {
            //プロキシ使用
            httpclient.getHostConfiguration().setProxy(store.getProxyServerIp(), store.getProxyServerPort());
            // HTTP Proxy認証
            httpclient.getParams().setAuthenticationPreemptive(true);
            httpclient.getState().setProxyCredentials(new AuthScope(store.getProxyServerIp(), store.getProxyServerPort()),
                    new UsernamePasswordCredentials(store.getProxyServerId(), store.getProxyServerPass()));
        }

        return httpclient;
    }

    /**
     * 通知処理を行う
     * 
     * @param isPlayFolderUpdate 再生フォルダの更新
     * @param isShareFolderUpdate 共有フォルダの更新
     * @param isPersonalFolderUpdate 個人フォルダの更新
     * @param isSystemFolderUpdate システムフォルダの更新
     */
    private static void sendNotifications(boolean isPlayFolderUpdate, boolean isShareFolderUpdate, boolean isPersonalFolderUpdate, boolean isSystemFolderUpdate) {
        // 共有フォルダが更新された場合
        if (isShareFolderUpdate && HandlerRegistry.getFileHandler() != null) {
            // リストを更新
            HandlerRegistry.getFileHandler().sendEmptyMessage(0);
        }

        // 再生フォルダが更新された場合
        if (isPlayFolderUpdate && HandlerRegistry.getPlayHandler() != null) {
            // リストを更新
            HandlerRegistry.getPlayHandler().sendEmptyMessage(0);
        }

        // 個人フォルダが更新された場合
        if (isPersonalFolderUpdate && HandlerRegistry.getUpdateHandler() != null) {
            // リストを更新
            HandlerRegistry.getUpdateHandler().sendEmptyMessage(0);
        }

        // システムフォルダが更新された場合
        if (isSystemFolderUpdate && HandlerRegistry.getUploadHandler() != null) {
            // リストを更新
            HandlerRegistry.getUploadHandler().sendEmptyMessage(2);
        }
    }

    /**
     * レスポンスヘッダの処理を行う
     * 
     * @param responseHeaders ヘッダ情報
     * @param PROTOCOL 通信種類
     */
    private static void handleResponseHeaders(Header[] responseHeaders, int PROTOCOL) {
        // The four flags collect results across all headers, so each handler gets at most one
        // message per response, sent once after the loop.
        PrefStore store = new PrefStore(ShareServerBase.context);
        boolean isPlayFolderUpdate = false;
        boolean isShareFolderUpdate = false;
        boolean isPersonalFolderUpdate = false;
        boolean isSystemFolderUpdate = false;

        // ヘッダ情報を取得
        for (int i = 0; i < responseHeaders.length; i++) {
            AppLog.logDebug(TAG, "" + responseHeaders[i]);

            // The variable is named cookieParam, but it holds the value of any header; every
            // branch below passes it on together with the header name.
            String cookieParam = responseHeaders[i].getValue();
            String headerKey = responseHeaders[i].getName();
            // ヘッダ情報よりストレージ情報を保存
            if ("x-pps-storage".equals(headerKey)) {
                store.saveSpaceUsage(cookieParam);
                // ヘッダ情報より最新情報の有無を取得
            } else if ("x-pps-informationseq".equals(headerKey)) {
                // 最新情報ありの場合
                if (store.isNewInformation(cookieParam)) {
                    // getInformation is called inline during header handling, and any exception is
                    // printed and swallowed so the remaining headers are still processed. The
                    // broadcast is sent only when the call returns 0.
                    try {
                        // 最新情報を取得
                        ShareServerApi api = new ShareServerApi(ShareServerBase.context);
                        int result = api.getInformation(cookieParam, store);
                        // 取得成功の場合
                        if (result == 0) {
                            Intent intent = new Intent("android.intent.action.CLOUD_NOTIFICATION");
                            ShareServerBase.context.sendBroadcast(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // チャット一覧の最終アクセス日時を取得
            } else if ("x-pps-access-time".equals(headerKey) && 10 == PROTOCOL) {
                // Only protocol 10 stores this time. With any other protocol the access-time
                // header falls through to the generic else branch.
                store.setChatLastAccessTime(cookieParam);
            } else {
                // オフライン設定用ヘッダ情報の処理
                boolean isOfflineChanged = false;
                // Offline-setting headers are tried only for protocol 8. When applyOfflineSetting
                // reports that it consumed the header, applyHeaderSetting is not called for it.
                if (8 == PROTOCOL) {
                    isOfflineChanged = ShareServerBase.applyOfflineSetting(cookieParam, headerKey);
                }

                if (!isOfflineChanged) {
                    // オフライン設定用ヘッダ以外のパラメータの場合は取得し、保存する
                    boolean isUpdate = ShareServerBase.applyHeaderSetting(store, cookieParam, headerKey);
                    // A folder flag is raised only for the five named disable headers, and only
                    // when applyHeaderSetting reported a change. For example, x-pps-disableMemo
                    // with isUpdate true sets the play flag, while the same header with false
                    // leaves all flags unchanged.
                    if (isUpdate && "x-pps-disableCalendar".equals(headerKey)) {
                        isPersonalFolderUpdate = isUpdate;
                    } else if (isUpdate && "x-pps-disablePhoneBookAndGroup".equals(headerKey)) {
                        isSystemFolderUpdate = isUpdate;
                    } else if (isUpdate && ("x-pps-disableAlbum".equals(headerKey) || "x-pps-disableMemo".equals(headerKey) || "x-pps-disableRecord".equals(headerKey))) {
                        isPlayFolderUpdate = isUpdate;
                    } else if (isUpdate && "x-pps-disableShare".equals(headerKey)) {
                        isShareFolderUpdate = isUpdate;
                    }
                }
            }
        }

        // 更新通知を行う
        sendNotifications(isPlayFolderUpdate, isShareFolderUpdate, isPersonalFolderUpdate, isSystemFolderUpdate);
    }

    /**
     * Log tag shared by every AppLog call in this class.
     */
    private static final String     TAG                  = "CommCoreSendRequest";
    /**
     * Base connection timeout in milliseconds; some protocol values triple it to 3 × 60000 =
     * 180000.
     */
    private static final int        DEFAULT_TIMEOUT_SOCK = 60000;

    /**
     * ファイルダウンロードの処理を行う
     * 
     * @param pUrl URL情報
     * @param pRequestHeaders リクエストヘッダ
     * @param PROTOCOL 通信種類
     * @param pDownloadPath ダウンロードパス
     * @param isOffsetRange 追記モードで書き込むかの判定
     * @return ステータスコード(0：正常 以外：書き込み時のエラー)
     * @throws Exception サーバとの通信に失敗した場合
     */
    public static int downloadFile(String pUrl, HashMap<String, String> pRequestHeaders, int PROTOCOL, String pDownloadPath, boolean isOffsetRange) throws Exception {
        //タイムアウト値決定
        int TIME_OUT = DEFAULT_TIMEOUT_SOCK;
        // Protocol 6 gets the tripled 180000 ms connection timeout.
        if (6 == PROTOCOL) {
            //通信種類によりタイムアウト値を延長
            TIME_OUT = 3 * DEFAULT_TIMEOUT_SOCK;
        }

        HttpClient httpclient = createClient(TIME_OUT);

        //URL接続
        GetMethod method = new GetMethod(pUrl);
        // If adding headers or executing the request fails, the connection is released before the
        // exception is rethrown.
        try {
            //ヘッダ作成
            for (Map.Entry<String, String> header : pRequestHeaders.entrySet()) {
                method.addRequestHeader(header.getKey(), header.getValue());
            }

            //実行
            AppLog.logInfo(TAG, "Get File:" + pUrl);
            httpclient.executeMethod(method);
        } catch (Exception e) {
            method.releaseConnection();
            throw e;
        }

        // ヘッダ情報の処理を行う
        handleResponseHeaders(method.getResponseHeaders(), PROTOCOL);

        AppLog.logInfo(TAG, method.getStatusLine().toString());

        //結果ステータス取得
        int status = method.getStatusCode();
        // 処理再試行タイマー処理
        CommonUtils.extendExpiry(status);

        //200系ステータス以外はエラー
        if (!(status >= 200 && status < 300)) {
            // For a non-2xx status the body is read to build the error message. If even that
            // fails, the message falls back to the status with an empty detail, for example "503::
            // ".
            String body = null;
            try {
                body = formatResponse(status, method.getResponseBodyAsStream());
            } catch (Exception e) {
                body = status + ":: ";
            }
            method.releaseConnection();
            throw new Exception(body);
        }

        //コンテンツ取得
        InputStream inputStream = method.getResponseBodyAsStream();

        // One 204800-byte buffer is reused for every read; only its first readLength bytes are
        // valid each time, which is why appendBytes copies exactly that many.
        byte[] buff = new byte[204800];
        SafeFileWriter toFile = null;

        if (pDownloadPath != null) {
            toFile = new SafeFileWriter(pDownloadPath, isOffsetRange);
        }

        int readLength;
        // The loop reads until end of stream. The cancel check runs after each read and only for
        // protocol 5, so other protocols keep downloading even while ShareServerClient.cancelled
        // is set.
        while ((readLength = inputStream.read(buff)) != -1) {
            //キャンセルフラグチェック
            if (ShareServerClient.cancelled && PROTOCOL == 5) {
                AppLog.logError(TAG, "Is canceled");
                break;
            }

            // Appending onto an empty array yields a copy that holds just this chunk. A nonzero
            // return from write is treated as an error code for the caller.
            int result = toFile.write(CommonUtils.appendBytes(new byte[0], buff, readLength));

            if (isOffsetRange == false) {
                //エラーチェック前にファイルをクローズし、追記モードで開き直す
                toFile.close();
                // After each chunk the writer is reopened with true, so every chunk after the
                // first uses that mode whatever isOffsetRange was. The reopen happens before the
                // result check, so an error return closes this new writer.
                toFile = new SafeFileWriter(pDownloadPath, true);
            }

            // 戻り値がある場合は後続処理を行わず、リターンする
            if (0 != result) {
                // A nonzero write result stops the download: the file and the connection are
                // closed, and that value is returned instead of 0.
                toFile.close();
                method.releaseConnection();
                return result;
            }

            //受信済みバイト数を加算して通知
            if (null != HandlerRegistry.getCameraHandler() && 5 == PROTOCOL) {
                // For protocol 5 with a camera handler registered, the bytes just read are added
                // to the static ShareServerClient.cachedTime. The Message sent carries no fields,
                // so the count is available only through that field.
                ShareServerClient.cachedTime += readLength;

                // 送信
                Message msg = new Message();
                HandlerRegistry.getCameraHandler().sendMessage(msg);
            }

        }

        // 余ったオブジェクトの解放
        if (null != toFile) {
            toFile.close();
        }

        method.releaseConnection();

        // 0 is returned both when the stream was read to the end and when protocol 5 was cancelled
        // midway.
        return 0;
    }

    /**
     * Builds the "status::detail" message. The detail is what ShareResponseParser extracts from
     * the body, or the whole body when that result is empty or is one of the locked/updating
     * codes. For example, 409 with a body parsed as FileStatusError_locked gives "409::" followed
     * by the raw body. An IOException while reading yields just "status::".
     */
    static private String formatResponse(int status, InputStream inputStream) {
        String body = null;
        try {
            body = readStream(inputStream);
            AppLog.logError(TAG, "Post Response : " + body);
        } catch (IOException e1) {
            return status + "::";
        }

        String errMes = new ShareResponseParser().parseResultMessage(body, false);
        if (isIgnorableStatus(errMes)) {
            errMes = body;
        }

        return status + "::" + errMes;
    }

    /**
     * Reads the whole stream as UTF-8 text line by line and appends "\n" to each line. The result
     * therefore ends with a newline even if the body did not, and "\r\n" endings become "\n".
     */
    static private String readStream(InputStream inputStream) throws IOException {
        //Bufferサイズ最適化
        long length = inputStream.available();
        // available() is only an estimate. When it is positive it sizes the reader's buffer (3000
        // gives a 3000-char buffer); otherwise 8 KB is used.
        long BUFFER_SIZE = 8 * 1024;
        if (0 < length) {
            BUFFER_SIZE = length;
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), (int) BUFFER_SIZE);
        StringBuffer responseBody = new StringBuffer();
        String line;
        while ((line = reader.readLine()) != null) {
            responseBody.append(line);
            //行ごとに改行を付加
            responseBody.append("\n");
        }
        String body = responseBody.toString();
        return body;
    }

    /**
     * 取得処理の処理を行う
     * 
     * @param pDBName DB名
     * @param pDataName データ名
     * @param pRequestHeaders リクエストヘッダ
     * @param PROTOCOL 通信種類
     * @return ダウンロードバイトデータ
     * @throws Exception サーバとの通信に失敗した場合
     */
    public static byte[] getBytes(String pDBName, String pDataName, HashMap<String, String> pRequestHeaders, int PROTOCOL) throws Exception {
        // The data name is path-encoded and appended directly to pDBName, so pDBName must already
        // end where the path begins. No callback is passed, so the data arrives only through the
        // returned array.
        String pUrl = pDBName + CommonUtils.encodePath(pDataName);
        DataCallback result = null;
        return getBytesWithCallback(pUrl, pRequestHeaders, PROTOCOL, result);
    }

    /**
     * GETリクエストでデータを取得する
     * 
     * @param pUrl URL情報
     * @param pRequestHeaders リクエストヘッダ
     * @param PROTOCOL 通信種類
     * @param pDataCallback データ受信時のコールバック
     * @return ダウンロードバイトデータ
     * @throws Exception サーバとの通信に失敗した場合
     */
    public static byte[] getBytesWithCallback(String pUrl, HashMap<String, String> pRequestHeaders, int PROTOCOL, DataCallback pDataCallback) throws Exception {
        HttpClient httpclient;

        //タイムアウト値決定
        int TIME_OUT = DEFAULT_TIMEOUT_SOCK;
        // Protocol 4 gets the tripled 180000 ms connection timeout.
        if (4 == PROTOCOL) {
            //通信種類によりタイムアウト値を延長
            TIME_OUT = 3 * DEFAULT_TIMEOUT_SOCK;
        }

        httpclient = createClient(TIME_OUT);

        //URL接続
        GetMethod method = new GetMethod(pUrl);
        try {
            //アプリログ出力
            AppLog.appendLog(CommonUtils.getFormattedNow("") +
                    "\n●GetリクエストURL：" + pUrl + "\n");
            AppLog.appendLog(CommonUtils.getFormattedNow("") +
                    "\n●Getリクエストヘッダ：\n");
            AppLog.appendLog(pRequestHeaders.toString() + "\n");

            //ヘッダ作成
            for (Map.Entry<String, String> header : pRequestHeaders.entrySet()) {
                method.addRequestHeader(header.getKey(), header.getValue());
            }

            //実行
            AppLog.logInfo(TAG, "GET " + pUrl);
            httpclient.executeMethod(method);
        } catch (Exception e) {
            method.releaseConnection();
            throw e;
        }

        // ヘッダ情報の処理を行う
        handleResponseHeaders(method.getResponseHeaders(), PROTOCOL);

        AppLog.logInfo(TAG, method.getStatusLine().toString());

        //結果ステータス取得
        int status = method.getStatusCode();
        CommonUtils.extendExpiry(status); // 処理再試行タイマー処理

        //アプリログ出力
        AppLog.appendLog(CommonUtils.getFormattedNow("") +
                "\n●Getステータス:" + status + "\n");

        String body = "";
        //200系ステータス以外はエラー
        if (!(status >= 200 && status < 300)) {
            try {
                body = formatResponse(status, method.getResponseBodyAsStream());
            } catch (Exception e) {
                body = status + ":: ";
            }
            method.releaseConnection();
            throw new Exception(body);
        }

        //ダウンロードデータ
        byte[] result = {};

        //コンテンツ取得
        InputStream inputStream = method.getResponseBodyAsStream();

        byte[] buff = new byte[204800];
        // first stays true only if the stream yielded no bytes at all. Cancellation clears it as
        // well, so no closing notification follows a cancel.
        boolean first = true;
        int readLength;
        // The cancel check applies only to protocol 2 and runs after a read. The chunk just read
        // is dropped, and the partial result is returned without an exception.
        while ((readLength = inputStream.read(buff)) != -1) {
            //キャンセルフラグチェック
            if (ShareServerClient.cancelled && PROTOCOL == 2) {
                AppLog.logError(TAG, "Is canceled");
                // キャンセル時は終了後の通知を行わない
                first = false;
                break;
            }

            // Each chunk is appended to result, so the callback receives all bytes so far, not
            // just the new chunk. For example, reads of 204800 and then 1000 bytes call onData
            // with 204800 and then 205800 bytes.
            result = CommonUtils.appendBytes(result, buff, readLength);

            if (pDataCallback != null) {
                pDataCallback.onData(result);
            }
            first = false;
        }

        // データが空だった場合も一度通知する
        if (first && pDataCallback != null) {
            // An empty 2xx body still calls onData once with an empty array, so a callback hears
            // at least once unless protocol 2 was cancelled on the first read.
            pDataCallback.onData(result);
        }

        method.releaseConnection();

        // An empty body returns a zero-length array, never null.
        return result;
    }

    /**
     * POST処理の処理を行う
     * 
     * @param pDBName DB名
     * @param pDataName データ名
     * @param pData データ情報
     * @param pRequestHeaders リクエストヘッダ
     * @param PROTOCOL 通信種類
     * @return コンテンツ情報
     * @throws Exception サーバとの通信に失敗した場合
     */
    public static String postRequest(String pDBName, String pDataName, byte[] pData, HashMap<String, String> pRequestHeaders, int PROTOCOL) throws Exception {
        HttpClient httpclient;

        //タイムアウト値決定
        int TIME_OUT = DEFAULT_TIMEOUT_SOCK;
        // Protocol 4 gets the tripled 180000 ms connection timeout.
        if (4 == PROTOCOL) {
            //通信種類によりタイムアウト値を延長
            TIME_OUT = 3 * DEFAULT_TIMEOUT_SOCK;
        }

        // The encoded path is stored back into pDataName, so both the logged URL and the requested
        // URL use the encoded form.
        pDataName = CommonUtils.encodePath(pDataName);

        httpclient = createClient(TIME_OUT);

        PostMethod method = new PostMethod(pDBName + pDataName);
        try {
            //アプリログ出力
            AppLog.appendLog(CommonUtils.getFormattedNow("") +
                    "\n●PostリクエストURL：" + pDBName + pDataName + "\n");
            AppLog.appendLog(CommonUtils.getFormattedNow("") +
                    "\n●Postリクエストヘッダ：\n");
            AppLog.appendLog(pRequestHeaders.toString() + "\n");

            //ヘッダ作成
            for (Map.Entry<String, String> header : pRequestHeaders.entrySet()) {
                method.addRequestHeader(header.getKey(), header.getValue());
            }

            //ボディ作成
            if (null != pData) {
                method.setRequestBody(new ByteArrayInputStream(pData));
                // At most the first 200 bytes of the body are logged, as uppercase hex: a 500-byte
                // body logs 200 bytes, and a 50-byte body logs all 50.
                byte[] logPostRequestBody = new byte[(pData.length < 200) ? pData.length : 200];
                System.arraycopy(pData, 0, logPostRequestBody, 0, logPostRequestBody.length);
                AppLog.logDebug(TAG, "Post RequestBody  : " + CommonUtils.bytesToHexUpper(logPostRequestBody));
            }

            //実行
            AppLog.logInfo(TAG, "POST " + pDBName + pDataName);
            httpclient.executeMethod(method);
        } catch (Exception e) {
            method.releaseConnection();
            throw e;
        }

        AppLog.logInfo(TAG, method.getStatusLine().toString());

        //結果ステータス取得
        int status = method.getStatusCode();
        CommonUtils.extendExpiry(status); // 処理再試行タイマー処理

        //アプリログ出力
        AppLog.appendLog(CommonUtils.getFormattedNow("") +
                "\n●Postステータス:" + status + "\n");

        // Unlike the GET methods, the status is checked before handleResponseHeaders, so headers
        // of a failed reply change no settings. Only exactly 200 counts as success; 201 or 204
        // throw.
        String body = "";
        //200以外はエラー
        if (status != 200) {
            // A 416 reply is not parsed for a message. The detail becomes the server's database
            // offset header, for example "416::1048576", or "416::0" when that header is absent.
            if(status == 416) {
                body = getDatabaseOffset(method.getResponseHeaders());
                body = status + "::" + body;
            }
            else {
                try {
                    body = formatResponse(status, method.getResponseBodyAsStream());
                } catch (Exception e) {
                    body = status + ":: ";
                }
            }
            method.releaseConnection();
            throw new Exception(body);
        }


        // ヘッダ情報の処理を行う
        handleResponseHeaders(method.getResponseHeaders(), PROTOCOL);

        //戻りのボディ部を取得
        body = "";
        try {
            // The body is read only after the headers were applied. An IOException still releases
            // the connection before it propagates.
            body = readStream(method.getResponseBodyAsStream());
        } catch (IOException e) {
            method.releaseConnection();
            throw e;
        }

        method.releaseConnection();

        return body;
    }

    /**
     * ヘッダ情報よりデータベース上のオフセット値を取得する
     * 
     * @param pHeader ヘッダ情報
     * @return データベース上のオフセット値
     */
    private static String getDatabaseOffset(Header[] pHeader) {
        //オフセット値を取得する
        String result = "0";
        // Every header is scanned. The last x-pps-offset-in-database header wins, "0" is returned
        // when none is present, and the client-argument header is only logged.
        for(int i=0; i<pHeader.length; i++) {
            if(pHeader[i].getName().equals("x-pps-offset-in-database")) {
                result = pHeader[i].getValue();
                AppLog.logError(TAG, "x-pps-offset-in-database:" + result);
            }
            else if(pHeader[i].getName().equals("x-pps-offset-in-client-argument")) {
                AppLog.logError(TAG, "x-pps-offset-in-client: " + pHeader[i].getValue());
            }
        }
        return result;
    }
    
    /**
     * PUTメッセージの処理を行う
     * 
     * @param pDBName DB名
     * @param pDataName データ名
     * @param pData データ情報
     * @param pRequestHeaders リクエストヘッダ
     * @param PROTOCOL 通信種類
     * @return コンテンツデータ
     * @throws Exception サーバとの通信に失敗した場合
     */
    public static String putRequest(String pDBName, String pDataName, byte[] pData, HashMap<String, String> pRequestHeaders, int PROTOCOL) throws Exception {
        HttpClient httpclient;

        //タイムアウト値決定
        int TIME_OUT = DEFAULT_TIMEOUT_SOCK;
        // Protocol 4 gets the tripled 180000 ms connection timeout.
        if (4 == PROTOCOL) {
            //通信種類によりタイムアウト値を延長
            TIME_OUT = 3 * DEFAULT_TIMEOUT_SOCK;
        }

        pDataName = CommonUtils.encodePath(pDataName);

        httpclient = createClient(TIME_OUT);

        PutMethod method = new PutMethod(pDBName + pDataName);
        try {
            //ヘッダ作成
            for (Map.Entry<String, String> header : pRequestHeaders.entrySet()) {
                method.addRequestHeader(header.getKey(), header.getValue());
            }

            //ボディ作成
            if (null != pData) {
                method.setRequestBody(new ByteArrayInputStream(pData));
                // At most 200 bytes are logged, decoded as text with the platform default charset
                // rather than as the hex dump that POST uses.
                byte[] logPostRequestBody = new byte[(pData.length < 200) ? pData.length : 200];
                System.arraycopy(pData, 0, logPostRequestBody, 0, logPostRequestBody.length);
                AppLog.logDebug(TAG, "Put RequestBody  : " + new String(logPostRequestBody));
            }

            //実行
            AppLog.logInfo(TAG, "PUT " + pDBName + pDataName);
            httpclient.executeMethod(method);
        } catch (Exception e) {
            method.releaseConnection();
            throw e;
        }

        AppLog.logInfo(TAG, method.getStatusLine().toString());

        //結果ステータス取得
        int status = method.getStatusCode();
        CommonUtils.extendExpiry(status); // 処理再試行タイマー処理

        // The status rules match postRequest: exactly 200 succeeds, 416 reports the database
        // offset, and headers are applied only after success.
        String body = "";
        //200以外はエラー
        if (status != 200) {
            if(status == 416) {
                body = getDatabaseOffset(method.getResponseHeaders());
                body = status + "::" + body;
            }
            else {
                try {
                    body = formatResponse(status, method.getResponseBodyAsStream());
                } catch (Exception e) {
                    body = status + ":: ";
                }
            }
            method.releaseConnection();
            throw new Exception(body);
        }

        // ヘッダ情報の処理を行う
        handleResponseHeaders(method.getResponseHeaders(), PROTOCOL);

        //戻りのボディ部を取得
        body = "";
        try {
            body = readStream(method.getResponseBodyAsStream());
        } catch (IOException e) {
            method.releaseConnection();
            throw e;
        }

        method.releaseConnection();

        return body;
    }

    /**
     * 削除リクエスト処理の処理を行う
     * 
     * @param pDBName DB名
     * @param pDataName データ名
     * @param pData データ情報
     * @param pRequestHeaders リクエストヘッダ
     * @return コンテンツ情報
     * @throws Exception サーバとの通信に失敗した場合
     */
    public static String deleteRequest(String pDBName, String pDataName, String pData, HashMap<String, String> pRequestHeaders) throws Exception {
        HttpClient httpclient;

        pDataName = CommonUtils.encodePath(pDataName);

        //タイムアウト値
        int TIME_OUT = DEFAULT_TIMEOUT_SOCK;

        // DELETE has no protocol argument, so it always uses the base 60000 ms connection timeout.
        httpclient = createClient(TIME_OUT);

        DeleteMethod method = new DeleteMethod(pDBName + pDataName);

        try {
            //ヘッダ作成
            for (Map.Entry<String, String> header : pRequestHeaders.entrySet()) {
                method.addRequestHeader(header.getKey(), header.getValue());
            }

            //実行
            AppLog.logInfo(TAG, "DELETE " + pDBName + pDataName);
            httpclient.executeMethod(method);
        } catch (Exception e) {
            method.releaseConnection();
            throw e;
        }

        // ヘッダ情報の処理を行う
        handleResponseHeaders(method.getResponseHeaders(), 1);

        // Headers were already applied with the fixed protocol value 1 before the status check.
        // The protocol-8 offline branch and the protocol-10 access-time branch therefore never
        // run, and settings update even when the delete then fails.
        AppLog.logInfo(TAG, method.getStatusLine().toString());

        //結果ステータス取得
        int status = method.getStatusCode();
        CommonUtils.extendExpiry(status); // 処理再試行タイマー処理

        //200以外はエラー
        if (status != 200) {
            // Only exactly 200 is success; any other status, including 204, throws with a
            // "status::detail" message.
            String body = null;
            try {
                body = formatResponse(status, method.getResponseBodyAsStream());
            } catch (Exception e) {
                body = status + ":: ";
            }
            method.releaseConnection();
            throw new Exception(body);
        }

        //戻りのボディ部を取得
        String body = "";
        try {
            body = readStream(method.getResponseBodyAsStream());
        } catch (IOException e) {
            method.releaseConnection();
            throw e;
        }

        method.releaseConnection();

        return body;
    }

    /**
     * True for an empty parse result and for the two file-status codes; formatResponse then
     * reports the raw body instead.
     */
    private static boolean isIgnorableStatus(String status) {
        return "".equals(status) || "FileStatusError_locked".equals(status) || "FileStatusError_updating".equals(status);
    }

    /**
     * Read timeout in milliseconds, applied to every client whatever timeout argument the caller
     * passed.
     */
    private static final int DEFAULT_TIMEOUT_SOCKET = 60 * 1000;
}
