/*
 * Chat input bar that turns typed text, a picked gallery image or a hold-to-talk voice clip into
 * IMStruct002 messages. Text goes straight to SendMessageCallback. Images and voice go through
 * sendFile, which first hands the message to PreSendMessageCallback and then starts an upload with
 * that same callback. Recording state lives in recorder, voicePath and recordStart: startRecording
 * sets it on touch down and releaseRecorder clears it, while amplitudeTask polls the level every
 * 100 ms until the recorder is gone.
 */
package com.jaltatec.chat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jaltatec.chat.R;
import com.jaltatec.chat.listener.OnTouchListViewListener;
import com.jaltatec.chat.manager.ChatSenderManager;
import com.jaltatec.chat.struct.StructFactory;
import com.jaltatec.chat.utils.ImageUtil;
import com.jaltatec.chat.utils.MessageUtils;
import com.jaltatec.message.struct.IMStruct002;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * 聊天发送栏：文字、图片、按住说话的语音；公众号会话时可切换到公众号菜单
 */
public class ChatSenderFragment extends Fragment implements OnTouchListViewListener, View.OnClickListener {

    private static final int REQUEST_PICK_IMAGE = 1;
    /** 短于此时长（毫秒）的录音不发送 */
    private static final long MIN_VOICE_MILLIS = 1000;

    private EditText editText;
    private Button voiceModeButton;
    private Button pressToSpeakButton;
    private Button officialKeyboardButton;

    private OnClickMessageEditTextListener onClickMessageEditTextListener;
    private OnVoiceRecordListener onVoiceRecordListener;
    private SendMessageCallback sendMessageCallback;
    private PreSendMessageCallback preSendMessageCallback;
    private OnTouchListViewListener onTouchListViewListener;
    private ChatOfficialAccountsSenderFragment.OnOfficialAccountKyeboardClickListener officialAccountKyeboardClickListener;

