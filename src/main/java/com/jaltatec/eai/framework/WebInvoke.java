package com.jaltatec.eai.framework;

import android.content.Intent;

import com.caucho.hessian.client.HessianProxyFactory;
import com.core.servlet.AFInvokeMethod;
import com.core.xml.StubObject;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.eai.EAIServer;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.eai.data.JResponseObject;
import com.jaltatec.util.AppContext;

/**
 * 通过Hessian远程调用服务器对象，并在调用结束后检测授权情况
 */
public class WebInvoke {
    /**
     * 远程调用服务器对象
     *
     * @see WebInvoke#SVR(String, JParamObject, Object, Object, Object)
     *
     * @param servicesName 服务定义代码
     * @param PO 请求的传入参数
     * @return 远程调用请求结果
     * */
    public JResponseObject SVR(String servicesName, JParamObject PO)
            throws Exception {
        return SVR(servicesName, PO, null, null,null);
    }

    /**
     * 远程调用服务器对象
     *
     * @see WebInvoke#SVR(String, JParamObject, Object, Object, Object)
     *
     * @param servicesName 服务定义代码
     * @param PO 请求的传入参数
     * @param IO1 数据参数
     * @return 远程调用请求结果
     * */
    public JResponseObject SVR(String servicesName, JParamObject PO, Object IO1)
            throws Exception {
        return SVR(servicesName, PO, IO1, null,null);
    }

    /**
     * 远程调用服务器对象
     *
     * @see WebInvoke#SVR(String, JParamObject, Object, Object, Object)
     *
     * @param servicesName 服务定义代码
     * @param PO 请求的传入参数
     * @param IO1 数据参数
     * @param IO2 数据参数
     * @return 远程调用请求结果
     * */
    public JResponseObject SVR(String servicesName, JParamObject PO, Object IO1,
                               Object IO2) throws Exception {
        return SVR(servicesName, PO, IO1, IO2,null);
    }

    /**
     * 远程调用服务器对象的方法
     *
     * @see WebInvoke#IOM(String, String, JParamObject, Object, Object, Object)
     *
     * @param servicesName 服务定义代码
     * @param methodID 方法定义代码
     * @return 远程调用请求结果
     * */
    public JResponseObject IOM(String servicesName, String methodID)
            throws Exception {
        return IOM(servicesName, methodID, JParamObject.Create(), null, null,null);
    }

    /**
     * 远程调用服务器对象的方法
     *
     * @see WebInvoke#IOM(String, String, JParamObject, Object, Object, Object)
     *
     * @param servicesName 服务定义代码
     * @param methodID 方法定义代码
     * @param PO 请求的传入参数
     * @return 远程调用请求结果
     * */
    public JResponseObject IOM(String servicesName, String methodID,
                               JParamObject PO) throws Exception {
        return IOM(servicesName, methodID, PO, null, null, null);
    }

    /**
     * 远程调用服务器对象的方法
     *
     * @see WebInvoke#IOM(String, String, JParamObject, Object, Object, Object)
     *
     * @param servicesName 服务定义代码
     * @param methodID 方法定义代码
     * @param PO 请求的传入参数
     * @param IO1 数据参数
     * @return 远程调用请求结果
     * */
    public JResponseObject IOM(String servicesName, String methodID,
                               JParamObject PO, Object IO1) throws Exception {
        return IOM(servicesName, methodID, PO, IO1, null, null);
    }

    /**
     * 远程调用服务器对象的方法
     *
     * @see WebInvoke#IOM(String, String, JParamObject, Object, Object, Object)
     *
     * @param servicesName 服务定义代码
     * @param methodID 方法定义代码
     * @param PO 请求的传入参数
     * @param IO1 数据参数
     * @param IO2 数据参数
     * @return 远程调用请求结果
     * */
    public JResponseObject IOM(String servicesName, String methodID,
                               JParamObject PO, Object IO1, Object IO2) throws Exception {
        return IOM(servicesName, methodID, PO, IO1, IO2, null);
    }

    /**
     * 远程调用服务器对象的方法
     *
     * @param servicesName
     *            服务定义代码
     * @param methodID
     *            方法定义代码
     * @param PO
     *            请求的传入参数
     * @param IO1
     *            数据参数
     * @param IO2
     *            数据参数
     * @param IO3
     *            数据参数
     * @return 远程调用请求结果，调用出现异常时为null
     * */
    public JResponseObject IOM(String servicesName, String methodID,
                               JParamObject PO, Object IO1, Object IO2, Object  IO3) throws Exception {
        //默认null
        JResponseObject RO=null;

        //每次调用都建立新的hessianproxyfactory对象
        HessianProxyFactory factory = new HessianProxyFactory();
        try {
            //方法服务器端的url
            String serviceurl= getServerUrl(servicesName, PO);

            factory.setDebug(false);

            //增加请求平台参数
            PO.setEnvValue("_client_platform_", "android");

            AFInvokeMethod invoke = (AFInvokeMethod) factory
                    .create(AFInvokeMethod.class, serviceurl, this.getClass()
                            .getClassLoader());

            factory.setOverloadEnabled(true);
            factory.setHessian2Reply(false); //设置hessian1的方式

            /////调用
            RO = (JResponseObject) invoke.IOM(servicesName, methodID, PO, IO1, IO2,
                    IO3);

        } catch (Exception E) {
            //如果遇到异常打印信息
            E.printStackTrace();
        }
        //判断可用状态
        checkAuthorization(RO);
        //返回数据结果
        return RO;
    }

