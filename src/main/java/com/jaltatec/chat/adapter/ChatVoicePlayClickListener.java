/*
 * Plays a chat voice message when its icon is tapped, and stops it on a second tap of the same
 * message. onClick works out a playable path from the message, downloading remote audio into a
 * local cache first. playVoice then drives a MediaPlayer and showAnimation animates the icon,
 * while stopPlayVoice undoes both. The static currentMsgId, currentPlayListener and isPlaying are
 * shared by every instance, so starting one message first stops whichever listener is recorded as
 * playing. Each message's own "isPlaying" extra holds its state, and the static flag is copied
 * from it after each change.
 */
package com.jaltatec.chat.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.jaltatec.chat.R;
import com.jaltatec.chat.http.OKHttpUtils;
import com.jaltatec.chat.utils.ImageUtil;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.message.struct.IMStruct002;
import com.jaltatec.util.JSONUtil;

import java.io.File;

public class ChatVoicePlayClickListener implements View.OnClickListener {

	IMStruct002 imStruct002;
	byte[] voiceBody;
	ImageView iv_read_status;
	Context activity;
	ImageView voiceIconView;
	BaseAdapter adapter;
	/**
	 * Message ID of the last voice started. playVoice sets it before checking the file, and it is
	 * cleared on failure or when onClick toggles playback off, but it stays set after playback
	 * completes.
	 */
	public static String currentMsgId;
	/**
	 * Listener whose playVoice last got past prepare(). onClick calls stopPlayVoice on it, so it
	 * must not be null while currentMsgId names a playing message.
	 */
	public static ChatVoicePlayClickListener currentPlayListener = null;
	public static boolean isPlaying = false;
	int childType;
	private AnimationDrawable voiceAnimation = null;
	MediaPlayer mediaPlayer = null;

	public ChatVoicePlayClickListener(IMStruct002 imStruct002, ImageView v,
			ImageView iv_read_status, Context activity) {
		this.imStruct002 = imStruct002;
		this.voiceBody = imStruct002.getBody();
		this.iv_read_status = iv_read_status;
		this.voiceIconView = v;
		this.activity = activity;
		this.adapter = adapter;
		// Every new listener resets the message's flag to false, so rebinding a row also clears
		// the shared isPlaying copy.
		imStruct002.putExtra("isPlaying", false);
		isPlaying = (boolean) imStruct002.getExtra("isPlaying");

	}

	public void stopPlayVoice() {
		if (voiceAnimation != null) {
			voiceAnimation.stop();
		}
		// Picks the idle icon by comparing the logged-in chatUserId with the sender: messages from
		// others get the incoming icon, and the user's own messages get the outgoing one.
		if (Integer
				.valueOf(EnvironmentVariable.getProperty("chatUserId")) != imStruct002
				.getFromUserId()) {
			voiceIconView.setImageResource(R.drawable.chatfrom_voice_playing);
		} else {
			voiceIconView.setImageResource(R.drawable.chatto_voice_playing);
		}

		// This is null after normal completion, because the completion callback releases and nulls
		// the player before calling here, so a released player is never stopped again.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// stop play voice
		imStruct002.putExtra("isPlaying", false);
		isPlaying = (boolean) imStruct002.getExtra("isPlaying");
	}

