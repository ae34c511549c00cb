/*
 * Builds a document approval screen whose body is three collapsible sections, inflated at start-up
 * and appended to oaLayout. Each section has a ToggleButton that shows or hides its hidden part,
 * plus a list of picked people. Every click goes through the one onClick, which routes by view
 * identity, by type or by id. Header rows flip a section, arrow rows show or hide its people list,
 * and add or person icons open DeptUserTreeActivity with a request code naming the section.
 * onActivityResult then writes a chosen phrase into the opinion box or adds picked TreeNodes to
 * the matching section's list; views live in fields set by the add methods, so initView must run
 * before any click or result arrives.
 */
package com.jaltatec.agency.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatec.activity.AbActivity;
import com.jaltatec.agency.utils.TaskDataParser;
import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.forwechat.BaseApp;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.tree.bean.TreeNode;
import com.jaltatec.view.titlebar.AbTitleBar;
import com.zcw.togglebutton.ToggleButton;

import java.util.List;

public class OAApprovalActivity extends AbActivity implements View.OnClickListener{
    /**
     * Key under which onCreate registers this activity with BaseApp.actManager; the back logo
     * unregisters it by the same key.
     */
    private static final String TAG = "AboutActivity";
    AbTitleBar mTitleBar;
    //公文办理动态布局
    RelativeLayout commonreLayout;
    ToggleButton commonButton;
    LinearLayout hidecomnonLayout;
    LinearLayout commonDynamicLayout;
    ImageView commonArrowImageView;
    ImageView commonUserImgView,commonAddView;
    ToggleButton commonMessageButton;
    //转办动态布局
    RelativeLayout zbreLayout;
    ToggleButton zbButton;
    LinearLayout hidezbLayout;
    LinearLayout zbDynamicLayout;
    ImageView zbArrowImageView;
    ImageView zbUserImgView,zbAddView;
    ToggleButton zbMessageButton;
    //传阅动态布局
    RelativeLayout cyreLayout;
    ToggleButton chuanyueButton;
    LinearLayout hidecyLayout;
    LinearLayout dynamicLayout;
    ImageView cyArrowImageView;
    ImageView cyUserImgView;
    //会将拟提交动态布局
    RelativeLayout hjntjreLayout;
    ToggleButton hjntjButton;
    LinearLayout hidehjntjLayout;
    LinearLayout hjntjDynamicLayout;
    ImageView hjntjArrowImageView;
    ImageView hjntjUserImgView,hjntjAddView;

