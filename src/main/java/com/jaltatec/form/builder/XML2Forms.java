/*
 * Parses form XML into an ApplicationContainer: for each Form it builds a FormApplication from the
 * form/C component tree and the first models/M model tree, then exposes every created component to
 * one V8 runtime and finally calls creationComplete on the UI thread. Components are created by
 * reflection from registry class names and filled from P property nodes. Properties marked
 * isRefType are queued in referenceMap and wired after the whole document is parsed, because the
 * target may come later. componentMap, referenceMap and compList are reset per form, while
 * scCompMap keeps every component of every form, keyed by form name plus component ID.
 */
package com.jaltatec.form.builder;

import android.util.Log;

import com.core.xml.StubObject;
import com.eclipsesource.v8.V8;
import com.jaltatec.form.application.ApplicationContainer;
import com.jaltatec.form.application.FormApplication;
import com.jaltatec.form.application.FormContainer;
import com.jaltatec.form.application.FormViewContainer;
import com.jaltatec.form.application.util.Form;
import com.jaltatec.form.application.util.V8Util;
import com.jaltatec.form.base.DataComponent;
import com.jaltatec.form.base.IComponent;
import com.jaltatec.form.builder.util.ReflectUtil;
import com.jaltatec.form.comp.IUIComponent;
import com.jaltatec.form.group.IGroup;
import com.jaltatec.form.model.ModelContainer;
import com.jaltatec.form.util.ComponentsRegistry;
import com.jaltatec.frame.ViewSize;
import com.jaltatec.util.AppContext;
import com.jaltatec.v8.ConcurrentV8;
import com.jaltatec.v8.ConcurrentV8Runnable;
import com.jaltatec.v8.V8JavaAdapter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 单XML与ApplicationContainer转化器
 */
public class XML2Forms {
	private final static String TAG = "XML2Forms";
	// /models/M节点标签名称
	public final static String TAG_M = "M";
	// /models/M/P节点标签名称
	public final static String TAG_P = "P";
	// /application节点标签名称
	public final static String TAG_APP = "application";
	// /application/models节点标签名称
	public final static String TAG_MODLES = "models";
	// /application/forms节点标签名称
	public final static String TAG_FORMS = "forms";
	// /forms/form节点标签名称
	public final static String TAG_FORM = "form";
	// /forms/form/C节点标签名称
	public final static String TAG_C = "C";
	// /forms/form/@name节点标签名称
	public final static String TAG_NAME = "name";
	// /forms/form/@clazz节点标签名称
	public final static String TAG_CLAZZ = "clazz";
	// /forms/form/@type节点标签名称
	public final static String TAG_TYPE = "type";
	// P/@isRefType属性名称
	public final static String TAG_ISREFTYPE = "isRefType";
	// events标签名称
	public final static String TAG_EVENTS = "events";
	// 脚本对象下的k节点标签名称
	public final static String TAG_K = "k";

	//组件map
	private Map<String, Object> componentMap = new HashMap<String, Object>();
	//等待注入引用组件信息map（key:组件id  value:key:模型字段名称  value:组件id）
	private Map<String, List> referenceMap = new HashMap<String, List>();
	//组件容集
	private List<IComponent> compList = new ArrayList<IComponent>();
	/**
	 * The container being built by the current generateForm call; it is also reachable from
	 * componentMap and the script context under "ApplicationContainer".
	 */
	private ApplicationContainer container;
	private  String formName;