	/**
	 * 
	 * @param filePath
	 */
	public void playVoice(String filePath) {

		// Recorded before the existence check so that a tap arriving meanwhile sees this message
		// as current; both failure paths reset it to null.
		currentMsgId = imStruct002.getMessageID();
		if (!(new File(filePath).exists())) {
			Toast.makeText(activity, "文件损坏！", Toast.LENGTH_SHORT).show();
			currentMsgId = null;
			return;
		}
		AudioManager audioManager = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);
		mediaPlayer = new MediaPlayer();
		// Forces normal audio mode with the speaker on and routes playback through the ring
		// stream.
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(true);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
		try {
			mediaPlayer.setDataSource(filePath);
			// prepare() is synchronous, so an unreadable or unsupported file fails here and goes
			// to the catch block, which releases the player.
			mediaPlayer.prepare();
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mediaPlayer.release();
							mediaPlayer = null;
							stopPlayVoice(); // stop animation
						}

					});
			// The flag and currentPlayListener are set before start(), so a tap during playback
			// finds this listener to stop.
			imStruct002.putExtra("isPlaying", true);
			isPlaying = (boolean) imStruct002.getExtra("isPlaying");
			currentPlayListener = this;
			mediaPlayer.start();
			showAnimation();

		} catch (Exception e) {
			e.printStackTrace();
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			Toast.makeText(activity, "文件损坏！", Toast.LENGTH_SHORT).show();
			currentMsgId = null;
			imStruct002.putExtra("isPlaying", false);
			isPlaying = (boolean) imStruct002.getExtra("isPlaying");
		}

	}

	// show the voice playing animation
	private void showAnimation() {

		if (Integer
				.valueOf(EnvironmentVariable.getProperty("chatUserId")) != imStruct002
				.getFromUserId()) {
			// for received voice
			voiceIconView.setImageResource(R.drawable.voice_from_icon);
		} else {
			voiceIconView.setImageResource(R.drawable.voice_to_icon);
		}
		// The cast needs the resource just set to be an animation drawable; stopPlayVoice later
		// stops this same instance.
		voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
		voiceAnimation.start();

	}

	@Override
	public void onClick(View v) {
		Log.d("msgid", imStruct002.toString());
		// There are three cases. A tap on the message that is playing stops it and returns. A tap
		// on a different message stops the recorded listener and then plays this one. With no
		// current message, playback starts directly.
		if (currentMsgId != null) {
			if (currentMsgId.equals(imStruct002.getMessageID())) {
				boolean isCurrentPlaying = (boolean) imStruct002
						.getExtra("isPlaying");
				// already playing
				if (isCurrentPlaying) {
					currentPlayListener.stopPlayVoice();
					currentMsgId = null;
					return;
				}
			} else if (!currentMsgId.equals(imStruct002.getMessageID())) {
				if (currentPlayListener != null) {
					currentPlayListener.stopPlayVoice();
				}

			}

		}
		String filePath; // 播放路径
		// A message without "url" carries a local path in its body bytes. The user's own message
		// uses the JSON "path" if that file still exists and falls back to "url" otherwise. Anyone
		// else's message uses "url".
		if(!imStruct002.getMessage().contains("url")){//自己发的语音消息
				 filePath = new String(imStruct002.getBody());
			}else
		if(imStruct002.getFromUserId()== Integer.valueOf(EnvironmentVariable.getProperty("chatUserId"))){//自己发的语音消息
			filePath = JSONUtil.parseJson(imStruct002.getMessage()).get("path")
					.getAsString();
			if (!new File(filePath).exists()) {
				filePath = JSONUtil.parseJson(imStruct002.getMessage())
						.get("url").getAsString();
			} else {
				filePath = JSONUtil.parseJson(imStruct002.getMessage())
						.get("path").getAsString();
			}

		}else {
			filePath = JSONUtil.parseJson(imStruct002.getMessage())
					.get("url").getAsString();
		}
		if (filePath.startsWith("http://")) {
			if (JSONUtil.parseJson(imStruct002.getMessage()).get("device")
					.getAsString().equals("iOS")) {
				try {
					// The cache name is the last path segment placed under ImageUtil.amrpath, plus
					// an extension chosen by the sender's device: ".aac" for "iOS" and ".amr"
					// otherwise. For a URL ending in /voice/abc from an Android sender, the file
					// is amrpath + "abc.amr".
					String temppath = filePath.substring(
							filePath.lastIndexOf("/") + 1, filePath.length());
					String lastpath = ImageUtil.amrpath + temppath;
					final File amr_file = new File(lastpath + ".aac");
					// A cached file plays at once; otherwise playback starts from the download
					// callback, and a failed download shows nothing.
					if (!amr_file.exists()) {
						OKHttpUtils.downLoadFiles(this.activity, 2,
								filePath, lastpath + ".aac", null,
								new OKHttpUtils.DownloadListener() {
							@Override
							public void onSuccess(String filePath) {
								playVoice(filePath);//播放已下载到指定位置的语音文件
							}
							@Override
							public void onFailure() {
							}
						});
					} else {
						playVoice(lastpath + ".aac");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					String temppath = filePath.substring(
							filePath.lastIndexOf("/") + 1, filePath.length());
					String lastpath = ImageUtil.amrpath + temppath;
					final File amr_file = new File(lastpath + ".amr");
					if (!amr_file.exists()) {
						OKHttpUtils.downLoadFiles(this.activity, 2,
								filePath, lastpath + ".amr", null,
								new OKHttpUtils.DownloadListener() {
									@Override
									public void onSuccess(String filePath) {
										playVoice(filePath);//播放已下载到指定位置的语音文件
									}
									@Override
									public void onFailure() {
									}
								});
					} else {
						playVoice(lastpath + ".amr");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			playVoice(filePath);
		}
	}
}
