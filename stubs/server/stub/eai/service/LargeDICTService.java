// Stand-in for the EAI back end's dictionary service (not the real server).
package stub.eai.service;

import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.eai.data.JResponseObject;
import com.jaltatec.mdm.EFMDMDataModel;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

import stub.eai.EaiStubServer;

/**
 * Dictionary rows: the table named by DCT_ID, filtered by the client's &lt;DCT_ID&gt;_MDMSelfWhere fragment and
 * sorted by &lt;DCT_ID&gt;_MDMSelfOrder. The reply's ResponseObject is an EFMDMDataModel whose DCT data set
 * holds the rows (column names upper case, as the table has them).
 */
public class LargeDICTService {

    public Object svr(JParamObject po) throws Exception {
        String dctId = po.GetValueByParamName("DCT_ID", "");
        if (!dctId.matches("[A-Za-z][A-Za-z0-9_]*")) {
            return new JResponseObject(null, JResponseObject.RES_ERROR, "bad DCT_ID " + dctId);
        }
        String where = po.GetValueByParamName(dctId + "_MDMSelfWhere", "");
        String order = po.GetValueByParamName(dctId + "_MDMSelfOrder", "");
        String sql = "select * from " + dctId;
        if (where.trim().length() > 0) {
            sql += " where " + where;
        }
        if (order.trim().length() > 0) {
            sql += " order by " + order;
        }
        EFDataSet dataSet = rows(dctId, sql);
        EFMDMDataModel model = new EFMDMDataModel();
        model.setDCTDataSet(dctId, dataSet);
        return new JResponseObject(model, JResponseObject.RES_OK, null);
    }

    /** The rows of a query as a data set named tableName; dates and large objects become strings. */
    public static EFDataSet rows(String tableName, String sql) throws Exception {
        EFDataSet dataSet = EFDataSet.getInstance(tableName);
        Statement statement = EaiStubServer.db().createStatement();
        try {
            ResultSet rs = statement.executeQuery(sql);
            ResultSetMetaData meta = rs.getMetaData();
            while (rs.next()) {
                EFRowSet row = new EFRowSet();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    Object value = rs.getObject(i);
                    if (value != null && !(value instanceof String) && !(value instanceof Number)
                            && !(value instanceof Boolean)) {
                        value = rs.getString(i);
                    }
                    row.put(meta.getColumnLabel(i), value);
                }
                dataSet.addRowSet(row);
            }
        } finally {
            statement.close();
        }
        return dataSet;
    }
}
