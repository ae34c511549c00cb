/*
 * Shows a pull-to-refresh, expandable list of pending tasks drawn from a workflow service and from
 * two external systems keyed "OA" and "CONTRACT". Loading runs in NewLoadAsyncTask: doInBackground
 * fetches workflow tasks through getNetTaskDate, calls getTokenID when the in-memory OA token is
 * empty, then fetches OA and contract lists through getNetFileDate and joins them into one data
 * set. onPostExecute groups that result into a map, adds the workflow task groups, and posts the
 * map to myHandler, which installs the adapter, expands the groups and sets hasLoadData. Loads
 * start from onResume, from onVisible and from pull-to-refresh, and the first two skip loading
 * once hasLoadData is true.
 */
package com.jaltatec.agency.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltatec.adapter.MyExpandListAdpFileManager;
import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.builder.base.data.ESPRowSet;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.eai.EAI;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.eai.data.JResponseObject;
import com.jaltatec.frame.baseui.BaseFragment;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.util.CommonPo;
import com.jaltatec.util.LoadingDataUtilBlack;
import com.jaltatec.util.ToastUtil;
import com.jaltatec.widget.MyExpandlistView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.landalin.espflow.util.FlowTaskUtil;

import java.util.List;
import java.util.Map;

/**
 * 代办任务新界面
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class AgentFgNew extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<ScrollView>{
	private static final String TAG = "AgentFgNew";
	// Message code posted by onPostExecute; myHandler acts on no other code.
	private static final int UPDATED = 1;
	
	// Contract rows with OA rows appended; reset to null at the start of each background load and
	// returned as the task result.
	public EFDataSet flowFileDataSet = null;
	
	private MyExpandListAdpFileManager mNewAdapter;
	private MyExpandlistView mExpandlistView;
	LinearLayout linearLayout;
	private PullToRefreshScrollView pullToRefreshScrollView;
	// Set only by getTokenID; doInBackground checks it to decide whether tokens must be fetched
	// before the file request.
	String OATokenId = null;
	String ContractTokenId = null;
	EFDataSet flowTaskDataSet = null;
	// Becomes true only in myHandler after the adapter is installed, and is set back to false when
	// onPostExecute has no map to show.
	private boolean hasLoadData = false;
	
	String titleStr;
	// Workflow tasks grouped by FlowTaskUtil, written on the background thread and merged into the
	// display map in onPostExecute.
	Map<String, List<EFRowSet>> taskMap = null;
	
	
	public AgentFgNew() {
		super();
	}

	// titleStr is stored here, but onCreateView sets the header text to a fixed string.
	public AgentFgNew(String title) {
		titleStr = title;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only a standalone fragment loads on resume; an embedded one waits for onVisible.
		if (isAlone()&&(!hasLoadData)) {
			new NewLoadAsyncTask().execute();
		}

	}

	RelativeLayout include;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fg_new_agent_ui_withtilte, null);

		pullToRefreshScrollView = (PullToRefreshScrollView) root
				.findViewById(R.id.pullToRefreshScrollView);
		pullToRefreshScrollView.setOnRefreshListener(this);
		include = (RelativeLayout) root.findViewById(R.id.include);
		// The header bar with title and back button is shown only when the fragment stands alone.
		if(isAlone()){
			include.setVisibility(View.VISIBLE);
		}else{
			include.setVisibility(View.GONE);
		}
		include.setBackgroundResource(R.color.red);
		TextView title = (TextView) root.findViewById(R.id.fragmenttitle);
		title.setText("任务管理");
		title.setTextColor(Color.WHITE);
		LinearLayout leftbacklayout = (LinearLayout) root
				.findViewById(R.id.leftbacklayout);
		leftbacklayout.setVisibility(View.VISIBLE);// 左部图标
		leftbacklayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		Button buttonRight = (Button) root.findViewById(R.id.closeButton);
		buttonRight.setVisibility(View.INVISIBLE);// 右部图标
		buttonRight.setBackgroundResource(R.drawable.rightmenu);
		buttonRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		
		linearLayout = (LinearLayout) root
				.findViewById(R.id.fg_new_agent_linwarlayout);
		mExpandlistView = (MyExpandlistView) root
				.findViewById(R.id.expandlistview);
		mExpandlistView.setGroupIndicator(null);
		mExpandlistView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// The tapped row travels as "data" inside a Bundle under the "dataSource"
						// extra; group 0 is tagged "OA", group 1 "CONTRACT", and rows in any other
						// group open nothing. Returning false leaves the click unconsumed.
						EFRowSet child = (EFRowSet) mNewAdapter.getChild(
								groupPosition, childPosition);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", child);
						Intent intent;
						if (groupPosition == 0) {
							bundle.putSerializable("system", "OA");
							intent = new Intent(getActivity(),
									TaskDetailDynamicActivity.class);
							intent.putExtra("dataSource", bundle);
							getActivity().startActivity(intent);
						} else if (groupPosition == 1) {
							bundle.putSerializable("system", "CONTRACT");
							intent = new Intent(getActivity(),
									TaskDetailDynamicActivity.class);
							intent.putExtra("dataSource", bundle);
							getActivity().startActivity(intent);
						}
						return false;
					}
				});

		// The base class result is not used; the inflated root is what gets returned.
		super.onCreateView(inflater, container, savedInstanceState);
		return root;
	}

	/**
	 * 网络请求待办事项数据
	 * 
	 * @return 返回EFDataSet类型的待办事项结果集
	 */
	private EFDataSet getNetTaskDate() {

        // This local shadows the field of the same name; doInBackground assigns the return value
        // to the field. If getFlowTaskData throws, the error is printed and null comes back, which
        // the caller treats as having no workflow tasks.
        EFDataSet flowTaskDataSet = null;
        JParamObject PO = JParamObject.Create();
		Log.i("Popopoppopop",PO.getEnvValue("DataBaseName", "")+"....");
        PO.SetValueByParamName("QXBZW", "2");
        PO.SetValueByParamName("SELF_SUBMIT_TASK", "1");
        PO.SetValueByParamName("MDL_UNIT_DCTIDS", "YHZZJG");
        PO.SetValueByParamName("_CHILD_FLOW_DISP_TYPE_", "1");
        PO.SetValueByParamName("taskDataSetID", "TASKPendingDataSet");
        try {
			Log.i("xxxxxxxxxxx",EAI.Path);
            flowTaskDataSet = FlowTaskUtil.getFlowTaskData(PO, "pending");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the request on both the success and the failure path.
        CommonPo.setPoToNull();
        return flowTaskDataSet;

	}

	/**
	 * @category 网络请求合同和公文的待办数据
	 * @return 返回公文和合同的待办数据
	 */
	private Map<String, EFDataSet> getNetFileDate() {
	    JParamObject PO = JParamObject.Create();
        JResponseObject RO = null;
        Map<String, EFDataSet> map = null;
		// 获得当前userid和password
		String usereId = EnvironmentVariable.getProperty("chatUserId");
		String password = EnvironmentVariable.getProperty("chatPassword");
		String oAToken = EnvironmentVariable.getProperty("OATokenId", "");
		String contractToken = EnvironmentVariable.getProperty("ContractTokenId","");

		PO.SetValueByParamName("WB_SYS_KEY", "CONTRACT,OA");
		if (contractToken == null
				|| contractToken.equals("")) {
			PO.SetValueByParamName("CONTRACT_params_userid", usereId);
			PO.SetValueByParamName("CONTRACT_params_pwd", password);
		} else {
			// TokenID不为空或不为null的时候再通过tokenID的形式调用接口
			PO.SetValueByParamName("CONTRACT_params_tokenIDFromMoblie", contractToken);
		}
		PO.SetValueByParamName("CONTRACT_params_type", "1");
		PO.SetValueByParamName("CONTRACT_params_requestSearch", "");
		PO.SetValueByParamName("CONTRACT_params_rowNum", "0");
		PO.SetValueByParamName("CONTRACT_params_pageSize", "3");
		PO.SetValueByParamName("CONTRACT_systemmethod", "GetApprovalListHandler");

		if (oAToken == null || oAToken.equals("")) {
			PO.SetValueByParamName("OA_params_userid", usereId);
			PO.SetValueByParamName("OA_params_pwd", password);
		} else {
			// TokenID不为空或不为null的时候再通过tokenID的形式调用接口
			PO.SetValueByParamName("OA_params_tokenIDFromMoblie", oAToken);
		}
		PO.SetValueByParamName("OA_params_startRowNum", "0");
		PO.SetValueByParamName("OA_params_endRowNum", "10");
		PO.SetValueByParamName("OA_params_type", "db");
		PO.SetValueByParamName("OA_params_requestSearch", "");
		PO.SetValueByParamName("OA_params_rowNum", "0");
		PO.SetValueByParamName("OA_params_pageSize", "10");
		PO.SetValueByParamName("OA_systemmethod", "GetListHandler");
		try {
			// If the call throws, RO stays null and the method returns a null map.
			RO = EAI.DAL.SVR("ExternalInterfaceDataService", PO);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (RO != null) {
			// The response map is keyed by the same system names listed in WB_SYS_KEY.
			map = (Map<String, EFDataSet>) RO.getResponseMap();
			List<ESPRowSet> list = map.get("OA").getRowSetList();
			for (int i = 0; i < list.size(); i++) {
				ESPRowSet rowSet = list.get(i);
				String rowTitle = rowSet.getString("title", "");
				String field1 = rowSet.getString("field1", "");
				String field2 = rowSet.getString("field2", "");
			}
			for (int i = 0; i < map.get("OA").getRowCount(); i++) {
				String title = map.get("OA").getRowSet(i).getString("field1", "");
			}
		}
		CommonPo.setPoToNull();
		return map;
	}

	// Created without a Looper argument, so it runs messages on the looper of the thread that
	// builds the fragment.
	Handler myHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATED:
				mNewAdapter = new MyExpandListAdpFileManager(getActivity(),(Map<String, List<EFRowSet>>) msg.obj);
				mExpandlistView.setAdapter(mNewAdapter);
				// Read once before the loop, while every group is still collapsed, so the count
				// equals the number of groups; expanding inside the loop does not change the
				// bound.
				int groupCount = mExpandlistView.getCount();
				for (int i = 0; i < groupCount; i++) {
					mExpandlistView.expandGroup(i);
				}
				hasLoadData = true;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	@SuppressLint("NewApi")
	public void onVisible() {
		// Switches to the "write" background before loading so an earlier empty-state image is
		// cleared.
		if(hasLoadData==false){
			linearLayout.setBackground(getResources().getDrawable(R.drawable.write));
			new NewLoadAsyncTask().execute();
		}
		
	}

	class NewLoadAsyncTask extends
			AsyncTask<Void, Integer, EFDataSet> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the loading dialog only when the pull-to-refresh view is not already showing
			// its own indicator.
			if (pullToRefreshScrollView == null
					|| !pullToRefreshScrollView.isRefreshing()) {
				LoadingDataUtilBlack.show(getActivity());
			}
		}

		@Override
		protected EFDataSet doInBackground(Void... params) {
			flowFileDataSet = null;
			try {
				flowTaskDataSet = getNetTaskDate();
				if(flowTaskDataSet != null) {
					taskMap = FlowTaskUtil.openTaskFromEFDataSetToMap(flowTaskDataSet); 
				} 
				// 当前用户的tokenID丢失时重新获取并存入共享参数
				if (OATokenId == null || OATokenId.equals("")) {
					Log.i(TAG, "token不存在!!!!!!!!!!");
					try {
						getTokenID();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Any exception from here on is printed, and whatever flowFileDataSet holds at
				// that point is returned.
				Map<String, EFDataSet> netMap = getNetFileDate();
				flowFileDataSet = netMap.get("CONTRACT");
				EFDataSet flowPactDataSet = netMap.get("OA");
				flowFileDataSet.addAll(flowPactDataSet);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return flowFileDataSet;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(EFDataSet result) {
			if(result!=null)
			{
				// 所有待办查询数据
				Map<String, List<EFRowSet>> map = FlowTaskUtil
						.openTaskFromEFDataSetToMapNew(result, null);
				//添加从服务器请求到的待办事项数据
				if(flowTaskDataSet!=null){
					// putAll replaces equal keys, so a workflow group overrides a file group of
					// the same name.
					map.putAll(taskMap);
				}
			
				if (map != null) {
					// The map goes through myHandler rather than being bound to the list here.
					Message msg = new Message();
					msg.obj = map;
					msg.what = UPDATED;
					myHandler.sendMessage(msg);
					linearLayout.setBackground(getResources().getDrawable(R.drawable.write));
				} else {
					ToastUtil.showToast(getActivity(), "未获取到数据");
					hasLoadData=false;
					linearLayout.setBackground(getResources().getDrawable(R.drawable.renwuno));
				}
			}else{
				// A null result shows the empty-state image and leaves hasLoadData unchanged.
				linearLayout.setBackground(getResources().getDrawable(R.drawable.renwuno));
			}
		
			// Dismissed on every path, including refreshes where onPreExecute never showed it.
			LoadingDataUtilBlack.dismiss();
			if (pullToRefreshScrollView != null
					&& pullToRefreshScrollView.isRefreshing()) {
				pullToRefreshScrollView.onRefreshComplete();
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// A manual refresh loads regardless of hasLoadData.
		new NewLoadAsyncTask().execute();
	}

	/**
	 * 获取OA和合同系统的TokenID并存入共享参数
	 */
	private void getTokenID() {
		// Calls the same service as getNetFileDate with method "GetTokenID" for both systems,
		// always sending user id and password. The "TokenID" value from the first row of each
		// system's data set goes into the fields and into the properties that getNetFileDate
		// reads.
		JParamObject PO = JParamObject.Create();
		// Here it runs before the request, whereas the other request methods call it after theirs.
		CommonPo.setPoToNull();
		JResponseObject RO = null;
		// 获得当前userid和password
		String usereId = EnvironmentVariable.getProperty("chatUserId");
		String password = EnvironmentVariable.getProperty("chatPassword");

		PO.SetValueByParamName("WB_SYS_KEY", "OA,CONTRACT");
		// OA系统
		PO.SetValueByParamName("OA_params_userid", usereId);
		PO.SetValueByParamName("OA_params_pwd", password);
		PO.SetValueByParamName("OA_systemmethod", "GetTokenID");
		// CONTRACT系统
		PO.SetValueByParamName("CONTRACT_params_userid", usereId);
		PO.SetValueByParamName("CONTRACT_params_pwd", password);
		PO.SetValueByParamName("CONTRACT_systemmethod", "GetTokenID");
		try {
			RO = EAI.DAL.SVR("ExternalInterfaceDataService", PO);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (RO != null) {
			Map<String, Object> map = RO.getResponseMap();

			EFDataSet tokenOADataSet = (EFDataSet) map.get("OA");
			EFDataSet tokenCONTRACTDataSet= (EFDataSet) map.get("CONTRACT");
			
			List<ESPRowSet> OArowSets = tokenOADataSet.getRowSetList();
			List<ESPRowSet> CONrowSets  = tokenCONTRACTDataSet.getRowSetList();
	
			// Only the first row of each system's result is read.
			EFRowSet efORowSet = (EFRowSet) OArowSets.get(0);
			EFRowSet efCRowSet = (EFRowSet) CONrowSets .get(0);
			
			 OATokenId = (String) efORowSet.getDataMap().get("TokenID");
	         
			 ContractTokenId = (String) efCRowSet.getDataMap().get("TokenID");
	        
			 EnvironmentVariable.setProperty("OATokenId", OATokenId);
	         EnvironmentVariable.setProperty("ContractTokenId", ContractTokenId);
		}

	}
}
