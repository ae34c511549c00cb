// Stand-in for the EAI back end's mobile login service (not the real server): the ServerKey service.
package stub.eai.service;

import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.eai.data.JResponseObject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

import stub.chat.http.ChatRoute;
import stub.eai.EaiStubServer;

/**
 * method=login: the user (env UserName/UserPass) is checked against LOGIN_USER. The reply map holds
 * "pingtai" (error -1 with a message on a wrong name or password; otherwise the user and the
 * LOGIN_PARAM values: app version and path, mobile resource version, for the version check) and
 * "extrawx" (the user's IM account F_IM_USERID/F_IM_PASSWORD, with the GNQX rows of LOGIN_GNQX as
 * child data set).
 * method=sign: a new LOGIN_USER with a new chat account (chat_user of the chat stand-in, same
 * password); method=changePassWord: the user's password, when the old one is right;
 * method=changeNickName: the chat user's nickname (chat_user and the login user's F_ZGMC). Each
 * answers a data set of one row as its screen reads it ("tip", or "result" "0" on success).
 */
public class MobileLoginService {

    public Object svr(JParamObject po) throws Exception {
        String method = po.GetValueByParamName("method", "");
        if ("sign".equals(method)) {
            return sign(po);
        } else if ("changePassWord".equals(method)) {
            int changed = ExternalInterfaceDataService.update(
                    "update LOGIN_USER set F_PASSWORD = ? where F_ZGBH = ? and F_PASSWORD = ?",
                    po.GetValueByParamName("userPassWord", ""), po.GetValueByParamName("loginName", ""),
                    po.GetValueByParamName("old_userPassWord", ""));
            return changed == 1 ? answer("result", "0") : answer("result", "-1", "tip", "原密码错误");
        } else if ("changeNickName".equals(method)) {
            String userId = po.GetValueByParamName("userId", "");
            String nickName = po.GetValueByParamName("nickName", "");
            int changed = ChatRoute.update("update chat_user set nick_name = ? where user_id = ? and pass_word = ?",
                    nickName, userId, po.GetValueByParamName("passWord", ""));
            ExternalInterfaceDataService.update("update LOGIN_USER set F_ZGMC = ? where F_IM_USERID = ?", nickName, userId);
            return answer("result", changed == 1 ? "0" : "-1");
        }
        if (!"login".equals(method)) {
            return new JResponseObject(null, JResponseObject.RES_ERROR, "no method " + method);
        }
        return login(po.getEnvValue("UserName", ""), po.getEnvValue("UserPass", ""));
    }

    private JResponseObject login(String userName, String password) throws Exception {
        JResponseObject result = new JResponseObject(null, JResponseObject.RES_OK, null);
        EFRowSet user = user(userName);
        if (user == null || !password.equals(user.getString("F_PASSWORD", null))) {
            result.setResponseObject("pingtai",
                    new JResponseObject(null, JResponseObject.RES_ERROR, "用户名或密码错误"));
            return result;
        }
        JResponseObject pingtai = new JResponseObject(null, JResponseObject.RES_OK, null);
        pingtai.setResponseObject("F_ZGBH", user.getString("F_ZGBH", ""));
        pingtai.setResponseObject("F_ZGMC", user.getString("F_ZGMC", ""));
        pingtai.setResponseObject("F_DWBH", user.getString("F_DWBH", ""));
        pingtai.setResponseObject("F_DWMC", user.getString("F_DWMC", ""));
        EFDataSet params = LargeDICTService.rows("LOGIN_PARAM", "select F_KEY, F_VALUE from LOGIN_PARAM");
        for (EFRowSet row : params.getRowSetArray()) {
            pingtai.setResponseObject(row.getString("F_KEY", ""), row.getString("F_VALUE", ""));
        }
        result.setResponseObject("pingtai", pingtai);

        EFDataSet extrawx = EFDataSet.getInstance("extrawx");
        EFRowSet im = new EFRowSet();
        im.put("F_IM_USERID", user.getString("F_IM_USERID", ""));
        im.put("F_IM_PASSWORD", user.getString("F_IM_PASSWORD", ""));
        extrawx.addRowSet(im);
        HashMap<String, EFDataSet> children = new HashMap<String, EFDataSet>();
        children.put("GNQX", gnqx(user.getString("F_ZGBH", "")));
        extrawx.setDataSetMap(children);
        result.setResponseObject("extrawx", extrawx);
        return result;
    }

    private JResponseObject sign(JParamObject po) throws Exception {
        String userName = po.GetValueByParamName("userName", "");
        if (user(userName) != null) {
            return answer("tip", "您已注册。");
        }
        String password = po.GetValueByParamName("userPassWord", "");
        String nickName = po.GetValueByParamName("nikeName", "");
        Object chatId = ChatRoute.rows("select max(user_id) + 1 as id from chat_user").get(0).get("ID");
        ChatRoute.update("insert into chat_user values (?, ?, ?, ?, ?, '', '', '', 0, ?, '')", chatId, userName, password,
                nickName, "男".equals(po.GetValueByParamName("sex", "")) ? "M" : "F", po.GetValueByParamName("avatar", ""));
        ExternalInterfaceDataService.update("insert into LOGIN_USER values (?, ?, ?, '', '', ?, ?)",
                userName, nickName, password, String.valueOf(chatId), password);
        return answer("tip", "注册成功");
    }

    /** A data set of one row of the given keys and values. */
    private static JResponseObject answer(String... keysAndValues) {
        EFRowSet row = new EFRowSet();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        EFDataSet dataSet = EFDataSet.getInstance("result");
        dataSet.addRowSet(row);
        return new JResponseObject(dataSet, JResponseObject.RES_OK, null);
    }

    private static EFRowSet user(String userName) throws Exception {
        PreparedStatement statement = EaiStubServer.db().prepareStatement(
                "select F_ZGBH, F_ZGMC, F_PASSWORD, F_DWBH, F_DWMC, F_IM_USERID, F_IM_PASSWORD"
                        + " from LOGIN_USER where F_ZGBH = ?");
        try {
            statement.setString(1, userName);
            ResultSet rs = statement.executeQuery();
            if (!rs.next()) {
                return null;
            }
            EFRowSet row = new EFRowSet();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                row.put(rs.getMetaData().getColumnLabel(i), rs.getString(i));
            }
            return row;
        } finally {
            statement.close();
        }
    }

    private static EFDataSet gnqx(String userId) throws Exception {
        EFDataSet dataSet = EFDataSet.getInstance("GNQX");
        PreparedStatement statement = EaiStubServer.db().prepareStatement(
                "select F_GNBH from LOGIN_GNQX where F_ZGBH = ? order by F_GNBH");
        try {
            statement.setString(1, userId);
            ResultSet rs = statement.executeQuery();
            while (rs.next()) {
                EFRowSet row = new EFRowSet();
                row.put("F_GNBH", rs.getString(1));
                dataSet.addRowSet(row);
            }
        } finally {
            statement.close();
        }
        return dataSet;
    }
}
