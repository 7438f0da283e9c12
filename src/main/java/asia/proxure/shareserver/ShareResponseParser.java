/*
 * Turns server responses into model objects and builds one outgoing chat XML body. Each XML method
 * opens an XmlPullParser on the string and walks events until END_DOCUMENT; most read an element's
 * text with nextText() when its start tag appears, while container tags create a new object that
 * their end tag adds to the result list. The CSV methods decode UTF-8 bytes with CsvReader and map
 * each row by column position through fillFolderStatus. The only instance state is readOffset,
 * which lets parseIncrementalCsv resume a growing buffer across calls, so those calls must share
 * one instance. Some loops poll ShareServerClient.cancelled and return null instead of a result.
 */
package asia.proxure.shareserver;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.ServerType;

/**
 * レスポンスXML解析クラス
 */
public class ShareResponseParser {

	/**
	 * 追記データパーサ進捗
	 */
	private int readOffset = 0;

	/**
	 * チャットコンテンツ生成
	 * 
	 * @param chatText チャットテキスト
	 * @param fileName ファイル名
	 * @return チャットコンテンツ
	 */
	public static String buildChatContent(String chatText, String fileName) {
		// Returns "" only when both arguments are empty strings. Otherwise it returns a
		// chatcontent document whose chatdetail holds the text, plus filename and attach elements
		// unless fileName is "F". Neither argument may be null, because replace and equals are
		// called on them.
		StringBuilder sb = new StringBuilder();
		String ret = "";
		// The document is built even when only one of the two is empty. For example, chatText ""
		// with fileName "F" still gives a chatcontent that has an empty chatdetail.
		if (!("".equals(chatText) && "".equals(fileName))) {
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<chatcontent>");
			// The chat text goes inside CDATA, so markup characters in it need no escaping. A
			// "]]>" in the text is split across two sections so it cannot end the section early.
			sb.append("<chatdetail><![CDATA["+ chatText.replace("]]>", "]]]]><![CDATA[>") +"]]></chatdetail>");
			// "F" is the value that means no attachment. For that value both the filename and
			// attach elements are left out.
			if (!fileName.equals("F")) {
				// Keeps only the text after the last "/". For example, "dir/sub/a.png" gives
				// "a.png", while the full path goes into attach. When there is no "/", lastIndexOf
				// returns -1, so substring starts at 0 and the whole name is kept.
				sb.append("<filename><![CDATA["
						+ fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length())
						+ "]]></filename>");
				sb.append("<attach><![CDATA["+ fileName +"]]></attach>");
			}
			sb.append("</chatcontent>");
			ret = sb.toString();
		}
		return ret;
	}

	/**
	 * CSVパース共通処理 CommFolderStatusHDPにセット
	 * 
	 * @param strArraysValue 配列
	 * @param cfsh CommFolderStatusHDP
	 */
	private void fillFolderStatus(String[] strArraysValue, CommFolderStatusHDP cfsh) {
		// ステータス設定 0 - 12
		cfsh.setEditPermission(strArraysValue[0]);
		// Columns 0 to 12 are required. Columns from 13 on may be missing. Column 13 is never
		// read.
		cfsh.setDate(strArraysValue[1]);
		cfsh.setName(strArraysValue[2]);
		cfsh.setFileSize(strArraysValue[3]);
		cfsh.setFileType(strArraysValue[4]);
		cfsh.setUpdateId(strArraysValue[5]);
		cfsh.setUpdateName(strArraysValue[6]);
		cfsh.setCreationDate(strArraysValue[7]);
		cfsh.setFullPath(strArraysValue[8]);
		cfsh.setOwnerId(strArraysValue[9]);
		cfsh.setOwnerName(strArraysValue[10]);
		cfsh.setTimeStamp(strArraysValue[11]);
		// Index 12 is the last required column. A row of 12 or fewer elements throws
		// ArrayIndexOutOfBoundsException at or before this line, and the setters that already ran
		// stay applied. parseIncrementalCsv drops such rows beforehand. parseCsvFolderList does
		// not, so its loop ends on the exception.
		cfsh.setResourceName(strArraysValue[12]);

		// Column 14 is the MD5. It and the columns after it are optional, and each is set only when
		// the row is long enough. A shorter row leaves those fields at their defaults.
		if (strArraysValue.length > 14) {
			// Worked example: a row of 16 columns passes the checks for indexes 14 and 15, so the
			// MD5 and the lock user id are set. Every check from length > 16 onward fails, so the
			// lock user name, the lock start time and the action fields keep their defaults.
			cfsh.setFileMd5(strArraysValue[14]);
		}
		if (strArraysValue.length > 15) {
			cfsh.setLockUserId(strArraysValue[15]);
		}
		if (strArraysValue.length > 16) {
			cfsh.setLockUserName(strArraysValue[16]);
		}
		if (strArraysValue.length > 17) {
			cfsh.setLockStarttime(strArraysValue[17]);
		}
		if (strArraysValue.length > 18) {
			cfsh.setActionType(strArraysValue[18]);
		}
		if (strArraysValue.length > 19) {
			cfsh.setActionProgress(strArraysValue[19]);
		}
		if (strArraysValue.length > 20) {
			cfsh.setActionFileType(strArraysValue[20]);
		}
		if (strArraysValue.length > 21) {
			cfsh.setActionSrc(strArraysValue[21]);
		}
		if (strArraysValue.length > 22) {
			cfsh.setActionDest(strArraysValue[22]);
		}
	}

	/**
	 * チャットコンテンツ解析
	 *
	 * @param xmlString Web API Response
	 * @return {@link ShareSettings}
	 */
	public static ShareSettings parseChatContent(String xmlString) {
		// Reads back the chatcontent layout written by buildChatContent. The text of chatdetail
		// goes to the title, filename goes to the public flag and attach goes to the edit flag.
		// The method is static and uses no instance state.
		ShareSettings shareSettings = new ShareSettings();
		String tag = "";

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xmlString));
			int eventType = parser.getEventType();
			// next() reports CDATA content as TEXT events, so the CDATA sections written by
			// buildChatContent reach the TEXT case below.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// tag keeps the name of the most recent start tag and is never cleared on
					// END_TAG. Any text event that comes after an element closes, and before the
					// next start tag, is therefore matched against that element's name.
					tag = parser.getName();
					break;
				case XmlPullParser.TEXT:
					if ("chatdetail".equals(tag)) {
						shareSettings.setTitle(parser.getText());
					} else if ("filename".equals(tag)) {
						shareSettings.setPublicFlag(parser.getText());
					} else if ("attach".equals(tag)) {
						shareSettings.setEditFlag(parser.getText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// A count of -1 is the only failure marker. Fields set before the exception stay set.
			shareSettings.setCount(-1);
		}

		return shareSettings;
	}

	/**
	 * 電話帳名前取得
	 * 
	 * @param item PhoneBookItem
	 * @param xmlString Web API Response
	 * @return item
	 */
	public PhoneBookItem parsePhoneBookName(PhoneBookItem item, String xmlString) {
		// Fills the item that was passed in and returns that same object. Only the two name tags
		// are read, and a later tag with the same name overwrites the earlier value.
		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(new StringReader(xmlString));
			int xmlEventType = xmlPullParser.getEventType();
			while (xmlEventType != XmlPullParser.END_DOCUMENT) {
				// getName() returns null for non-tag events. The equals checks below then fail,
				// and those events are skipped.
				String tagName = xmlPullParser.getName();
				switch (xmlEventType) {
				case XmlPullParser.START_TAG:
					if ("name_sei".equals(tagName)) {
						// nextText() consumes the element's text and leaves the parser on its
						// END_TAG. The next() at the bottom of the loop then moves past that
						// element.
						item.setNameSei(xmlPullParser.nextText());
					} else if ("name_mei".equals(tagName)) {
						item.setNameMei(xmlPullParser.nextText());
					}
					break;
				default:
					break;
				}
				xmlEventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			// On a parse error the exception is only printed. The item comes back with whatever
			// names were set before the failure.
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * ユーザ情報解析
	 * 
	 * @param xmlString Web API Response
	 * @return OperationResult
	 */
	public OperationResult parseIpPbxInfo(String xmlString) {
		// Collects user settings into an OperationResult by tracking the current tag name and
		// reading TEXT events. The error code is set to -1 only when parsing throws.
		OperationResult opResult = new OperationResult();
		String tag = "";

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xmlString));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					// The admin flag depends on two things: the IpPbxInfo element being present
					// and CarrierSettings.isPremiumCarrier() returning true at parse time. When
					// either is missing the flag is left at the OperationResult default.
					if ("IpPbxInfo".equals(tag)) {
						if (CarrierSettings.isPremiumCarrier()) {
							opResult.setAdmin(true);
						}
					}
					break;
				case XmlPullParser.TEXT:
					// Each recognised tag sends its text to one fixed setter, and tags not in this
					// chain are ignored. The setter names differ from the tag names, so check the
					// pairing here before renaming either side.
					if ("UserName".equals(tag)) {
						opResult.setAccountId(parser.getText());
					} else if ("PalID".equals(tag)) {
						opResult.setCompanyCode(parser.getText());
					} else if ("UserKey".equals(tag)) {
						opResult.setUserName(parser.getText());
					} else if ("VarID".equals(tag)) {
						opResult.setFullName(parser.getText());
					} else if ("KigyoID".equals(tag)) {
						opResult.setDepartment(parser.getText());
					} else if ("SpaceSize".equals(tag)) {
						opResult.setQuota(parser.getText());
					} else if ("UsedSpaceSize".equals(tag)) {
						opResult.setUsedQuota(parser.getText());
					} else if ("InformationSeq".equals(tag)) {
						opResult.setPhoneNumber(parser.getText());
					} else if ("InformationDate".equals(tag)) {
						opResult.setAddress(parser.getText());
					} else if ("Information".equals(tag)) {
						opResult.setPostalCode(parser.getText());
					} else if ("IpPbxAccount".equals(tag)) {
						opResult.setMailAddress(parser.getText());
					} else if ("IpPbxServerWAN".equals(tag)) {
						opResult.setStartDate(parser.getText());
					} else if ("IpPbxServerLAN".equals(tag)) {
						opResult.setEndDate(parser.getText());
					} else if ("IpPbxServerNetMask".equals(tag)) {
						opResult.setLastLogin(parser.getText());
					} else if ("IpPbxUsername".equals(tag)) {
						opResult.setCreatedAt(parser.getText());
					} else if ("IpPbxPassword".equals(tag)) {
						opResult.setLanguage(parser.getText());
					} else if ("IpPbxTransport".equals(tag)) {
						opResult.setTimeZone(parser.getText());
					} else if ("IpPbxAudioCodecsWAN".equals(tag)) {
						opResult.setPlan(parser.getText());
					} else if ("IpPbxAudioCodecsLAN".equals(tag)) {
						opResult.setSegment(parser.getText());
					} else if ("IpPbxSrtp".equals(tag)) {
						opResult.setLocale(parser.getText());
					} else if ("IpPbxRegint".equals(tag)) {
						opResult.setRegion(parser.getText());
					} else if ("IpPbxNumber".equals(tag)) {
						opResult.setStorage(parser.getText());
					} else if ("IpPbxVoiceMailNumber".equals(tag)) {
						opResult.setNotice(parser.getText());
					} else if ("IpPbxKeepAlive".equals(tag)) {
						opResult.setExtraInfo(parser.getText());
					}
					break;
				case XmlPullParser.END_TAG:
					// Clearing the tag on every end tag means whitespace or other text that
					// follows a closed element is not stored under that element's name.
					tag = "";
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// When parsing throws, the result still holds every field read before the error, so
			// callers must check the error code rather than the fields.
			opResult.setErrorCode(-1);
		}

		return opResult;
	}

	/**
	 * 追記されたデータのパース処理
	 *
	 * @param receiveFileInfo ファイル
	 * @return {@link java.util.ArrayList}
	 */
	public ArrayList parseIncrementalCsv(byte[] receiveFileInfo) {
		// Parses only the complete CSV lines added since the last call and returns them as
		// CommFolderStatusHDP rows. Each call must pass the whole accumulated buffer, with the
		// earlier bytes unchanged, because readOffset is applied to it as an absolute position.
		AppLog.logDebug("currenttCsvDataParser", "スタート！");
		ArrayList currenttData = new ArrayList();
		// 改行区切りの最後の要素index
		int endIndex = -1;
		// Scans backward for the last '\n'. Bytes after it form an unfinished line, which is left
		// for a later call once more data arrives.
		for (int i = receiveFileInfo.length - 1; i >= 0; --i) {
			if (receiveFileInfo[i] == '\n') {
				endIndex = i;
				break;
			}
		}
		// With no newline at all, or with no complete line beyond readOffset, nothing is parsed
		// and an empty list is returned.
		if (endIndex != -1) {
			if (endIndex + 1 > readOffset) {
				// Worked example: the first call gets 100 bytes with the last newline at index 79,
				// so it parses bytes 0 to 79 and readOffset becomes 80. The next call gets 150
				// bytes with the last newline at 139, so dataSize is 139 + 1 - 80 = 60 and only
				// those 60 new bytes are parsed.
				int dataSize = endIndex + 1 - readOffset;
				byte[] data = new byte[dataSize];
				// 進捗分を飛ばした位置から読み込む
				System.arraycopy(receiveFileInfo, readOffset, data, 0, dataSize);
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				CsvReader csvReader = null;
				try {
					// The slice starts just after a newline and ends on one. In UTF-8 the newline
					// byte never appears inside a multi-byte character, so the cut never splits a
					// character.
					csvReader = new CsvReader(new InputStreamReader(bais, "UTF-8"));
					List wearList = new ArrayList();
					wearList = csvReader.readAll();
					CommFolderStatusHDP cfshCsv = null;
					int size = wearList.size() - 1;
					for (int records = 0; records <= size; records++) {
						// Returning null here leaves readOffset unchanged. A later call will
						// therefore parse the same lines again.
						if (ShareServerClient.cancelled) {
							return null;
						}
						cfshCsv = new CommFolderStatusHDP();
						String[] strArraysValue = (String[]) wearList.get(records);
						// Rows of 12 or fewer columns would overflow the fixed indexes in
						// fillFolderStatus. They are logged and skipped, and the rest of the batch
						// is still read.
						if (strArraysValue.length <= 12) {
							// 不正データ回避
							AppLog.logDebug("AppNow", "***dummy response=" + strArraysValue[0]);
						} else {
							fillFolderStatus(strArraysValue, cfshCsv);
							currenttData.add(cfshCsv);
						}
					}
					// 進捗状況を更新
					readOffset = endIndex + 1;
				} catch (Exception e) {
					// On an exception readOffset is not advanced, so the same bytes are parsed
					// again on the next call. The rows added before the failure are returned now.
					e.printStackTrace();
					return currenttData;
				}
				AppLog.logDebug("currenttCsvDataParser", "スドープ！");

			}

		}
		// The method returns null only on cancellation. Otherwise it returns a list, which may be
		// empty.
		return currenttData;
	}

	/**
	 * フォルダ一覧解析
	 * 
	 * @param xmlString Web API Response
	 * @param chatFilter boolean
	 * @return list {@link CommFolderStatusHDP}
	 */
	public List parseFolderList(String xmlString, boolean chatFilter) {
		// Builds one CommFolderStatusHDP for each Contents element, or starts one at an id tag,
		// and adds it at </Contents> unless the chat filter below drops it. Cancellation returns
		// null, and a parse error returns the rows completed so far.
		AppLog.logDebug("xmlDataParser", "スタート！");
		List list = new ArrayList();
		CommFolderStatusHDP cfshXml = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xmlString));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// tagName is null for TEXT and other non-tag events, so those events fall through
				// without effect.
				String tagName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("Contents".equals(tagName)) {
						// The fields below are written to whichever object was created last. A
						// field tag that comes before any Contents or id tag finds cfshXml null,
						// and the NullPointerException ends parsing through the catch.
						cfshXml = new CommFolderStatusHDP();
					} else if ("id".equals(tagName)) {
						// id both starts a new object and sets its name. A later Name tag in the
						// same entry overwrites that name.
						cfshXml = new CommFolderStatusHDP();
						cfshXml.setName(parser.nextText());
					} else if ("Size".equals(tagName)) {
						cfshXml.setFileSize(parser.nextText());
					} else if ("Name".equals(tagName)) {
						cfshXml.setName(parser.nextText());
					} else if ("Type".equals(tagName)) {
						cfshXml.setFileType(parser.nextText());
					} else if ("folderid".equals(tagName)) {
						cfshXml.setFolderId(parser.nextText());
					} else if ("resourcename".equals(tagName)) {
						cfshXml.setResourceName(parser.nextText());
					} else if ("timestamp".equals(tagName)) {
						cfshXml.setTimeStamp(parser.nextText());
					} else if ("fullpath".equals(tagName)) {
						cfshXml.setFullPath(parser.nextText());
					} else if ("OriginalPath".equals(tagName)) {
						cfshXml.setExtraInfo(parser.nextText());
					} else if ("editpermission".equals(tagName)) {
						cfshXml.setEditPermission(parser.nextText());
					} else if ("isReadOnly".equals(tagName)) {
						cfshXml.setReadOnlyUser(parser.nextText());
					} else if ("creationdate".equals(tagName)) {
						cfshXml.setCreationDate(parser.nextText());
					} else if ("owner".equals(tagName)) {
						cfshXml.setOwnerId(parser.nextText());
					} else if ("ownername".equals(tagName)) {
						cfshXml.setOwnerName(parser.nextText());
					} else if ("LastModified".equals(tagName)) {
						cfshXml.setDate(parser.nextText());
					} else if ("author".equals(tagName)) {
						cfshXml.setUpdateId(parser.nextText());
					} else if ("authorname".equals(tagName)) {
						cfshXml.setUpdateName(parser.nextText());
					} else if ("PreModified".equals(tagName)) {
						cfshXml.setPreviewPath(parser.nextText());
					} else if ("PreAuthor".equals(tagName)) {
						cfshXml.setCachePath(parser.nextText());
					} else if ("PreAuthorname".equals(tagName)) {
						cfshXml.setThumbnailPath(parser.nextText());
					} else if ("MD5".equals(tagName)) {
						cfshXml.setFileMd5(parser.nextText());
					} else if ("lockUserId".equals(tagName)) {
						cfshXml.setLockUserId(parser.nextText());
					} else if ("lockUserName".equals(tagName)) {
						cfshXml.setLockUserName(parser.nextText());
					} else if ("lockStartTime".equals(tagName)) {
						cfshXml.setLockStarttime(parser.nextText());
					} else if ("actionType".equals(tagName)) {
						cfshXml.setActionType(parser.nextText());
					} else if ("actionProgress".equals(tagName)) {
						cfshXml.setActionProgress(parser.nextText());
					} else if ("actionFileType".equals(tagName)) {
						cfshXml.setActionFileType(parser.nextText());
					} else if ("actionSrc".equals(tagName)) {
						cfshXml.setActionSrc(parser.nextText());
					} else if ("actionDest".equals(tagName)) {
						cfshXml.setActionDest(parser.nextText());
					} else if ("isConfidential".equals(tagName)) {
						cfshXml.setIsConfidential(parser.nextText());
					} else if ("offlineflg".equals(tagName)) {
						try {
							// When the text is not an integer, 1 is used as the offline flag
							// value.
							cfshXml.setOfflineFlag(Integer.parseInt(parser.nextText()));
						} catch (Exception e) {
							cfshXml.setOfflineFlag(1);
						}
					} else if ("expiretime".equals(tagName)) {
						try {
							// When the text is not an integer, 2 is used as the expire time value.
							cfshXml.setExpireTime(Integer.parseInt(parser.nextText()));
						} catch (Exception e) {
							cfshXml.setExpireTime(2);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// An entry is dropped only when chatFilter is false and both the resource name
					// starts with "/CHATPLAIN" and the name starts with
					// "DELETEED_RESNAME_CHATPLAIN_". For example, with chatFilter false, a
					// resource "/CHATPLAIN/x" named "report.pdf" is still kept, because the name
					// test fails.
					if ("Contents".equals(tagName)) {
						// チャット添付ファイルではなければリストに追加する。
						if (chatFilter
								|| !cfshXml.getResourceName().startsWith("/CHATPLAIN")
								|| !cfshXml.getName().startsWith(
										"DELETEED_RESNAME_CHATPLAIN_")) {
							list.add(cfshXml);
						}
					}
					break;
				case XmlPullParser.TEXT:
					break;
				default:
					break;
				}
				eventType = parser.next();
				// Cancellation is checked after every parser event. It discards the whole list,
				// including entries that were already complete.
				if (ShareServerClient.cancelled) {
					return null;
				}
			}
		} catch (Exception e) {
			// On a parse error the entries completed before the error are returned, with no
			// failure marker, so an error looks like a shorter listing.
			e.printStackTrace();
			return list;
		}
		AppLog.logDebug("xmlDataParser", "スドープ！");

		return list;
	}

	/**
	 * ステータス取得結果解析
	 * 
	 * @param xmlString Web API Response
	 * @return {@link CommFolderStatusHDP}
	 */
	public CommFolderStatusHDP parseStatusResponse(String xmlString) {
		// Reads lock and ownership details into one new object. Code is stored as the lock type,
		// while UserId and UserName go to the lock user fields. A parse error returns the fields
		// read so far, with no failure marker.
		CommFolderStatusHDP cfshXml = new CommFolderStatusHDP();
		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(new StringReader(xmlString));
			int xmlEventType = xmlPullParser.getEventType();
			while (xmlEventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xmlPullParser.getName();
				// 解析パターンに則り、分岐。
				switch (xmlEventType) {
				case XmlPullParser.START_TAG:
					// When a tag repeats, the later value overwrites the earlier one, because
					// every match calls its setter again.
					if ("Code".equals(tagName)) {
						cfshXml.setLockType(xmlPullParser.nextText());
					} else if ("UserId".equals(tagName)) {
						cfshXml.setLockUserId(xmlPullParser.nextText());
					} else if ("UserName".equals(tagName)) {
						cfshXml.setLockUserName(xmlPullParser.nextText());
					} else if ("lockStartTime".equals(tagName)) {
						cfshXml.setLockStarttime(xmlPullParser.nextText());
					} else if ("editpermission".equals(tagName)) {
						cfshXml.setEditPermission(xmlPullParser.nextText());
					} else if ("ownerid".equals(tagName)) {
						cfshXml.setOwnerId(xmlPullParser.nextText());
					} else if ("ownername".equals(tagName)) {
						cfshXml.setOwnerName(xmlPullParser.nextText());
					}
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				xmlEventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			// This method sets no error value. A failed parse and a response without these tags
			// both return an object with defaults.
			e.printStackTrace();
		}
		return cfshXml;
	}

	/**
	 * メッセージ解析
	 * 
	 * @param xmlString Web API Response
	 * @param messageResponse boolean
	 * @return xml
	 */
	public String parseResultMessage(String xmlString, boolean messageResponse) {
		// Returns the text of the last Message element when messageResponse is true, or of the
		// last Code element when it is false. It returns "" when no such element exists or parsing
		// fails.
		String xml = "";
		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(new StringReader(xmlString));
			int xmlEventType = xmlPullParser.getEventType();
			while (xmlEventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xmlPullParser.getName();
				// 解析パターンに則り、分岐。
				switch (xmlEventType) {
				case XmlPullParser.START_TAG:
					// Only one of the two tag names is looked at per call. For example, with
					// messageResponse false a Message element is ignored even when no Code is
					// present.
					if (messageResponse) {
						if ("Message".equals(tagName)) {
							xml = xmlPullParser.nextText();
						}
					} else {
						if ("Code".equals(tagName)) {
							xml = xmlPullParser.nextText();
						}
					}
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				xmlEventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			// 処理なし
		}
		// A parse error is swallowed, so the value read before it, or "", is returned.
		return xml;
	}

	/**
	 * CSV解析
	 * 
	 * @param csvFileInfo ファイル
	 * @return list {@link CommFolderStatusHDP}
	 */
	public List parseCsvFolderList(byte[] csvFileInfo) {
		// Parses the whole buffer at once. It neither reads nor updates readOffset, so it is
		// independent of parseIncrementalCsv.
		AppLog.logDebug("csvDataParser", "スタート！");
		List list = new ArrayList();
		ByteArrayInputStream bais = new ByteArrayInputStream(csvFileInfo);
		CsvReader csvReader = null;
		try {
			csvReader = new CsvReader(new InputStreamReader(bais, "UTF-8"));
			List wearList = new ArrayList();
			wearList = csvReader.readAll();
			CommFolderStatusHDP cfshCsv = null;
			int size = wearList.size() - 1;
			for (int rec = 0; rec <= size; rec++) {
				if (ShareServerClient.cancelled) {
					return null;
				}
				cfshCsv = new CommFolderStatusHDP();
				String[] strArraysValue = (String[]) wearList.get(rec);
				// There is no column count check here. A short row throws inside fillFolderStatus,
				// and the catch below then returns only the rows before it.
				fillFolderStatus(strArraysValue, cfshCsv);
				list.add(cfshCsv);
			}
		} catch (Exception e) {
			// The partial list is returned without a marker. Callers cannot tell a truncated
			// result from a short one.
			e.printStackTrace();
			return list;
		}
		AppLog.logDebug("csvDataParser", "スドープ！");

		return list;
	}

	/**
	 * オフセット解析
	 * 
	 * @param xmlString Web API Response
	 * @return offset
	 */
	public long parseOffset(String xmlString) {
		// Returns the value of the last offset element. It returns 0 when the element is missing
		// and -1 when parsing fails or the text is not a valid long.
		long offset = 0;
		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(new StringReader(xmlString));
			int xmlEventType = xmlPullParser.getEventType();
			while (xmlEventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xmlPullParser.getName();
				// 解析パターンに則り、分岐。
				switch (xmlEventType) {
				case XmlPullParser.START_TAG:
					if ("offset".equals(tagName)) {
						// Long.parseLong throws NumberFormatException on empty or non-numeric
						// text. The catch then turns this into -1.
						offset = Long.parseLong(xmlPullParser.nextText());
					}
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				xmlEventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// -1 marks failure. It is the only negative value this method returns by its own
			// choice, although a negative number sent by the server would also pass through.
			offset = -1;
		}
		return offset;
	}

	/**
	 * スライド一覧解析
	 * 
	 * @param xmlString Web API Response
	 * @return list {@link SlideInfo}
	 */
	public List parseSlideList(String xmlString) {
		// Builds a flat list of top-level slides. A Picture element gives one SlideInfo. A PDF
		// element gives one SlideInfo whose child list holds a SlideInfo for each Slide element
		// inside it. Parse errors are swallowed, and the slides completed so far are returned.
		List<SlideInfo> list = new ArrayList<SlideInfo>();
		SlideInfo slideInfo = null;
		List<SlideInfo> pdfChildSlideInfos = null;
		SlideInfo pdfSlidInfo = null;
		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(new StringReader(xmlString));
			int xmlEventType = xmlPullParser.getEventType();
			while (xmlEventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xmlPullParser.getName();
				// 解析パターンに則り、分岐。
				switch (xmlEventType) {
				case XmlPullParser.START_TAG:
					if ("Picture".equals(tagName)) {
						slideInfo = new SlideInfo();
					} else if ("PDF".equals(tagName)) {
						// SlideInfo
						slideInfo = new SlideInfo();
						// 子Slide用
						pdfChildSlideInfos = new ArrayList<SlideInfo>();
					} else if ("FullPath".equals(tagName)) {
						// FullPath always goes to the top-level slide, even when it appears inside
						// a Slide element.
						slideInfo.setFullPath(xmlPullParser.nextText());
					} else if ("Slide".equals(tagName)) {
						// 子SlideInfo
						pdfSlidInfo = new SlideInfo();
					} else if ("SlideNum".equals(tagName)) {
						// pdfSlidInfo is non-null only between <Slide> and </Slide>. SlideNum and
						// RegistUsr inside a Slide go to the child, and outside one they go to the
						// top-level slide.
						if (pdfSlidInfo != null) {
							pdfSlidInfo.setSlideNum(xmlPullParser.nextText());
						} else {
							slideInfo.setSlideNum(xmlPullParser.nextText());
						}
					} else if ("PDFPageNo".equals(tagName)) {
						// PDFPageNo is kept only for child slides. Outside a Slide element it is
						// not read.
						if (pdfSlidInfo != null) {
							pdfSlidInfo.setPdfPageNo(xmlPullParser.nextText());
						}
					} else if ("RegistUsr".equals(tagName)) {
						if (pdfSlidInfo != null) {
							pdfSlidInfo.setRegistUser(xmlPullParser.nextText());
						} else {
							slideInfo.setRegistUser(xmlPullParser.nextText());
						}
					}
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					// A Slide with no enclosing PDF since the start finds pdfChildSlideInfos null.
					// The resulting exception stops parsing, and the list built so far is
					// returned.
					if ("Slide".equals(tagName)) {
						pdfChildSlideInfos.add(pdfSlidInfo);
						pdfSlidInfo = null;
					} else if ("Picture".equals(tagName)) {
						list.add(slideInfo);
					} else if ("PDF".equals(tagName)) {
						// The child list is attached and the slide is added only at the closing
						// PDF tag. A PDF that is cut off before </PDF> is therefore not returned.
						slideInfo.setChildSlides(pdfChildSlideInfos);
						list.add(slideInfo);
					}
					break;
				default:
					break;
				}
				xmlEventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			// 処理なし
		}
		return list;
	}

	/**
	 * リンク情報解析
	 * 
	 * @param xmlString Web API Response
	 * @return shareFilter {@link ShareFilter}
	 */
	public ShareFilter parseLinkInfo(String xmlString) {
		// Copies four link fields into a new ShareFilter. A parse error is swallowed, and any
		// fields set before it are kept.
		ShareFilter shareFilter = new ShareFilter();
		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(new StringReader(xmlString));
			int xmlEventType = xmlPullParser.getEventType();
			while (xmlEventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xmlPullParser.getName();
				// 解析パターンに則り、分岐。
				switch (xmlEventType) {
				case XmlPullParser.START_TAG:
					if ("linkType".equals(tagName)) {
						shareFilter.setKind(xmlPullParser.nextText());
					} else if ("owner".equals(tagName)) {
						shareFilter.setTarget(xmlPullParser.nextText());
					} else if ("linkFullPath".equals(tagName)) {
						shareFilter.setFallback(xmlPullParser.nextText());
					} else if ("resourceUrl".equals(tagName)) {
						shareFilter.setLabel(xmlPullParser.nextText());
					}
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				xmlEventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			// 処理なし
		}
		return shareFilter;
	}

	/**
	 * ログ解析
	 * 
	 * @param xmlString Web API Response
	 * @return list {@link ShareItem}
	 */
	public List parseScheduleLogs(String xmlString) {
		// Builds one ShareItem per Log element. Tags from several record kinds (log, schedule,
		// phone book and group) are all mapped onto setters of the same ShareItem. Parse errors
		// are printed, and the items completed so far are returned.
		List list = new ArrayList();
		ShareItem item = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xmlString));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Field tags that come before the first Log tag find item null. That ends
					// parsing through the catch.
					if ("Log".equals(tagName)) {
						item = new ShareItem();
					} else if ("Type".equals(tagName)) {
						item.setType(parser.nextText());

					} else if ("act".equals(tagName)) {
						item.setName(parser.nextText());
					} else if ("acttime".equals(tagName)) {
						item.setPath(parser.nextText());
					} else if ("fullpath".equals(tagName)) {
						item.setScope(parser.nextText());
					} else if ("LastModified".equals(tagName)) {
						item.setToken(parser.nextText());
					} else if ("Name".equals(tagName)) {
						item.setCalloutTarget(parser.nextText());
					} else if ("Size".equals(tagName)) {
						item.setLength(parser.nextText());
					} else if ("folderid".equals(tagName)) {
						item.setTitle(parser.nextText());
					} else if ("timestamp".equals(tagName)) {
						item.setKind(parser.nextText());
					} else if ("resourcename".equals(tagName)) {
						item.setExpiry(parser.nextText());
					} else if ("authorname".equals(tagName)) {
						item.setKey(parser.nextText());
					} else if ("owner".equals(tagName)) {
						item.setSalt(parser.nextText());

					} else if ("beginHour".equals(tagName)) {
						item.setUrl(parser.nextText());
					} else if ("endHour".equals(tagName)) {
						item.setMessage(parser.nextText());
					} else if ("beginMin".equals(tagName)) {
						item.setNote(parser.nextText());
					} else if ("endMin".equals(tagName)) {
						item.setDetail(parser.nextText());
					} else if ("isAllday".equals(tagName)) {
						item.setVersion(parser.nextText());
					} else if ("eventDetail".equals(tagName)) {
						item.setSchedule(parser.nextText());
					} else if ("position".equals(tagName)) {
						item.setTime(parser.nextText());
					} else if ("half".equals(tagName)) {
						item.setExtra(parser.nextText());
					} else if ("startyear".equals(tagName)) {
						item.setPassword(parser.nextText());
					} else if ("startmonth".equals(tagName)) {
						item.setSize(parser.nextText());
					} else if ("startday".equals(tagName)) {
						item.setModified(parser.nextText());
					} else if ("endyear".equals(tagName)) {
						item.setMode(parser.nextText());
					} else if ("endmonth".equals(tagName)) {
						item.setCreated(parser.nextText());
					} else if ("endday".equals(tagName)) {
						item.setResult(parser.nextText());

					} else if ("name_sei".equals(tagName)) {
						item.setPhoneName(parser.nextText());
					} else if ("name_mei".equals(tagName)) {
						item.setPhoneNumber(parser.nextText());
					} else if ("name_kana".equals(tagName)) {
						item.setReserved(parser.nextText());
					} else if ("phonenumber1".equals(tagName)) {
						item.setStatus(parser.nextText());
					} else if ("phonenumber2".equals(tagName)) {
						item.setTag(parser.nextText());
					} else if ("phonenumber3".equals(tagName)) {
						item.setGroup(parser.nextText());
					} else if ("mailaddres1".equals(tagName)) {
						item.setContact(parser.nextText());
					} else if ("mailaddres2".equals(tagName)) {
						item.setEmail(parser.nextText());
					} else if ("mailaddres3".equals(tagName)) {
						item.setAddress(parser.nextText());
					} else if ("mailnumber".equals(tagName)) {
						item.setRegion(parser.nextText());
					} else if ("address".equals(tagName)) {
						item.setZone(parser.nextText());
					} else if ("memo".equals(tagName)) {
						item.setLabel(parser.nextText());

					} else if ("groupDetail".equals(tagName)) {
						item.setCalloutNumber(parser.nextText());
					} else if ("groupName".equals(tagName)) {
						item.setPbGroup(parser.nextText());
					} else if ("element1".equals(tagName)) {
						item.setOwner(parser.nextText());
					} else if ("element2".equals(tagName)) {
						item.setHost(parser.nextText());
					} else if ("element3".equals(tagName)) {
						item.setUser(parser.nextText());
					}
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					if ("Log".equals(tagName)) {
						// A finished Log is dropped in two cases. The first is when the text of
						// its Name tag (stored as callout target) is ".SyncCtrl". The second is
						// when its type is ItemType.FOLDER and the carrier is ServerType.ENET.
						// Every other log is added. In every case item is reset to null.
						if (".SyncCtrl".equals(item.getCalloutTarget())) {
							item = null;
						} else if (item.getType() == ItemType.FOLDER
								&& CarrierSettings.carrier == ServerType.ENET) {
							item = null;
						} else {
							list.add(item);
							item = null;
						}
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * イベント一覧解析
	 * 
	 * @param xmlString Web API Response
	 * @return list {@link CalendarEvent}
	 */
	public List parseEvents(String xmlString) {
		// Builds one CalendarEvent per Event element. Companion/UserInfo blocks become the event's
		// user list, and a SubstitutionInfo block becomes its substitution user. Parse errors are
		// printed, and the events completed so far are returned.
		List list = new ArrayList();
		CalendarEvent event = null;
		UserInfo userInfo = null;
		List companionList = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xmlString));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// A new event is created here, but companionList and userInfo are not reset.
					// They keep their last values until a new Companion, UserInfo or
					// SubstitutionInfo tag replaces them.
					if ("Event".equals(tagName)) {
						event = new CalendarEvent();
					} else if ("beginHour".equals(tagName)) {
						event.setBeginHour(parser.nextText());
					} else if ("endHour".equals(tagName)) {
						event.setEndHour(parser.nextText());
					} else if ("beginMin".equals(tagName)) {
						event.setBeginMin(parser.nextText());
					} else if ("endMin".equals(tagName)) {
						event.setEndMin(parser.nextText());
					} else if ("isAllday".equals(tagName)) {
						event.setAllDayFlag(parser.nextText());
					} else if ("eventDetail".equals(tagName)) {
						event.setEventDetail(parser.nextText());
					} else if ("position".equals(tagName)) {
						event.setPosition(parser.nextText());
					} else if ("keyid".equals(tagName)) {
						event.setKeyId(parser.nextText());
					} else if ("half".equals(tagName)) {
						event.setAmPm(parser.nextText());
					} else if ("startyear".equals(tagName)) {
						event.setStartYear(parser.nextText());
					} else if ("startmonth".equals(tagName)) {
						event.setStartMonth(parser.nextText());
					} else if ("startday".equals(tagName)) {
						event.setStartDay(parser.nextText());
					} else if ("endyear".equals(tagName)) {
						event.setEndYear(parser.nextText());
					} else if ("endmonth".equals(tagName)) {
						event.setEndMonth(parser.nextText());
					} else if ("endday".equals(tagName)) {
						event.setEndDay(parser.nextText());
					} else if ("shareRange".equals(tagName)) {
						event.setShareRange(parser.nextText());
					} else if ("shareTarget1".equals(tagName)) {
						event.setShareTarget1(parser.nextText());
					} else if ("shareTarget2".equals(tagName)) {
						event.setShareTarget2(parser.nextText());
					} else if ("shareTarget3".equals(tagName)) {
						event.setShareTarget3(parser.nextText());
					} else if ("sharerangedetail".equals(tagName)) {
						event.setShareTarget4(parser.nextText());
					} else if ("editpermission".equals(tagName)) {
						event.setEditPermission(parser.nextText());
					} else if ("author".equals(tagName)) {
						event.setExtra(parser.nextText());
					} else if ("authorname".equals(tagName)) {
						event.setExtraFlag(parser.nextText());
					} else if ("owner".equals(tagName)) {
						event.setMemo(parser.nextText());
					} else if ("ownername".equals(tagName)) {
						event.setLocation(parser.nextText());
					} else if ("isowner".equals(tagName)) {
						event.setReserved(parser.nextText());
					} else if ("Companion".equals(tagName)) {
						// The list object is passed to the event at </Companion>. Each </UserInfo>
						// before that appends to this same list.
						companionList = new ArrayList();
					} else if ("UserInfo".equals(tagName)) {
						// user_id, user_nm and user_key are written to the current userInfo,
						// whether it was started by a UserInfo or by a SubstitutionInfo tag.
						userInfo = new UserInfo();
					} else if ("user_id".equals(tagName)) {
						userInfo.setUserId(parser.nextText());
					} else if ("user_nm".equals(tagName)) {
						userInfo.setUserName(parser.nextText());
					} else if ("user_key".equals(tagName)) {
						userInfo.setUserKey(parser.nextText());
					} else if ("SubstitutionInfo".equals(tagName)) {
						userInfo = new UserInfo();
					}
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					// The substitution gets the UserInfo started at <SubstitutionInfo>. It does
					// not go into the companion list.
					if ("SubstitutionInfo".equals(tagName)) {
						event.setSubstitution(userInfo);
					} else if ("UserInfo".equals(tagName)) {
						companionList.add(userInfo);
					} else if ("Companion".equals(tagName)) {
						// The event takes the list itself, so both refer to the same list object.
						event.setUserInfos(companionList);
					} else if ("Event".equals(tagName)) {
						list.add(event);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 日付一覧解析
	 * 
	 * @param xmlString Web API Response
	 * @return list {@link CalendarEvent}
	 */
	public List parseDayList(String xmlString) {
		// Builds one CalendarEvent per Day element. The Day's own text becomes the sharer count,
		// an AM child sets notify and a PM child sets repeat. Parse errors are printed, and the
		// days completed so far are returned.
		List list = new ArrayList();
		// tagName is set on start tags and cleared on end tags. As a result, text after a closed
		// element is not credited to Day.
		String tagName = "";
		CalendarEvent event = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xmlString));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					// AM or PM before any Day tag finds event null. That ends parsing through the
					// catch.
					if ("Day".equals(tagName)) {
						event= new CalendarEvent();
					} else if ("AM".equals(tagName)) {
						// Only the presence of the AM and PM elements counts. Their content is not
						// read.
						event.setNotify(true);
					} else if ("PM".equals(tagName)) {
						event.setRepeat(true);
					}
					break;
				case XmlPullParser.TEXT:
					// Only text directly inside Day is taken, meaning text read while Day is the
					// last opened and not yet closed tag.
					if ("Day".equals(tagName)) {
						event.setSharerCount(parser.getText());
					}
					break;
				case XmlPullParser.END_TAG:
					// The name is read again here, so the Day check uses the closing tag's own
					// name rather than the last opened one.
					tagName = parser.getName();
					if ("Day".equals(tagName)) {
						list.add(event);
						event = null;
					}
					tagName = "";
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 電話帳一覧解析
	 * 
	 * @param xmlString Web API Response
	 * @return list {@link PhoneBookItem}
	 */
	public List parsePhoneBook(String xmlString) {
		// Builds one PhoneBookItem per PhoneBookItem element and adds it at the closing tag. Parse
		// errors are printed, and the items completed so far are returned.
		List list = new ArrayList();
		PhoneBookItem item = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xmlString));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("PhoneBookItem".equals(tagName)) {
						item = new PhoneBookItem();
					} else if ("name_sei".equals(tagName)) {
						item.setNameSei(parser.nextText());
					} else if ("name_mei".equals(tagName)) {
						item.setNameMei(parser.nextText());
					} else if ("name_kana".equals(tagName)) {
						item.setNameKana(parser.nextText());
					} else if ("phonenumber1".equals(tagName)) {
						item.setPhoneNumber1(parser.nextText());
					} else if ("phonenumber2".equals(tagName)) {
						item.setPhoneNumber2(parser.nextText());
					} else if ("phonenumber3".equals(tagName)) {
						item.setPhoneNumber3(parser.nextText());
					} else if ("mailaddres1".equals(tagName)) {
						item.setMailAddress1(parser.nextText());
					} else if ("mailaddres2".equals(tagName)) {
						item.setMailAddress2(parser.nextText());
					} else if ("mailaddres3".equals(tagName)) {
						item.setMailAddress3(parser.nextText());
					} else if ("mailnumber".equals(tagName)) {
						item.setMailNumber(parser.nextText());
					} else if ("address".equals(tagName)) {
						item.setAddress(parser.nextText());
					} else if ("company".equals(tagName)) {
						item.setCompany(parser.nextText());
					} else if ("organize".equals(tagName)) {
						item.setOrganization(parser.nextText());
					} else if ("title".equals(tagName)) {
						item.setTitle(parser.nextText());
					} else if ("url".equals(tagName)) {
						item.setUrl(parser.nextText());
					} else if ("image".equals(tagName)) {
						item.setImage(parser.nextText());
					} else if ("memo".equals(tagName)) {
						item.setMemo(parser.nextText());
					} else if ("kanaIndex".equals(tagName)) {
						item.setKanaIndex(parser.nextText());
					} else if ("groupIndex".equals(tagName)) {
						item.setGroupIndex(parser.nextText());

					} else if ("keyid".equals(tagName)) {
						item.setKeyId(parser.nextText());
					} else if ("shareRange".equals(tagName)) {
						item.setShareRange(parser.nextText());
					} else if ("shareTarget1".equals(tagName)) {
						item.setShareTarget1(parser.nextText());
					} else if ("isowner".equals(tagName)) {
						item.setEnabledFlag(parser.nextText());
					} else if ("authorname".equals(tagName)) {
						item.setNote(parser.nextText());
					} else if ("editpermission".equals(tagName)) {
						item.setEditPermission(parser.nextText());
					}
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					// The item is added only at its closing tag. An entry cut off before that tag
					// is not returned, and item is reset to null so that stray field tags fail
					// rather than change the added entry.
					if ("PhoneBookItem".equals(tagName)) {
						list.add(item);
						item = null;
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 電話帳グループ一覧解析
	 * 
	 * @param xmlString Web API Response
	 * @return list {@link FolderItem}
	 */
	public List parsePhoneGroups(String xmlString) {
		// Builds one FolderItem per PhoneGroupItem element, using the same create, fill and
		// add-at-close pattern as parsePhoneBook. Parse errors are printed, and the groups
		// completed so far are returned.
		List list = new ArrayList();
		FolderItem item = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xmlString));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("PhoneGroupItem".equals(tagName)) {
						item = new FolderItem();
					}  else if ("groupDetail".equals(tagName)) {
						item.setGroupDetail(parser.nextText());
					} else if ("groupName".equals(tagName)) {
						item.setGroupName(parser.nextText());
					} else if ("noDelete".equals(tagName)) {
						item.setNoDelete(parser.nextText());

					} else if ("keyid".equals(tagName)) {
						item.setKeyId(parser.nextText());
					} else if ("shareRange".equals(tagName)) {
						item.setShareRange(parser.nextText());
					} else if ("shareTarget1".equals(tagName)) {
						item.setShareTarget1(parser.nextText());
					} else if ("authorname".equals(tagName)) {
						item.setAuthorName(parser.nextText());
					} else if ("isowner".equals(tagName)) {
						item.setOwner(parser.nextText());
					} else if ("editpermission".equals(tagName)) {
						item.setEditPermission(parser.nextText());
					}
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					if ("PhoneGroupItem".equals(tagName)) {
						list.add(item);
						item = null;
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * ダウンロード情報解析
	 * 
	 * @param xmlString Web API Response
	 * @return serverEntry {@link ServerEntry}
	 */
	public ServerEntry parseDownloadInfo(String xmlString) {
		// Copies three download fields into a new ServerEntry. The text of valid-day, download-key
		// and download-password goes to the name, value and type, in that order.
		ServerEntry serverEntry = new ServerEntry();
		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(new StringReader(xmlString));
			int xmlEventType = xmlPullParser.getEventType();
			while (xmlEventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xmlPullParser.getName();
				switch (xmlEventType) {
				case XmlPullParser.START_TAG:
					if ("valid-day".equals(tagName)) {
						serverEntry.setName(xmlPullParser.nextText());
					} else if ("download-key".equals(tagName)) {
						serverEntry.setValue(xmlPullParser.nextText());
					} else if ("download-password".equals(tagName)) {
						serverEntry.setType(xmlPullParser.nextText());
					}
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				xmlEventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			// A size of -1 marks failure. Fields read before the error are still set.
			serverEntry.setSize(-1);
		}
		return serverEntry;
	}

	/**
	 * ファイル鍵取得結果解析
	 * 
	 * @param xmlString Web API Response
	 * @return response {@link ServerResponse}
	 */
	public ServerResponse parseFileKeyResult(String xmlString) {
		// Copies fileKey, detail and faultdetail into the message, code and body of one
		// ServerResponse. For repeated tags, the last value wins.
		ServerResponse response = new ServerResponse();
		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(new StringReader(xmlString));
			int xmlEventType = xmlPullParser.getEventType();
			while (xmlEventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xmlPullParser.getName();
				switch (xmlEventType) {
				case XmlPullParser.START_TAG:
					if ("fileKey".equals(tagName)) {
						response.setMessage(xmlPullParser.nextText());
					} else if ("detail".equals(tagName)) {
						response.setCode(xmlPullParser.nextText());
					} else if ("faultdetail".equals(tagName)) {
						response.setBody(xmlPullParser.nextText());
					}
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				xmlEventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			// A status code of -1 marks failure. A response with no matching tags still returns
			// normally, with defaults.
			response.setStatusCode(-1);
		}
		return response;
	}

	/**
	 * ユーザ一覧解析
	 * 
	 * @param xmlString Web API Response
	 * @return list {@link ShareLink}
	 */
	public List parseUsers(String xmlString) {
		// Builds one ShareLink per user element. The id, key, flg and name text go to the
		// subtitle, code, enabled and title fields. Parse errors are printed, and the users
		// completed so far are returned.
		List list = new ArrayList();
		ShareLink link = null;
		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(new StringReader(xmlString));
			int xmlEventType = xmlPullParser.getEventType();
			while (xmlEventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xmlPullParser.getName();
				// 解析パターンに則り、分岐。
				switch (xmlEventType) {
				case XmlPullParser.START_TAG:
					if ("user".equals(tagName)) {
						link = new ShareLink();
					} else if ("id".equals(tagName)) {
						link.setSubtitle(xmlPullParser.nextText());
					} else if ("key".equals(tagName)) {
						link.setCode(xmlPullParser.nextText());
					} else if ("flg".equals(tagName)) {
						link.setEnabled(xmlPullParser.nextText());
					} else if ("name".equals(tagName)) {
						link.setTitle(xmlPullParser.nextText());
					}
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					// Each user is added at its closing tag, and link is reset so that field tags
					// outside a user element throw instead of changing the added entry.
					if ("user".equals(tagName)) {
						list.add(link);
						link = null;
					}
					break;
				default:
					break;
				}
				xmlEventType = xmlPullParser.next();
				// Cancellation is polled after each event. It returns null and drops the users
				// already collected.
				if (ShareServerClient.cancelled) {
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
