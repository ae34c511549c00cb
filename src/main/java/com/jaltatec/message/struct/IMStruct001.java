/*
 * Type 1 message carrying one client id string. It serializes as the type byte, a 4-byte id length
 * and then the id bytes in the platform default charset.
 */
package com.jaltatec.message.struct;

import java.nio.ByteBuffer;

public class IMStruct001 extends IMStructAdpter {
	private String clientId=null;
	public String getClientId() {
		return clientId;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	@Override
	public byte getMessageType() {
		return messageType_1;
	}
	@Override
	public byte[] toByteArray() {
		// Throws NullPointerException if clientId was never set. Example: id "abc" gives 1 + 4 + 3
		// = 8 bytes.
		byte[] idbytes=clientId.getBytes();
		 int msgLenght=4+idbytes.length+1;
		 byte[] bytes=new byte[msgLenght];
		 ByteBuffer buffer = ByteBuffer.wrap(bytes);
		 buffer.put(getMessageType());
		 buffer.putInt(idbytes.length);
		 buffer.put(idbytes);
		 return buffer.array();
	}
	@Override
	public String toString() {
		return clientId;
	}
	@Override
	public IMStruct copy() {
		IMStruct001 imStruct001 = new IMStruct001();
		imStruct001.setClientId(clientId);
		return imStruct001;
	}
	

}
