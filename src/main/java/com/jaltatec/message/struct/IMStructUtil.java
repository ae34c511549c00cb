package com.jaltatec.message.struct;

import com.jaltatec.util.CommonUtil;

import java.nio.ByteBuffer;

public class IMStructUtil {

	/**
	 * Builds the same identifier IMStruct002.getMessageID caches, from the message's own fields.
	 */
	public static String getMsgId(IMStruct002 imStruct002) {
		return getMsgId(imStruct002.getFromUserId(), imStruct002.getToUserId(),
				imStruct002.getTime(), imStruct002.getMsgId(),
				imStruct002.getToUserType());
	}

	public static String getMsgId(int fromUserId, int toUserId, long time,
			int msgId, byte toUserType) {
		// Packs the five fields big-endian into 21 bytes (4 + 4 + 8 + 4 + 1) and hex-encodes them
		// through CommonUtil.
		byte[] bytes = new byte[21];
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		buffer.putInt(fromUserId);
		buffer.putInt(toUserId);
		buffer.putLong(time);
		buffer.putInt(msgId);
		buffer.put(toUserType);
		return CommonUtil.bytesToHexString(bytes);
	}

	public static String getUserID(int toUserType,int uID) {
		// Same type folding as IMStruct002.getUserID: type 2 becomes 0, so (2, 15) gives "015".
		return String.valueOf(toUserType==2?0:toUserType)+String.valueOf(uID);
	}
}