    /**
     * <p>
     * 远程调用服务器对象的远程接口
     * </p>
     *
     * @param servicesName
     *            服务定义代码
     * @param PO
     *            请求的传入参数
     * @return 包含远程调用结果的返回的传出参数，调用出现异常时为null
     */
    public JResponseObject SVR(String servicesName, JParamObject PO, Object IO1,
                               Object IO2, Object IO3) throws Exception {
        //默认null
        JResponseObject RO=null;
        //建立hessianproxyfactory对象
        HessianProxyFactory factory = new HessianProxyFactory();
        try {
            //服务器端方法的URL
            String serviceurl= getServerUrl(servicesName, PO);

            factory.setDebug(false);

            PO.setEnvValue("_client_platform_", "android");

            AFInvokeMethod invoke = (AFInvokeMethod) factory
                    .create(AFInvokeMethod.class, serviceurl, this.getClass()
                            .getClassLoader());

            factory.setOverloadEnabled(true);
            factory.setHessian2Reply(false);

            /////调用
            RO = (JResponseObject) invoke.SVR(servicesName, PO, IO1, IO2, IO3);

        } catch (Exception E) {
            E.printStackTrace();
        }
        checkAuthorization(RO);
        //返回信息
        return RO;
    }

    /**
     * 远程调用结束后检测授权情况，并发送授权广播
     *
     * @param retObj
     * @throws Exception
     */
    public static void checkAuthorization(JResponseObject retObj) throws Exception {
        //如果返回码并非空并且responsemap也不为空
        if (retObj != null && retObj.getResponseMap() != null) {
        	if(AppContext.getInstance()==null){
        		throw new  Exception();
        	}
            String authorization = (String) retObj.getResponseMap().get("Authorization");
            String string=null;
            //如果授权的值存在
            if (authorization != null) {
                if (authorization.equals("FALSE")) {
                    string="FALSE";
                    EnvironmentVariable.setProperty("authorization", "FALSE");
                } else {
                    string="TRUE";
                    EnvironmentVariable.setProperty("authorization", "TRUE");
                }
            }else{
                //没有授权值时视为授权通过
                string="TRUE";
                EnvironmentVariable.setProperty("authorization", "TRUE");
            }

            //发送授权广播
            Intent intent=new Intent();
            intent.setAction("com.jaltatec.action.authorization");
            intent.putExtra("authorization", string);
            AppContext.getInstance().sendBroadcast(intent);

        }
    }

    /**
     * 获取对象所在服务器的URL
     *
     * @param objname String
     * @param PO JParamObject
     * @throws Exception
     * @return String
     */
    public static String getServerUrl(String objname, JParamObject PO)
            throws Exception {
        //根据参数获取URL
        String url = getURL(PO, objname);
        return url;
    }


    public static String getURL(JParamObject PO, String ObjName)
            throws Exception {
        String connectStr = null;
        StubObject sobj = null;
        String EAIServerName = null;
        String retURL = EAIServer.getDefaultUrl();
        //根据参数获取对象和服务器名称
        EAIServerName = getObjectOnServer(PO, ObjName);
        //根据环境变量 动态获取serviceURL
        connectStr=PO.getServiceURL();
        if ( (connectStr != null) && (connectStr.trim().length()!=0) ) {
            retURL = connectStr;
        } else if ( (EAIServerName != null) && (EAIServerName.trim().length()!=0) ) {
            //根据名称获取服务器
            sobj = EAIServer.getEAIServer(EAIServerName);

            if (sobj != null) {
                retURL = EAIServer.getEAIServerURI(sobj);
                //多数据源设置参数支持
                String tempValue = sobj.getString("DataBaseName", null);
                if ( (tempValue != null) && (tempValue.trim().length() > 0)) {
                    PO.SetValueByEnvName("DataBaseName", tempValue);
                }

                tempValue = sobj.getString("DBNO", null);
                if ( (tempValue != null) && (tempValue.trim().length() > 0)) {
                    PO.SetValueByEnvName("DBNO", tempValue);
                }

            }
        }
        return retURL;
    }


    public static String getObjectOnServer(JParamObject PO, String MethodName) {
        String retStr = null;
        String tempStr = PO.getEAIServer(null);
        if ( (tempStr != null) && (tempStr.trim().length() > 0)) {
            retStr = tempStr;
        } else {
            String ObjName = null;
            //当没有指定EAI服务器时
            if (MethodName.indexOf(".") != -1) {
                ObjName = MethodName.substring(0, MethodName.indexOf("."));
            }
            else {
                //根据名称返回服务器配置名称
                ObjName = EAIServer.getDALObjectServer(MethodName);
            }

            if ( (ObjName != null) && (ObjName.trim().length() > 0)) {
                tempStr = ObjName;
                retStr = tempStr;
            }
        }
        return retStr;
    }
}
