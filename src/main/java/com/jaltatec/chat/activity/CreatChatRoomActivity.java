/*
 * Lets the user pick contacts in SelectGroupContactsFragment, then either creates a new group or
 * adds the picks to an existing one, depending on the intent extras. The selection arrives through
 * getSelectUsers, the confirm button starts the GetHttpUtil requests, and results return through
 * the GetHttpUtilListener callbacks registered in onCreate. A new group goes through three steps:
 * createGroup, then onCreateGroupSuccess calling addUserToGroup with the logged-in user plus the
 * picks, then onAddUsersSuccess. That last step stores the members, builds the group avatar and
 * opens ChatActivity. selectList and group carry state between these steps.
 */
package com.jaltatec.chat.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatec.chat.R;
import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.fragment.SelectGroupContactsFragment;
import com.jaltatec.chat.http.GetHttpUtil;
import com.jaltatec.chat.model.Group;
import com.jaltatec.chat.utils.GroupAvatarHelper;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.mobilecomps.contacts.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 创建群聊
 *
 */
public class CreatChatRoomActivity extends BaseActivity implements SelectGroupContactsFragment.SelectedCallBack,
		GetHttpUtil.GetHttpUtilListener{
	private User user = null;
	private final String TAG = "CreatChatRoomActivity";
	private List<User> selectList = new ArrayList<User>();

	protected boolean isCreatingNewGroup = true;//判断是创建群聊,还是向已有的群聊中加人
	private int groupId;
	int total = 0;//选择的人数
	private TextView tv_checked;
	private ProgressDialog progressDialog;
	private String groupName = "";
	private WeChatDBManager weChatDBManager;
	private Group group;
    private GroupAvatarHelper helper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatroom);

		weChatDBManager=new WeChatDBManager(this);
		GetHttpUtil.setGetHttpUtilListener(this);
        helper = new GroupAvatarHelper(this);

		//是否带群对象,如果有则是已创建的群来添加人员
		if(getIntent().hasExtra("chatgroup")){
			// Add-members mode: the serialized group supplies the id, name and member list used
			// when confirming.
			isCreatingNewGroup=false;
			group= (Group) getIntent().getSerializableExtra("chatgroup");
			groupId=group.getGroupId();
			groupName=group.getGroupName();
		}

		//是否来自指定联系人.如果有,则是创建新群聊
		if(getIntent().hasExtra("selectuser")){
			// Checked after chatgroup, so selectuser wins when both extras are present.
			isCreatingNewGroup = true;
		}


		//点击完成之后,向服务器发送请求
		tv_checked = (TextView) findViewById(R.id.tv_checked);
		SelectGroupContactsFragment selectGroupContactsFragment= (SelectGroupContactsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_contact);
		// The fragment must be declared in the layout as fragment_contact. It reports each
		// selection change back through getSelectUsers.
		selectGroupContactsFragment.setSelectedCallBack(this);


		tv_checked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no contact picked, no request is sent and a toast is shown instead.
				if(selectList!=null&&selectList.size()!=0){
					progressDialog=new ProgressDialog(CreatChatRoomActivity.this);
					progressDialog.setMessage("\u6b63\u5728\u53d1\u8d77\u7fa4\u804a...");
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.show();

					//创建新的群聊
					if (isCreatingNewGroup) {
						//向服务器发送http请求
						Log.i(TAG,"\u521b\u5efa\u65b0\u7fa4\u7ec4");
						// The logged-in user's id comes from the chatUserId property and is looked
						// up locally so that user's nickname leads the group name.
						User loginuser = weChatDBManager.getOneUserById(Integer.valueOf(EnvironmentVariable.getProperty("chatUserId")));
						groupName=loginuser.getNickName()+"\u3001";
						StringBuffer bufferName = new StringBuffer();
						bufferName.append(groupName);
						for (int i = 0; i < selectList.size(); i++) {
							bufferName.append(selectList.get(i).getNickName()).append("\u3001");
						}
						// Every nickname, including the leader, is followed by the separator, so
						// the last character is dropped. For example, Amy with picks Bo and Cy
						// gives Amy, separator, Bo, separator, Cy.
						groupName = bufferName.substring(0, bufferName.length() - 1);
						// Names longer than 30 characters are cut to their first 30.
						if( groupName.length()>30){
							groupName=groupName.substring(0, 30);
						}
						Group group = new Group();
						// Only starts the request; the result arrives in onCreateGroupSuccess.
						try {
							//向服务器发起新建群聊的请求
							//1.创建群
							//2.添加用户
							GetHttpUtil.createGroup(CreatChatRoomActivity.this,groupName);//这个类只根据结果是否成功,来做相应的反应
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						//群组已存在，向群组中再次拉人
						Log.i(TAG,"\u7fa4\u7ec4\u5df2\u5b58\u5728\uff0c\u5411\u7fa4\u7ec4\u4e2d\u518d\u6b21\u62c9\u4eba");
						//已有成员的id
						List<Integer> existIds = new ArrayList<Integer>();
						String selectIds = "";
						//把Group里面的id放到List
						for(User user:group.getUsers() ){
							existIds.add(user.getId());
						}
						for(User user:selectList){
							selectIds=selectIds+user.getId()+";";
						}
						// Picked ids are joined with semicolons and the trailing one is cut. For
						// example, ids 5 and 9 give 5;9. An empty selection never reaches this
						// point because of the size check above.
						selectIds=selectIds.substring(0,selectIds.length()-1);
						Log.i("CreateChatRoomActivity",selectIds);
						//向服务器发起加人请求
						try {
							GetHttpUtil.addUserToGroup(CreatChatRoomActivity.this,group.getGroupId(),selectIds);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The group's users are set to the picks as soon as the request has been
						// issued, before its outcome is known.
						group.setUsers(selectList);
					}
				}else{
					Toast.makeText(CreatChatRoomActivity.this,"\u6ca1\u6709\u9009\u62e9\u4efb\u4f55\u8054\u7cfb\u4eba",Toast.LENGTH_SHORT).show();
				}
			}
		});



	}
	/**
	 * 返回选择
	 * @param selectList
	 */
	@Override
	public void getSelectUsers(ArrayList<User> selectList) {
		// Keeps the fragment's list object itself, so the login user appended in onAddUsersSuccess
		// goes into this same list. The label shows the count in both modes, and a null list
		// resets it to the plain label.
		this.selectList = selectList;
		if (selectList != null){
			total = selectList.size();

			if (isCreatingNewGroup) {
				tv_checked.setText("\u786e\u5b9a(" + total + ")");
			} else {
				tv_checked.setText("\u786e\u5b9a(" + total + ")");
			}
		} else{
			tv_checked.setText("\u786e\u5b9a");
		}
	}

	@Override
	public void onCreateGroupSuccess(boolean success,Group group) {
		if(success){
			// Starts the id string with the logged-in user so the creator becomes a member. For
			// example, creator 3 with picks 5 and 9 sends 3;5;9 after the trailing semicolon is
			// cut.
			String selectIds = EnvironmentVariable.getProperty("chatUserId")+";";//自己也要加入组员列表中

			// Stored so onAddUsersSuccess can read the new group's id.
			this.group=group;

			for(User user:selectList){
				selectIds=selectIds+user.getId()+";";
			}
			selectIds=selectIds.substring(0,selectIds.length()-1);
			try {
				GetHttpUtil.addUserToGroup(CreatChatRoomActivity.this,group.getGroupId(),selectIds);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// On failure the dialog is dismissed and cleared before the toast.
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog=null;
			}
			Toast.makeText(this,"\u521b\u5efa\u7fa4\u7ec4\u5931\u8d25",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetGroupUserSuccess(List<User> group) {

	}

	@Override
	public void onGetGroupListSuccess(List<Integer> groups) {

	}

	@Override
	public void onAddUsersSuccess(boolean success) {
		// Closes the dialog for both outcomes.
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog=null;
		}
		if(success){
			// 存入sqlite数据库
			//填充该群聊相关资料,更新user_grup表
			group.setUsers(selectList);
			// The logged-in user is appended with group user type 9, and the whole list is saved
			// against the group id. This also happens in add-members mode, so the login user is
			// saved again there.
			User loginuser = weChatDBManager.getOneUserById(Integer.valueOf(EnvironmentVariable.getProperty("chatUserId")));
			loginuser.setGroupUserType(9);
			selectList.add(loginuser);
			weChatDBManager.insertorUpdateMyGroupUser(group.getGroupId(),selectList);
			// 生成群头像
            helper.createNewGroupAvatar(group.getGroupId());

			// Opens the group chat with chattype 1 and finishes. selectList is cleared only after
			// it has been saved.
			Intent intent = new Intent(CreatChatRoomActivity.this,ChatActivity.class);
			intent.putExtra("id", group.getGroupId());
			intent.putExtra("chattype", (byte) 1);
			startActivity(intent);
			finish();
			selectList.clear();
		}else{
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog=null;
			}
			Toast.makeText(this,"\u521b\u5efa\u7fa4\u7ec4\u5931\u8d25",Toast.LENGTH_SHORT).show();
		}
	}

}
