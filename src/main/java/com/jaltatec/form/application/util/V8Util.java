/*
 * Creates V8 runtimes preloaded with the message manager and with every script class listed in the
 * registry, and releases them. createV8 does its setup inside the ConcurrentV8 wrapper, so the
 * returned runtime already exposes MessageManager plus one injected class per "script" registry
 * entry, under that entry's name attribute.
 */
package com.jaltatec.form.application.util;

import com.core.xml.StubObject;
import com.eclipsesource.v8.V8;
import com.jaltatec.message.manager.JFMessageManager;
import com.jaltatec.service.Registry;
import com.jaltatec.v8.ConcurrentV8;
import com.jaltatec.v8.ConcurrentV8Runnable;
import com.jaltatec.v8.V8JavaAdapter;

import java.util.List;

/**
 * 自定义V8工具类
 */
public class V8Util {
	private void getScriptRegistry(){
		ConcurrentV8 v8 = new ConcurrentV8();
		v8.runQuietly(new ConcurrentV8Runnable() {
			@Override
			public void run(V8 v8) throws Exception {
				V8JavaAdapter.injectObject("MessageManager", JFMessageManager.getInstance(), v8);

				List<StubObject> scriptList = Registry.getRegEntryList("script");
				for(int i =0; i<scriptList.size();i++){
					StubObject scriptStub = scriptList.get(i);
					String name = scriptStub.getString("name","");

					V8JavaAdapter.injectClass(name, Class.forName(scriptStub.getString("clazz","")), v8);
				}
			}
		});
	}
	/**
	 * 创建v8，并注入MessageManager及注册表中登记的脚本类
	 */
	public static ConcurrentV8 createV8() {
		final ConcurrentV8 v8 = new ConcurrentV8();
		v8.runQuietly(new ConcurrentV8Runnable() {
			@Override
			public void run(V8 v8) throws Exception {
				V8JavaAdapter.injectObject("MessageManager", JFMessageManager.getInstance(), v8);

				// Each entry's name becomes the JavaScript global name and its clazz attribute the
				// Java class loaded with Class.forName; an unknown class name makes Class.forName
				// throw, which ends the loop for the remaining entries.
				List<StubObject> scriptList = Registry.getRegEntryList("script");
				for(int i =0; i<scriptList.size();i++){
					StubObject scriptStub = scriptList.get(i);
					String name = scriptStub.getString("name","");

					V8JavaAdapter.injectClass(name, Class.forName(scriptStub.getString("clazz","")), v8);
				}
			}
		});
		return v8;
	}
	/**
	 * 释放v8
	 * @param v8
	 */
	public static void releaseV8(ConcurrentV8 v8) {
		// Delegates to ConcurrentV8.release; pairs with createV8 for runtimes that are not
		// released elsewhere.
		v8.release();
	}

}