	/**
	 * Called on the UI thread after every registered component's creationComplete has run.
	 */
	public interface FormCreationCompleteListener {
		void onFormCreationComplete();
	}
	/**
	 * 根据List<Form>信息生成ApplicationContainer容器
	 * @param forms
	 * @return
	 */
	public ApplicationContainer generateForm(List<Form> forms) {
		return generateForm(forms,null,null,null);
	}
	private StubObject context;
	private ViewSize size;
	private ModelContainer modelContainer;
	private ConcurrentV8 v8;
	/**
	 * 根据List<Form>信息及业务数据生成ApplicationContainer容器
	 * @param forms
	 * @param context 业务数据
	 * @return
	 */
	public ApplicationContainer generateForm(List<Form> forms,StubObject context, ConcurrentV8 v8, FormCreationCompleteListener formCreationCompleteListener) {
		// context is read later in parseModel to seed the ModelContainer; when no runtime is
		// given, a fresh one from V8Util.createV8 is kept in the field.
		this.context = context;
		this.v8 = v8 != null ? v8 : V8Util.createV8();
		//创建总的FormApplication容器
		container = new ApplicationContainer();
		//转化
		Date d1 = new Date();
		for (int i = 0; i < forms.size(); i++) {
			// Per-form maps are recreated so IDs and pending references of one form cannot resolve
			// against another; the container is registered under "ApplicationContainer" so
			// references can point at it.
			componentMap = new HashMap<String, Object>();
			componentMap.put("ApplicationContainer", container);
			referenceMap = new HashMap<String, List>();
			compList = new ArrayList<IComponent>();
			Form formApp = forms.get(i);
			//设置formName
			formName = formApp.getFormName();
			//解析XML字符串，生成FormApplication容器
			FormApplication application = readXML(formApp.getFormName(), formApp.getInputStream(), formApp.getViewSize());
			container.addFormApplication(application);
		}
		Date d2 = new Date();
		long diff = d2.getTime() - d1.getTime();
		Log.d("javor----", "解析表单 " + diff);

		Date s1 = new Date();
		//执行脚本
		setV8Runtime();
		Date s2 = new Date();
		long s3 = s2.getTime() - s1.getTime();
		Log.d("javor----", "执行脚本 " + s3);

		//通知UI创建完毕
		AppContext.getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Date c1 = new Date();
				//执行每个组件的创建完成脚本
				doCreateComplete();
				Date c2 = new Date();
				long c3 = c2.getTime() - c1.getTime();
				Log.d("javor----", "CreateComplete " + c3);
				if(formCreationCompleteListener != null )
					formCreationCompleteListener.onFormCreationComplete();
			}
		});
		return container;
	}
	
	/**
	 * 根据XML字符串生成FormApplication容器，准备ApplicationContainer容器来（<application> </application>）
	 * @param stringContent
	 * @return
	 */
	public void readXML(String formName,String stringContent, ViewSize size) {
		// Converts the string to bytes with the platform default charset before parsing.
		InputStream inStream = new ByteArrayInputStream(stringContent.getBytes());
		readXML(formName,inStream,size);
	}

	/**
	 * 生成FormApplication容器，准备ApplicationContainer容器来（<application> </application>）
	 * @param inStream
	 * @return
	 */
	public FormApplication readXML(String formName,InputStream inStream, ViewSize size) {
		this.size = size;
		FormApplication formApplication = new FormApplication(formName);

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		//禁止DOCTYPE声明，防止外部实体注入；解析器不支持该特性时忽略
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
		}
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(inStream);
			Element root = dom.getDocumentElement();
			
			// getElementsByTagName searches the whole subtree, so form and models elements at any
			// depth are picked up, not only direct children of the root.
			NodeList formItems = root.getElementsByTagName(TAG_FORM);
			NodeList modelItems = root.getElementsByTagName(TAG_MODLES);
			
			//解析<form>标签下的XML字符串，生成FormContainer容器
			List componentList = parseForms(formItems, size);
			//解析<models>标签下的XML字符串，生成DataContainer容器
			IComponent model = parseModels(modelItems);
			//对模型与组件进行互相注入
			inferenceToInstance();
			//注入上下文
			setCompsContext();
			//组装FormApplication容器
			for (int i = 0; i < componentList.size(); i++) {
				// Top-level C elements must create FormContainer instances; a failing cast here or
				// in parseForms jumps to the catch below.
				formApplication.addFormContainer((FormContainer) componentList.get(i));
			}
			formApplication.setModelContainer( (ModelContainer) model);
		} catch (Exception e) {
			// Errors are printed, not rethrown, so the caller still gets an application that may
			// lack containers or a model.
			e.printStackTrace();
		} finally {
			try {
				// The stream is closed here, so a caller's stream cannot be reused after readXML.
				inStream.close();
			} catch (Exception e) {
			}
		}

		return formApplication;
	}
	
	/**
	 * 解析<form>标签下的XML字符串，生成FormContainer容器
	 * @param formItems
	 * @param size 应用容器大小
	 * @return
	 */
	private List parseForms(NodeList formItems, ViewSize size) {
		
		List componentList;
		if (formItems == null) {
			componentList = null;
		} else {
			componentList = new ArrayList();
			for (int i = 0; i < formItems.getLength(); i++) {
				Node item = formItems.item(i);
				// /forms/form/C
				NodeList childNodeList = item.getChildNodes();
				for (int j = 0; j < childNodeList.getLength(); j++) {
					Node resultNode = childNodeList.item(j);
					// Only direct C element children of each form are parsed here; nested C
					// elements are reached through the recursion in parseComp.
					if (resultNode.getNodeType() == Node.ELEMENT_NODE
							&& resultNode.getNodeName().equals(TAG_C)) {
						// The form ID is taken from the C element's own id attribute, not from a P
						// property.
						IComponent c = (IComponent) parseComp((Element) resultNode, null);
						((FormViewContainer)c).setFormId(((Element) resultNode).getAttribute("id"));
						componentList.add(c);
					}
				}
			}
		}
		return componentList;
	}
	
	/**
	 * 解析<models>标签下的XML字符串，生成DataContainer容器
	 * @param modelItems
	 * @return
	 */
	private IComponent parseModels(NodeList modelItems) {
		IComponent component;
		if (modelItems == null || modelItems.getLength() == 0) {
			component=null;
		} else {
			component = null;
			// Only the first models element is read. Without one, no model is returned. With
			// several M children, the last parsed one is returned.
			Node modelItem = modelItems.item(0);
			NodeList childNodeList = modelItem.getChildNodes();
			for (int j = 0; j < childNodeList.getLength(); j++) {
				Node resultNode = childNodeList.item(j);
				if (resultNode.getNodeType() == Node.ELEMENT_NODE
						&& resultNode.getNodeName().equals(TAG_M)) {
					Element m = (Element) resultNode;
					component = (IComponent) parseModel(m, null);
				}
			}
		}
		return component;
	}
	
	/**
	 * 对模型与组件进行互相注入
	 */
	private void inferenceToInstance() {
		// For each component with pending references, sets the named field to the object
		// registered under the target ID and then also calls the matching setter, e.g. a reference
		// {dataSet: "ds1"} sets field dataSet and calls setDataSet with the object stored as
		// "ds1". getDeclaredField and getDeclaredMethod see only the component's own class, so an
		// inherited field throws and the error is printed; an unknown target ID injects null.
		Iterator<String> iter = referenceMap.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			List list = referenceMap.get(key);
			Object fromObject = componentMap.get(key);
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				Iterator<String> iterator = map.keySet().iterator();
				while (iterator.hasNext()) {
					String mapKey = iterator.next();
					String mapValue = (String) map.get(mapKey);
					Object toObject = componentMap.get(mapValue);
					Class clazz = fromObject.getClass();
					try{
						Field field = clazz.getDeclaredField(mapKey);
						field.setAccessible(true);
						field.set(fromObject,  toObject);
						//执行方法赋值
						StringBuffer sb = new StringBuffer();
						sb.append("set");
						sb.append(mapKey.substring(0,1).toUpperCase());
						sb.append(mapKey.substring(1));
						// The setter must take exactly the field's declared type.
						Method m = clazz.getDeclaredMethod(sb.toString(), field.getType());
						m.invoke(fromObject, toObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 注入上下文
	 */
	private void setCompsContext() {
		// All components of the form share this one map, which carries the runtime and container
		// that FormAppUtil.executeCompScripts reads.
		Map scContext = new HashMap();
		scContext.put("v8", v8);
		scContext.put("ApplicationContainer", container);
		Iterator<String> iterator = componentMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			Object object =  componentMap.get(key);
			if (object instanceof IScriptObject) {
				((IScriptObject) object).setScriptContext(scContext);
			}
		}
	}

	//脚本容器集
	private  Map<String, IComponent> scCompMap = new LinkedHashMap<String, IComponent>();
	/**
	 * Injects every scCompMap entry as a global named by its key, in insertion order; scCompMap is
	 * not cleared between forms, so components of every form parsed by this instance are included.
	 */
	private void setV8Runtime(){
		//注入模型和组件到v8
		v8.runQuietly(new ConcurrentV8Runnable() {
			@Override
			public void run(V8 v8) throws Exception {
				Iterator<String> iterator = scCompMap.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					Object object = scCompMap.get(key);
					V8JavaAdapter.injectObject(key, object, v8);
				}

			}
		});
	}

	/**
	 * 执行创建完成脚本
	 */
	private void doCreateComplete() {
		// Calls creationComplete in registration order: parseComp registers a component before its
		// children, while parseModel registers children before their parent.
		Iterator<String> iterator = scCompMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			IComponent object = scCompMap.get(key);
			object.creationComplete();

		}
	}

	/**
	 * 递归解析模型
	 * @param myModel 待解析的XML节点对象
	 * @param parentComponent 父组件对象
	 * @return
	 */
	private Object parseModel(Element myModel, IComponent parentComponent) {
		//1、获取FormDesigner 标签属性值
		String formClazzName = myModel.getAttribute(TAG_CLAZZ);
		//2、通过FormClazzName在ComponentRegistry里注册好的表中，获取完整的clazzName
		String clazzName = ComponentsRegistry.getComponentName(formClazzName);
		//3、收集属性节点和子模型节点
		List propList = new ArrayList();
		List childModelList = new ArrayList();
		// Direct children named M become child models and those named P become properties; text
		// and other nodes are ignored.
		for (int i = 0; i < myModel.getChildNodes().getLength(); i++) {
			Node componentChildNode = myModel.getChildNodes().item(i);
			if (componentChildNode.getNodeName().equals(TAG_M)) {
				childModelList.add(componentChildNode);
			} else if (componentChildNode.getNodeName().equals(TAG_P)) {
				propList.add(componentChildNode);
			}
		}
		IComponent object = (IComponent) getReflectObject(clazzName, propList);
		//处理组件间的父子关系
		if (parentComponent != null && parentComponent instanceof DataComponent) {
			((DataComponent) parentComponent).insertChild((DataComponent) object);
		}
		// The ModelContainer is kept in a field and seeded with every context entry; since this
		// runs before the recursion, child DataComponents parsed afterwards receive it as their
		// data container.
		if (object instanceof ModelContainer) {
			modelContainer = (ModelContainer) object;
			if (context != null) {
				Set<String> keys = context.getStubTable().keySet();
				for (String key : keys) {
					modelContainer.setValue(key, context.getStubTable().get(key));
				}
			}
		}
		else if (object instanceof DataComponent) {
			((DataComponent) object).setDataContainer(modelContainer);
		}
		
		//递归遍历
		for (int i = 0; i < childModelList.size(); i++) {
			parseModel((Element) childModelList.get(i), object);
		}
		
		compList.add(object);
		// Two components with the same form name and ID share one key, and the later one replaces
		// the earlier.
		this.scCompMap.put(formName + object.getID(), object);
		return object;
	}

	/**
	 * 递归解析组件
	 * @param myComponent
	 * @param parentComponent
	 * @return
	 */
	private Object parseComp(Element myComponent, IComponent parentComponent) {
		//1、获取FormDesigner 标签属性值
		String formClazzName = myComponent.getAttribute(TAG_CLAZZ);
		//2、通过FormClazzName在ComponentRegistry里注册好的表中，获取完整的clazzName
		String clazzName = ComponentsRegistry.getComponentName(formClazzName);
		//3、收集属性节点和子组件节点
		List propList = new ArrayList();
		List childCompList = new ArrayList();
		for (int i = 0; i < myComponent.getChildNodes().getLength(); i++) {
			Node componentChildNode = myComponent.getChildNodes().item(i);
			if (componentChildNode.getNodeName().equals(TAG_C)) {
				childCompList.add(componentChildNode);
			} else if (componentChildNode.getNodeName().equals(TAG_P)) {
				propList.add(componentChildNode);
			}
		}
		// The component is attached to its group and given its layout before its own children are
		// parsed, so setLayout runs parent first.
		IComponent object = (IComponent) getReflectObject(clazzName, propList);
		//处理组件间的父子关系
		if (parentComponent != null && parentComponent instanceof IGroup) {
			((IGroup) parentComponent).addChildComponent((IUIComponent) object);
			((IUIComponent) object).setParentComp((IUIComponent) parentComponent);
		}
		//设置布局
		if (object instanceof FormViewContainer) {
			((FormViewContainer) object).setViewSize(size);
			((FormViewContainer) object).setLayout();
		} else if (object instanceof IUIComponent) {
			((IUIComponent) object).setLayout();
		}
		
		compList.add(object);
		this.scCompMap.put(formName + object.getID(), object);
		
		//递归遍历
		for (int i = 0; i < childCompList.size(); i++) {
			parseComp((Element) childCompList.get(i), object);
		}
		
		return object;
	}
	
	/**
	 * 根据类名获取反射实例对象
	 * @param clazzName
	 * @param propList
	 * @return
	 */
	private Object getReflectObject(String clazzName, List propList) {
		Object obj = null;

		try {
			// An unknown class name makes forName throw; the error is printed and null is
			// returned.
			Class componentClazz = Class.forName(clazzName);
			// The component class needs an accessible no-argument constructor.
			obj = componentClazz.newInstance();
			String id = "";
			Field field = null;
			Boolean isNeedRef = false;
			List refList = new ArrayList();
			for (int i = 0; i < propList.size(); i++) {
				Node node = (Node) propList.get(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element property = (Element) node;
					//属性
					//name 属性名
					String name = property.getAttribute(TAG_NAME);
					//type 参数类型
					String type = property.getAttribute(TAG_TYPE);
					//isRefType 是否引用类型
					String isRefType = property.getAttribute(TAG_ISREFTYPE);
					String value = node.getTextContent();
					// The id property also keys componentMap and referenceMap, so components
					// without one share a single key and replace each other there.
					if (name.equals("id")) {
						id = value;
					}

					//如果引用类型，则缓存
					if (isRefType.equals("true")) {
						Map map = new HashMap();
						map.put(name, value);
						refList.add(map);
						isNeedRef = true;

					//脚本对象
					}else if (type.equals("Object") && name.equals("scriptObject")) {
						parseScript(node, componentClazz, obj, field);

					//其他
					} else {
						try {
							// Errors from one property are swallowed so the remaining properties
							// are still applied.
							parseProp(name, type, componentClazz, obj, field, value);
						} catch (Exception e) {
						}
					}
				}
			}
			componentMap.put(id, (IComponent)obj);
			if (isNeedRef) {
				referenceMap.put(id, refList);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * 解析脚本对象
	 * @param node
	 * @param componentClazz
	 * @param obj
	 * @param field
	 */
	private void parseScript(Node node,Class componentClazz,Object obj,Field field) {
		// Collects k children into a map from their name attribute to their text content and
		// assigns that map directly to the scriptObject field declared on the component's own
		// class; assignment errors are ignored.
		Map scriptMap = new HashMap();
		NodeList nodeList = node.getChildNodes();
		for(int j= 0; j < nodeList.getLength(); j++){
			Node scriptNode = nodeList.item(j);
			if(scriptNode.getNodeType() == Node.ELEMENT_NODE && scriptNode.getNodeName().equals(TAG_K)){
				NodeList kList = scriptNode.getChildNodes();
				for(int k =0; k < kList.getLength(); k++){
					Element kelemnt = (Element) nodeList.item(j);
					String scriptValue = kelemnt.getTextContent();
					String scriptKey = kelemnt.getAttribute("name");
					scriptMap.put(scriptKey, scriptValue);
				}
			}
			//通过反射直接给scriptObject字段赋值
			try {
				Field scriptfield = componentClazz.getDeclaredField("scriptObject");
				scriptfield.setAccessible(true);
				scriptfield.set(obj, scriptMap);
			}catch (Exception e){

			}

		}
	}
	
	/**
	 * 解析属性
	 * @param name 属性名
	 * @param type 属性类型
	 * @param componentClazz 属性所在的java类
	 * @param obj
	 * @param field
	 * @param value
	 */
	private void parseProp(String name, String type, Class componentClazz, Object obj, Field field, String value) {
		StringBuffer sb;
		try {
			// ReflectUtil finds the field for the property name, and type picks the conversion:
			// Number, int and uint parse as int (e.g. "120" gives 120, while "abc" throws and the
			// property is skipped), Boolean is true only for the exact text "true", and any other
			// type stays a String.
			field = ReflectUtil.getDeclaredField(obj, name);
			field.setAccessible(true);
			Class[] parameterType = null;
			if (type.equals("Number") || type.equals("int") || type.equals("uint")) {
				parameterType = new Class[] { int.class };
				field.set(obj, Integer.parseInt(value));

			} else if (type.equals("Boolean")) {
				parameterType = new Class[] { boolean.class };
				field.set(obj, (Boolean) value.equals("true"));

			} else {
				parameterType = new Class[] { String.class };
				field.set(obj, value);
			}

			//执行方法赋值
			sb = new StringBuffer();
			// id, width and height map to setID, setCompWidth and setCompHeight; other names map
			// to set plus the capitalised name, e.g. "text" gives setText.
			if (name.equals("id")) {
				sb.append("setID");
			} else if (name.equals("width")) {
				sb.append("setCompWidth");
			} else if (name.equals("height")) {
				sb.append("setCompHeight");
			} else {

				sb.append("set");
				sb.append(name.substring(0, 1).toUpperCase());
				sb.append(name.substring(1));

			}
			// The setter is called with the value just stored in the field and must take int,
			// boolean or String to match the conversion above; a missing setter throws and is
			// ignored after the field has already been set.
			Method method = ReflectUtil.getDeclaredMethod(obj, sb.toString(), parameterType);
			method.invoke(obj, (Object) field.get(obj));

		} catch (Exception e) {
			System.out.print("");
		}
		
	}
	
}
