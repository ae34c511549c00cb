/*
 * Calls, by reflection, the first method named doSth declared on Test on a new Test instance,
 * passing the "a" and "b" entries of the parameter object, and always returns null.
 */
package com.jaltatec.form.application.util;

import android.util.Log;

import com.jaltatec.test.Test;

import java.lang.reflect.Method;

public class ScriptUtil {

	public ScriptUtil() {

	}

	/**
	 * 通过反射调用Test的doSth方法
	 */
	public Object callFunction(String objName, String methodName, ScriptObject parameter) {
		Object a = parameter.get("a");
		Object b = parameter.get("b");
		Object rowSet  = parameter.get("rowSet");
		Log.d("1", "");
		Class c = Test.class;
		Test t = new Test();
		Method m = null;
		Method[] methods = c.getDeclaredMethods();
		for(Method method :methods){
			if(method.getName().equals("doSth")){
				m = method;
				break;
			}
		}
		if(m != null){
			try {
				// Lookup and invocation errors are printed and swallowed, including an argument
				// mismatch when doSth does not take two parameters.
				m.invoke(t, a, b);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		return null;
	}



}
