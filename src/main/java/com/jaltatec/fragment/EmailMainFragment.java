package com.jaltatec.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.builder.base.data.ESPRowSet;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.eai.EAI;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.eai.data.JResponseObject;
import com.jaltatec.email.activity.EmailInBoxAct;
import com.jaltatec.email.activity.EmailOutBoxAct;
import com.jaltatec.frame.baseui.BaseFragment;
import com.jaltatec.ospmobilelib.R;

import java.util.List;
import java.util.Map;

/**
 * 菜单"mail"：邮箱首页（同EmailActivity），总部（DPEMAIL）和普光（EMAIL）的收件箱、发件箱，
 * 第一次显示时取两个邮箱的tokenid（EmailTokenId、DPEmailTokenId）
 */
public class EmailMainFragment extends BaseFragment implements View.OnClickListener {
    private boolean tokenLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_email_homepage, container, false);
        ((TextView) rootView.findViewById(R.id.fragmenttitle)).setText("邮箱");
        rootView.findViewById(R.id.relay1).setOnClickListener(this);
        rootView.findViewById(R.id.relay2).setOnClickListener(this);
        rootView.findViewById(R.id.relay3).setOnClickListener(this);
        rootView.findViewById(R.id.relay4).setOnClickListener(this);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (!tokenLoaded) {
            tokenLoaded = true;
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    getTokenID();
                    return null;
                }
            }.execute();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Class<?> box = (id == R.id.relay1 || id == R.id.relay3) ? EmailInBoxAct.class : EmailOutBoxAct.class;
        Intent intent = new Intent(getActivity(), box);
        intent.putExtra("emailtype", (id == R.id.relay1 || id == R.id.relay2) ? "DPEMAIL" : "EMAIL");
        startActivity(intent);
    }

    /** 一次请求取两个邮箱的tokenid，各存第一行的TokenID */
    private void getTokenID() {
        String usereId = EnvironmentVariable.getProperty("chatUserId");
        String password = EnvironmentVariable.getProperty("chatPassword");
        JParamObject PO = JParamObject.Create();
        PO.SetValueByParamName("WB_SYS_KEY", "DPEMAIL,EMAIL");
        PO.SetValueByParamName("EMAIL_params_Userid", usereId);
        PO.SetValueByParamName("EMAIL_params_Pwd", password);
        PO.SetValueByParamName("EMAIL_systemmethod", "GetTokenID");
        PO.SetValueByParamName("DPEMAIL_params_Userid", usereId);
        PO.SetValueByParamName("DPEMAIL_params_Pwd", password);
        PO.SetValueByParamName("DPEMAIL_systemmethod", "GetTokenID");
        try {
            JResponseObject RO = (JResponseObject) EAI.DAL.SVR("ExternalInterfaceDataService", PO);
            Map<String, Object> mp = (Map<String, Object>) RO.getResponseMap();
            saveToken(mp.get("EMAIL"), "EmailTokenId");
            saveToken(mp.get("DPEMAIL"), "DPEmailTokenId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void saveToken(Object dataSet, String property) {
        if (dataSet instanceof EFDataSet) {
            List<ESPRowSet> rowSets = ((EFDataSet) dataSet).getRowSetList();
            if (rowSets != null && !rowSets.isEmpty()) {
                EnvironmentVariable.setProperty(property, ((EFRowSet) rowSets.get(0)).getString("TokenID", ""));
            }
        }
    }
}
