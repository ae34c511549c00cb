/*
 * Lists the join-group applications stored in the local database and lets the user approve pending
 * ones. onCreate cancels system notification 1, resets the static GROUPNOTICOUNT, and loads the
 * notices, marking each one read in the database before the adapter is built. The adapter renders
 * each notice by its state: 0 is a pending request with an active confirm button, 1 is joined, and
 * 2 is a sent application. Approving sends addUserToGroup. On success the notice is set to state
 * 1, its time is stamped, it is written through agreeApplyGroup, and the button is restyled in
 * place.
 */
package com.jaltatec.chat.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatec.chat.R;
import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.http.GetHttpUtil;
import com.jaltatec.chat.model.ApplyGroupNotice;
import com.jaltatec.chat.model.Group;
import com.jaltatec.chat.utils.ImageUtil;
import com.jaltatec.mobilecomps.contacts.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * @Description: 申请加入群的通知activity
 *
 */
public class GroupNotifacationActivity extends Activity {
	/**
	 * Backing list for the adapter; onNewIntent refills it in place from the database.
	 */
	private List<ApplyGroupNotice> listGroupNotice;
	private ApplyGroupAdapter adapter;
	private ProgressDialog progressDialog;
	private WeChatDBManager weChatDBManager;
	private User user;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	//群通知的数量
	public static int GROUPNOTICOUNT = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupnotice);
		// 取消提示
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(1); // 所取消的为1的id的
		// Opening the screen resets the static notice count to zero.
		GROUPNOTICOUNT = 0;

		user = new User();
		listGroupNotice = new ArrayList<ApplyGroupNotice>();
		weChatDBManager = new WeChatDBManager(this);
		listGroupNotice.addAll(weChatDBManager.getGroupNoticeList());

		//处理成已读
		for(ApplyGroupNotice groupNotice:listGroupNotice){
			// Each loaded notice is marked read and saved back one at a time, so opening the list
			// clears its unread state.
			groupNotice.setRead(true);
			weChatDBManager.insertOrUpdateGroupNotice(groupNotice);
		}

		initImageLoader();
		initView();
	}


	/**
	 * 初始化组件
	 */
	private void initView() {
		ImageView iv_backImage = (ImageView) findViewById(R.id.iv_back);
		iv_backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		adapter = new ApplyGroupAdapter();
		ListView lv_newfriends = (ListView) findViewById(R.id.lv_newfriends);

		lv_newfriends.setAdapter(adapter);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reloads the notices and builds a new adapter. Unlike onCreate, it does not mark them
		// read.
		listGroupNotice.clear();

		listGroupNotice.addAll(weChatDBManager.getGroupNoticeList());
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// GetHttpUtil is released when this screen is destroyed.
		GetHttpUtil.release();
	}

	public class ApplyGroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listGroupNotice.size();
		}
		@Override
		public ApplyGroupNotice getItem(int position) {
			return listGroupNotice.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Rows use their position as id.
			return position;
		}
			@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ApplyGroupNotice groupNotice = listGroupNotice.get(position);
			// The state is captured per row at bind time; the click handler uses this captured
			// value, not a later reading.
			final int state = groupNotice.getState();

			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.apply_groupnotice_item, null);
				holder = new ViewHolder();
				holder.iv_icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				//昵称
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.btn_accept = (Button) convertView
						.findViewById(R.id.bt_accept);
				// The button's original colors and background are saved on the first inflate. A
				// recycled row showing state 0 can then restore them after a state 1 or 2 row
				// restyled the button.
				holder.defaultTextColors = holder.btn_accept.getTextColors();
				holder.defaultBackground = holder.btn_accept.getBackground();
				holder.info = (TextView) convertView
						.findViewById(R.id.info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Same rule as elsewhere: only avatars containing http are loaded, and anything else
			// shows the default drawable from the options.
			if(groupNotice.getUser().getAvatar() != null && groupNotice.getUser().getAvatar().contains("http")) {
				imageLoader.displayImage(groupNotice.getUser().getAvatar(), holder.iv_icon, options);
			}else{
				// 默认头像
				imageLoader.displayImage("", holder.iv_icon, options);
			}
			holder.tv_name.setText(groupNotice.getUser().getNickName());
			String groupName = groupNotice.getGroup().getGroupName();
			// Group names over 8 characters are cut to their first 8, followed by two dots and the
			// suffix. Shorter names get only the suffix.
			if(groupName.length()>8){
				groupName=groupName.substring(0,8)+"..\u7fa4";
			}else{
				groupName=groupName+"\u7fa4";
			}
			// State 0 restores the default look and enables the button; states 1 and 2 gray the
			// text and clear the background.
			if (state == 0) {
				holder.btn_accept.setText("\u786e\u5b9a");
				holder.btn_accept.setEnabled(true);
				holder.btn_accept.setTextColor(holder.defaultTextColors);
				holder.btn_accept.setBackgroundDrawable(holder.defaultBackground);
				holder.info.setText("\u7533\u8bf7\u52a0\u5165"+groupName);
			} else if (state == 1) {
				holder.btn_accept.setText("\u5df2\u52a0\u5165");
				holder.btn_accept.setTextColor(getResources().getColor(
						R.color.gray));
				holder.btn_accept.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				holder.info.setText("\u5df2\u52a0\u5165"+groupName);
			} else if (state == 2) {
				holder.btn_accept.setText("\u5df2\u53d1\u9001");
				holder.btn_accept.setTextColor(getResources().getColor(R.color.gray));
				holder.btn_accept.setBackgroundColor(getResources().getColor(R.color.transparent));
				holder.info.setText("\u52a0\u5165"+groupName+"\u7533\u8bf7\u5df2\u53d1\u9001");
			}
			// Only state 0 rows react to a click, showing a spinner dialog before the request.
			holder.btn_accept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (state == 0) {
						progressDialog = new ProgressDialog(
								GroupNotifacationActivity.this);
						progressDialog
								.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setMessage("\u8bf7\u7a0d\u5019...");
						progressDialog.show();
						// 同意入群申请
						aggreeGroupApply(groupNotice,holder.btn_accept);
					}
				}
			});
			return convertView;
		}


		class ViewHolder {
			ImageView iv_icon;
			TextView tv_name;
			Button btn_accept;
			ColorStateList defaultTextColors;
			Drawable defaultBackground;
			TextView info;
		}
	}
	/**
	 * 接受群的申请 http请求
	 */
	private void aggreeGroupApply(final ApplyGroupNotice groupNotice, final Button btn_accept) {
		try {
			// The applicant's single id is sent as the id list for the group.
			GetHttpUtil.addUserToGroup(GroupNotifacationActivity.this,groupNotice.getGroupId(),
					String.valueOf(groupNotice.getUserId()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The listener is set after the request starts. Its onAddUsersSuccess closes the dialog
		// and, on success, updates the notice and the clicked button directly rather than through
		// the adapter.
		GetHttpUtil.setGetHttpUtilListener(new GetHttpUtil.GetHttpUtilListener() {
			@Override
			public void onAddUsersSuccess(boolean success) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if(success){
					Toast.makeText(GroupNotifacationActivity.this, "\u5df2\u540c\u610f\u8be5\u7528\u6237\u7684\u7533\u8bf7",Toast.LENGTH_SHORT).show();
					// State 1, the read flag and the current time in milliseconds are set before
					// the notice is saved.
					groupNotice.setState(1);
					groupNotice.setRead(true);
					groupNotice.setTime(new Date().getTime());
					// 同意之后更新数据库
					weChatDBManager.agreeApplyGroup(groupNotice);
					// 更新按钮状态
					btn_accept.setText("\u5df2\u52a0\u5165");
					// Disabling the button stops further clicks on this row while it is shown.
					btn_accept.setEnabled(false);
					btn_accept.setTextColor(getResources().getColor(
							R.color.gray));
					btn_accept.setBackgroundColor(getResources().getColor(
							R.color.transparent));
				}else{
					Toast.makeText(GroupNotifacationActivity.this,"\u64cd\u4f5c\u5931\u8d25",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCreateGroupSuccess(boolean success,Group group) {

			}

			@Override
			public void onGetGroupUserSuccess(List<User> group) {

			}

			@Override
			public void onGetGroupListSuccess(List<Integer> groups) {

			}
		});
	}


	public void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// These options fall back to default_useravatar, which is what the empty-URI loads in
		// getView display.
		options = ImageUtil.getImageLoaderOptions(R.drawable.default_useravatar);

	}
}
