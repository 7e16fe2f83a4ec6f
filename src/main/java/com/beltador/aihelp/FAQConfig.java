/*
 * FAQ target parsed from the request JSON; the default type 1 makes showFaq open all sections,
 * type 2 uses sectionId and type 3 uses faqId.
 */
package com.beltador.aihelp;

public class FAQConfig {
	private int fAQSectionType = 1;
	private String sectionId;
	private String faqId;

	public int getfAQSectionType() {
		return fAQSectionType;
	}

	public void setfAQSectionType(int fAQSectionType) {
		this.fAQSectionType = fAQSectionType;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getFaqId() {
		return faqId;
	}

	public void setFaqId(String faqId) {
		this.faqId = faqId;
	}
}
