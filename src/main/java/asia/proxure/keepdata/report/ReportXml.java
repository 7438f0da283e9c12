/*
 * Converts daily-report entries between ReportRecord lists and a dailyreport XML made of
 * entityDefine elements. loadEntities reads entries from a caller-supplied XML string or a bundled
 * template resource. It then joins each entry by name to a position block from loadLayouts and to
 * a field description from loadControls. That field description later decides which values toXml
 * writes back. toXml and the entity parser share the element names name, type, defaultValue,
 * value, dateValue and intValue, so they must change together, and every loader returns null on
 * parse or I/O failure.
 */
package asia.proxure.keepdata.report;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import asia.proxure.keepdata.FileInfo;
import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.ResourceHelper;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ReportXml {
	/**
	 * Writes one entityDefine per record in list order: name, type and defaultValue from the
	 * record, then value, dateValue and intValue chosen by the type of the record's attached
	 * ReportFieldSpec. A type matching no branch gets only the first three. The other parameters
	 * each feed one field type: deviceId for text, tzName and tzISOCode for the start and end
	 * dates, onOff for segments, tel for multiline text and locationName for addresses.
	 */
	public static String toXml(List records, String deviceId, String tzName, String tzISOCode, boolean onOff, String tel, String locationName) {
		XmlSerializer serializer = Xml.newSerializer(); 
        StringWriter writer = new StringWriter(); 
        try { 
            serializer.setOutput(writer); 
	         // No indentation is set, so the serializer adds no whitespace between elements.
	         serializer.startDocument("UTF-8", true); 
	         serializer.startTag("", "dailyreport"); 
             for(int i=0;i<records.size();i++) {
            	ReportRecord record = (ReportRecord)records.get(i); 
            	ReportFieldSpec item = record.getGroup();
            	serializer.startTag("", "entityDefine"); 
            		serializer.startTag("", "name"); 
            			serializer.attribute("", "type", "string"); 
            			serializer.text(record.getTitle()); 
            		serializer.endTag("", "name"); 
            		serializer.startTag("", "type"); 
            			serializer.attribute("", "type", "integer");
            			serializer.text(String.valueOf(record.getKind())); 
            		serializer.endTag("", "type"); 
            		serializer.startTag("", "defaultValue"); 
            			serializer.attribute("", "type", "string"); 
            			serializer.text(record.getSourcePath()); 
            		serializer.endTag("", "defaultValue");            	
            		// Types are plain ints compared with ControlType ordinals, so controlType
            		// numbers in the control resource must follow the enum's declaration order;
            		// reordering ControlType changes which branch each field takes.
            		if(item.getType() == ControlType.CT_LABEL.ordinal() ) {
	            		serializer.startTag("", "value"); 
	            			serializer.attribute("", "type", "string"); 
	            			serializer.text(record.getTargetPath());
	            		serializer.endTag("", "value"); 
	            		serializer.startTag("", "dateValue"); 
	            			serializer.attribute("", "type", "string");
	            			serializer.text(record.getRemoteName());
	            		serializer.endTag("", "dateValue"); 
	            		serializer.startTag("", "intValue"); 
	            			serializer.attribute("", "type", "integer");
	            			serializer.text(String.valueOf(record.getCount()));
	            		serializer.endTag("", "intValue"); 
            		}
            		else if(item.getType() == ControlType.CT_TEXT.ordinal() ) {
	            		serializer.startTag("", "value"); 
	            			serializer.attribute("", "type", "string"); 
	            			// For text fields the record's own target path is not written;
	            			// deviceId replaces it.
	            			serializer.text(deviceId);
	            		serializer.endTag("", "value"); 
	            		serializer.startTag("", "dateValue"); 
	            			serializer.attribute("", "type", "string");
	            			serializer.text(record.getRemoteName());
	            		serializer.endTag("", "dateValue");
	            		serializer.startTag("", "intValue"); 
	            			serializer.attribute("", "type", "integer");
	            			serializer.text(String.valueOf(record.getCount()));
	            		serializer.endTag("", "intValue");
            		}
            		else if(item.getType() == ControlType.CT_DATE.ordinal() ) {
	            		serializer.startTag("", "value");
	            			serializer.attribute("", "type", "string");
	            			serializer.text(record.getTargetPath());
	            		serializer.endTag("", "value");
            			// fromFormat expects seconds, so the start and end strings, expected as
            			// yyyy/MM/dd HH:mm, get ":00" appended before parsing. Both formats use
            			// the default time zone, and z prints that zone's short name. A string in
            			// any other form raises ParseException, which ends the whole call with
            			// null.
            			SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); 
            			SimpleDateFormat toFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US); 

            			// Only date fields titled startBtn or endBtn get a dateValue; any other
            			// date field omits the element, so loading it back never sets its remote
            			// name.
            			if("startBtn".equals(record.getTitle())) {
		            		serializer.startTag("", "dateValue");
		            			serializer.attribute("", "type", "string");	
		            			serializer.text(toFormat.format(fromFormat.parse(tzName+":00"))); 
		            		serializer.endTag("", "dateValue");
            			}
            			else if("endBtn".equals(record.getTitle())) {
		            		serializer.startTag("", "dateValue");
		            			serializer.attribute("", "type", "string"); 
		            			serializer.text(toFormat.format(fromFormat.parse(tzISOCode+":00"))); 
		            		serializer.endTag("", "dateValue");
            			}		
	            		serializer.startTag("", "intValue");
	            			serializer.attribute("", "type", "integer");
	            			serializer.text(String.valueOf(record.getCount()));
	            		serializer.endTag("", "intValue");
            		}
            		else if(item.getType() == ControlType.CT_SEG.ordinal() ) {
	            		serializer.startTag("", "value");
	            			serializer.attribute("", "type", "string");
	            			serializer.text(record.getTargetPath());
	            		serializer.endTag("", "value");
	            		serializer.startTag("", "dateValue");
	            			serializer.attribute("", "type", "string");
	            			serializer.text(record.getRemoteName());
	            		serializer.endTag("", "dateValue");
	            		serializer.startTag("", "intValue"); 
	            			serializer.attribute("", "type", "integer");
	            			// Segment fields ignore the record's count: intValue is 0 when onOff
	            			// is true and 1 when it is false.
	            			if(onOff)
	              				serializer.text(String.valueOf(0));
	            			else
	            				serializer.text(String.valueOf(1));
	            		serializer.endTag("", "intValue"); 
            		}
            		else if(item.getType() == ControlType.CT_MULTILINE_TEXT.ordinal() ) {
	            		serializer.startTag("", "value");
	            			serializer.attribute("", "type", "string");
	            			serializer.text(tel);
	            		serializer.endTag("", "value");
	            		serializer.startTag("", "dateValue"); 
	            			serializer.attribute("", "type", "string");
	            			serializer.text(record.getRemoteName());
	            		serializer.endTag("", "dateValue"); 
	            		serializer.startTag("", "intValue"); 
	            			serializer.attribute("", "type", "integer");
	            			serializer.text(String.valueOf(record.getCount()));
	            		serializer.endTag("", "intValue"); 
            		}
            		else if(item.getType() == ControlType.CT_SELECT_FILE.ordinal()) { 
	            		serializer.startTag("", "value");
	            			serializer.attribute("", "type", "string"); 
	            			// attached files: fields joined by '|', entries joined by ';'
	            			StringBuffer buf = new StringBuffer();
	            			// Files come from the static SelectAttachedFileView.attachedFiles, not
	            			// from the record, so every file-select field in one call gets the
	            			// same string, and an empty list writes an empty value.
	            			for( int j=0;j<SelectAttachedFileView.attachedFiles.size();j++ ) {
	            				FileInfo info = (FileInfo)SelectAttachedFileView.attachedFiles.get(j);
	            				buf.append(info.getPath() + "|");
	            				buf.append(info.getParentPath() + "|");
	            				buf.append(info.getSize() + "|");
	            				buf.append(info.getName() + "|");
	            				buf.append(info.getMemo());
	            				// No ';' after the last entry, so "a|b|1|c|d;e|f|2|g|h" splits
	            				// cleanly.
	            				if(j != SelectAttachedFileView.attachedFiles.size() -1) {
	            					buf.append(";");
	            				}
	            			}
	            			serializer.text(buf.toString()); 
	            		serializer.endTag("", "value"); 
	            		serializer.startTag("", "dateValue"); 
	            			serializer.attribute("", "type", "string");
	            			serializer.text(record.getRemoteName()); 
	            		serializer.endTag("", "dateValue"); 
	            		serializer.startTag("", "intValue"); 
	            			serializer.attribute("", "type", "integer");
	            			serializer.text(String.valueOf(record.getCount())); 
	            		serializer.endTag("", "intValue"); 
            		}
            		else if(item.getType() == ControlType.CT_SELECT_ADDR.ordinal() ) {
	            		serializer.startTag("", "value");
	            			serializer.attribute("", "type", "string");
	            			serializer.text(locationName);
	            		serializer.endTag("", "value");
	            		serializer.startTag("", "dateValue"); 
	            			serializer.attribute("", "type", "string");
	            			serializer.text(record.getRemoteName());
	            		serializer.endTag("", "dateValue"); 
	            		serializer.startTag("", "intValue"); 
	            			serializer.attribute("", "type", "integer");
	            			serializer.text(String.valueOf(record.getCount()));
	            		serializer.endTag("", "intValue"); 
            		} 

            	serializer.endTag("", "entityDefine"); 
            }
              
            serializer.endTag("", "dailyreport"); 
            serializer.endDocument(); 
             
            // The complete XML is logged at info level before being returned.
            AppLog.logInfo("AppNow", writer.toString()); 
        } 
        catch (Exception e) { 
            e.printStackTrace(); 
            return null; 
        } 
         
        return writer.toString(); 
	}   
	
	/**
	 * Reads the layout resource into one ReportFileInfo per layoutDefine element, in document
	 * order; fontsize is parsed as a float and stored through setScale, while x, y, width and
	 * height are ints.
	 */
	private static List loadLayouts(Context context) {
		XmlResourceParser parser = context.getResources().getXml(ResourceHelper.getDailyReportLayoutId());
		List layouts = new ArrayList();
		try {
			int i = parser.getEventType();
			String tag = null;
			ReportFileInfo layout = null;
			// tag keeps the most recent start-tag name and is not cleared at end tags, so each
			// TEXT event is credited to the last element opened.
			while (i != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				
				switch (i) {
				case XmlPullParser.START_TAG:
					if("layoutDefine".equals(name)) {
						layout = new ReportFileInfo();
					}
					tag = name;
					break;
				case XmlPullParser.TEXT:
					if("x".equals(tag)) {
						// NumberFormatException from the numeric parses is not among the caught
						// exceptions, so it reaches the caller instead of producing null.
						layout.setX(Integer.parseInt(parser.getText()));
					}
					else if("y".equals(tag)) {
						layout.setY(Integer.parseInt(parser.getText()));
					}
					else if("width".equals(tag)) {
						layout.setWidth(Integer.parseInt(parser.getText()));
					}	
					else if("height".equals(tag)) {
						layout.setHeight(Integer.parseInt(parser.getText()));
					}
					else if("fontsize".equals(tag)) {
						layout.setScale(Float.parseFloat(parser.getText()));
					}
					else if("name".equals(tag)) {
						layout.setName(parser.getText());
					}						
					break;
				
				case XmlPullParser.END_TAG:
					if("layoutDefine".equals(name)) {
						layouts.add(layout);
						layout = null;
					}
					break;
				}
				i = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			AppLog.logError("AppNow", e.toString());
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			AppLog.logError("AppNow", e.toString());
			return null;
		}
		
		return layouts;
	}	
	
	/**
	 * Returns the parsed records with layout and control attached, or null when the layout
	 * resource, the control resource or the entity XML fails to parse.
	 */
	public static List loadEntities(Context context, int rptType, String xml) {
		List layouts = loadLayouts(context);
		if(layouts == null)
			return null;
		
		List controls = loadControls(context);		
		if(controls == null)
			return null;

		List records = new ArrayList();
		try {
			XmlPullParser parser = null;
			// types 1 to 3 parse the given XML, others the bundled template
			if(rptType == 1 ||
					rptType == 2 ||
							rptType == 3)
				parser = Xml.newPullParser();
			else
				parser = context.getResources().getXml(ResourceHelper.getDailyReportEtiId());
			
			// Only the new pull parser needs input, because the resource parser already reads the
			// compiled template; xml is read only for these types, so other types may pass null.
			if(rptType == 1 ||
					rptType == 2 ||
							rptType == 3) {
			    parser.setInput(new StringReader(xml));
			}
			
			int i = parser.getEventType();
			String tag = null;
			ReportRecord record = null;
			// Same event loop as loadLayouts, keyed on entityDefine; the type attributes toXml
			// puts on every element are never read back.
			while (i != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				
				switch (i) {
				case XmlPullParser.START_TAG:
					if("entityDefine".equals(name)) {
						record = new ReportRecord();
					}
					tag = name;
					break;
				case XmlPullParser.TEXT:
					if("name".equals(tag)) {
						record.setTitle(parser.getText());
					}
					else if("type".equals(tag)) {
						record.setKind(Integer.parseInt(parser.getText()));
					}
					else if("defaultValue".equals(tag)) {
						record.setSourcePath(parser.getText());
					}
					else if("value".equals(tag)) {
						record.setTargetPath(parser.getText());
					}
					else if("dateValue".equals(tag)) {
						record.setRemoteName(parser.getText());
					}
					else if("intValue".equals(tag)) {
						// For segment fields this restores the 0 or 1 that toXml derived from
						// onOff.
						record.setCount(Integer.parseInt(parser.getText()));
					}
					break;
				case XmlPullParser.END_TAG:	
					if("entityDefine".equals(name)) {
						records.add(record);
						record = null;
					}
					break;
				}
				i = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			AppLog.logError("AppNow", e.toString());
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			AppLog.logError("AppNow", e.toString());
			return null;
		}
		
		// Each record gets the first layout whose name equals its title; later duplicates are
		// ignored, and a record with no match never has setDetail called.
		for(int i=0;i<records.size();i++) {
			ReportRecord record = (ReportRecord)records.get(i);
			// A record whose name element produced no text keeps a null title and is skipped by
			// both joins.
			if(record == null || (record != null && record.getTitle() == null)) continue;
			for(int j=0;j<layouts.size();j++) {
				ReportFileInfo info = (ReportFileInfo)layouts.get(j);
				if(record.getTitle().equals(info.getName())) {
					record.setDetail(info);
					break;
				}
			}
		}		
		
		// Same join against controls, matching title to label; the group set here is what picks
		// the branch in toXml.
		for(int i=0;i<records.size();i++) {
			ReportRecord record = (ReportRecord)records.get(i);
			if(record == null || (record != null && record.getTitle() == null)) continue;
			for(int j=0;j<controls.size();j++) {
				ReportFieldSpec item = (ReportFieldSpec)controls.get(j);
				// toXml calls getGroup without a null check, so every serialized record needs
				// a matching control here.
				if(record.getTitle().equals(item.getLabel())) {
					record.setGroup(item);
					break;
				}
			}
		}		

		return records;
	}	

	/**
	 * Builds one ReportFieldSpec per element named in titles, reading controlType and editable as
	 * ints, inputTip as text and titleList as an option array.
	 */
	private static List loadControls(Context context) {
		XmlResourceParser parser = context.getResources().getXml(ResourceHelper.getDailyReportControlId());
		List controls = new ArrayList();
		List titles = new ArrayList();
		titles.add("labelCtrlDef");
		titles.add("dateCtrlDef");
		titles.add("textCtrlDef");
		titles.add("multilineTextCtrlDef");
		titles.add("segCtrlDef");
		titles.add("selFileCtrlDef");
		
		try {
			int i = parser.getEventType();
			String tag = null;
			ReportFieldSpec control = null;
			while (i != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				
				switch (i) {
				case XmlPullParser.START_TAG:
					if(titles.contains(name)) {
						control = new ReportFieldSpec();
					}
					tag = name;
					break;
				case XmlPullParser.TEXT:
					if("controlType".equals(tag)) {
						control.setType(Integer.parseInt(parser.getText()));
					}
					else if("name".equals(tag)) {
						control.setLabel(parser.getText());
					}
					else if("inputTip".equals(tag)) {
						control.setText(parser.getText());
					}	
					else if("editable".equals(tag)) {
						control.setSpan(Integer.parseInt(parser.getText()));
					}
					else if("titleList".equals(tag)) {
						// The '$' is escaped because split takes a regex, and split drops trailing
						// empty strings, so "Yes$No$" gives the two options Yes and No.
						control.setOptions(parser.getText().split("\\$"));
					}		
					else if("name".equals(tag)) {
						control.setLabel(parser.getText());
					}	
					break;
				case XmlPullParser.END_TAG:
					if(titles.contains(name)) {
						controls.add(control);
						control = null;
					}
					break;
				}
				i = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			AppLog.logError("AppNow", e.toString());
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			AppLog.logError("AppNow", e.toString());
			return null;
		}

		return controls;

	}

}
