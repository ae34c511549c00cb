/*
 * Helper methods for the shopping-car form, with no state of their own beyond one broadcast action
 * constant. mergeFormModel folds every cart data set into the bill's first row.
 * isNULLForShoppingCar and isNULLForShoppingShow check the count and price columns and show a
 * toast before returning true. The remaining methods open or close chat screens, write logs under
 * one tag, read and update message records through a MessageDBManager built on each call, and send
 * the chat-refresh broadcast.
 */
package com.jaltatec.form.comp.shoppingcar;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.form.base.DataComponent;
import com.jaltatec.form.comp.shoppingshow.ShoppingShow;
import com.jaltatec.form.model.Column;
import com.jaltatec.form.model.JSONFormModel;
import com.jaltatec.form.model.ShoppingCarFormModel;
import com.jaltatec.frame.utils.EFAppAccountUtils;
import com.jaltatec.frame.utils.EFFrameUtils;
import com.jaltatec.message.db.MessageDBHelper;
import com.jaltatec.message.db.MessageDBManager;
import com.jaltatec.message.struct.IMStruct002;
import com.jaltatec.util.AppContext;
import com.jaltatec.util.ToastUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 购物车工具类
 */
public class ShoppingUtils {
    /**
     * Action string of the intent sent by sendBroadcastRefreshChat; a receiver must register for
     * exactly this value to be notified.
     */
    public static final String BROADCAST_ACTION_REFRESH_CHAT = "com.jaltatec.broadcast:refreshChat";

    public ShoppingUtils() {
        Log.i("", "");
    }

    /**
     * Concatenates every data set of the cart model into one new data set and stores it under
     * shoppingCarKey on the bill's first row. The iteration order comes from a HashMap, so the
     * order of the merged rows is not defined. The passed jsonFormModel is changed in place and
     * also returned.
     */
    public JSONFormModel mergeFormModel(final JSONFormModel jsonFormModel,
                                        ShoppingCarFormModel shoppingCarFormModel, String shoppingCarKey) {
        EFDataSet billDataSet = jsonFormModel.getFormDataModel().getBillDataSet();
        // The bill data set must already hold at least one row, since get(0) on an empty list
        // throws.
        EFRowSet billRowSet = (EFRowSet) billDataSet.getRowSetList().get(0);
        EFDataSet mergedDataSet = new EFDataSet();
        HashMap<String, EFDataSet> shoppingCarDataSetMap = shoppingCarFormModel.getFormDataModel().getDataSetMap();
        Set<String> keySet = shoppingCarDataSetMap.keySet();
        for (String key : keySet) {
            EFDataSet shoppingCarDataSet = shoppingCarDataSetMap.get(key);
            mergedDataSet.addAll(shoppingCarDataSet);
        }
        billRowSet.setDataSet(shoppingCarKey, mergedDataSet);
        return jsonFormModel;
    }

    public JSONFormModel testScript(ShoppingCarFormModel shoppingCarFormModel) {
        HashMap<String, EFDataSet> shoppingCarDataSetMap = shoppingCarFormModel.getFormDataModel().getDataSetMap();
        Set<String> keySet = shoppingCarDataSetMap.keySet();
        Iterator<String> keyIterator = keySet.iterator();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            EFDataSet set = shoppingCarDataSetMap.get(key);
        }

