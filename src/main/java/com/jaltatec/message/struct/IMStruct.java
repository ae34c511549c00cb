/*
 * Common contract for wire messages: each type reports a one-byte type code, a payload length,
 * sender and receiver client ids, its serialized bytes and a copy of itself.
 */
package com.jaltatec.message.struct;

public interface IMStruct {
	/**
	 * Type codes that IMStructFactory switches on when it reads a message's first byte.
	 */
	byte messageType_0=0;
	byte messageType_1=1;
	byte messageType_2=2;
	/**
	 * 获得消息长度
	 * @return
	 */
	public int getMsgLength();
	
	public void setMsgLength(int length);
	
	public String getFromClientId();
	
	public void setFromClientId(String id);
	
	public String getToClientId();
	
	public void setToClientId(String id);
	
	public byte getMessageType();
	
	public byte[] toByteArray();
	
	public IMStruct copy();


}
