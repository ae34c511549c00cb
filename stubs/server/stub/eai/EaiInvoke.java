// Stand-in for the EAI back end's object-call dispatcher (not the real server).
package stub.eai;

import com.core.servlet.AFInvokeMethod;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.eai.data.JResponseObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Dispatches calls to stub.eai.service.&lt;ServiceName&gt;: SVR to its {@code svr(JParamObject)}, IOM to its
 * public method named as the method id taking {@code (JParamObject)}. Every reply map carries the licence
 * answer "Authorization" = "FALSE": this stand-in always refuses.
 */
public class EaiInvoke implements AFInvokeMethod {
    private final Map<String, Object> services = new HashMap<String, Object>();

    @Override
    public Object IOM(String servicesName, String methodID, JParamObject PO, Object IO1, Object IO2, Object IO3)
            throws Exception {
        return call(servicesName, methodID, PO);
    }

    @Override
    public Object SVR(String servicesName, JParamObject PO, Object IO1, Object IO2, Object IO3) throws Exception {
        return call(servicesName, "svr", PO);
    }

    private synchronized Object call(String servicesName, String methodName, JParamObject PO) throws Exception {
        Object service = services.get(servicesName);
        if (service == null) {
            Class<?> type;
            try {
                type = Class.forName("stub.eai.service." + servicesName, true, getClass().getClassLoader());
            } catch (ClassNotFoundException e) {
                return refuse(new JResponseObject(null, JResponseObject.RES_ERROR, "no service " + servicesName));
            }
            service = type.getDeclaredConstructor().newInstance();
            services.put(servicesName, service);
        }
        Method method;
        try {
            method = service.getClass().getMethod(methodName, JParamObject.class);
        } catch (NoSuchMethodException e) {
            return refuse(new JResponseObject(null, JResponseObject.RES_ERROR,
                    "no method " + servicesName + "." + methodName));
        }
        Object result;
        try {
            result = method.invoke(service, PO);
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
            result = new JResponseObject(null, JResponseObject.RES_ERROR, String.valueOf(e.getCause()));
        }
        return result instanceof JResponseObject ? refuse((JResponseObject) result) : result;
    }

    private static JResponseObject refuse(JResponseObject RO) {
        RO.setResponseObject("Authorization", "FALSE");
        return RO;
    }
}
