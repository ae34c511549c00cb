/*
 * Shows one of two mail inboxes, chosen by the "emailtype" intent extra, as a pull-to-refresh list
 * with swipe-to-delete and a text filter. At start the rows come from the local database when it
 * holds mails for this type and user; otherwise page 1 is fetched from the remote service. Pulling
 * down reloads page 1 and pulling up appends the next page. The activity's listems and the
 * adapter's list are normally the same ArrayList, so network rows are written into it in place and
 * shown through notifyDataSetChanged, while a search points the adapter at a filtered copy.
 * Opening a mail marks it read and remembers its index, so a delete chosen on the detail screen
 * can be applied on return.
 */
package com.jaltatec.email.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.swu.pulltorefresh.PullToRefreshSwipeMenuListView;
import cn.swu.pulltorefresh.RefreshTime;
import cn.swu.swipemenulistview.SwipeMenu;
import cn.swu.swipemenulistview.SwipeMenuCreator;
import cn.swu.swipemenulistview.SwipeMenuItem;

import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.eai.EAI;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.eai.data.JResponseObject;
import com.jaltatec.email.dao.AttachmentsDAO;
import com.jaltatec.email.dao.InboxEmailsDAO;
import com.jaltatec.email.db.EmailsDbHelper;
import com.jaltatec.email.model.Email;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.util.LoadingDataUtilBlack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EmailInBoxAct extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshSwipeMenuListView.IXListViewListener{
   private static  String TAG="EmailInBoxAct";
	private PullToRefreshSwipeMenuListView listView;// 定义控件
	/**
	 * Full mail list for this type; the adapter usually holds this same instance, so in-place
	 * changes here show up after notifyDataSetChanged.
	 */
	private ArrayList<Email> listems;// 定义数据集合
	private ListAdapter adapter;// 定义适配器
	private FrameLayout frameLayout;

	private RelativeLayout shoujianRelativeLayout;// 最顶层的RelativeLayout.

	private Map<String, EFDataSet> map;
	private EFDataSet emailEFDataSet;
	/**
	 * Last page requested from the server, starting at 1; load-more raises it and onPostExecute
	 * lowers it again when that page brings no rows.
	 */
	private int page = 1;
	/**
	 * Index in listems of the mail last opened, -1 until one is opened; onActivityResult uses it
	 * to delete that mail.
	 */
	private int deleteTag = -1;
	/**
	 * Read once when the activity is built and used as the user key for the database count and
	 * query.
	 */
	String usereId = EnvironmentVariable.getProperty("chatUserId");
	/**
	 * Either "DPEMAIL" or "EMAIL" in the request code paths; it picks the title, the request
	 * parameter prefix, the token and the response map key.
	 */
	private String emailType =null;

	private EditText etSearch;
	private ImageView ivClearText;


	private Handler mHandler;
    EmailsDbHelper dbHelper;
	InboxEmailsDAO inboxEmailsDAO;
	AttachmentsDAO attachmentsDAO;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置去除标题
		setContentView(R.layout.shoujianxiang_layout);

		etSearch = (EditText) findViewById(R.id.et_search);
		ivClearText = (ImageView) findViewById(R.id.ivClearText);

		frameLayout = (FrameLayout) findViewById(R.id.layoutContainer);
		listView = (PullToRefreshSwipeMenuListView) findViewById(R.id.inbox_listview);
		frameLayout.setOnClickListener(this);
		// 设置标题栏
		RelativeLayout include = (RelativeLayout) findViewById(R.id.include);
		include.setBackgroundResource(R.color.red_ios);
		LinearLayout leftbacklayout = (LinearLayout) findViewById(R.id.leftbacklayout);
		leftbacklayout.setVisibility(View.VISIBLE);

		TextView title = (TextView) findViewById(R.id.fragmenttitle);
		leftbacklayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dbHelper.close();
				finish();

			}
		});

		emailType = EmailInBoxAct.this.getIntent().getStringExtra("emailtype");
		if ("DPEMAIL".equals(emailType))
			title.setText("收件箱(总部)");
		else
			title.setText("收件箱(普光)");

		title.setTextColor(Color.WHITE);
		Button closeButton = (Button) findViewById(R.id.closeButton);
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setBackgroundResource(R.drawable.inbox_write_white);
		closeButton.setOnClickListener(this);
		Log.i(TAG, "emailType:"+ emailType);
		// 填充数据
		listems = new ArrayList<Email>();
		// The adapter receives the same list object, not a copy, so rows added to listems later
		// appear without repointing it.
		adapter = new ListAdapter(listems);
		listView.setAdapter(adapter);// 设置适配器
		listView.setPullRefreshEnable(true);// 设置是否启用下拉刷新
		listView.setPullLoadEnable(true);// 设置是否启用上拉加载
		listView.setXListViewListener(this);
		mHandler = new Handler();

		listView.setOnItemClickListener(this);
		// 为适配器添加点击事件

		leftSlide();

		 initListener();

		dbHelper=new EmailsDbHelper(this);
		inboxEmailsDAO=new InboxEmailsDAO(this);
		attachmentsDAO=new AttachmentsDAO(this);
		// 本地没有邮件时从网络加载，否则读取数据库的邮件
        if (inboxEmailsDAO.getEmailTypeCount(emailType,usereId)<1){

			loadHeadOfficeDataByNet(page);
		}else{
			System.out.println(inboxEmailsDAO.getEmailTypeCount(emailType,usereId));
			// queryEmails yields a different list, so the adapter is repointed at it to keep both
			// sharing one instance.
			listems= inboxEmailsDAO.queryEmails(emailType,usereId);
			adapter.updateListView(listems);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbHelper.close();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.closeButton) {// 写信
			Intent intent=new Intent(this,EmailWriteAct.class);
			intent.putExtra("emailtype",emailType);
			startActivity(intent);
		}else if (v.getId()==R.id.layoutContainer) {
			// 点击容器不做处理
		}else if (v.getId()==R.id.inbox_back){
			dbHelper.close();
			EmailInBoxAct.this.finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 监听点击事件

		// 减去列表头部所占的位置
		position=position-1;
		// While a filter is active, adapter positions differ from listems positions; looking the
		// mail up by object gives its index in the full list.
		position=listems.indexOf(adapter.getItem(position));// 搜索时列表显示的是过滤后的邮件
		System.out.println(position);
		// Remembered for the result of the detail screen, which is started with request code 2.
		deleteTag = position;
		Email emaildata = listems.get(position);
		emaildata.setIsRead(true);
		// The mail is put back at the same index; together with the database flag and the refresh,
		// this hides its unread marker.
		listems.remove(position);
		listems.add(position, emaildata);
		inboxEmailsDAO.setIsRead(emaildata.getMessageID());
		adapter.notifyDataSetChanged();

		Intent intent = new Intent(this, EmailDetailsAct.class);
		intent.putExtra("emailmap", emaildata);
		intent.putExtra("box", "inbox");
		intent.putExtra("emailtype",emailType);

		this.startActivityForResult(intent, 2);

	}

	/**
	 * applyDimension multiplies by the display density and the cast truncates, e.g. 90 dp at
	 * density 2.0 gives 180 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	private SwipeMenuCreator creator;
	private SwipeMenuItem readItem;
	/**
	 * Installs a swipe menu holding a single red "删除" item 90 dp wide, and wires its click to a
	 * server delete.
	 */
	private void leftSlide() {
		// 侧滑删除
		creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						EmailInBoxAct.this);
				// set item background
				deleteItem
						.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		listView.setMenuCreator(creator);
		// step 2. listener item click event
		listView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				menu.removeMenuItem(readItem);
				switch (index) {
				// Index 0 is the only item the creator adds, the delete button.
				case 0:
						// 联网删除邮件
						Email deleteEmail = adapter.getItem(position);
						deleteHeadEmail(deleteEmail.getMessageID());
						listems.remove(deleteEmail);
						adapter.listems.remove(deleteEmail);
						adapter.notifyDataSetChanged();
					break;

				case 1:
					break;
				}
			}
		});

		// set SwipeListener
		listView.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});
	}

    /**
     * Wires the clear button and the live search box; each text change refilters the list and
     * scrolls back to the top.
     */
    private void initListener(){
		ivClearText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable e) {
				String content = etSearch.getText().toString();
				// The clear icon's parent is hidden rather than the icon, so its whole container
				// disappears when the box is empty.
				if ("".equals(content))
					((View) ivClearText.getParent()).setVisibility(View.INVISIBLE);
				else
					((View) ivClearText.getParent()).setVisibility(View.VISIBLE);
				// An empty box restores the full list on the adapter, ending any earlier filter.
				if (content.length() > 0) {
					ArrayList<Email>  fileterList=search(content);
					adapter.updateListView(fileterList);
				} else {
					adapter.updateListView(listems);
				}
				listView.setSelection(0);
			}

		});

	}

	/**
	 * 筛选
	 *
	 * @param str
	 * @return
	 */
	private ArrayList<Email> search(String str) {
		// Matching is a case-sensitive substring test on sender, subject or sent date, e.g. "周"
		// matches a subject "周报"; the result is a new list, so listems is left untouched.
		ArrayList<Email> filterList = new ArrayList<Email>();
		for (Email email : listems) {
			// Mails with no sender or no subject never match any search.
			if (email.getFrom() != null && email.getSubject() != null) {
				if (email.getFrom().contains(str)
						|| email.getSubject().contains(str)
						|| email.getFrom().contains(str)
						|| email.getSentdata().contains(str)) {
					filterList.add(email);
				}
			}
		}
		return filterList;
	}

	/***
	 * 处理从邮件详情界面返回的结果
	 ***/
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both the request code and the result code must be 2; any other return from the detail
		// screen changes nothing.
		if (requestCode == 2 && resultCode == 2) {
			// 联网删除收件箱邮件
			 Boolean deleteTag=false;
			deleteTag= (Boolean) data.getSerializableExtra("deleteTag");
			if (deleteTag) {

				// The stored index is read before the removal that follows, so the server gets the
				// id of the mail that was opened.
				deleteHeadEmail(listems.get(this.deleteTag).getMessageID());
				// The mail is removed from listems by index; removing the returned object from the
				// adapter's list also clears it from a filtered list.
				adapter.listems.remove(listems.remove(this.deleteTag));
				adapter.notifyDataSetChanged();


			}
		}
	}


	/**
	 * Reloads page 1. Once the server answers, its onPostExecute replaces this type's cached
	 * mails and inbox attachments with the fresh rows.
	 */
	private void onLoad() {
		listView.setRefreshTime(RefreshTime.getRefreshTime(this
				.getApplicationContext()));
		System.out.println(inboxEmailsDAO.getEmailTypeCount(emailType,usereId));
		//重新获取数据

		loadHeadOfficeDataByNet(1);
		// The spinners stop as soon as the request is started, not when it completes; the rows
		// appear later when onPostExecute fills listems.
		listView.stopRefresh();
		listView.stopLoadMore();
		// Points the adapter back at the full list, so a search filter active during the refresh
		// is dropped.
		adapter.updateListView(listems);
	}

	@Override
	public void onRefresh() {

		// 延迟刷新
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The refresh label has month, day, hour and minute, e.g. "03-07 14:05".
				SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm",Locale.getDefault());// 设置日期格式
				RefreshTime.setRefreshTime(
						EmailInBoxAct.this.getApplicationContext(),
						df.format(new Date()));

				// Reset before onLoad so that a later load-more continues from page 2.
				page = 1;
				onLoad();
			}
		}, 100L);

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// The page grows before the request; if that page turns out empty, onPostExecute
				// steps it back so the next pull asks for it again.
				page = page + 1;
				Log.i(TAG, "page:"+page);
				listView.setRefreshTime(RefreshTime
						.getRefreshTime(getApplicationContext()));
				// Captured before loading so the view can return to the row the user was looking
				// at.
				final int lastItemid = listView.getLastVisiblePosition();

					loadHeadOfficeDataByNet(page);
				listView.stopLoadMore();
				// Posted to run after the current message, once the list has handled stopLoadMore.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listView.setSelection(lastItemid);
					}
				});

			}
		}, 100L);
	}

	/**
	 * removeAll with the list itself empties it in place, so an adapter sharing this list shows no
	 * rows after its next refresh.
	 */
	public void getDataFromDb() {
		listems.removeAll(listems);

		if (listems.size() > 0) {
			System.out.println(listems.get(0).getToAdress());
			System.out.println(listems.get(0).getTo());
		}
	}


	/*
	 * 从网络上加载收件箱的数据
	 */
	private void loadHeadOfficeDataByNet(final int pages) {
		Log.i(TAG, "加在总部收件箱数据");
		// Runs the request off the main thread and merges the answer into listems on the main
		// thread; the loading overlay stays up from onPreExecute until the end of onPostExecute.
		new AsyncTask<Void, Void, JResponseObject>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				LoadingDataUtilBlack.show(EmailInBoxAct.this);
			}

			@Override
			protected JResponseObject doInBackground(Void... params) {
				JParamObject PO = JParamObject.Create();

				JResponseObject RO = null;
				String tokenId = EnvironmentVariable.getProperty("EmailTokenId", "");
                String DPtokenId = EnvironmentVariable.getProperty("DPEmailTokenId", "");
				// Each type sends the same request under its own key prefix and with its own
				// stored token; another type value sends only an empty parameter object.
				if (emailType.equals("DPEMAIL")) {
					PO.SetValueByParamName("WB_SYS_KEY", "DPEMAIL");
					PO.SetValueByParamName("DPEMAIL_systemmethod", "EmailInbox");
					PO.SetValueByParamName("DPEMAIL_params_PageIndex",
							String.valueOf(pages));
					PO.SetValueByParamName("DPEMAIL_params_tokenIDFromMoblie", DPtokenId);

				} else if (emailType.equals("EMAIL")) {
					PO.SetValueByParamName("WB_SYS_KEY", "EMAIL");
					PO.SetValueByParamName("EMAIL_systemmethod", "EmailInbox");
					PO.SetValueByParamName("EMAIL_params_PageIndex",
							String.valueOf(pages));
					PO.SetValueByParamName("EMAIL_params_tokenIDFromMoblie", tokenId);
				}
				// A failing call is only printed; the null result then leads to the "没有更多数据！"
				// toast in onPostExecute.
				try {
					RO = (JResponseObject) EAI.DAL.SVR(
							"ExternalInterfaceDataService", PO);
					System.out.println("..........");

				} catch (Exception e) {
					e.printStackTrace();

				}
				return RO;
			}

			@Override
			protected void onPostExecute(JResponseObject result) {
				super.onPostExecute(result);
				final String usereId = EnvironmentVariable
						.getProperty("chatUserId");
				// Row count before this page is merged, compared afterwards to see whether the
				// page added anything.
				final int countBefore = listems.size();
				// Page 1 clears the list in place instead of replacing it, keeping the instance
				// shared with the adapter; a failed request leaves the current rows.
				if(pages==1 && result != null)
					listems.removeAll(listems);
				if (result != null) {
					// The response map is keyed by mail type; a missing key shows "暂无数据！", and a
					// key with a null data set shows "没有更多数据！".
					map = (Map<String, EFDataSet>) result.getResponseMap();
					if (map.containsKey(emailType)) {
						emailEFDataSet = map.get(emailType);
						if (emailEFDataSet != null) {
							List<EFRowSet> list = emailEFDataSet.getRowSetArray();

							if (list != null) {
								for (EFRowSet oneRowSet : list) {
									Email email = new Email();
									String emailId = oneRowSet.getString("ID", "");
									String title = oneRowSet.getString("Subject", "");
									String sender = oneRowSet.getString("Sender", "");
									String sendTime = oneRowSet.getString(
											"DeleiverDate", "");
									// Only the exact string "true" counts; "True", "1" or an
									// absent field all give false.
									Boolean isHaveAttach = (oneRowSet.getString(
											"IsAttachment", "").equals("true")) ? true
											: false;
									Boolean isRead = (oneRowSet.getString("IsRead", "")
											.equals("true")) ? true : false;
									email.setMessageID(emailId);
									email.setSubject(title);
									email.setFrom(sender);
									email.setImage(R.drawable.inbox_image);//确定图片显示
									email.setSentdata(sendTime);
									email.setIsRead(isRead);
									email.setIsHaveFile(isHaveAttach);
									email.setEmailType(emailType);
									email.setUserId(usereId);
									// Rows are appended in server order; load-more pages therefore
									// follow the earlier ones.
									listems.add(email);
								}
							}
						} else {
							Toast.makeText(EmailInBoxAct.this,
									"没有更多数据！", Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(EmailInBoxAct.this, "暂无数据！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(EmailInBoxAct.this, "没有更多数据！",
							Toast.LENGTH_SHORT).show();
				}
				// Example: page 3 adds no rows while page is still 3, so page becomes 2 and the
				// next load-more requests page 3 again; the page check skips this when a newer
				// request has already moved the counter.
				if (pages > 1 && listems.size() == countBefore && page == pages)
					page = pages - 1;
				adapter.notifyDataSetChanged();

				LoadingDataUtilBlack.dismiss();
				// 当从服务器获取的是第1页数据时将数据保存到数据库中
				if(pages==1 && result != null) {
					// The type's cached mails and inbox attachments are deleted before the new
					// list is saved; a page-1 answer without this type's rows therefore leaves
					// both the list and the cache empty.
					inboxEmailsDAO.deleteDataByType(emailType);
					attachmentsDAO.deleteTableData(emailType,"inbox");
					inboxEmailsDAO.saveSetEmail(listems);
				}

			}
		}.execute();
	}

	//删除邮件的联网操作

	private void deleteHeadEmail(final String messageID){
		Log.i(TAG, "删除邮件");
		// Sends the delete to the server and removes the cached row only when a response comes
		// back; callers have already taken the mail off the screen, so a failure shows a toast
		// while the cached row stays.
		new AsyncTask<Void, Void, JResponseObject>(){

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected JResponseObject doInBackground(Void... params) {
				JParamObject PO=JParamObject.Create();
				JResponseObject RO=null;
				String tokenId = EnvironmentVariable.getProperty("EmailTokenId", "");
				String DPtokenId = EnvironmentVariable.getProperty("DPEmailTokenId", "");
				if(emailType.equals("DPEMAIL")){
					PO.SetValueByParamName("WB_SYS_KEY", "DPEMAIL");
					PO.SetValueByParamName("DPEMAIL_systemmethod", "EmailDelete");
					PO.SetValueByParamName("DPEMAIL_params_ItemID",messageID);
					PO.SetValueByParamName("DPEMAIL_params_tokenIDFromMoblie", DPtokenId);

				}else if(emailType.equals("EMAIL")){
					PO.SetValueByParamName("WB_SYS_KEY", "EMAIL");
					PO.SetValueByParamName("EMAIL_systemmethod", "EmailDelete");
					PO.SetValueByParamName("EMAIL_params_ItemID",messageID);
					// Only the "EMAIL" variant names the inbox as the box to delete from.
					PO.SetValueByParamName("EMAIL_params_boxflag", "inbox");
					PO.SetValueByParamName("EMAIL_params_tokenIDFromMoblie", tokenId);


				}
				try {
					RO = (JResponseObject) EAI.DAL.SVR(
							"ExternalInterfaceDataService", PO);
					System.out.println("..........");

				} catch (Exception e) {
					e.printStackTrace();

				}
				return RO;
			}

			@Override
			protected void onPostExecute(JResponseObject result) {
				super.onPostExecute(result);
				// Any non-null response counts as success; its contents are not examined.
				if(result != null){
					inboxEmailsDAO.deleteEmailById(messageID);
					Toast.makeText(EmailInBoxAct.this,"邮件删除成功！",Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(EmailInBoxAct.this,"删除失败！请联系管理员！",Toast.LENGTH_SHORT).show();
				}
				adapter.notifyDataSetChanged();
				LoadingDataUtilBlack.dismiss();
			}
		}.execute();
	}
	/**
	 * Renders a list of Email rows; the list it holds is swapped by updateListView and may be the
	 * activity's listems or a filtered copy.
	 */
	class ListAdapter extends BaseAdapter {
		List<Email> listems = new ArrayList<Email>();

		public ListAdapter(List<Email> listems) {
			this.listems = listems;
		}

		/**
		 * 更新列表
		 *
		 * @param filterResultList
		 */
		public void updateListView(ArrayList<Email> filterResultList) {
			// A null argument gives an empty list, so getCount never dereferences null.
			if (filterResultList == null)
				listems = new ArrayList<Email>();
			else
				listems = filterResultList;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return listems.size();
		}

		@Override
		public Email getItem(int position) {
			return listems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they change whenever the list is filtered or rows are
			// removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Rows are inflated only when there is no recycled view; the ViewHolder constructor
			// stores itself as the view tag.
			if (convertView == null) {
				convertView = View.inflate(EmailInBoxAct.this,
						R.layout.inbox_listitems, null);
				holder = new ViewHolder(convertView);

			}
			// Works for both new and recycled rows, because each inflated row had its holder
			// attached as a tag at creation.
			holder = (ViewHolder) convertView.getTag();
			Email item = getItem(position);

			holder.inboxImage.setImageDrawable(getResources().getDrawable(
					item.getImage()));
			holder.inboxAddresser.setText(item.getFrom());
			holder.emailTheme.setText(item.getSubject());
			holder.emailtime.setText(item.getSentdata());
			// Read mails hide the marker with INVISIBLE rather than GONE, so the row layout keeps
			// its space.
			if (item.getIsRead()) {
				holder.isReadImageView.setVisibility(View.INVISIBLE);
			} else {
				holder.isReadImageView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			public ImageView inboxImage;// 图片
			public TextView inboxAddresser;// 发件人
			public TextView emailTheme;// 邮件主题
			public TextView emailContent;// 邮件内容
			public TextView emailtime;// 邮件时间
			private ImageView isReadImageView;// 未读标记

			/**
			 * Looks up the row's child views once and registers itself as the row's tag, which
			 * getView relies on to recover it.
			 */
			public ViewHolder(View view) {
				inboxImage = (ImageView) view.findViewById(R.id.inboximage);
				inboxAddresser = (TextView) view
						.findViewById(R.id.inbox_addresser);
				emailTheme = (TextView) view
						.findViewById(R.id.inbox_emailtheme);
				emailtime = (TextView) view.findViewById(R.id.inbox_emailtime);
				emailContent = (TextView) view
						.findViewById(R.id.inbox_emailcontent);
				isReadImageView = (ImageView) view.findViewById(R.id.isread);
				view.setTag(this);
			}

		}

	}

}
