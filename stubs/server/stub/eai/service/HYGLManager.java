// Stand-in for the EAI back end's meeting manager (not the real server).
package stub.eai.service;

import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.eai.data.JResponseObject;

import java.sql.PreparedStatement;

import stub.eai.EaiStubServer;

/** Meeting sign-in against the HY_ tables. */
public class HYGLManager {

    /**
     * Signs user F_YHBH in to meeting F_HYBH: the attendee's F_QDZT becomes 2 (signed in). Someone who
     * is not an attendee of the meeting gets an error.
     */
    public Object doHyQd(JParamObject po) throws Exception {
        String yhbh = (String) po.getValue("F_YHBH", null);
        String hybh = (String) po.getValue("F_HYBH", null);
        PreparedStatement statement = EaiStubServer.db().prepareStatement(
                "update HY_HYRY set F_QDZT = '2' where F_HYBH = ? and F_YHBH = ?");
        try {
            statement.setString(1, hybh);
            statement.setString(2, yhbh);
            if (statement.executeUpdate() == 0) {
                return new JResponseObject(null, JResponseObject.RES_ERROR, "不是本次会议的参会人员");
            }
        } finally {
            statement.close();
        }
        return new JResponseObject(null, JResponseObject.RES_OK, null);
    }
}
