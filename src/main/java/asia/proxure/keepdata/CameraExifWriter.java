/*
 * Reads a JPEG's EXIF block with Sanselan on construction and keeps it in metadata, which the
 * other methods share. buildImageDescription wraps a title and comments in a small XML document
 * whose text is stored as space-separated character codes. writeExifToFile stores such a string as
 * the UserComment tag, applies GPS handling driven by gpsEnabled, and rewrites the image
 * losslessly to a destination or over the source. readNameAndDescription reverses this, parsing
 * the XML from a given string or from the file's UserComment or XPTitle tag. Call setGpsEnabled
 * before writeExifToFile for it to matter.
 */
package asia.proxure.keepdata;

import android.location.Location;
import android.os.Build;
import android.util.Xml;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.LocationFinder;

public class CameraExifWriter {
	
	/**
	 * EXIF directory of the source image; stays null when no JPEG metadata could be read, in which
	 * case writeExifToFile starts from an empty output set and the readers end in their catch
	 * blocks.
	 */
	private org.apache.sanselan.formats.tiff.TiffImageMetadata metadata = null;
	/* JpegMetaData用変数 */
	private boolean gpsEnabled = false; // GPS情報を書き込むか
	/**
	 * Set together with gpsEnabled only when the source already has a longitude tag; setGpsEnabled
	 * later changes gpsEnabled but never this flag.
	 */
	private boolean exifLoaded = false; // GPS経度情報を含むか
	/**
	 * Raw comment text chosen by readNameAndDescription before parsing and returned by
	 * getUserComment; null until that method runs.
	 */
	private String userComment = null; // UserCommentデータ
	
