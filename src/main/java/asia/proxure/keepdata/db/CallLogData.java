/*
 * Holds one call history record and renders it as a small XML document. The callType string drives
 * both the numeric code from getTypeCode and the XML shape: the two named incoming values get
 * fixed codes and labels, and any other value is treated as outgoing, with its raw type also
 * written out. status travels with the record but is not part of the XML.
 */
package asia.proxure.keepdata.db;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class CallLogData {

    private String date;
    private String name;
    private String number;
    /**
     * Defaults to CALLIN, so a fresh record reports code 99 until setCallType is called.
     */
    private String callType = "CALLIN";
    private int status;

    public CallLogData() {
        // Empty
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    /**
     * Maps CALLIN to 99 and CALLIN_EXT to 98, and otherwise parses the string as an integer: "7"
     * gives 7, while a non-numeric value such as "abc", or null, falls back to 0.
     */
    public int getTypeCode() {
        int res = 0;

        if ("CALLIN".equals(callType)) {
            res = 99;
        } else if ("CALLIN_EXT".equals(callType)) {
            res = 98;
        } else {
            try {
                res = Integer.valueOf(callType);
            } catch (NumberFormatException e) {
                // Ignoring
            }
        }
        return res;
    }

    /**
     * Empty for the two named incoming types, so only custom types carry a value.
     */
    public String getCustomCallType() {
        return "CALLIN".equals(callType) || "CALLIN_EXT".equals(callType) ? "" : callType;
    }

    public String toXml() {
        String xmlOut = "";
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            serializer.startTag("", "Log");
            serializer.startTag("", "Type");

            // Any code other than 99 and 98, including the 0 fallback, is labelled callout.
            if (getTypeCode() == 99) {
                serializer.text("callin");
            } else if (getTypeCode() == 98) {
                serializer.text("callinext");
            } else {
                serializer.text("callout");
            }
	
            serializer.endTag("", "Type");

            serializer.startTag("", "element1");
            serializer.text(getDate());
            serializer.endTag("", "element1");

            serializer.startTag("", "element2");
            serializer.text(getName());
            serializer.endTag("", "element2");

            serializer.startTag("", "element3");
            serializer.text(getNumber());
            serializer.endTag("", "element3");

            // element4 is written only for custom types: callType "7" yields Type callout plus
            // element4 "7".
            if (getTypeCode() != 99 && getTypeCode() != 98) {
                serializer.startTag("", "element4");
                serializer.text(getCustomCallType());
                serializer.endTag("", "element4");
            }

            serializer.endTag("", "Log");
            serializer.endDocument();

            xmlOut = writer.toString();
        } catch (Exception e) {
            // Any serializer failure makes the method return the empty string.
            e.printStackTrace();
        }

        return xmlOut;
    }
}
