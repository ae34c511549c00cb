/*
 * Static helpers that build an ApplicationContainer from Form descriptions through XML2Forms and
 * run JavaScript in a V8 runtime. The generateForm overloads end in the four-argument one, which
 * passes null context, runtime and listener when callers leave them out. executeScript always uses
 * a fresh runtime from V8Util.createV8, while executeCompScripts reuses the runtime stored under
 * "v8" in a component's script context.
 */
package com.jaltatec.form.application.util;

import com.core.xml.StubObject;
import com.eclipsesource.v8.V8;
import com.jaltatec.form.application.ApplicationContainer;
import com.jaltatec.form.builder.IScriptObject;
import com.jaltatec.form.builder.XML2Forms;
import com.jaltatec.v8.ConcurrentV8;
import com.jaltatec.v8.ConcurrentV8Runnable;
import com.jaltatec.v8.V8JavaAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Form表单工具类
 */
public class FormAppUtil {

	/**
	 * Wraps the single form in a one-element list so it takes the same path as several forms.
	 */
	public static ApplicationContainer generateForm(Form form) {
		List<Form> forms = new ArrayList<Form>();
		forms.add(form);
		return generateForm(forms);
	}
	
	public static ApplicationContainer generateForm(List<Form> forms) {
		XML2Forms parser = new XML2Forms();
		return generateForm(forms, null, null, null);
	}
	
	public static ApplicationContainer generateForm(List<Form> forms,StubObject context,ConcurrentV8 v8,XML2Forms.FormCreationCompleteListener formCreationCompleteListener) {
		XML2Forms parser = new XML2Forms();
		return parser.generateForm(forms, context, v8, formCreationCompleteListener);
	}
	
	/**
	 * 新建v8,并执行js脚本
	 * @param script 可执行脚本
	 */
	public static void executeScript(final String script) {
		// A new runtime is made on each call, so globals set by the script do not outlive it; the
		// finally block releases it even when the script throws.
		final ConcurrentV8 v8 = V8Util.createV8();
		v8.runQuietly(new ConcurrentV8Runnable() {
			@Override
			public void run(V8 v8) throws Exception {
				//执行js脚本
				try {
					v8.executeScript(script);
				} finally {
					v8.release();
				}
			}
		});
	}
	
	/**
	 * 执行组件js脚本
	 * @param compNode 脚本对象
	 * @param scriptContext 脚本上下文
	 * @param scriptId 事件名称
	 * @param args 注入的参数
	 */
	public static void executeCompScripts(IScriptObject compNode, Map scriptContext, final String scriptId, final Map args) {
		if (compNode == null) {
			return;
		}
		//获取组件js脚本
		final String scriptString = compNode.getEventScript(scriptId+"_js");
		if (scriptString == null || scriptString.trim().equals("")) {
			return;
		}
		//获取v8
		ConcurrentV8 v8 = (ConcurrentV8) scriptContext.get("v8");
		// Remembered so the runtime is released afterwards only when this method created it; a
		// shared runtime from the context stays alive for later scripts.
		final boolean ownV8 = v8 == null;
		if (v8 == null) {
			v8 = V8Util.createV8();
		}
		//执行js脚本
		v8.runQuietly(new ConcurrentV8Runnable() {
			@Override
			public void run(V8 v8) throws Exception {
				//注入参数
				if (args != null) {
					// Each args entry becomes a global under its key before the script runs; keys
					// must be Strings or the cast fails.
					Iterator iter = args.keySet().iterator();
					while (iter.hasNext()) {
						String key = (String) iter.next();
						V8JavaAdapter.injectObject(key, args.get(key), v8);
					}
				}
				
				//执行js脚本
				try {
					v8.executeScript(scriptString);
				} finally {
					if (ownV8) {
						v8.release();
					}
				}
			}
		});
	}

}
