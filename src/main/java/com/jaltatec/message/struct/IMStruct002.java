/*
 * Type 2 chat message holding user ids, two timestamps, an int msgId, a target type, a sub-type, a
 * UTF-8 body and an optional previous-message id and user. getMsgLength computes the payload size,
 * and toByteArray writes the type byte, that length, then the fields in the order
 * IMStructFactory.getIMStruct002 reads them. State, read state, offline, enable, local time and
 * extras are local only and are never serialized. getMessageID, getUserID and getMessage compute
 * their values on the first call and cache them, so later field changes do not refresh them.
 */
package com.jaltatec.message.struct;

import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.util.JSONUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class IMStruct002 extends IMStructAdpter implements Serializable{
	private static final long serialVersionUID = 1L;
	//========消息的状态=========
	public static final int MESSAGE_STATE_WAITSEND = 0;
	/**
	 * Local message states. The values are not contiguous and none of them is written by
	 * toByteArray.
	 */
	public static final int MESSAGE_STATE_PRESEND = 1;
	public static final int MESSAGE_STATE_SENDING = 2;
	public static final int MESSAGE_STATE_DELIVER = 5;
	public static final int MESSAGE_STATE_SEND = 15;
	public static final int MESSAGE_STATE_READ = 25;
	public static final int MESSAGE_STATE_UNREAD = 30;
	/**
	 * 消息已经删除
	 */
	public static final int MESSAGE_STATE_DELETE = 35;
	/**
	 * 消息发送失败
	 */
	public static final int MESSAGE_STATE_FAILURE = 10;
	/**
	 * 消息已接收
	 */
    public static final int MESSAGE_STATE_RECEIVE = 20;
	private int fromUserId;
	private int toUserId;
	private long time; // 毫秒级时间戳
	/**
	 * Serialized right after time; it stays 0 unless set.
	 */
	private long serverTime=0; //服务器时间戳
	private int msgId;
	private byte toUserType;
	private byte [] body;
	private short messageChildType;
	/**
	 * 消息本地状态
	 */
	private int state=-1;
	/**
	 * 此消息是否是离线消息
	 */
	private byte offline = 0;
	/**
	 * -1 until set, like state.
	 */
	private int readState=-1;

	/**
	 * Caches for getMessageID, getUserID and getMessage; null means not yet computed.
	 */
	private String messageID=null;
	private String userID=null;
	private String message=null;
	/**
	 * 此消息是否有效
	 */
	private boolean enable = true;
	/**
	 * 消息版本号
	 */
	private short version;
	/**
	 * Per-instance extras; they are not serialized and not carried over by copy.
	 */
	private Map<String, Object> extMap=new HashMap<String, Object>();
	
	/**
   	 * 是否有上一条消息的消息id，0 无 1 有
	 */
	private byte isHavePMsgId=0;
	
	/**
	 * 上一条消息的消息id，序列化时占 42 字节
	 */
	private String pMsgId ;
	
	/**
	 * 上一条消息的userID
	 */
	private int pUserId;
	
    /**
     * 本地时间
     */
	private long localTime;

	public IMStruct002() {
	}


	public int getFromUserId() {
		return fromUserId;
	}
	public void setFromUserId(int fromUserId) {
		this.fromUserId = fromUserId;
	}
	public int getToUserId() {
		return toUserId;
	}
	public void setToUserId(int toUserId) {
		this.toUserId = toUserId;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}

	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}
	public int getMsgId() {
		return msgId;
	}
	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}
	public byte getToUserType() {
		return toUserType;
	}
	public void setToUserType(byte toUserType) {
		this.toUserType = toUserType;
	}
	public short getMessageChildType() {
		return messageChildType;
	}
	public void setMessageChildType(short messageChildType) {
		this.messageChildType = messageChildType;
	}
	public byte[] getBody() {
		return body;
	}
	public void setBody(byte[] body) {
		this.body = body;
	}
	@Override
	public byte getMessageType() {
		return messageType_2;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	

	public short getVersion() {
		return version;
	}

	public void setVersion(short version) {
		this.version = version;
	}

	public byte getIsHavePMsgId() {
		return isHavePMsgId;
	}

	public void setIsHavePMsgId(byte isHavePMsgId) {
		this.isHavePMsgId = isHavePMsgId;
	}

	public String getpMsgId() {
		return pMsgId;
	}

	/**
	 * Keeps isHavePMsgId in step with pMsgId. toByteArray and getMsgLength test pMsgId directly
	 * rather than the flag.
	 */
	public void setpMsgId(String pMsgId) {
		if(pMsgId==null){
			this.isHavePMsgId=0;
		}else{
			this.isHavePMsgId=1;
			
		}
		this.pMsgId = pMsgId;
	}

	public int getpUserId() {
		return pUserId;
	}

	public void setpUserId(int pUserId) {
		this.pUserId = pUserId;
	}
	/**
	 * 可根据消息内容计算
	 * @return 消息ID
	 */
	public String getMessageID() {
		// Built once by IMStructUtil from fromUserId, toUserId, time, msgId and toUserType;
		// setMessageID(null) forces a rebuild on the next call.
		if(messageID==null)
			messageID=IMStructUtil.getMsgId(this);
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	/**
	 * 由toUserType和对方id组成；单聊时取对方用户id，其余取toUserId
	 * @return
	 */
	public String getUserID() {
		if(userID==null){
			// For one-to-one messages (toUserType 0) the peer is whichever side is not the current
			// user from EnvironmentVariable. For example, with current user 7, both 7→9 and 9→7
			// give 9. parseInt throws if that user id is not numeric.
			int uID=toUserType==0?(fromUserId==Integer.parseInt(EnvironmentVariable.getUserID())?toUserId:fromUserId):toUserId;
			byte toType=toUserType;
			// Type 2 is folded into 0, so type 2 with toUserId 15 gives "015", while type 1 with
			// 15 gives "115".
			if(toType==2)
				toType=0;
			userID=String.valueOf(toType)+String.valueOf(uID);
		}
		return userID;
	}

	public String getMessage() {
		if(message==null){
			try {
				// Decodes the body once and caches the text; a null body throws
				// NullPointerException here.
				message=new String(body,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
		// Sets the text and its UTF-8 bytes together, so getMessage and the serialized body agree.
		this.body=message.getBytes(Charset.forName("UTF-8"));
	}

	@Override
	public IMStruct copy() {
		// Copies only the wire identity fields and shares the same body array; version,
		// serverTime, pMsgId, pUserId, local state and extras keep their defaults.
		IMStruct002 imStruct002 = new IMStruct002();
		imStruct002.setFromClientId(getFromClientId());
		imStruct002.setToClientId(getToClientId());
		imStruct002.setFromUserId(getFromUserId());
		imStruct002.setToUserId(getToUserId());
		imStruct002.setTime(getTime());
		imStruct002.setMsgId(getMsgId());
		imStruct002.setToUserType(getToUserType());
		imStruct002.setMessageChildType(getMessageChildType());
		imStruct002.setBody(getBody());
		return imStruct002;
	}

	@Override
	public byte[] toByteArray() {
		int msgLenght = getMsgLength();
		// The extra 5 bytes hold the type byte and the int length that precede the payload.
		byte[] bytes = new byte[5 + msgLenght];
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		buffer.put(getMessageType());
		buffer.putInt(msgLenght);
		// The field order must match IMStructFactory.getIMStruct002 exactly, or every later field
		// is misread.
		buffer.putShort(getVersion());
		buffer.putInt(getFromUserId());
		buffer.putInt(getToUserId());
		buffer.putLong(getTime());
		buffer.putLong(getServerTime());
		buffer.putInt(getMsgId());
		buffer.put(getToUserType());
		buffer.putShort(getMessageChildType());
		buffer.putInt(getBody().length);
		buffer.put(getBody());

		// After a flag byte of 1, the previous id goes into a fixed 42-byte slot zero-padded at
		// the end. Its default-charset bytes must fit in 42, or put throws
		// BufferOverflowException.
		if (getpMsgId()!=null){
			buffer.put((byte)1);
			byte[] vbpMsgId=new byte[42];
			ByteBuffer buffer21 = ByteBuffer.wrap(vbpMsgId);
			buffer21.put(getpMsgId().getBytes());
			buffer.put(vbpMsgId);
		}else{
			buffer.put((byte) 0);
		}
		//添加pUserId:int 4byte
		buffer.putInt(getpUserId());

		return buffer.array();
	}

	@Override	 
	   public int getMsgLength(){
		// 38 fixed bytes: version 2, two user ids 8, time and serverTime 16, msgId 4, toUserType
		// 1, child type 2, body length 4 and the pMsgId flag 1. Example: a 10-byte body without
		// pMsgId gives 38 + 10 + 4 = 52, and toByteArray allocates 57; with a pMsgId it is 94.
		int len = 4 + 12 + 21 + 1;
		len += getBody().length;
		if (getpMsgId()!= null){
			len+=42;
		}
		//添加pUserId:int 4byte
		len+=4;
		return len;
	    }

	@Override
	public String toString() {
		String vsbody = null;
		try {
			vsbody = new String(body,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "fromUserId=" + fromUserId + "; toUserId=" + toUserId
				+ "; time=" + time + ";serverTime="+serverTime+"; msgId=" + msgId
				+ "; body=" + vsbody;
	}
	/**
	 * 获取消息体 对应json字符串
	 * 
	 * @return
	 */
	public Map<String, Object> bodyToMap() {
		// Decodes the UTF-8 body and parses it as JSON into a map through JSONUtil.
		String vsbody = null;
		try {
			vsbody = new String(body, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Map<String, Object> map = JSONUtil.toMap(JSONUtil.parseJson(vsbody));
		return map;
	}
	
	/**
	 * Stores arbitrary values in extMap; a repeated key replaces the earlier value.
	 */
	public void putExtra(String key,Object value){
		extMap.put(key, value);
	}
	public Object getExtra(String key){
		return extMap.get(key);
	}

	public int getReadState() {
		return readState;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public long getLocalTime() {
		return localTime;
	}

	public void setLocalTime(long localTime) {
		this.localTime = localTime;
	}

	public byte getOffline() {
		return offline;
	}

	public void setOffline(byte offline) {
		this.offline = offline;
	}
}
