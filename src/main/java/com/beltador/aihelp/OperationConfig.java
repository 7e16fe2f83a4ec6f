package com.beltador.aihelp;

/**
 * The operation page of openUI (aiHelpType 3): a title for its conversation entry and the tab to
 * open; selectIndex -1, the default, leaves the tab to the SDK.
 */
public class OperationConfig {
	/**
	 * Stays null until set, and nothing here checks it.
	 */
	private String conversationTitle;
	/**
	 * -1 chooses no tab; any other value picks one by index, and setting -1 restores the default.
	 */
	private int selectIndex = -1;

	public String getConversationTitle() {
		return conversationTitle;
	}

	public void setConversationTitle(String conversationTitle) {
		this.conversationTitle = conversationTitle;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}
}
