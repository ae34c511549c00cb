// Stand-in for the EAI back end's flow task service (not the real server).
package stub.eai.service;

import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.eai.data.JResponseObject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * The flow tasks of table FLOW_TASK. getFlowTaskList gives the session user's tasks of a kind (pending,
 * ...) under the data set id the caller names; the flow actions move the task of OBJ_GUID and NODE_ID
 * to another state.
 */
public class FlowTaskService {

    public Object getFlowTaskList(JParamObject po) throws Exception {
        PreparedStatement statement = stub.eai.EaiStubServer.db().prepareStatement(
                "select * from FLOW_TASK where TASK_USER = ? and F_STATE = ? order by BIZ_DATE");
        EFDataSet tasks;
        try {
            statement.setString(1, po.getEnvValue("UserName", ""));
            statement.setString(2, po.GetValueByParamName("TASK_TYPE", "pending"));
            tasks = EFDataSet.getInstance("FLOW_TASK");
            ResultSet rs = statement.executeQuery();
            while (rs.next()) {
                EFRowSet row = new EFRowSet();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.put(rs.getMetaData().getColumnLabel(i), rs.getString(i));
                }
                tasks.addRowSet(row);
            }
        } finally {
            statement.close();
        }
        JResponseObject ro = new JResponseObject(null, JResponseObject.RES_OK, null);
        ro.setResponseObject(po.GetValueByParamName("taskDataSetID", "TASKPendingDataSet"), tasks);
        return ro;
    }

    public Object submitTask(JParamObject po) throws Exception {
        return move(po, "submitted");
    }

    public Object retakeTask(JParamObject po) throws Exception {
        return move(po, "retaken");
    }

    public Object rollBackTask(JParamObject po) throws Exception {
        return move(po, "rolledback");
    }

    public Object breakTask(JParamObject po) throws Exception {
        return move(po, "broken");
    }

    public Object autoSubmitTaskMachine(JParamObject po) throws Exception {
        return move(po, "submitted");
    }

    private Object move(JParamObject po, String state) throws Exception {
        PreparedStatement statement = stub.eai.EaiStubServer.db().prepareStatement(
                "update FLOW_TASK set F_STATE = ? where OBJ_GUID = ? and NODE_ID = ? and F_STATE = 'pending'");
        try {
            statement.setString(1, state);
            statement.setString(2, String.valueOf(po.getValue("OBJ_GUID", "")));
            statement.setString(3, String.valueOf(po.getValue("NODE_ID", "")));
            if (statement.executeUpdate() == 0) {
                return new JResponseObject(null, JResponseObject.RES_ERROR, "没有待处理的任务");
            }
        } finally {
            statement.close();
        }
        return new JResponseObject(null, JResponseObject.RES_OK, null);
    }
}
