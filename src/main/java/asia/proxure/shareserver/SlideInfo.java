/*
 * Describes one slide entry: a file path, slide number, PDF page number, registering user, sort
 * order and optional child slides. toXml serializes a list of such entries into a SlideListInfo
 * XML document, not the instance it is called on, and picks the element layout from the file type
 * of each path. A PDF entry carries its pages as child SlideInfo objects, each with its own slide
 * number and page number.
 */
package asia.proxure.shareserver;

import android.util.Xml;

import asia.proxure.keepdata.util.FileTypes;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class SlideInfo implements Serializable {

	private String fullPath;
	private int slideNum;
	private List childSlides;
	private int pdfPageNo;
	private String registUser;
	private int sortOrder;

	public SlideInfo() {
		fullPath = "";
		childSlides = null;
		// Slide numbers start at 1, while the PDF page number and sort order start at 0.
		slideNum = 1;
		pdfPageNo = 0;
		registUser = "";
		sortOrder = 0;
	}

	public String getFullPath() {
		return fullPath;
	}

	public void setSlideNum(int slideNum) {
		this.slideNum = slideNum;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	public void setChildSlides(List childSlides) {
		this.childSlides = childSlides;
	}

	/**
	 * An image path becomes a Picture element with its path, slide number and registering user,
	 * and a PDF path becomes a PDF element with its path and one Slide per child; paths of any
	 * other type are skipped. A PDF entry's own slide number is not written. On any exception the
	 * stack trace is printed and the result is the empty string.
	 */
	public String toXml(List parentSlides) {
		String xml = "";
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
          serializer.setOutput(writer);
          // A null standalone argument leaves the standalone attribute out of the declaration.
          serializer.startDocument("UTF-8", null);
          serializer.startTag("", "SlideListInfo");
          for (int i = 0; i < parentSlides.size(); i++) {
              SlideInfo slideInfo = (SlideInfo)parentSlides.get(i);
              if (FileTypes.isImageFile(slideInfo.getFullPath())) {
                  serializer.startTag("", "Picture");
                  serializer.startTag("", "FullPath");
                  serializer.text(slideInfo.getFullPath());
                  serializer.endTag("", "FullPath");
                  serializer.startTag("", "SlideNum");
                  serializer.text(String.valueOf(slideInfo.getSlideNum()));
                  serializer.endTag("", "SlideNum");
                  serializer.startTag("", "RegistUsr");
                  serializer.text(slideInfo.getRegistUser());
                  serializer.endTag("", "RegistUsr");
                  serializer.endTag("", "Picture");
                  // The continue skips the PDF test, so each path is written at most once.
                  continue;
              }
              if (FileTypes.isPdfFile(slideInfo.getFullPath())) {
                  serializer.startTag("", "PDF");
                  serializer.startTag("", "FullPath");
                  serializer.text(slideInfo.getFullPath());
                  serializer.endTag("", "FullPath");
                  // A PDF entry needs a non-null childSlides list here; each child contributes
                  // only its slide number, page number and user.
                  for (int j = 0; j < slideInfo.getChildSlides().size(); j++) {
                      SlideInfo childInfo = (SlideInfo)slideInfo.getChildSlides().get(j);
                      serializer.startTag("", "Slide");
                      serializer.startTag("", "SlideNum");
                      serializer.text(String.valueOf(childInfo.getSlideNum()));
                      serializer.endTag("", "SlideNum");
                      serializer.startTag("", "PDFPageNo");
                      serializer.text(String.valueOf(childInfo.getPdfPageNo()));
                      serializer.endTag("", "PDFPageNo");
                      serializer.startTag("", "RegistUsr");
                      serializer.text(childInfo.getRegistUser());
                      serializer.endTag("", "RegistUsr");
                      serializer.endTag("", "Slide");
                  }
                  serializer.endTag("", "PDF");
              }
          }
          serializer.endTag("", "SlideListInfo");
          serializer.endDocument();
          xml = writer.toString();
		} catch (Exception ex) {
            ex.printStackTrace();
		}
		return xml;
	}

	public List getChildSlides() {
		return childSlides;
	}

	/**
	 * Shifts the slide number by step, which can be negative; for example, 3 advanced by 2 becomes
	 * 5.
	 */
	public void advanceSlideNum(int step) {
		slideNum = slideNum + step;
	}

	/**
	 * Null or non-numeric text sets 0 rather than keeping the old number.
	 */
	public void setSlideNum(String num) {
		try {
			slideNum = Integer.parseInt(num);
		} catch (Exception ex) {
			slideNum = 0;
		}
	}

	public int getSlideNum() {
		return slideNum;
	}

	public void setPdfPageNo(int pdfPageNo) {
		this.pdfPageNo = pdfPageNo;
	}

	/**
	 * Follows the same rule as setSlideNum(String), so text that cannot be parsed gives page 0.
	 */
	public void setPdfPageNo(String pdfPageNo) {
		try {
			this.pdfPageNo = Integer.parseInt(pdfPageNo);
		} catch (Exception ex) {
			this.pdfPageNo = 0;
		}
	}

	public int getPdfPageNo() {
		return pdfPageNo;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setRegistUser(String registUser) {
		this.registUser = registUser;
	}

	public String getRegistUser() {
		return registUser;
	}

	public int getSortOrder() {
		return sortOrder;
	}
}
