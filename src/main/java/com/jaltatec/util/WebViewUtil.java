/*
 * Routes calls from H5 pages to static methods of this class, chosen by name through reflection. A
 * call arrives either as a URL string that is parsed into a method name and arguments, or as an
 * EFWebNoticationObject that supplies the type and parameter array. Both paths go to reFlect,
 * which finds a declared method whose parameters are all String and returns its String result, or
 * "" when lookup or invocation fails.
 */
package com.jaltatec.util;

import com.landalin.espmodel.EFWebNoticationObject;

/**
 * H5交互使用webview
 * 
 * 
 */
public class WebViewUtil {

	//解析url得到方法名和参数
	public static String openEspUrl(String url){		
		//将url拆解
		String method = url.substring(url.lastIndexOf("/")+1, url.indexOf("("));
		// The name runs from after the last "/" up to the first "(", and the arguments are the
		// comma-split text inside the parentheses, so ".../carmera(x,y)" calls carmera("x","y").
		String[] params = url.substring(url.indexOf("(")+1, url.lastIndexOf(")")).split(",");
		
		return reFlect(method,params);
	}
	
	
	
	
	public static String openEspMap(EFWebNoticationObject efWebNoticationObject ){
		String method = efWebNoticationObject.getType();
		String[] param = efWebNoticationObject.getParam();
		
		return reFlect(method,param);
	}
               
	 /**
     * 根据方法名  方法参数列表  反射查找方法
     * */
	private static String reFlect(String method, String[] params){
		 String result = "";
		 //确定参数列表的个数
		int paramLength = params.length;
		//和反射的参数类型一致
		Class<?>[] types = new Class<?>[paramLength];
		for (int i = 0; i < params.length; i++) {
			// Every parameter is typed as String, so only methods with all-String parameters can
			// be matched.
			types[i] = String.class;
		}
		try {
			// A null target works because the methods are static, and private methods are
			// reachable here because the call is made from this same class.
			result = (String) WebViewUtil.class.getDeclaredMethod(method, types).invoke(null, (Object[]) params);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
		}
      // Any exception leaves result as "", so callers cannot tell a failure from an empty return.
      return result;
	}
	
	
	/**
     * H5中调用方法
     * */
	private static String carmera(String a ,String b){
		 String result = "";
		 
		System.out.println("a===="+a+".....b="+b);
		return result;
	}
	
	
	

	    private static String Date(String a){
	    	return a;
	    }

}
