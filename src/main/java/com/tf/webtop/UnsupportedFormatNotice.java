package com.tf.webtop;

import com.tf.common.manager.SessionManager;

/**
 * Shows the unsupported-format message and ends the session if it should end.
 */
class UnsupportedFormatNotice implements Runnable
{
	final WebtopQueuedApplicationManager owner;
	
	UnsupportedFormatNotice(final WebtopQueuedApplicationManager owner) {
		this.owner = owner;
	}
	
	public void run()
	{
		owner.showMessage(ResourceManager2.getString("WAMFileFormatNotSupport"));
		
		// 파일형식 미지원 메시지 출력 후 session 이 끝나야 하면 종료를 요청한다.
		if (SessionManager.getManager().shouldExit()) {
			ThinkfreeOffice.requestExit();
		}
	}
}
