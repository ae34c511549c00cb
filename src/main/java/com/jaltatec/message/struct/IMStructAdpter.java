/*
 * Base for the message types, holding the length and client-id fields they share. getMsgLength
 * returns whatever was set, which the readers fill from the wire, and IMStruct002 and IMStruct003
 * override it with computed sizes.
 */
package com.jaltatec.message.struct;

public abstract class IMStructAdpter implements IMStruct {
	private int msgLength;
	/**
	 * None of the toByteArray methods shown writes either client id.
	 */
	private String fromClientId;
	private String toClientId;

	@Override
	public int getMsgLength() {
		return msgLength;
	}

	@Override
	public void setMsgLength(int msgLength) {
		this.msgLength = msgLength;
	}

	@Override
	public String getFromClientId() {
		return fromClientId;
	}

	@Override
	public void setFromClientId(String fromClientId) {
		this.fromClientId = fromClientId;
	}

	@Override
	public String getToClientId() {
		return toClientId;
	}

	@Override
	public void setToClientId(String toClientId) {
		this.toClientId = toClientId;
	}

	
	
	
}