	public CameraExifWriter(String path) {
	    org.apache.sanselan.formats.jpeg.JpegImageMetadata jpegMetadata;
	    try {
            // Metadata that is not JPEG metadata fails this cast and lands in the catch, leaving
            // metadata null and both flags false.
            jpegMetadata = (org.apache.sanselan.formats.jpeg.JpegImageMetadata) org.apache.sanselan.Sanselan.getMetadata(new File(path));
            if (jpegMetadata == null) {
                // With no metadata, ImageUtil.saveExif is called on the file on SDK 7 and later
                // and the file is read again; a second null keeps metadata null and returns early.
                if (Build.VERSION.SDK_INT >= 7) {
                    ImageUtil.saveExif(path);
                }
                jpegMetadata = (org.apache.sanselan.formats.jpeg.JpegImageMetadata) org.apache.sanselan.Sanselan.getMetadata(new File(path));
                if (jpegMetadata == null) {
                    metadata = null;
                    AppLog.logError("CameraExifInfoUtils", "jpegMetadataはNULLです。");
                    return;
                }
            }
            metadata = jpegMetadata.getExif();
            // An existing longitude tag turns GPS on by default, so writeGpsTags carries the
            // stored position over unless setGpsEnabled(false) is called first.
            if (metadata.findField(org.apache.sanselan.formats.tiff.constants.GPSTagConstants.GPS_TAG_GPS_LONGITUDE) != null) {
                gpsEnabled = true;
                exifLoaded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logError("CameraExifInfoUtils", "Get TiffExif failed!");
        }
	}
	
	/**
	 * Copies the three stored longitude values (degrees, minutes, seconds) into the caller's array
	 * and returns the E or W reference. Any failure, such as null metadata, a missing tag or fewer
	 * than three values, is caught and yields an empty string. writeGpsTags treats that as no
	 * stored longitude, and the array may then be partly filled.
	 */
	private String readLongitude(Double[] longitude) {
	    try {
	        double[] longitudeValues = metadata.findField(org.apache.sanselan.formats.tiff.constants.GPSTagConstants.GPS_TAG_GPS_LONGITUDE).getDoubleArrayValue();
            longitude[0] = new Double(longitudeValues[0]);
            longitude[1] = new Double(longitudeValues[1]);
            longitude[2] = new Double(longitudeValues[2]);
	        return metadata.findField(org.apache.sanselan.formats.tiff.constants.GPSTagConstants.GPS_TAG_GPS_LONGITUDE_REF).getStringValue();
	    } catch (Exception e) {
            e.printStackTrace();
	    }
	    return "";
	}
	
	/**
	 * Adjusts the GPS directory in one of three ways. With a stored longitude it removes the old
	 * longitude tags and then either re-adds them or also strips latitude, depending on
	 * gpsEnabled. With no stored longitude and GPS on, it writes the current LocationFinder fix.
	 * With neither, it changes nothing. The sleep below can block the calling thread for ten
	 * seconds.
	 */
	private void writeGpsTags(org.apache.sanselan.formats.tiff.write.TiffOutputSet jpegOutSetObj) throws InterruptedException, org.apache.sanselan.ImageWriteException  {
        org.apache.sanselan.formats.tiff.write.TiffOutputDirectory exifDirectory = jpegOutSetObj.getOrCreateGPSDirectory();
        
        // 経度
        Double[] longitude = new Double[3];
        // longitudeRef はE（東経）またはW（西経）
        String longitudeRef = readLongitude(longitude);
        if (!"".equals(longitudeRef)) {
            
	        // 一旦GPS情報タグをSOURCE_FILEから取得したEXIF情報より削除
	        exifDirectory.removeField(org.apache.sanselan.formats.tiff.constants.GPSTagConstants.GPS_TAG_GPS_LONGITUDE_REF);
	        exifDirectory.removeField(org.apache.sanselan.formats.tiff.constants.GPSTagConstants.GPS_TAG_GPS_LONGITUDE);
	        // With GPS off, latitude is removed too, so no position remains in the file; with GPS
	        // on, the longitude read above is written back in place of the removed fields and
	        // latitude stays as stored.
	        if (!gpsEnabled) {
	            // GPS情報を書き込まない場合
	            // GPS緯度Ref
                exifDirectory.removeField(org.apache.sanselan.formats.tiff.constants.GPSTagConstants.GPS_TAG_GPS_LATITUDE_REF);
                // GPS緯度
                exifDirectory.removeField(org.apache.sanselan.formats.tiff.constants.GPSTagConstants.GPS_TAG_GPS_LATITUDE);
            } else {
                // GPS経度REFタグを設定
                exifDirectory.add(org.apache.sanselan.formats.tiff.write.TiffOutputField.create(org.apache.sanselan.formats.tiff.constants.GPSTagConstants.GPS_TAG_GPS_LONGITUDE_REF, jpegOutSetObj.byteOrder, longitudeRef));
                // GPS経度タグを設定
                exifDirectory.add(org.apache.sanselan.formats.tiff.write.TiffOutputField.create(org.apache.sanselan.formats.tiff.constants.GPSTagConstants.GPS_TAG_GPS_LONGITUDE, jpegOutSetObj.byteOrder, longitude));
            }
        } else if (gpsEnabled) {
            // A locationStatus of -1 makes the thread sleep once for ten seconds before the status
            // is checked again; only a status of 0 writes tags, so any other value after the wait
            // writes nothing.
            if (LocationFinder.locationStatus == -1) {
                Thread.sleep(10000);
            }
            if (LocationFinder.locationStatus == 0) {
                // 緯度
                double latitude = LocationFinder.latitude;
                // 経度
                double longitudeCmn = LocationFinder.longitude;
                
                // GPS緯度Ref
                String latitudeRef = "N";
                // Negative latitude is south; the stored degrees are unsigned.
                if (latitude < 0) {
                    latitudeRef = "S";
                }
                // GPS緯度Refタグ設定
                exifDirectory.add(org.apache.sanselan.formats.tiff.write.TiffOutputField.create(org.apache.sanselan.formats.tiff.constants.GPSTagConstants.GPS_TAG_GPS_LATITUDE_REF, jpegOutSetObj.byteOrder, latitudeRef));
                // GPS緯度
                String latitudeInfo = Location.convert(Math.abs(latitude), Location.FORMAT_SECONDS);
                // Location.convert with FORMAT_SECONDS yields degrees, minutes and seconds
                // separated by colons, so 35.5 gives the parts 35, 30 and 0, the three values
                // stored in the latitude tag.
                String[] latitudeStr = latitudeInfo.split(":");
                Double[] latitudeNum = {
                        new Double(latitudeStr[0]),
                        new Double(latitudeStr[1]),
                        new Double(latitudeStr[2])
                        };
                // GPS緯度 タグ設定
                exifDirectory.add(org.apache.sanselan.formats.tiff.write.TiffOutputField.create(org.apache.sanselan.formats.tiff.constants.GPSTagConstants.GPS_TAG_GPS_LATITUDE, jpegOutSetObj.byteOrder, latitudeNum));
                
                // GPS経度Ref
                String longitudeCmnRef = "E";
                if (longitudeCmn < 0) {
                    longitudeCmnRef = "W";
                }
                // GPS経度Refタグ設定
                exifDirectory.add(org.apache.sanselan.formats.tiff.write.TiffOutputField.create(org.apache.sanselan.formats.tiff.constants.GPSTagConstants.GPS_TAG_GPS_LONGITUDE_REF, jpegOutSetObj.byteOrder, longitudeCmnRef));
                // GPS経度
                String longitudeCmnInfo = Location.convert(Math.abs(longitudeCmn), Location.FORMAT_SECONDS);
                String[] longitudeCmnStr = longitudeCmnInfo.split(":");
                Double[] longitudeCmnNum = {
                        new Double(longitudeCmnStr[0]),
                        new Double(longitudeCmnStr[1]),
                        new Double(longitudeCmnStr[2])
                        };
                // GPS経度タグ を設定
                exifDirectory.add(org.apache.sanselan.formats.tiff.write.TiffOutputField.create(org.apache.sanselan.formats.tiff.constants.GPSTagConstants.GPS_TAG_GPS_LONGITUDE, jpegOutSetObj.byteOrder, longitudeCmnNum));
            }
        }
	}

	/**
	 * Turns each char into its decimal code joined by single spaces, so "Ab" becomes "65 98". The
	 * XML text then holds only digits and spaces, matching the ASCII code prefix used for
	 * UserComment. Null and empty input both give an empty string.
	 */
	private String encodeUserComment(String userComment) {
	    if (userComment != null) {
	        StringBuffer userCommentBuffer = new StringBuffer();
	        char[] userCommentChar = userComment.toCharArray();
	        for (int cnt = 0;cnt < userCommentChar.length;cnt ++){
	            if (cnt == 0) {
	                userCommentBuffer.append((int)userCommentChar[cnt]);
	            } else {
	                userCommentBuffer.append(" " + (int)userCommentChar[cnt]);
	            }
	        }
	        return userCommentBuffer.toString();
	     } 
	    return "";
	}
    
	/**
	 * Reverses encodeUserComment by parsing each space-separated token as a char code, so "65 98"
	 * gives "Ab". A token that is not a number becomes a space, an empty input yields one space
	 * because splitting it gives a single empty token, and null gives an empty string.
	 */
	private String decodeUserComment(String userCommentCode) {
        if (userCommentCode != null) {
            String[] userCommentStr = userCommentCode.split(" ");
            char[] userCommentChar = new char[userCommentStr.length];
            for (int i=0;i<userCommentStr.length;i++){
                try {
                    int temp = Integer.parseInt(userCommentStr[i]);
                    userCommentChar[i] = (char)temp;
                } catch (Exception e) {
                    userCommentChar[i] = ' ';
                }
            }
            return String.valueOf(userCommentChar);
         } else {
             return "";
         }
	}
	
    /**
     * 入力データからXMLタグの付加情報を生成
     */
    public String buildImageDescription(String title, String comments) {
        XmlSerializer xmlPullSerializer;
        // Only when both arguments equal the empty string is no XML produced; a null argument does
        // not match here and later becomes empty element text through encodeUserComment.
        if (("".equals(title)) && ("".equals(comments))) {
            return "";
        } else {
            xmlPullSerializer = Xml.newSerializer();
        }
        // 出力先を生成
        StringWriter xmlWriter = new StringWriter();
        try {
            xmlPullSerializer.setOutput(xmlWriter);
            // XML文書の開始タグ
            xmlPullSerializer.startDocument("UTF-8", true);

            // The output is an XML declaration followed by ImageDescription holding name and
            // description elements, e.g. title "Ab" gives name text "65 98"; any serializer error
            // returns an empty string.
            xmlPullSerializer.startTag("", "ImageDescription");
            xmlPullSerializer.startTag("", "name");
            xmlPullSerializer.text(encodeUserComment(title));
            xmlPullSerializer.endTag("", "name");
            
            xmlPullSerializer.startTag("", "description");
            xmlPullSerializer.text(encodeUserComment(comments));
            xmlPullSerializer.endTag("", "description");
            xmlPullSerializer.endTag("", "ImageDescription");

            // XML文書の終了タグ
            xmlPullSerializer.endDocument();
            return xmlWriter.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    
    /**
     * Builds the output set from the loaded metadata, or a fresh one when none was loaded, and
     * replaces its UserComment with exifData. It then applies writeGpsTags and writes the source
     * image with the new EXIF through ExifRewriter. A null destPath means update in place.
     * Exceptions are printed rather than thrown, so the caller gets no sign of failure.
     */
    public void writeExifToFile(String srcPath, String destPath, String exifData) {
        BufferedOutputStream fos = null;
        boolean createNewOutputFile = false;
        try {
            File metadataSetFile = new File(srcPath);
            org.apache.sanselan.formats.tiff.write.TiffOutputSet jpegOutSetObj = null;
            if (metadata != null) {
                jpegOutSetObj = metadata.getOutputSet();
            }
            if (jpegOutSetObj == null) {
                jpegOutSetObj = new org.apache.sanselan.formats.tiff.write.TiffOutputSet();
            }
            
            /* UserComment */
            
            /** ユーザコメントコード */
            final byte userCommentCodeAscii[] = { 'A', 'S', 'C', 'I', 'I', 0, 0, 0 };
            byte[] userCommntBody = exifData.getBytes();
            // The tag value is the eight-byte ASCII character-code header followed by the bytes of
            // exifData in the platform default charset, so a 40-byte string gives a 48-byte field.
            byte[] userCommentCode = new byte[userCommentCodeAscii.length + userCommntBody.length];
            System.arraycopy(userCommentCodeAscii, 0, userCommentCode, 0, userCommentCodeAscii.length);
            System.arraycopy(userCommntBody, 0, userCommentCode, userCommentCodeAscii.length, userCommntBody.length);
            
            // データ
            org.apache.sanselan.formats.tiff.write.TiffOutputField userComment = new org.apache.sanselan.formats.tiff.write.TiffOutputField(org.apache.sanselan.formats.tiff.constants.ExifTagConstants.EXIF_TAG_USER_COMMENT,
                    org.apache.sanselan.formats.tiff.constants.ExifTagConstants.FIELD_TYPE_UNDEFINED, userCommentCode.length, userCommentCode);
            // 出力ファイル用のExif情報セットインスタンスを読み込み
            org.apache.sanselan.formats.tiff.write.TiffOutputDirectory exifDirectory = jpegOutSetObj.getOrCreateExifDirectory();
            // EXIF内にユーザコメントタグがある場合は、一旦削除
            exifDirectory.removeField(org.apache.sanselan.formats.tiff.constants.ExifTagConstants.EXIF_TAG_USER_COMMENT);
            // 新規のユーザコメントを設定
            exifDirectory.add(userComment);
            
            /* GPS */
            writeGpsTags(jpegOutSetObj);

            // 出力ファイルPATHを決定する
            File localImgFile;
            String destPathLocal = destPath;
            // With no destination, output goes to the source path plus "(1)", since the rewriter
            // still reads the source while writing; once the write returns, the source is deleted
            // and the new file renamed to its name.
            if (destPathLocal == null) {
                localImgFile = new File((destPathLocal = srcPath + "(1)"));
                createNewOutputFile = true;
            } else {
                localImgFile = new File(destPathLocal);
            }
            // 出力ファイルを生成
            fos = new BufferedOutputStream(new FileOutputStream(localImgFile));

            org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter tiffExifUpdate = new org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter();
            tiffExifUpdate.updateExifMetadataLossless(metadataSetFile, fos, jpegOutSetObj);
            if (createNewOutputFile) {
                metadataSetFile.delete();
                localImgFile.renameTo(metadataSetFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 出力先のファイルクローズ
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overrides the value set in the constructor; writeGpsTags sees it only if it is called before
     * writeExifToFile.
     */
    public void setGpsEnabled(boolean gpsEnabled) {
        this.gpsEnabled = gpsEnabled;
    }
    
    public boolean getGpsEnabled() {
        return this.gpsEnabled;
    }
    
    /**
     * EXIF情報より、名称、説明情報をリード
     * @return String[] userData 0-名称 1-説明
     */
    public String[] readNameAndDescription(String userComment) {

        // Entry 0 receives the name and entry 1 the description; either stays null when its
        // element is missing or reading fails.
        String userData[] = new String[2];
        try {
            // ユーザコメント取得
            this.userComment = "";
            // A non-empty argument is parsed directly, while an empty one makes the method read
            // the file's UserComment tag, or XPTitle when there is no UserComment. A null argument
            // is stored as null and leads to an array of two nulls.
            if (!"".equals(userComment)) {
                this.userComment = userComment;
            } else {
                org.apache.sanselan.formats.tiff.TiffField userCommentField = metadata.findField(org.apache.sanselan.formats.tiff.constants.ExifTagConstants.EXIF_TAG_USER_COMMENT);
                if (userCommentField == null) {
                    byte[] titleForWindows =
                        (byte[]) metadata.findField(org.apache.sanselan.formats.tiff.constants.ExifTagConstants.EXIF_TAG_XPTITLE).getValue();
                    // XP用のタイトルを生成
                    int bytestrlength = titleForWindows.length;
                    // XPTitle holds UTF-16LE text, so keeping every even-indexed byte keeps the
                    // low byte of each character, which reproduces ASCII text. A missing XPTitle
                    // tag throws, and the catch then returns the empty array.
                    byte[] iso8859Bytestr = new byte[bytestrlength / 2];
                    // コードを変換
                    for (int i = 0; i < bytestrlength; i = i + 2) {
                        iso8859Bytestr[i / 2] = titleForWindows[i];
                    }
                    // UniCODEをUTF8に変換
                    this.userComment = new String(iso8859Bytestr, "UTF-8");
                } else {
                    this.userComment = userCommentField.getValueDescription();
                }
                if (this.userComment != null && !"".equals(this.userComment)) {
                    // A value starting with a single quote loses its first and last characters, so
                    // 'abc' becomes abc.
                    if (this.userComment.charAt(0) == '\'') {
                        this.userComment = this.userComment.substring(1, this.userComment.length() - 1);
                    }
                } else {
                    return userData;
                }
            }
            if (this.userComment != null && !"".equals(this.userComment)) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(this.userComment));
                String name = "";
                // Walks the parser events, remembering the most recent start tag, and decodes text
                // into the array only while that tag is name or description. End tags do not reset
                // it, so text after a closing tag counts toward the last opened element.
                for (int eventType = parser.getEventType();
                        (eventType != XmlPullParser.END_DOCUMENT);
                        eventType = parser.next()) {
                    switch (eventType) {
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        break;
                    
                    case XmlPullParser.TEXT:
                        if ("name".equals(name)) {
                            userData[0] = decodeUserComment(parser.getText());
                        } else if ("description".equals(name)) {
                            userData[1] = decodeUserComment(parser.getText());
                        }
                        break;
                        
                    default:
                        break;
                    }
                }
                return userData;
            } else {
                return userData;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logError("CameraExifInfoUtils", "userComment xml paser failed!");
        }
        return userData;
    }

    /**
     * @return the exifLoaded
     */
    public boolean getExifLoaded() {
        return exifLoaded;
    }

    /**
     * @return the userComment
     */
    public String getUserComment() {
        return userComment;
    }
}