        return null;
    }

    public boolean sendFormMessage(int userID, String messageString) {
        Log.i("", "");
        return true;
    }

    /**
     * Closes the current activity and nothing more; it does not open a chat screen.
     */
    public void gotoChatAfterConfirm() {
        EFFrameUtils.getCurrentActivity().finish();
    }

    public String getSelfName() {
        return EFAppAccountUtils.getNickName();
    }

    /**
     * Reuses the current activity's intent extras as the fragment arguments, adding two visibility
     * flags and copying the "nickName" extra into "titleName". If the intent carries no extras,
     * getExtras returns null and the first putInt throws.
     */
    public void gotoChat() {
        Bundle bundle = EFFrameUtils.getCurrentActivity().getIntent().getExtras();
        bundle.putInt("left_visibility", View.VISIBLE);
        bundle.putInt("right_visibility", View.INVISIBLE);
        bundle.putString("titleName", bundle.getString("nickName"));
        try {
            // The fragment class is looked up by name at runtime; if it cannot be found, the stack
            // trace is printed and no fragment is pushed.
            EFFrameUtils.pushFragment((Class) Class.forName("com.jaltatec.chat.publicnumber.PublicChatFragment"), bundle);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps level "d", "i", "w" or "e" to the matching Log call under the "js-----" tag; any other
     * value, including null, is logged at info level.
     */
    public void log(String level, String log) {
        if ("d".equals(level)) {
            Log.d("js-----", log);
        } else if ("i".equals(level)) {
            Log.i("js-----", log);
        } else if ("w".equals(level)) {
            Log.w("js-----", log);
        } else if ("e".equals(level)) {
            Log.e("js-----", log);
        } else {
            Log.i("js-----", log);
        }
    }

    public IMStruct002 queryMessageStruct(String msgID) {
        // A new helper bound to the current activity is built on every call, and whatever
        // queryForID returns for msgID is passed straight back.
        MessageDBHelper dbHelper = new MessageDBHelper(AppContext.getCurrentActivity());
        MessageDBManager dbManager = new MessageDBManager(dbHelper);
        IMStruct002 struct002 = dbManager.queryForID(msgID);
        return struct002;
    }

    public void updateMessageStruct(IMStruct002 struct002) {
        // Builds the same per-call helper and manager as queryMessageStruct, then writes the given
        // struct back through update.
        MessageDBHelper dbHelper = new MessageDBHelper(AppContext.getCurrentActivity());
        MessageDBManager dbManager = new MessageDBManager(dbHelper);
        dbManager.update(struct002);
    }

    /**
     * 判断是否为NULL,或者数量小于等于0
     * true 为NULL或者数量小于等于0
     */
    public boolean isNULLForShoppingCar(ShoppingCar shoppingCar) {
        // The cart's data component must be a ShoppingCarFormModel, otherwise this cast throws
        // ClassCastException.
        ShoppingCarFormModel shoppingCarFormModel = (ShoppingCarFormModel) shoppingCar.getDataSetComponent();
        Map<String, EFDataSet> dataSetMap = shoppingCarFormModel.getFormDataModel().getDataSetMap();
        if (dataSetMap == null || dataSetMap.size() == 0) {
            ToastUtil.showToast(AppContext.getCurrentActivity(), "请选择商品");
            return true;
        }
        Iterator<Map.Entry<String, EFDataSet>> iterator = dataSetMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, EFDataSet> entry = iterator.next();
            EFDataSet efDataSet = entry.getValue();
            List<EFRowSet> efRowSetList = efDataSet.getRowSetArray();
            // A data set with a null row list ends the check with true and shows no toast.
            if (efRowSetList == null) {
                return true;
            }
            String dataSetColID = "";
            // The quantity column is the first child whose component type is "count". It is looked
            // up again for each data set, but the result is the same each time.
            List<DataComponent> columnList = shoppingCar.getColumnModel().getChildren();
            for (int i = 0; i < columnList.size(); i++) {
                Column column = (Column) columnList.get(i);
                if ("count".equals(column.getComponentType())) {
                    dataSetColID = column.getDataSetColID();
                    break;
                }
            }
            for (int i = 0; i < efRowSetList.size(); i++) {
                EFRowSet efRowSet = efRowSetList.get(i);
                // A missing value defaults to an empty string and is trimmed, so whitespace counts
                // as unfilled. For example, "0" parses to 0.0 <= 0 and is rejected, while "1.5"
                // passes. Non-numeric text makes parseDouble throw NumberFormatException.
                String value = efRowSet.getString(dataSetColID, "").trim();
                if (value.equals("")) {
                    ToastUtil.showToast(AppContext.getCurrentActivity(), "请填写商品数量");
                    return true;
                }
                if (Double.parseDouble(value) <= 0) {
                    ToastUtil.showToast(AppContext.getCurrentActivity(), "商品数量必须大于0");
                    return true;
                }
            }
        }
        // Reached only when every row of every cart data set holds a quantity above zero.
        return false;
    }

    /**
     * 判断是否为NULL,或者数量、价格小于等于0
     * true 为NULL或者数量、价格小于等于0
     */
    public boolean isNULLForShoppingShow(ShoppingShow shoppingShow) {
        // Only the map entry whose key equals the show component's table name is checked, and
        // other entries are skipped. The rows of that entry are not checked directly. Each row
        // carries its own data-set map, and the count and price values are read from the rows of
        // those nested sets.
        JSONFormModel shoppingCarFormModel = (JSONFormModel) shoppingShow.getDataSetComponent();
        Map<String, EFDataSet> dataSetMap = shoppingCarFormModel.getFormDataModel().getDataSetMap();
        if (dataSetMap == null || dataSetMap.size() == 0) {
            ToastUtil.showToast(AppContext.getCurrentActivity(), "单据出现问题。");
            return true;
        }
        Iterator<Map.Entry<String, EFDataSet>> iterator = dataSetMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, EFDataSet> entry = iterator.next();
            if (entry.getKey().equals(shoppingShow.getDataSet().getTableName())) {
                EFDataSet efDataSet = entry.getValue();
                List<EFRowSet> efRowSetList = efDataSet.getRowSetArray();
                if (efRowSetList == null) {
                    return true;
                }
                String dataSetColID = "";
                boolean isShow = false;
                String priceDataSetColID = "";
                boolean isShowPrice = false;
                List<DataComponent> columnList = shoppingShow.getColumnModel().getChildren();
                // There is no break in this loop, so the last "count" and the last "price" column
                // win. Their visibility flags decide whether each value is checked, so a hidden
                // column is not checked at all.
                for (int i = 0; i < columnList.size(); i++) {
                    Column column = (Column) columnList.get(i);
                    if ("count".equals(column.getComponentType())) {
                        dataSetColID = column.getDataSetColID();
                        isShow = column.isVisible();
                    }
                    if ("price".equals(column.getComponentType())) {
                        priceDataSetColID = column.getDataSetColID();
                        isShowPrice = column.isVisible();
                    }
                }
                for (int i = 0; i < efRowSetList.size(); i++) {
                    EFRowSet efRowSet = efRowSetList.get(i);
                    Map<String, EFDataSet> gwcMXdataSetMap = efRowSet.getDataSetMap();
                    // A row with no nested map, or a nested set with no rows, is rejected with a
                    // toast.
                    if (gwcMXdataSetMap == null) {
                        ToastUtil.showToast(AppContext.getCurrentActivity(), "请选择商品");
                        return true;
                    }
                    Iterator<Map.Entry<String, EFDataSet>> gwciterator = gwcMXdataSetMap.entrySet().iterator();
                    while (gwciterator.hasNext()) {
                        Map.Entry<String, EFDataSet> gwcentry = gwciterator.next();
                        EFDataSet gwcDataSet = gwcentry.getValue();
                        List<EFRowSet> gwcRowSetList = gwcDataSet.getRowSetArray();
                        if (gwcRowSetList == null || gwcRowSetList.size() == 0) {
                            ToastUtil.showToast(AppContext.getCurrentActivity(), "请选择商品");
                            return true;
                        }
                        for (int k = 0; k < gwcRowSetList.size(); k++) {
                            EFRowSet mxefRowSet = gwcRowSetList.get(k);
                            // Applies the same rule as the cart check: a blank quantity or one at
                            // or below zero gives true.
                            if (isShow) {
                                String value = mxefRowSet.getString(dataSetColID, "").trim();
                                if (value.equals("")) {
                                    ToastUtil.showToast(AppContext.getCurrentActivity(), "请填写商品数量");
                                    return true;
                                }
                                if (Double.parseDouble(value) <= 0) {
                                    ToastUtil.showToast(AppContext.getCurrentActivity(), "商品数量必须大于0");
                                    return true;
                                }
                            }
                            // The price is checked only when the price column is visible, and it
                            // must be filled and above zero.
                            if (isShowPrice) {
                                String value = mxefRowSet.getString(priceDataSetColID, "").trim();
                                if (value.equals("")) {
                                    ToastUtil.showToast(AppContext.getCurrentActivity(), "请填写商品价格");
                                    return true;
                                }
                                if (Double.parseDouble(value) <= 0) {
                                    return true;
                                }
                            }
                        }
                    }
                }


            }

        }
        // Also returned when no key matches the table name, since nothing is then checked.
        return false;
    }

    /**
     * 发送广播 刷新聊天界面的数据
     */
    public void sendBroadcastRefreshChat() {
        // 发送广播刷新聊天界面
        Intent intent = new Intent(BROADCAST_ACTION_REFRESH_CHAT);
        // Every component listening for BROADCAST_ACTION_REFRESH_CHAT receives this intent.
        AppContext.getInstance().sendBroadcast(intent);
    }
}