    /**
     * Container that each add method appends its inflated section to.
     */
    private LinearLayout oaLayout;
    /**
     * Receives the phrase returned from ApprovalOpinion, replacing any text typed so far.
     */
    private EditText opinionEditText;
    // Request codes of the person picker (one per section) and of the common phrases.
    private static final int SELECT_CHUANYUE = 1, SELECT_HJNTJ = 2, SELECT_ZB = 3, SELECT_OPINION = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is built; onClick removes it from actManager under this
        // same TAG when the back logo is tapped.
        BaseApp.actManager.putActivity(TAG, this);
        setAbContentView(R.layout.oa_approval_act);
        initView();
        initData();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mTitleBar = getTitleBar();
        mTitleBar.setTitleText("公文审批");
        mTitleBar.setTitleTextColor(android.graphics.Color.WHITE);
        mTitleBar.setLogo(R.drawable.ef_title_view_back);
        mTitleBar.setTitleBarBackground(R.color.red_ios);
        // The right-side button opens the common phrases; the chosen one fills the opinion.
        Button button = new Button(this);
        button.setWidth(-2);
        button.setHeight(-2);
        button.setText("常用意见");
        // This button gets no id, so onClick recognises it by its type rather than by an id.
        button.setOnClickListener(this);
        mTitleBar.getRightLayout().addView(button);
        mTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
        mTitleBar.setLogoOnClickListener(this);
        // oaLayout must be found before the add methods run, because each appends to it; the
        // sections appear in call order: the chuanyue section, then hjntj, then zb.
        oaLayout = (LinearLayout) findViewById(R.id.oa_approval_lay);
        opinionEditText = (EditText) findViewById(R.id.oa_opinion);
        //添加传阅视图
        addChuanyueView();
        //添加会将拟提交视图
        addhjntjView();
        //添加转办视图
        addzbView();
    }

    private void initData() {
        TaskDataParser taskDataParser = new TaskDataParser();
        EFDataSet rootDataSet = (EFDataSet) getIntent().getSerializableExtra("rootDataSet");
        taskDataParser.parseOperation(rootDataSet);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The logo check comes first; the logo is matched by identity because it is not one of
        // this screen's layout ids.
        if (v == mTitleBar.getLogoView()) {
            BaseApp.actManager.removeActivity(TAG);
        }else if(v instanceof Button){
            // The current user's "chatUserId" goes out as the phrase list id, and the reply comes
            // back under SELECT_OPINION.
            startActivityForResult(new Intent(this, ApprovalOpinion.class)
                    .putExtra("commonphraseID", EnvironmentVariable.getProperty("chatUserId")), SELECT_OPINION);
        }else if(id == R.id.selected_chuanyuan_people_lay){
            hideOrShow(dynamicLayout,cyArrowImageView);
        }else if(id == R.id.hjntj_relalay){
            // Tapping the header row flips the hidden part and moves the switch to match, so row
            // taps and switch taps (handled by the listener in addhjntjView) keep the two in step.
            if(hidehjntjLayout.getVisibility() == View.VISIBLE){
                hidehjntjLayout.setVisibility(View.GONE);
                hjntjButton.toggleOff();
            }else{
                hidehjntjLayout.setVisibility(View.VISIBLE);
                hjntjButton.toggleOn();
            }
        }else if(id == R.id.chuanyue_relalay){
            // Same header-row flip as above, for the chuanyue section and its switch.
            if(hidecyLayout.getVisibility() == View.VISIBLE){
                hidecyLayout.setVisibility(View.GONE);
                chuanyueButton.toggleOff();
            }else{
                hidecyLayout.setVisibility(View.VISIBLE);
                chuanyueButton.toggleOn();
            }
        }else if(id == R.id.hjntj_xyhjclr_lay){
            hideOrShow(hjntjDynamicLayout,hjntjArrowImageView);
        }else if(id == R.id.zhuanban_xyhjclr){
            hideOrShow(zbDynamicLayout,zbArrowImageView);
        }else if(id == R.id.hjntj_add){
            // Add and person icons all open the picker; only the request code decides which
            // section's list receives the result.
            selectUsers("会签拟提交", SELECT_HJNTJ);
        }else if(id == R.id.zb_add){
            selectUsers("转办", SELECT_ZB);
        }else if(id == R.id.chuanyue_selectpeople){
            selectUsers("传阅", SELECT_CHUANYUE);
        }else if(id == R.id.zhuanban_select_user_img){
            selectUsers("转办", SELECT_ZB);
        }else if(id == R.id.zhuanban_relalay){
            // Same header-row flip, for the zb section.
            if(hidezbLayout.getVisibility()==View.VISIBLE){
                hidezbLayout.setVisibility(View.GONE);
                zbButton.toggleOff();
            }else {
                hidezbLayout.setVisibility(View.VISIBLE);
                zbButton.toggleOn();
            }
        }
    }

    private View addcommomView(String title){
        final View commonView = getLayoutInflater().inflate(R.layout.oa_wenshubanli_layout,null);
        commonreLayout=(RelativeLayout) commonView.findViewById(R.id.common_relalay);
        TextView titlt=(TextView) commonView.findViewById(R.id.oa_parent_title);
        titlt.setText(title);
        commonreLayout.setOnClickListener(this);
        commonButton=(ToggleButton) commonView.findViewById(R.id.oa_commomoggbut);
        hidecomnonLayout=(LinearLayout) commonView.findViewById(R.id.hide_common_lay);//隐藏部分布局
        LinearLayout selectcommonLayout=(LinearLayout) commonView.findViewById(R.id.common_xyhjclr);//选择公文办理动态布局
        selectcommonLayout.setOnClickListener(this);
        commonDynamicLayout=(LinearLayout) commonView.findViewById(R.id.dynamic_common_lay1);//动态布局
        commonArrowImageView=(ImageView) commonView.findViewById(R.id.commom_arrow);
        commonUserImgView=(ImageView) commonView.findViewById(R.id.common_select_user_img);
        commonUserImgView.setOnClickListener(this);
        commonAddView=(ImageView) commonView.findViewById(R.id.common_add);
        commonAddView.setOnClickListener(this);
        commonButton.toggleOff();
        commonButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on){//开
                    hidecomnonLayout.setVisibility(View.VISIBLE);
                }else {//关
                    hidecomnonLayout.setVisibility(View.GONE);
                }
            }
        });

        return commonView;
    }

    /**
     * Wires the zb section: the header row, arrow row, person icon and add icon all report to
     * onClick, while the switch drives the hidden part through its own listener.
     */
    private void addzbView(){
        final View zbView = getLayoutInflater().inflate(R.layout.oa_zhuanban_layout,null);
        zbreLayout=(RelativeLayout) zbView.findViewById(R.id.zhuanban_relalay);
        zbreLayout.setOnClickListener(this);
        zbButton=(ToggleButton) zbView.findViewById(R.id.oa_zbtoggbut);
        zbMessageButton=(ToggleButton) zbView.findViewById(R.id.message_notice_togglebutton);
        hidezbLayout=(LinearLayout) zbView.findViewById(R.id.hide_zb_lay);
        LinearLayout selectzbLayout=(LinearLayout) zbView.findViewById(R.id.zhuanban_xyhjclr);//选择转办动态布局
        selectzbLayout.setOnClickListener(this);
        zbDynamicLayout=(LinearLayout) zbView.findViewById(R.id.dynamic_zhuanban_lay1);//动态布局
        zbArrowImageView=(ImageView) zbView.findViewById(R.id.zhuanban_arrow);
        zbUserImgView=(ImageView) zbView.findViewById(R.id.zhuanban_select_user_img);
        zbUserImgView.setOnClickListener(this);
        zbAddView=(ImageView) zbView.findViewById(R.id.zb_add);
        zbAddView.setOnClickListener(this);
        // The switch is set off before its listener is attached, so this call cannot run the
        // listener; the hidden part starts with the visibility its layout gives it.
        zbButton.toggleOff();
        zbButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on){//开
                    hidezbLayout.setVisibility(View.VISIBLE);
                }else {//关
                    hidezbLayout.setVisibility(View.GONE);
                }
            }
        });
        oaLayout.addView(zbView);
    }

    /**
     * Wires the chuanyue section the same way; its person icon is the only picker entry for this
     * section.
     */
    private void addChuanyueView(){
        final View chuanyueView = getLayoutInflater().inflate(R.layout.oa_chuanyue_layout,null);
        cyreLayout=(RelativeLayout) chuanyueView.findViewById(R.id.chuanyue_relalay);
        cyreLayout.setOnClickListener(this);
        chuanyueButton=(ToggleButton)chuanyueView. findViewById(R.id.oa_checkbutton1);
        hidecyLayout=(LinearLayout) chuanyueView.findViewById(R.id.hide_chuanyue);//隐藏部分布局
        LinearLayout selectCyLayout=(LinearLayout) chuanyueView.findViewById(R.id.selected_chuanyuan_people_lay);//选择传阅动态布局
        selectCyLayout.setOnClickListener(this);
        dynamicLayout=(LinearLayout) chuanyueView.findViewById(R.id._dynamic_chuanyue_lay);//动态布局
        cyArrowImageView=(ImageView) chuanyueView.findViewById(R.id.chuanyue_arrow);
        cyUserImgView=(ImageView) chuanyueView.findViewById(R.id.chuanyue_selectpeople);
        cyUserImgView.setOnClickListener(this);
        chuanyueButton.toggleOff();
        chuanyueButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on){//开
                    hidecyLayout.setVisibility(View.VISIBLE);
                }else {//关
                    hidecyLayout.setVisibility(View.GONE);
                }
            }
        });

        oaLayout.addView(chuanyueView);
    }

    /**
     * Wires the hjntj section; only its add icon gets a click listener here, so that icon is how
     * this section's picker is opened.
     */
    private void addhjntjView(){
        final View hjntjView = getLayoutInflater().inflate(R.layout.oa_hjntj_layout,null);
        hjntjButton=(ToggleButton) hjntjView.findViewById(R.id.oa_checkbutton2);//开关按钮
        hjntjreLayout=(RelativeLayout) hjntjView.findViewById(R.id.hjntj_relalay);
        hjntjreLayout.setOnClickListener(this);
        hidehjntjLayout=(LinearLayout) hjntjView.findViewById(R.id.hjntj_hide_lay);//隐藏部分布局
        LinearLayout selecthjntjLayout=(LinearLayout) hjntjView.findViewById(R.id.hjntj_xyhjclr_lay);//选择会将拟提交动态布局
        selecthjntjLayout.setOnClickListener(this);
        hjntjDynamicLayout=(LinearLayout) hjntjView.findViewById(R.id.dynamic_hjntj_lay1);//动态布局
        hjntjArrowImageView=(ImageView) hjntjView.findViewById(R.id.hjntj_arrow);
        hjntjUserImgView=(ImageView) hjntjView.findViewById(R.id.hjntj_select_user_img);
        hjntjAddView=(ImageView) hjntjView.findViewById(R.id.hjntj_add);
        hjntjAddView.setOnClickListener(this);
        hjntjButton.toggleOff();
        hjntjButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on){//开
                    hidehjntjLayout.setVisibility(View.VISIBLE);
                }else {//关
                    hidehjntjLayout.setVisibility(View.GONE);
                }
            }
        });

        oaLayout.addView(hjntjView);

    }
    /** Opens the person picker at the root of the organisation ("0"). */
    private void selectUsers(String title, int requestCode) {
        // The request code passed here comes back to onActivityResult and picks the section list
        // the chosen people are added to.
        startActivityForResult(new Intent(this, DeptUserTreeActivity.class)
                .putExtra("title", title).putExtra("filter", "0"), requestCode);
    }

    /** The chosen phrase becomes the opinion; picked users are listed in their section, each once. */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or phrase list changes nothing on screen.
        if (resultCode != RESULT_OK) {
            return;
        }
        // A phrase reply holds a single String under "result"; every other request code carries a
        // List of TreeNode under the same key.
        if (requestCode == SELECT_OPINION) {
            opinionEditText.setText(data.getStringExtra("result"));
            return;
        }
        // Code 1 selects the chuanyue list and code 2 the hjntj list; any other code, here 3,
        // selects the zb list.
        LinearLayout layout = requestCode == SELECT_CHUANYUE ? dynamicLayout
                : requestCode == SELECT_HJNTJ ? hjntjDynamicLayout : zbDynamicLayout;
        for (TreeNode node : (List<TreeNode>) data.getSerializableExtra("result")) {
            // Each name view is tagged with its node id, so a person already listed is found by
            // tag and skipped. For example, picking A and B, then A and C, leaves A, B, C.
            if (layout.findViewWithTag(node.getId()) == null) {
                TextView name = new TextView(this);
                name.setTag(node.getId());
                name.setText(node.getName());
                // Inserting at childCount - 1 keeps the layout's last existing child at the end.
                // For example, with 3 children the name lands at index 2; in an empty layout the
                // index is -1, which makes ViewGroup append.
                layout.addView(name, layout.getChildCount() - 1);
            }
        }
    }

    /**
     * 控制动态行隐藏与显示
     */
    private void hideOrShow(LinearLayout viewLayout, ImageView imageView){
        // GONE turns into VISIBLE with the up arrow; any other visibility, VISIBLE or INVISIBLE,
        // turns into GONE with the down arrow.
        if (viewLayout.getVisibility() == View.GONE){
            viewLayout.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.oa_arrow_top_blue));
        }else {
            viewLayout.setVisibility(View.GONE);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.oa_arrow_down_blue));
        }
    }
}
