// Stand-in for the EAI back end's mobile login service (not the real server): the ServerKey service.
package stub.eai.service;

import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.eai.data.JResponseObject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

import stub.eai.EaiStubServer;

/**
 * method=login: the user (env UserName/UserPass) is checked against LOGIN_USER. The reply map holds
 * "pingtai" (error -1 with a message on a wrong name or password; otherwise the user and the
 * LOGIN_PARAM values: app version and path, mobile resource version, for the version check) and
 * "extrawx" (the user's IM account F_IM_USERID/F_IM_PASSWORD, with the GNQX rows of LOGIN_GNQX as
 * child data set).
 */
public class MobileLoginService {

    public Object svr(JParamObject po) throws Exception {
        String method = po.GetValueByParamName("method", "");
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
