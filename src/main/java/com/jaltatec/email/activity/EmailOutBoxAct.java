/*
 * Shows the outbox for one mail type, chosen by the "emailtype" intent extra ("DPEMAIL" or
 * "EMAIL"). The list comes from a local cache through OutboxEmailsDAO, or from the remote
 * "ExternalInterfaceDataService" call through EAI.DAL.SVR. onCreate shows the cached rows, or
 * fetches page 1 when the cache is empty. Pull-to-refresh reloads page 1 and replaces the cache,
 * and pull-up appends the next page. The field listems holds the full list, while the adapter
 * holds either that same list or a filtered search result, so index-based operations map adapter
 * positions back to listems. Deletion, from the swipe menu or from the detail screen, removes the
 * row locally at once and calls deleteHeadEmail, which asks the server to delete it and then drops
 * the cached row.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import cn.swu.pulltorefresh.PullToRefreshSwipeMenuListView.IXListViewListener;
import cn.swu.pulltorefresh.PullToRefreshSwipeMenuListView.OnMenuItemClickListener;
import cn.swu.pulltorefresh.PullToRefreshSwipeMenuListView.OnSwipeListener;
import cn.swu.pulltorefresh.RefreshTime;
import cn.swu.swipemenulistview.SwipeMenu;
import cn.swu.swipemenulistview.SwipeMenuCreator;
import cn.swu.swipemenulistview.SwipeMenuItem;

import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.builder.base.data.ESPRowSet;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.eai.EAI;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.eai.data.JResponseObject;
import com.jaltatec.email.dao.AttachmentsDAO;
import com.jaltatec.email.dao.OutboxEmailsDAO;
import com.jaltatec.email.db.EmailsDbHelper;
import com.jaltatec.email.model.Email;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.util.LoadingDataUtilBlack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 发件箱界面
 */
