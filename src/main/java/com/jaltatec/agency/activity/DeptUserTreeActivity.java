/*
 * Lets the user pick people from an organization tree that is loaded lazily from the OA back end,
 * then returns the checked people to the caller. The "filter" intent extra serves as both the root
 * id and a mode marker. When it contains "getDeptPersonByPerson", only user lists are fetched.
 * Otherwise department lists are fetched, falling back to users when a department has no
 * sub-departments. LoadDataAsyncTask runs once for the root and again each time a non-user leaf is
 * tapped; it turns response rows into TreeBean objects and merges them under the tapped node
 * through TreeHelper. The adapter must exist before initDatas runs, because each task captures it.
 */
package com.jaltatec.agency.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.jaltatec.activity.AbActivity;
import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.eai.EAI;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.eai.data.JResponseObject;
import com.jaltatec.forwechat.BaseApp;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.tree.bean.TreeBean;
import com.jaltatec.tree.bean.TreeHelper;
import com.jaltatec.tree.bean.TreeListViewAdapter;
import com.jaltatec.tree.bean.TreeNode;
import com.jaltatec.tree.view.SimpleTreeAdapter;
import com.jaltatec.util.LoadingDataUtilBlack;
import com.jaltatec.view.titlebar.AbTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeptUserTreeActivity extends AbActivity implements View.OnClickListener {

    private static final String TAG = "DeptUserTreeActivity";

    private ListView mTree;
    private TreeListViewAdapter mAdapter;
    /**
     * Starts empty, so the adapter is built with no nodes; content arrives only through the load
     * tasks.
     */
    private List<TreeBean> mDatas = new ArrayList<>();
    /**
     * Set in initDatas before the first task starts. doInBackground reads it on every load.
     */
    private String filter;

    private AbTitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApp.actManager.putActivity(
                "DeptUserTreeActivity", this);
        setAbContentView(R.layout.activity_dept_user_tree);

        mTree = (ListView) findViewById(R.id.id_tree);
        try {
            // If construction throws, the exception is only printed and mAdapter stays null.
            mAdapter = new SimpleTreeAdapter(mTree, this, mDatas, 10);
            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(AdapterView<?> parent, View view, TreeNode node, int position) {
                    // The same "elementname" == "user" test that getTreeBeans uses to decide
                    // whether a node gets a checkbox.
                    boolean isUser = "user".equals(node.getAttrs().get("elementname"));
                    // Only leaves react here. A user leaf toggles its checkbox. A non-user leaf is
                    // a department whose children are not loaded yet, so a load runs with it as
                    // the parent.
                    if (node.isLeaf()) {
                        if (isUser) {
                            //端点为user节点,checkbox功能
                            if (node.isHasCheckBox()) {
                                boolean ischecked = !node.isChecked();
                                node.setChecked(ischecked);
                                Log.i("", "TreeNode-onClick------ischecked:" + ischecked);
                            }
                        } else {
                            //进行数据加载
                            LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask(node, mAdapter);
                            loadDataAsyncTask.execute();
                        }
                    }
                    // Refreshes after every click, so a toggled checkbox is redrawn right away.
                    mAdapter.notifyDataSetChanged();
                    //周期遍历出所有选中的Node----->用于需要处理选中的数据的场合
                    Log.i("", "----------选中的所有节点(不包含叶子节点)：" + TreeHelper.filterCheckedLeafNodes(mAdapter.getAllNodes()));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTree.setAdapter(mAdapter);

        initView();
        // Runs after the adapter is built, because the root load task is constructed with
        // mAdapter.
        initDatas();
    }

    private void initView() {
        mTitleBar = this.getTitleBar();

        // The caller supplies the title through the "title" extra.
        String title = getIntent().getStringExtra("title");
        mTitleBar.setTitleText(title);
        mTitleBar.setTitleTextColor(Color.WHITE);
        mTitleBar.setLogo(R.drawable.ef_title_view_back);
        mTitleBar.setTitleBarBackground(R.color.red_ios);
        Button selectButton = new Button(this);
        selectButton.setText("选择");
        selectButton.setTextSize(16);
        selectButton.setTextColor(Color.WHITE);
        selectButton.setBackgroundColor(Color.TRANSPARENT);
        mTitleBar.addRightView(selectButton);
        mTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
        mTitleBar.setLogoOnClickListener(this);

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects only checked leaf nodes. If there are none, a toast is shown and the
                // screen stays open.
                ArrayList<TreeNode> arrayList = (ArrayList<TreeNode>) TreeHelper.filterCheckedLeafNodes(mAdapter.getAllNodes());
                if (arrayList == null || arrayList.size() == 0) {
                    Toast.makeText(DeptUserTreeActivity.this, "请选择人员", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent();
                // The checked nodes go back under "result" with RESULT_OK, set before the activity
                // is removed from the manager.
                intent.putExtra("result",arrayList);
                setResult(RESULT_OK, intent);
                BaseApp.actManager.removeActivity(
                        "DeptUserTreeActivity");
            }
        });

    }

    private void initDatas() {
        filter = getIntent().getStringExtra("filter");
        //执行异步任务，加载数据
        LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask(null, mAdapter);
        loadDataAsyncTask.execute();

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Only the title bar logo, which acts as the back control, is handled; it removes this
        // activity by the key registered in onCreate.
        if (v == mTitleBar.getLogoView()) {
            BaseApp.actManager.removeActivity(
                    "DeptUserTreeActivity");
        }
    }

    /**
     * A null parentNode means a root load. Otherwise the loaded beans become children of that
     * node.
     */
    private class LoadDataAsyncTask extends AsyncTask<String, Integer, List<TreeBean>> {
        private TreeNode parentNode;
        private TreeListViewAdapter treeListViewAdapter;

        public LoadDataAsyncTask(TreeNode parentNode, TreeListViewAdapter treeListViewAdapter) {
            this.parentNode = parentNode;
            this.treeListViewAdapter = treeListViewAdapter;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDataUtilBlack.show(DeptUserTreeActivity.this);
        }

        @Override
        protected List<TreeBean> doInBackground(String... params) {
            //获取部门下用户
            if (filter.contains("getDeptPersonByPerson")) {
                // A root load uses filter itself as the department id, and a child load uses the
                // tapped node's id. Both branches pick the id the same way and differ only in the
                // request.
                String parentId = parentNode == null ? filter : parentNode.getId();
                return getUserData(parentId);
            } else {//获取部门下的子部门以及部门下用户
                String parentId = parentNode == null ? filter : parentNode.getId();
                return getDeptData(parentId);
            }

        }

        @Override
        protected void onPostExecute(List<TreeBean> treeBeans) {
            super.onPostExecute(treeBeans);
            // Dismissed before the result is checked, so the overlay also closes on failure.
            LoadingDataUtilBlack.dismiss();
            // Null means the request or parsing threw. An empty list shows no message and leaves
            // the tree unchanged.
            if (treeBeans == null) {
                Toast.makeText(DeptUserTreeActivity.this, "加载数据失败", Toast.LENGTH_LONG).show();
            }
            if (treeBeans != null && treeBeans.size() > 0) {
                //将新加载的节点加入树中，得到可见节点
                List<TreeNode> treeNodes = TreeHelper.addChildNodesToTree(treeListViewAdapter.getAllNodes(), parentNode, treeBeans);
                //设置可见节点
                treeListViewAdapter.setVisibleNodes(treeNodes);
                // A root load refreshes the whole list. A child load expands the parent at its
                // position in the returned visible node list.
                if (parentNode == null) {
                    //根节点加载，刷新全部
                    treeListViewAdapter.notifyDataSetChanged();
                } else {
                    //精确到展开的Node
                    treeListViewAdapter.expandOrCollapse(treeNodes.indexOf(parentNode));
                }

            }
        }

        /**
         * Asks GetOrgListHandler for the children of depId. If it returns zero rows, the same id
         * is queried with GetUserListHandler; for example, a department without sub-departments
         * shows its people directly. Any exception leaves the result null.
         */
        private List<TreeBean> getDeptData(String depId) {
            List<TreeBean> treeBeans = null;
            JParamObject PO = JParamObject.Create();
            JResponseObject RO = null;
            String tokenConId = EnvironmentVariable.getProperty("OATokenId", "");
            PO.SetValueByParamName("WB_SYS_KEY", "OA");
            PO.SetValueByParamName("OA_params_depId", depId);
            PO.SetValueByParamName("OA_params_tokenIDFromMoblie", tokenConId);
            PO.SetValueByParamName("OA_systemmethod", "GetOrgListHandler");
            try {
                RO = EAI.DAL.SVR("ExternalInterfaceDataService", PO);
                treeBeans = getTreeBeans(RO);
                Log.i("", "------返回节点数量：" + treeBeans.size());
                if (treeBeans.size() == 0) {
                    //如果部门为空，则直接显示部门下的人员
                    //获取部门下用户列表的方法GetUserListHandler
                    treeBeans = getUserData(depId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return treeBeans;
        }


        /**
         * Turns each response row into a TreeBean. The id comes from "id", and the name comes from
         * "fullname" for users and "name" otherwise. No rows gives an empty list, not null. This
         * method does not catch errors, so a null response throws into the caller's catch.
         */
        private List<TreeBean> getTreeBeans(JResponseObject RO) {
            List<TreeBean> treeBeans = new ArrayList<>();
            EFDataSet rootDataSet = (EFDataSet) RO.getResponseMap().get("OA");
            List<EFRowSet> rowSets = rootDataSet.getRowSetArray();
            if (rowSets == null || rowSets.size() == 0) {
                return treeBeans;
            }
            for (EFRowSet efRowSet : rowSets) {
                Map<String, Object> attriMap = efRowSet.getAttriMap();
                Log.i("", "------- " + attriMap);
                String id = (String) attriMap.get("id");
                String pId = null;
                // Every bean from one response shares the same parent id, taken from the task's
                // parentNode, or null for a root load.
                if (parentNode == null) {
                    pId = null;
                } else {
                    pId = parentNode.getId();
                }
                //elementname 为user 则为人员 否则为部门
                boolean isUser = "user".equals(attriMap.get("elementname"));
                //根据elementname判断是否为人员or部门
                String name = isUser ? (String) attriMap.get("fullname") : (String) attriMap.get("name");

                TreeBean treeBean = new TreeBean(id, pId, name);
                //人员节点显示checkbox
                treeBean.setHasCheckBox(isUser);
                // The full attribute map is kept so the click handler can read "elementname"
                // later.
                treeBean.setAttrs(attriMap);

                treeBeans.add(treeBean);
            }
            return treeBeans;
        }


        /**
         * Fetches the users of depId with GetUserListHandler. Returns null if the request or
         * parsing throws.
         */
        private List<TreeBean> getUserData(String depId) {
            List<TreeBean> treeBeans = null;
            JParamObject PO = JParamObject.Create();
            JResponseObject RO = null;
            String tokenConId = EnvironmentVariable.getProperty("OATokenId", "");
            PO.SetValueByParamName("WB_SYS_KEY", "OA");
            PO.SetValueByParamName("OA_params_depId", depId);
            PO.SetValueByParamName("OA_params_tokenIDFromMoblie", tokenConId);
            PO.SetValueByParamName("OA_systemmethod", "GetUserListHandler");
            try {
                RO = EAI.DAL.SVR("ExternalInterfaceDataService", PO);
                treeBeans = getTreeBeans(RO);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return treeBeans;
        }

    }

}
