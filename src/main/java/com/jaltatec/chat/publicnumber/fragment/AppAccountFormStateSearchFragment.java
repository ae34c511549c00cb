/*
 * Shows a search screen for a form's status history. The form number is taken from a JSON message
 * in the fragment arguments and pre-filled into the input, and the list below is refilled on each
 * press of the search button. onCreateView wires the button and calls initRecyclerView, which
 * creates the shared dataItems list and the adapter that onClick later refills. Each search runs
 * as an AsyncTask: it shows a progress dialog, builds five timestamped entries off the main
 * thread, then swaps them into the list and notifies the adapter.
 */
package com.jaltatec.chat.publicnumber.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jaltatec.chat.R;
import com.jaltatec.chat.publicnumber.adapter.AppAccountFormStateSearchAdapter;
import android.support.v7.widget.DividerItemDecoration;
import com.jaltatec.message.struct.IMStruct002;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppAccountFormStateSearchFragment extends Fragment implements View.OnClickListener{
    /**
     * Backing list for the adapter. It is created once in initRecyclerView; after that
     * onPostExecute only clears and refills it and never reassigns it.
     */
    private List<AppAccountFormStateSearchAdapter.DataItem> dataItems;
    /**
     * Null until initRecyclerView runs, which is why onPostExecute checks it before notifying.
     */
    private AppAccountFormStateSearchAdapter adapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_account_form_state_search,container,false);
        // Expects the caller to have put an IMStruct002 under the key "imStruct002" in the
        // fragment arguments; its message text feeds getFormNo.
        IMStruct002 imStruct002 = (IMStruct002) getArguments().getSerializable("imStruct002");
        EditText editText = view.findViewById(R.id.form_no);
        editText.setText(getFormNo(imStruct002));
        //查询按钮
        Button button = view.findViewById(R.id.button_search);
        button.setOnClickListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Must run before any search completes, since it creates the dataItems list and the
        // adapter that onPostExecute refills.
        initRecyclerView(recyclerView);
        return view;
    }

    private void initRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        dataItems = new ArrayList<>();
        // The adapter receives the same list object that onPostExecute later clears and refills in
        // place.
        adapter = new AppAccountFormStateSearchAdapter(getContext(),dataItems);
        recyclerView.setAdapter(adapter);
        //设置动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //设置item分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
    }

    /**
     * Parses the message as JSON, reads the string under "formInfo" and drops its first three
     * characters, so "XYZ0042" yields "0042". Returns null when the message is not JSON or has no
     * formInfo, because the JSONException is only logged.
     */
    private String getFormNo(IMStruct002 imStruct002){
        String  formNo = null;
        try {
            JSONObject jsonObject = new JSONObject(imStruct002.getMessage());
            String value = jsonObject.getString("formInfo");
            formNo = value.substring(3, value.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  formNo;
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_search) {
                // Built and executed on the main thread, so the dialog below gets the fragment's
                // context here. The task's result is always null and is ignored; only the loaded
                // list carries data across threads.
                new AsyncTask<String,Integer,String>(){
                    ProgressDialog progressDialog = new ProgressDialog(getContext());
                    // Filled only in doInBackground and read only in onPostExecute, which
                    // AsyncTask runs after the background step ends, so the two threads never use
                    // it at the same time.
                    final List<AppAccountFormStateSearchAdapter.DataItem> loaded = new ArrayList<>();
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        progressDialog.setMessage("加载中");
                        progressDialog.show();
                    }

                    @Override
                    protected String doInBackground(String... strings) {
                        try {
                            // Holds the worker for one second before building results; an
                            // interrupt is only logged and the entries are built anyway.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        //模拟获取数据
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        AppAccountFormStateSearchAdapter.DataItem dataItem = null;
                        int i=1;
                        dataItem = new AppAccountFormStateSearchAdapter.DataItem();
                        dataItem.setSelectionState(1);
                        // Timestamps step back five hours per entry. 3600000 ms is one hour, so
                        // 3600000*5 = 18,000,000 ms, and the largest offset, 3600000*25 =
                        // 90,000,000, still fits in an int. The newest entry is the only one given
                        // selection state 1; the rest get 0.
                        dataItem.setTime(simpleDateFormat.format(new Date(System.currentTimeMillis() -3600000*5)));
                        dataItem.setDescription("项目(示例项目部)待收货");
                        loaded.add(dataItem);
                        i++;
                        dataItem = new AppAccountFormStateSearchAdapter.DataItem();
                        dataItem.setSelectionState(0);
                        dataItem.setTime(simpleDateFormat.format(new Date(System.currentTimeMillis() -3600000*10)));
                        dataItem.setDescription("正在配送途中（联系电话：13800000001）");
                        i++;
                        loaded.add(dataItem);
                        dataItem = new AppAccountFormStateSearchAdapter.DataItem();
                        dataItem.setSelectionState(0);
                        dataItem.setTime(simpleDateFormat.format(new Date(System.currentTimeMillis() -3600000*15)));
                        dataItem.setDescription("付油通知单已出单");
                        i++;
                        loaded.add(dataItem);
                        dataItem = new AppAccountFormStateSearchAdapter.DataItem();
                        dataItem.setSelectionState(0);
                        dataItem.setTime(simpleDateFormat.format(new Date(System.currentTimeMillis() -3600000*20)));
                        dataItem.setDescription("需求计划已接收，已安排配送（联系电话：13800000002）");
                        i++;
                        loaded.add(dataItem);
                        dataItem = new AppAccountFormStateSearchAdapter.DataItem();
                        dataItem.setSelectionState(0);
                        dataItem.setTime(simpleDateFormat.format(new Date(System.currentTimeMillis() -3600000*25)));
                        dataItem.setDescription("需求计划已提报");
                        i++;
                        loaded.add(dataItem);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        // Dismisses the dialog only if it is still showing, so a dialog already
                        // closed elsewhere is left alone.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Runs on the main thread. Clearing first means a repeated search replaces
                        // the previous five entries instead of appending to them.
                        dataItems.clear();
                        dataItems.addAll(loaded);
                        if(adapter!=null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                }.execute();
        }
    }
}
