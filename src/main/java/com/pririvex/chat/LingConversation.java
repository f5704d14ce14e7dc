/*
 * Keeps a single shared conversation whose message list lives in a static field. The first
 * getInstance call creates the list, seeds it with one text message and builds the instance.
 * getInstance must run before getMsgCount or getMessage, because they read that list.
 */
package com.pririvex.chat;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.ArrayList;
import java.util.List;

public class LingConversation {


	
	private String username;
	private static LingConversation conversation;
	
	private int msgCount;
	private static List<ECMessage> messages;
	
	public static LingConversation getInstance() {
		 if (conversation == null) {
			 messages = new ArrayList<ECMessage>();
			 ECMessage msg= ECMessage.createECMessage(ECMessage.Type.TXT);
			 msg.setBody(new ECTextMessageBody("阿里巴巴123"));
			 messages.add(msg);
             conversation = new LingConversation();
         }
         return conversation;
     }
	
	/**
	 * Records username and returns the shared instance, which is null if getInstance never ran.
	 */
	public LingConversation getConversation(String username){
		this.username = username;
		return conversation;
	}

	public void addMessage(ECMessage ecMessage) {
	}

	public void delMessage(String msgid) {
	}
	
	
	public int getMsgCount() {
		msgCount = messages.size();
		return msgCount;
	}



	/**
	 * Throws IndexOutOfBoundsException unless 0 <= i < getMsgCount().
	 */
	public ECMessage getMessage(int i) {
		return messages.get(i);
	}

}