    /**
     * Non-null only while a recording runs; the touch handler and amplitudeTask both use it as the
     * test for a recording in progress.
     */
    private MediaRecorder recorder;
    private String voicePath;
    /**
     * Wall-clock start of the current recording, from which stopRecording computes the clip
     * length.
     */
    private long recordStart;
    private final Handler handler = new Handler();
    private final Runnable amplitudeTask = new Runnable() {
        @Override
        public void run() {
            if (recorder != null) {
                // Scales the peak amplitude since the previous poll (0 to 32767) into MIC_LEVELS
                // steps. For example 16384 gives MIC_LEVELS / 2 rounded down, and the min keeps
                // the result at most MIC_LEVELS - 1.
                int level = recorder.getMaxAmplitude() * ChatSenderManager.MIC_LEVELS / 32768;
                if (onVoiceRecordListener != null) {
                    onVoiceRecordListener.onRecording(Math.min(level, ChatSenderManager.MIC_LEVELS - 1));
                }
                // Reschedules itself only while recorder is set, and releaseRecorder also removes
                // any pending run, so polling ends with the recording.
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_sender, container, false);
        editText = view.findViewById(R.id.et_sendmessage);
        voiceModeButton = view.findViewById(R.id.btn_voice_mode);
        pressToSpeakButton = view.findViewById(R.id.btn_press_to_speak);
        officialKeyboardButton = view.findViewById(R.id.btn_set_mode_keyboard);
        view.findViewById(R.id.btn_send).setOnClickListener(this);
        view.findViewById(R.id.btn_more).setOnClickListener(this);
        voiceModeButton.setOnClickListener(this);
        officialKeyboardButton.setOnClickListener(this);
        // Reflects whether the listener was set before the view existed; a later setter call makes
        // the button visible.
        officialKeyboardButton.setVisibility(officialAccountKyeboardClickListener == null ? View.GONE : View.VISIBLE);
        editText.setOnClickListener(this);
        pressToSpeakButton.setOnTouchListener(new PressToSpeakListener());
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send) {
            sendText();
        } else if (id == R.id.et_sendmessage) {
            if (onClickMessageEditTextListener != null) {
                onClickMessageEditTextListener.onClickMessageEditText(v);
            }
        } else if (id == R.id.btn_more) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } else if (id == R.id.btn_voice_mode) {
            // Toggles on whichever control is currently showing, and the label then names the
            // other mode.
            boolean toVoice = pressToSpeakButton.getVisibility() != View.VISIBLE;
            pressToSpeakButton.setVisibility(toVoice ? View.VISIBLE : View.GONE);
            editText.setVisibility(toVoice ? View.GONE : View.VISIBLE);
            voiceModeButton.setText(toVoice ? "键盘" : "语音");
        } else if (id == R.id.btn_set_mode_keyboard) {
            // The button is shown only once the setter has been called. Passing true tells the
            // listener the tap came from this bar.
            officialAccountKyeboardClickListener.onOfficialAccountKyeboardClick(v, true);
        }
    }

    private void sendText() {
        String text = editText.getText().toString();
        // Blank or whitespace-only input is ignored and the field keeps its content.
        if (text.trim().length() == 0) {
            return;
        }
        IMStruct002 message = StructFactory.getInstance().createTextStruct(text, (byte) 0);
        // The field is cleared before the callback runs.
        editText.setText("");
        if (sendMessageCallback != null) {
            sendMessageCallback.sendMessage(message);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, sends nothing; type 1 is the image type
        // passed to sendFile.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            String path = getImagePath(data.getData());
            if (path != null) {
                sendFile((short) 1, path, null);
            }
        }
    }

    private String getImagePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        // file URIs already carry the path; any other URI is resolved through the content
        // resolver's DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getActivity().getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty result yields null, and the finally block closes the cursor on every path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 图片/语音：先显示在列表中（待发送），上传完成后发出
     */
    private void sendFile(short childType, String path, String device) {
        // The body JSON holds the local path and an empty url, and voice clips add "device". For
        // example, a clip gives {"path": ".../1234.amr", "url": "", "device": "Android"}.
        IMStruct002 message = new IMStruct002();
        message.setMessageChildType(childType);
        message.setTime(new Date().getTime());
        JSONObject body = new JSONObject();
        try {
            body.put("path", path);
            body.put("url", "");
            if (device != null) {
                body.put("device", device);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.setMessage(body.toString());
        // Without a PreSendMessageCallback the message is neither shown nor uploaded. The upload
        // receives the same callback object as preSendMessage.
        if (preSendMessageCallback != null) {
            preSendMessageCallback.preSendMessage(message);
            MessageUtils.upload(path, message, preSendMessageCallback);
        }
    }

    @Override
    public void onTouchListView() {
        // Touching the message list hides the soft keyboard first, then passes the touch on.
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (editText != null) {
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        // Skips forwarding when this fragment was registered as its own listener, which would
        // otherwise call itself without end.
        if (onTouchListViewListener != null && onTouchListViewListener != this) {
            onTouchListViewListener.onTouchListView();
        }
    }

    private boolean startRecording() {
        // The name is the current millisecond time plus ".amr" under ImageUtil.amrpath, matching
        // the AMR-NB output set below.
        voicePath = ImageUtil.amrpath + new Date().getTime() + ".amr";
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voicePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
            Toast.makeText(getActivity(), "录音失败", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Timing and level polling start only after start() has succeeded.
        recordStart = System.currentTimeMillis();
        handler.post(amplitudeTask);
        return true;
    }

    /** 停止录音，返回录音时长（毫秒），失败为 0 */
    private long stopRecording() {
        // The length is taken before stop(). If stop() throws, the length becomes 0, which the
        // ACTION_UP path reports as too short.
        long length = System.currentTimeMillis() - recordStart;
        try {
            recorder.stop();
        } catch (Exception e) {
            length = 0;
        }
        // Released in both outcomes, which also stops the amplitude polling and sets recorder back
        // to null.
        releaseRecorder();
        return length;
    }

    private void releaseRecorder() {
        // Also called when no recorder exists, in which case it only removes pending polls.
        handler.removeCallbacks(amplitudeTask);
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Touch down starts a recording. Touch up stops it and then sends or cancels it; lifting the
     * finger above the button's top edge (negative y) cancels.
     */
    private class PressToSpeakListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The listener hears about touch down only when recording actually started.
                    // Returning true keeps MOVE and UP events arriving even after a failed start.
                    if (startRecording() && onVoiceRecordListener != null) {
                        onVoiceRecordListener.onRecorderButtonTouchDown(v);
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (onVoiceRecordListener != null) {
                        // slideUp is true while the finger is above the button's top edge.
                        onVoiceRecordListener.onRecorderButtonTouchMove(v, event.getY() < 0);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // Recording failed to start on ACTION_DOWN, so there is nothing to stop or
                    // send.
                    if (recorder == null) {
                        return true;
                    }
                    long length = stopRecording();
                    // Released above the button, so the clip is stopped but not sent.
                    if (event.getY() < 0) {
                        if (onVoiceRecordListener != null) {
                            onVoiceRecordListener.onRecorderButtonTouchCancle(v);
                        }
                    } else {
                        if (onVoiceRecordListener != null) {
                            onVoiceRecordListener.onRecorderButtonTouchUp(v);
                        }
                        // Releasing after 800 ms shows the too-short toast; after 1500 ms the clip
                        // is sent as type 2 with device "Android".
                        if (length < MIN_VOICE_MILLIS) {
                            Toast.makeText(getActivity(), "录音时间太短", Toast.LENGTH_SHORT).show();
                        } else {
                            sendFile((short) 2, voicePath, "Android");
                        }
                    }
                    return true;
                default:
                    // Any other action, such as ACTION_CANCEL, stops a running recording without
                    // sending and reports a cancel. Returning false leaves the event unconsumed.
                    if (recorder != null) {
                        stopRecording();
                    }
                    if (onVoiceRecordListener != null) {
                        onVoiceRecordListener.onRecorderButtonTouchCancle(v);
                    }
                    return false;
            }
        }
    }

    public void setOnClickMessageEditTextListener(OnClickMessageEditTextListener listener) {
        this.onClickMessageEditTextListener = listener;
    }

    public void setOnVoiceRecordListener(OnVoiceRecordListener listener) {
        this.onVoiceRecordListener = listener;
    }

    public void setSendMessageCallback(SendMessageCallback callback) {
        this.sendMessageCallback = callback;
    }

    public void setPreSendMessageCallback(PreSendMessageCallback callback) {
        this.preSendMessageCallback = callback;
    }

    public void setOnTouchListViewListener(OnTouchListViewListener listener) {
        this.onTouchListViewListener = listener;
    }

    public void setOnOfficialAccountKyeboardClickListener(
            ChatOfficialAccountsSenderFragment.OnOfficialAccountKyeboardClickListener listener) {
        this.officialAccountKyeboardClickListener = listener;
        // If the view does not exist yet, onCreateView sets the button's visibility from the
        // listener field instead.
        if (officialKeyboardButton != null) {
            officialKeyboardButton.setVisibility(View.VISIBLE);
        }
    }

    public interface OnVoiceRecordListener {
        void onRecording(int voiceValue);

        void onRecorderButtonTouchDown(View v);

        void onRecorderButtonTouchMove(View v, boolean slideUp);

        void onRecorderButtonTouchUp(View v);

        void onRecorderButtonTouchCancle(View v);
    }

    public interface OnClickMessageEditTextListener {
        void onClickMessageEditText(View v);
    }

    public interface SendMessageCallback {
        void sendMessage(IMStruct002 message);
    }

    /**
     * Used for image and voice messages. The same instance receives preSendMessage when the
     * pending message is created and is then handed to MessageUtils.upload.
     */
    public interface PreSendMessageCallback {
        void preSendMessage(IMStruct002 message);

        void updateProgress(IMStruct002 message, double progress);

        void sendPreMessage(IMStruct002 message);
    }
}