public class EmailOutBoxAct extends Activity implements OnClickListener,
        OnItemClickListener, IXListViewListener {

    /**
     * Created around listems, so rows appended to listems appear after notifyDataSetChanged; while
     * a search is active it points at a separate filtered list instead.
     */
    private ListAdapter adapter;
    private FrameLayout frameLayout;
    private PullToRefreshSwipeMenuListView listView;
    private SwipeMenuItem readItem;
    private TextView titleTextView;
    /**
     * This is the authoritative list: positions from the adapter are translated to indexes here
     * before marking an email read or deleting it.
     */
    private ArrayList<Email> listems;// 列表数据集合
    private SwipeMenuCreator creator;

    // 搜索
    private EditText etSearch;
    private ImageView ivClearText;
    private RelativeLayout shoujianRelativeLayout;

    // 下载数据
    private Map<String, EFDataSet> map;
    /**
     * Holds the data set from the most recent response; each load overwrites it.
     */
    private EFDataSet emailEFDataSet;

    private ImageView backImageView;
    private ImageView inboxWrite;
    EmailsDbHelper dbHelper;

    private OutboxEmailsDAO outboxEmailsDAO;

    private Handler mHandler;

    /**
     * One-based index of the last requested server page: reset to 1 on refresh, incremented on
     * load-more, and rolled back by loadHeadOfficeData when a later page comes back empty.
     */
    private int page = 1;
    /**
     * Index into listems of the email last opened in the detail screen; onActivityResult deletes
     * this entry when the detail screen reports a deletion.
     */
    private int deleteTag = -1;

    /**
     * Selects the title, the request parameter prefix, the token and the cache partition;
     * loadHeadOfficeData and deleteHeadEmail call equals on it, so the extra must be present.
     */
    private String emailType = null;
    private SwipeMenuCreator creator2;
    /**
     * Read once when the activity is constructed; it keys cache queries and is stamped on each
     * downloaded email.
     */
    String userId = EnvironmentVariable.getProperty("chatUserId");

    /**
     * Sets up the list, title bar, search box and swipe menu before deciding where the first data
     * comes from, because loadHeadOfficeData and the cache path both need adapter and
     * outboxEmailsDAO to exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shoujianxiang_layout);

        etSearch = (EditText) findViewById(R.id.et_search);
        ivClearText = (ImageView) findViewById(R.id.ivClearText);

        frameLayout = (FrameLayout) findViewById(R.id.layoutContainer);
        listView = (PullToRefreshSwipeMenuListView) findViewById(R.id.inbox_listview);
        frameLayout.setOnClickListener(this);

        dbHelper = new EmailsDbHelper(EmailOutBoxAct.this);

        RelativeLayout include = (RelativeLayout) findViewById(R.id.include);
        include.setBackgroundResource(R.color.red_ios);

        LinearLayout leftbacklayout = (LinearLayout) findViewById(R.id.leftbacklayout);
        leftbacklayout.setVisibility(View.VISIBLE);
        final TextView title = (TextView) findViewById(R.id.fragmenttitle);
        leftbacklayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the database helper before finishing; onDestroy closes it again, so close
                // runs twice on this path.
                dbHelper.close();
                finish();
            }
        });
        emailType = (String) getIntent().getSerializableExtra("emailtype");
        // Any value other than "DPEMAIL" gets the second title, although only "EMAIL" builds a
        // server request further down.
        if ("DPEMAIL".equals(emailType)) {
            title.setText("发件箱(总部)");
        } else {
            title.setText("发件箱(普光)");
        }
        title.setTextColor(Color.WHITE);

        Button closeButton = (Button) findViewById(R.id.closeButton);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setBackgroundResource(R.drawable.inbox_write_white);
        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EmailOutBoxAct.this,
                        EmailWriteAct.class);
                intent.putExtra("emailtype", emailType);
                startActivity(intent);
            }
        });

        outboxEmailsDAO = new OutboxEmailsDAO(EmailOutBoxAct.this);

        listems = new ArrayList<Email>();

        adapter = new ListAdapter(listems);
        listView.setAdapter(adapter);
        // Pull-down calls onRefresh and pull-up calls onLoadMore through the listener set on the
        // next lines.
        listView.setPullRefreshEnable(true); // 允许下拉
        listView.setPullLoadEnable(true); // 允许上拉刷新
        listView.setXListViewListener(this);
        mHandler = new Handler();
        listView.setOnItemClickListener(this);

        leftSlide();

        initListener();

        System.out.println(userId);
        System.out.println(outboxEmailsDAO.getEmailCount());
        System.out.println(outboxEmailsDAO.getEmailTypeCount(emailType, userId));
        // The cache decides the first load. With a count of 0 for this type and user, page 1 is
        // fetched from the server, and its arrival fills the cache. With any cached rows, they are
        // shown with no network call.
        if (outboxEmailsDAO.getEmailTypeCount(emailType, userId) < 1) {
            loadHeadOfficeData(page);
        } else {
            // Reassigns listems to the cached list; updateListView makes the adapter point at this
            // same new object, so listems and the adapter stay shared.
            listems = (ArrayList<Email>) outboxEmailsDAO.queryEmails(emailType,
                    userId);
            adapter.updateListView(listems);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the database helper held for the lifetime of the screen.
        super.onDestroy();
        dbHelper.close();
    }

    @Override
    public void onClick(View v) {
        // Opens the compose screen for the same mail type; clicks on layoutContainer are accepted
        // but do nothing.
        if (v.getId() == R.id.inbox_write) {
            Intent intent = new Intent(EmailOutBoxAct.this, EmailWriteAct.class);
            intent.putExtra("emailtype", emailType);
            startActivity(intent);
        } else if (v.getId() == R.id.layoutContainer) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // The pull-to-refresh header occupies row 0 of the list view, so one is subtracted to get
        // the adapter position.
        position = position - 1;
        // While filtering, the adapter position differs from the listems index, so the item is
        // looked up in listems with indexOf. Example: tapping the third visible row gives position
        // 3, then 2, and the filtered item at 2 might sit at index 7 in listems.
        position = listems.indexOf(adapter.getItem(position));// 搜索时列表显示的是过滤后的邮件
        System.out.println(position);

        // Remembered so onActivityResult can delete this exact entry if the detail screen reports
        // a deletion.
        deleteTag = position;

        Email emaildata = listems.get(position);
        emaildata.setIsRead(true);
        // Removing and re-inserting at the same index keeps the list order while storing the
        // updated object.
        listems.remove(position);
        listems.add(position, emaildata);
        adapter.notifyDataSetChanged();

        Intent intent = new Intent(EmailOutBoxAct.this,
                EmailDetailsAct.class);
        intent.putExtra("emailmap", emaildata);
        intent.putExtra("box", "outbox");
        intent.putExtra("emailtype", emailType);
        // Request code 2 is what onActivityResult checks for.
        startActivityForResult(intent, 2);

    }

    /** 侧滑菜单方法 **/
    // 将dp转化为pix
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Builds the swipe menu, which holds a single delete item, so only menu index 0 is handled.
     */
    private void leftSlide() {

        // step 1. create a MenuCreator
        creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        EmailOutBoxAct.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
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
        listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                menu.removeMenuItem(readItem);
                switch (index) {
                case 0:
                    // delete
                     System.out.println("listems.size:" +
                     listems.size());
                     System.out.println(position);
                    // The swipe position is an adapter position with no header offset, so the item
                    // is taken from the adapter, which may be the filtered list.
                    Email deleteEmail = adapter.getItem(position);
                    // The server delete runs asynchronously; the row is removed from the screen
                    // right away whatever the server answers.
                    deleteHeadEmail(deleteEmail.getMessageID());

                    // The email is removed from both lists because they are separate objects
                    // during a search; when they are the same list, the second remove finds
                    // nothing and has no effect.
                    listems.remove(deleteEmail);
                    adapter.listems.remove(deleteEmail);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        });

        // set SwipeListener
        listView.setOnSwipeListener(new OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {

            }
        });

    }

    private void initListener() {

        // Setting empty text fires afterTextChanged, which restores the full list.
        ivClearText.setOnClickListener(new OnClickListener() {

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
                Log.i(TAG, "content:" + content);
                // The clear icon's parent container is hidden while the box is empty.
                if ("".equals(content)) {
                    ((View) ivClearText.getParent()).setVisibility(View.INVISIBLE);
                } else {
                    ((View) ivClearText.getParent()).setVisibility(View.VISIBLE);
                }
                // Non-empty text makes the adapter show a new filtered list; empty text points it
                // back at listems, the same object the other methods modify.
                if (content.length() > 0) {
                    ArrayList<Email> fileterList = search(content);
                    adapter.updateListView(fileterList);
                } else {
                    adapter.updateListView(listems);
                }
                // Jumps back to the first row so the new result set is shown from the top.
                listView.setSelection(0);
            }
        });
    }

    /**
     * Case-sensitive substring match against subject, recipients and sent date, preserving the
     * listems order. Emails with a null recipient or subject are never included. Example: a query
     * of "03-" keeps every email whose date string contains that text.
     */
    private ArrayList<Email> search(String str) {
        ArrayList<Email> filterList = new ArrayList<Email>();// 过滤后的list
        for (Email email : listems) {
            if (email.getTo() != null && email.getSubject() != null) {
                if (email.getSubject().contains(str)
                        || email.getTo().contains(str)
                        || email.getSentdata().contains(str)) {
                    filterList.add(email);
                }
            }
        }
        return filterList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 comes from onItemClick; result code 2 and the Boolean "deleteTag" extra
        // come from the detail screen.
        if (requestCode == 2 && resultCode == 2) {
            Boolean isDeleted = false;
            // This local Boolean shadows the field of the same name; this.deleteTag below is the
            // stored listems index.
            Boolean deleteTag = (Boolean) data
                    .getSerializableExtra("deleteTag");
            if (deleteTag) {
                deleteHeadEmail(listems.get(this.deleteTag).getMessageID());
                // Removes the entry from listems by index, then removes the same object from the
                // adapter's list, which differs while a search is active.
                adapter.listems.remove(listems.remove(this.deleteTag));
                adapter.notifyDataSetChanged();
            }
        }

    }

    /** 刷新方法 ***/
    private void onLoad() {
        // Reloading always restarts at page 1, so a later load-more continues from page 2.
        listView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
        page = 1;

        System.out.println(outboxEmailsDAO.getEmailTypeCount(emailType, userId));

        // Once the server answers, the page-1 reload replaces the cached outbox rows and outbox
        // attachments for this mail type with a fresh set.
        loadHeadOfficeData(page);

        // The header and footer are collapsed right away, before the asynchronous load returns;
        // the task shows its own loading overlay until the data arrives.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // The 100 ms delay lets the pull gesture finish; the current time is stored as month-day
        // hour:minute and shown on the next pull.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm",
                        Locale.getDefault());
                RefreshTime.setRefreshTime(getApplicationContext(),
                        df.format(new Date()));

                onLoad();
            }
        }, 100); // 此处发起请求回调刷新方法
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; if that page comes back empty,
        // loadHeadOfficeData rolls the counter back so the same page is asked for next time.
        page++;// 页码++
        listView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));

        // The last visible position is captured so the list can be scrolled back to it instead of
        // jumping.
        final int lastItemid = listView.getLastVisiblePosition();// 最后item位置，用于设定刷新后的位置

        loadHeadOfficeData(page);
        listView.stopLoadMore();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                listView.setSelection(lastItemid);

            }
        };
        // Runs on the main thread after the current message, not after the network result.
        mHandler.post(runnable);
    }

    /** 下载发件箱数据 **/
    private void loadDataByNet() {
        Log.i(TAG, "加载发件箱数据");

        AsyncTask<Void, Void, JResponseObject> task = new AsyncTask<Void, Void, JResponseObject>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                LoadingDataUtilBlack.show(EmailOutBoxAct.this);
            }

            @Override
            protected JResponseObject doInBackground(Void... params) {

                JParamObject PO = JParamObject.Create();
                JResponseObject RO = null;

                String userID = EnvironmentVariable.getProperty("chatUserId");
                String password = EnvironmentVariable.getProperty("chatPassword");
                String tokenId = EnvironmentVariable.getProperty("EmailTokenId",
                        "");
                PO.SetValueByParamName("WB_SYS_KEY", "EMAIL");
                PO.SetValueByParamName("EMAIL_params_readflag", "1");
                PO.SetValueByParamName("EMAIL_params_startrow", "0");
                PO.SetValueByParamName("EMAIL_params_endrow", "20");
                PO.SetValueByParamName("EMAIL_params_tokenIDFromMoblie", tokenId);
                PO.SetValueByParamName("EMAIL_systemmethod", "GetOutboxList");

                try {
                    // 下载数据
                    RO = EAI.DAL.SVR("ExternalInterfaceDataService", PO);
                    System.out.println("..........");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return RO;
            }

            @Override
            protected void onPostExecute(JResponseObject result) {
                super.onPostExecute(result);

                // 解析数据
                if (result != null) {
                    map = result.getResponseMap();// 响应MAP
                    emailEFDataSet = map.get("EMAIL");
                    // The rows sit under the "Table" entry of the "EMAIL" data set's map; without
                    // that map, only a no-data toast is shown.
                    if (emailEFDataSet.getDataSetMap() != null) {
                        emailEFDataSet = emailEFDataSet.getDataSetMap().get(
                                "Table");
                        String usereId = EnvironmentVariable.getProperty("chatUserId");
                        String userName = EnvironmentVariable.getUserName();
                        String password = EnvironmentVariable.getProperty("chatPassword");

                        List<ESPRowSet> list = emailEFDataSet.getRowSetList();

                        // 每封邮件信息
                        for (int i = 0; i < list.size(); i++) {
                            Email email = new Email();
                            ESPRowSet rowSet = list.get(i);
                            String emailId = rowSet.getString("MYID", "");
                            String title = rowSet.getString("TITLE", "");
                            String sender = rowSet.getString("SENDCODE", "");
                            String emailGetter = rowSet.getString("GETCODE", "");
                            String sendTime = rowSet.getString("RQ", "");
                            String AttachSize = rowSet.getString("FJSIZE", "");
                            String Attach = rowSet.getString("FJ", "");
                            String toAddress = usereId + "@mail.example";

                            System.out.println("MAILID:" + emailId);

                            System.out.println("TITLE:" + title);

                            System.out.println("SENDCODE" + sender);

                            System.out.println("RQ" + sendTime);

                            System.out.println("FJSIZE" + AttachSize);

                            System.out.println("FJ" + Attach);

                            email.setMessageID(emailId);
                            email.setSubject(title);
                            email.setFrom(userName);
                            email.setImage(R.drawable.outbox_image);
                            email.setFromAddress(toAddress);
                            email.setTo(emailGetter);
                            email.setToAdress(emailGetter);
                            email.setSentdata(sendTime);
                            email.setContent(title);
                            // Rows loaded this way are marked unread and without attachments, so
                            // the list shows their unread marker.
                            email.setIsRead(false);
                            email.setIsHaveFile(false);
                            listems.add(email);

                        }
                    } else {

                        Toast.makeText(EmailOutBoxAct.this, "暂无数据！",
                                Toast.LENGTH_SHORT).show();

                    }
                } else {

                    Toast.makeText(EmailOutBoxAct.this, "暂无数据！",
                            Toast.LENGTH_SHORT).show();

                }
                adapter.notifyDataSetChanged();
                LoadingDataUtilBlack.dismiss();
            }

        };
        task.execute();
    }

    /******
     * 公司总部 & 普光
     ******/

    private void loadHeadOfficeData(final int pages) {
        Log.i(TAG, "发件箱数据");

        AsyncTask<Void, Void, JResponseObject> task = new AsyncTask<Void, Void, JResponseObject>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                LoadingDataUtilBlack.show(EmailOutBoxAct.this);
            }

            @Override
            protected JResponseObject doInBackground(Void... params) {

                JParamObject PO = JParamObject.Create();
                JResponseObject RO = null;

                String userID = EnvironmentVariable.getProperty("chatUserId");
                String password = EnvironmentVariable.getProperty("chatPassword");
                String tokenId_PG = EnvironmentVariable.getProperty(
                        "EmailTokenId", "");
                String tokenId_ZB = EnvironmentVariable.getProperty(
                        "DPEmailTokenId", "");

                if (emailType.equals("DPEMAIL")) {
                    PO.SetValueByParamName("WB_SYS_KEY", "DPEMAIL");
                    PO.SetValueByParamName("DPEMAIL_systemmethod", "EmailOutBox");
                    PO.SetValueByParamName("DPEMAIL_params_PageIndex",
                            String.valueOf(pages));
                    PO.SetValueByParamName("DPEMAIL_params_tokenIDFromMoblie",
                            tokenId_ZB);

                } else if (emailType.equals("EMAIL")) {
                    PO.SetValueByParamName("WB_SYS_KEY", "EMAIL");
                    PO.SetValueByParamName("EMAIL_systemmethod", "EmailOutBox");
                    PO.SetValueByParamName("EMAIL_params_PageIndex",
                            String.valueOf(pages));
                    PO.SetValueByParamName("EMAIL_params_tokenIDFromMoblie",
                            tokenId_PG);

                }
                try {
                    // 下载数据
                    RO = EAI.DAL.SVR("ExternalInterfaceDataService", PO);
                    System.out.println("..........");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return RO;
            }

            @Override
            protected void onPostExecute(JResponseObject result) {
                super.onPostExecute(result);

                String usereId = EnvironmentVariable.getProperty("chatUserId");
                String userName = EnvironmentVariable.getUserName();
                String password = EnvironmentVariable.getProperty("chatPassword");
                // The size before parsing lets the empty-page check below tell whether this
                // response added any rows.
                final int countBefore = listems.size();

                // A page-1 load clears the list only when a response arrived, so a failed refresh
                // keeps the rows already shown.
                if (pages == 1 && result != null) {
                    listems.removeAll(listems);
                }
                // 解析数据
                if (result != null) {
                    map = result.getResponseMap();// 响应MAP
                    // The response map is keyed by the same type string used as WB_SYS_KEY; a
                    // response without that key shows a no-data toast and adds nothing.
                    if (map.containsKey(emailType)) {
                        emailEFDataSet = map.get(emailType);

                        if (emailEFDataSet != null) {
                            List<EFRowSet> list = emailEFDataSet
                                    .getRowSetArray();// 返回的数据列表
                            HashMap<String, EFDataSet> dataMap = new HashMap<String, EFDataSet>();

                            // 每封邮件信息
                            if (list != null) {
                                if (pages == 1) {
                                    listems.removeAll(listems);
                                }

                                for (EFRowSet oneRowSet : list) {

                                    Email email = new Email();
                                    String emailId = oneRowSet.getString("ID", "");
                                    String title = oneRowSet.getString(
                                            "Subject", "");
                                    String receivers = oneRowSet.getString(
                                            "Receivers", "");
                                    // Bold tags are stripped from the recipient text; "</b>" is
                                    // only removed when "<b>" was also present.
                                    if (receivers.contains("<b>")) {
                                        receivers = receivers
                                                .replace("<b>", "");
                                        if (receivers.contains("</b>")) {
                                            receivers = receivers.replace(
                                                    "</b>", "");
                                        }
                                    }
                                    String sendTime = oneRowSet.getString(
                                            "DeleiverDate", "");
                                    // Only the exact, case-sensitive string "true" marks an
                                    // attachment; a missing value defaults to "" and counts as
                                    // none.
                                    Boolean isHaveAttach = (oneRowSet
                                            .getString("IsAttachment", "")
                                            .equals("true")) ? true : false;
                                    String toAddress = usereId + "@mail.example";

                                    email.setMessageID(emailId);
                                    email.setSubject(title);
                                    email.setTo(receivers);
                                    email.setImage(R.drawable.outbox_image);
                                    email.setIsHaveFile(isHaveAttach);
                                    email.setSentdata(sendTime);
                                    // Every downloaded outbox row is marked read, so getView hides
                                    // its unread marker.
                                    email.setIsRead(true);

                                    // 数据储存
                                    email.setUserId(userId);
                                    email.setEmailType(emailType);

                                    listems.add(email);

                                }
                            }
                        } else {
                            Toast.makeText(EmailOutBoxAct.this, "没有更多数据！",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(EmailOutBoxAct.this, "暂无数据！",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(EmailOutBoxAct.this, "暂无数据！",
                            Toast.LENGTH_SHORT).show();
                }
                // Rolls the page back when a later page adds nothing. For example, if page 3 is
                // empty, page becomes 2 and the next pull-up asks for 3 again. The page == pages
                // check skips the rollback if a refresh has already reset the counter.
                if (pages > 1 && listems.size() == countBefore && page == pages) {
                    page = pages - 1;
                }
                adapter.notifyDataSetChanged();
                LoadingDataUtilBlack.dismiss();

                // Because only page-1 results are saved, and listems holds only page-1 rows at
                // that moment, the cache never contains rows from later pages.
                if (pages == 1 && result != null) {
                    outboxEmailsDAO.deleteDataByType(emailType);// 删除此种类型的消息，换成新下载的
                    new AttachmentsDAO(EmailOutBoxAct.this).deleteTableData(emailType, "outbox");// 删除附件(范围只是邮件类型、邮箱盒类型)
                    outboxEmailsDAO.saveSetEmail(listems);
                }
            }

        };
        task.execute();
    }

    /** 删除邮件 **/
    private void deleteHeadEmail(final String messageID) {
        Log.i(TAG, "删除邮件");

        AsyncTask<Void, Void, JResponseObject> task = new AsyncTask<Void, Void, JResponseObject>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected JResponseObject doInBackground(Void... params) {

                JParamObject PO = JParamObject.Create();
                JResponseObject RO = null;

                String tokenId_PG = EnvironmentVariable.getProperty(
                        "EmailTokenId", "");
                String tokenId_ZB = EnvironmentVariable.getProperty(
                        "DPEmailTokenId", "");
                if (emailType.equals("DPEMAIL")) {
                    PO.SetValueByParamName("WB_SYS_KEY", "DPEMAIL");
                    PO.SetValueByParamName("DPEMAIL_systemmethod", "EmailDelete");
                    PO.SetValueByParamName("DPEMAIL_params_ItemID", messageID);
                    PO.SetValueByParamName("DPEMAIL_params_tokenIDFromMoblie",
                            tokenId_ZB);

                } else if (emailType.equals("EMAIL")) {
                    PO.SetValueByParamName("WB_SYS_KEY", "EMAIL");
                    PO.SetValueByParamName("EMAIL_systemmethod", "EmailDelete");
                    PO.SetValueByParamName("EMAIL_params_ItemID", messageID);
                    PO.SetValueByParamName("EMAIL_params_boxflag", "outbox");
                    PO.SetValueByParamName("EMAIL_params_tokenIDFromMoblie",
                            tokenId_PG);

                }
                try {
                    RO = EAI.DAL.SVR("ExternalInterfaceDataService", PO);
                    System.out.println("..........");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return RO;
            }

            @Override
            protected void onPostExecute(JResponseObject result) {
                super.onPostExecute(result);

                // 解析数据
                if (result != null) {
                    outboxEmailsDAO.deleteEmailById(messageID);

                    Toast.makeText(EmailOutBoxAct.this, "邮件删除成功！",
                            Toast.LENGTH_SHORT).show();
                } else {

                    // Callers have already removed the row from the screen, so on failure it
                    // disappears until the next load from cache or server.
                    Toast.makeText(EmailOutBoxAct.this, "删除失败！请联系管理员！",
                            Toast.LENGTH_SHORT).show();

                }

                adapter.notifyDataSetChanged();
                LoadingDataUtilBlack.dismiss();
            }

        };
        task.execute();
    }

    /**
     * Adapter over whichever list it was last given, either listems itself or a filtered copy; it
     * keeps a reference rather than copying.
     */
    class ListAdapter extends BaseAdapter {

        /**
         * The initial empty list is replaced at once by the constructor argument.
         */
        List<Email> listems = new ArrayList<Email>();

        public ListAdapter(List<Email> listems) {
            super();
            this.listems = listems;
        }

        /**
         * 更新过滤后的数据集
         * 
         * @param list
         */
        public void updateListView(ArrayList<Email> list) {
            // A null list becomes an empty one, so getCount never fails.
            if (list == null) {
                listems = new ArrayList<Email>();
            } else {
                listems = list;
            }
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
            // The ID is just the position, so it changes whenever the list is filtered or rows are
            // removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = View.inflate(EmailOutBoxAct.this,
                        R.layout.inbox_listitems, null);
                // The ViewHolder constructor stores itself as the view's tag, so it is read back
                // with getTag below for both new and recycled rows.
                new ViewHolder(convertView);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            Email item = getItem(position);
            holder.outboxImage.setImageDrawable(getResources().getDrawable(
                    item.getImage()));
            holder.outboxAreceiver.setText(item.getTo());
            holder.emailTheme.setText(item.getSubject());
            holder.emailtime.setText(item.getSentdata());
            holder.emailContent.setText(item.getContent());
            // Unread emails show the marker; onItemClick sets read before opening an email, which
            // hides the marker on the next draw.
            if (item.getIsRead()) {
                holder.isReadImageView.setVisibility(View.INVISIBLE);
            } else {
                holder.isReadImageView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * Caches the row's child views so recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            public ImageView outboxImage;
            public TextView outboxAreceiver;
            public TextView emailTheme;
            public TextView emailtime;
            public TextView emailContent;
            private ImageView isReadImageView;

            public ViewHolder(View view) {
                outboxImage = (ImageView) view.findViewById(R.id.inboximage);
                outboxAreceiver = (TextView) view
                        .findViewById(R.id.inbox_addresser);
                emailTheme = (TextView) view.findViewById(R.id.inbox_emailtheme);
                emailtime = (TextView) view.findViewById(R.id.inbox_emailtime);
                emailContent = (TextView) view
                        .findViewById(R.id.inbox_emailcontent);
                isReadImageView = (ImageView) view.findViewById(R.id.isread);

                view.setTag(this);
            }
        }

    }

    /**
     * Log tag used by the Log.i calls in this activity.
     */
    static final String TAG = "EmailOutBoxAct";
}
