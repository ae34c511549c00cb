/*
 * Runs a login off the main thread and reports the outcome to a caller-supplied listener. start
 * stores the listener and launches an AsyncTask with the name and password. The task signals
 * startProgress, builds a parameter object from the credentials and environment properties, and
 * sends it to the server named by the ServerKey property. On completion a null reply or a missing
 * "pingtai" entry goes to exception, an error code of -1 to loginFailed, and anything else to
 * loginSuccess.
 */
package com.jaltatec.model;

import android.os.AsyncTask;

import com.jaltatec.chat.model.Constant;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.eai.EAI;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.eai.data.JResponseObject;

public class LoginUtil {
  /**
   * Shared with the inner task and read when it finishes; a second start before the first task
   * completes redirects the first task's callbacks too.
   */
  LoginUtilInterface mLoginUtilInterface;
  public void start(String userName,String password,LoginUtilInterface loginUtilInterface){
    mLoginUtilInterface=loginUtilInterface;
    String[] params={userName,password};
    new LoginAsyncTask().execute(params);


  }
  class LoginAsyncTask extends AsyncTask<String, Integer, JResponseObject> {
    long time = System.currentTimeMillis();
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      mLoginUtilInterface.startProgress();
    }

    @Override
    protected JResponseObject doInBackground(String... params) {
      JParamObject PO = JParamObject.Create();
      PO.setEnvValue("UserName",params[0]);
      PO.setEnvValue("UserPass", params[1]);
      PO.setEnvValue("DBNO", EnvironmentVariable.getProperty("sign"));
      PO.setEnvValue("Product", EnvironmentVariable.getProperty("APPID"));
      PO.setEnvValue("LoginCheckType", Constant.LoginCheckType);
      PO.SetValueByParamName("get_mobile_resource", "1");
      PO.SetValueByParamName("resource_key", Constant.Resource_Key);
      PO.setEnvValue("APPID", "YOUR_APP_ID");
      PO.SetValueByParamName("LOAD_GNQX", "1");
      PO.SetValueByParamName("method", "login");
      PO.SetValueByParamName("loginName", String.valueOf(params[0]));
      JParamObject.assign(PO);
      JResponseObject object;
      try {
        String serverKey = EnvironmentVariable.getProperty("ServerKey");
        object = EAI.DAL.SVR(serverKey, PO);

      } catch (Exception e) {
        e.printStackTrace();
        object=null;
      }
      return object;
    }

    @Override
    protected void onPostExecute(JResponseObject result) {
      if(result==null){
        mLoginUtilInterface.exception("网络异常");
        return;
      }
      JResponseObject pingtaiRO =
              (JResponseObject) result.getResponseMap().get("pingtai");
      if (pingtaiRO == null) {
        mLoginUtilInterface.exception("用户名或者密码错误");
      } else if (pingtaiRO.ErrorCode == -1) {
        mLoginUtilInterface.loginFailed(pingtaiRO.getErrorString());
      } else {
        mLoginUtilInterface.loginSuccess(result);
      }

    }
  }
}
