/*
 * Converts between JSON text and the EFDataSet/EFRowSet tree using the net.sf.json library. On the
 * way out, each row becomes its data map. A row that has child data-set types becomes a wrapper
 * map: its own fields sit under "_Self_RowSet", and each child type maps to a list of rows, built
 * by DataSet2JSONList and RowSet2JSONMap calling each other. On the way in, JSON2RowSet reads that
 * shape back, and JSON2DataSet applies it to each element of an array. Every parse and serialize
 * call except getMapFromJson and JSON2Bean's toBean goes through the one shared config from
 * getJsonConfig.
 */
package com.jaltatec.builder.base.json;

import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.builder.base.data.EFRowSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;
import net.sf.json.processors.DefaultValueProcessor;
import net.sf.json.util.CycleDetectionStrategy;

/**
 * set统一使用net.sf.json.*包
 */
public class JSONUtil {
	/**
	 * Shared by all conversions; created on the first getJsonConfig call and reused afterwards.
	 */
	private static JsonConfig jsonConfig = null;

	protected JSONUtil() {
	}

	public static String obj2json(Object obj) throws Exception {
		return null;
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two configs; each call also
	 * registers the default-value processors again on the shared instance.
	 */
	public static synchronized JsonConfig getJsonConfig() {
		if (jsonConfig == null) {
			jsonConfig = new JsonConfig();
			// Keeping default excludes on means json-lib still leaves out its built-in excluded
			// bean properties such as "class".
			jsonConfig.setIgnoreDefaultExcludes(false);
			// LENIENT turns an object cycle into an empty JSON value instead of throwing during
			// serialization.
			jsonConfig.setCycleDetectionStrategy(CycleDetectionStrategy.LENIENT);
		}

		// json-lib writes a null Integer, Double or Long as its default value; these processors
		// return null, so missing numbers serialize as null instead of 0.
		jsonConfig.registerDefaultValueProcessor(Integer.class,
				new DefaultValueProcessor() {
					public Object getDefaultValue(Class type) {
						return null;
					}
				});
		jsonConfig.registerDefaultValueProcessor(Double.class,
				new DefaultValueProcessor() {
					public Object getDefaultValue(Class type) {
						return null;
					}
				});
		jsonConfig.registerDefaultValueProcessor(Long.class,
				new DefaultValueProcessor() {
					public Object getDefaultValue(Class type) {
						return null;
					}
				});
		return jsonConfig;
	}

	/**
	 * Parses with the shared config, then lets json-lib map the object onto clazz by its own
	 * default property mapping.
	 */
	public static Object JSON2Bean(String jsonStr, Class clazz) {

		String beanName = clazz.getSimpleName();
		JSONObject jsonObject = JSONObject.fromObject(jsonStr, getJsonConfig());
		Object object = JSONObject.toBean(jsonObject, clazz);
		return object;
	}

	public static String bean2JSON(Object object) {
		return JSONSerializer.toJSON(object, getJsonConfig()).toString();
	}

	public static JSONObject JSON2Object(String json) {
		JSONObject jobj = JSONObject.fromObject(json, getJsonConfig());
		return jobj;
	}

	public static net.sf.json.JSONArray JSON2Array(String json) {
		net.sf.json.JSONArray jarr = net.sf.json.JSONArray.fromObject(json,getJsonConfig());
		return jarr;
	}

	/**
	 * Copies only the top-level keys; nested values stay as JSONObject/JSONArray, and parsing uses
	 * json-lib's default config, not the shared one.
	 */
	public static Map getMapFromJson(String jsonString) {
		JSONObject jsonObject = JSONObject.fromObject(jsonString);
		Map map = new HashMap();
		for (Iterator iter = jsonObject.keys(); iter.hasNext();) {
			String key = (String) iter.next();
			map.put(key, jsonObject.get(key));
		}
		return map;
	}

	/**
	 * 数据集合转化为json字符串,不进行递归取值
	 * 
	 * @param dataset
	 * @return
	 */
	public static String DataSet2JSON(EFDataSet dataset) {
		return DataSet2JSON(dataset, false);
	}

	/**
	 * 数据集合转化为json字符串
	 * 
	 * @param dataset
	 * @param isRecursion
	 *            是否递归取值
	 * @return
	 */
	public static String DataSet2JSON(EFDataSet dataset, boolean isRecursion) {
		// Non-recursive path: each row contributes its data map as is, so child data sets are not
		// written; a dataset with a null row list gives "" rather than "[]".
		List jsonList = new ArrayList();
		if (isRecursion) {
			jsonList = DataSet2JSONList(dataset, isRecursion);
		} else {
			List<EFRowSet> rowSetList = dataset.getRowSetArray();
			if (rowSetList == null) {
				return "";
			} else {
				for (EFRowSet rowSet : rowSetList) {
					jsonList.add(rowSet.getDataMap());
				}
			}
		}
		return JSONUtil.bean2JSON(jsonList);
	}

	/**
	 * 数据集转化为jsonList
	 * 
	 * @param dataset
	 * @param isRecursion
	 *            true——递归取值
	 * @return
	 */
	public static List DataSet2JSONList(EFDataSet dataset, boolean isRecursion) {
		// Returns null instead of an empty list when the dataset has no row list. Callers such as
		// RowSet2JSONMap use that null to leave the child out.
		List jsonList = new ArrayList();
		List<EFRowSet> rowSetList = dataset.getRowSetArray();
		if (rowSetList == null) {
			jsonList = null;
		} else {
			for (EFRowSet rowSet : rowSetList) {

				// "_Self_RowSet" is reserved for the wrapper around a row's own fields, so any
				// such entry is removed from the row's data before it is serialized; this changes
				// the row itself.
				rowSet.getDataMap().remove("_Self_RowSet");
				// 节点判断 判断序列化部分是否属于子表
				String[] dsTypes = rowSet.getDSTypes();
				boolean hasChild = dsTypes != null && dsTypes.length != 0;
				// 有子项返回完整的RowSetMap后续步骤不变
				if (hasChild) {
					// hasChild is true here, so RowSet2JSONMap expands this row's children, and
					// theirs, down the whole tree.
					Map rowMap = RowSet2JSONMap(rowSet, hasChild);
					if (rowMap != null)
						jsonList.add(rowMap);
				} else {
					jsonList.add(rowSet.getDataMap());
				}
			}
		}
		return jsonList;
	}

	/**
	 * 将rowset转化为json字符串 ,不进行递归取值
	 * 
	 * @param rowset
	 * @return
	 */
	public static String RowSet2JSON(EFRowSet rowset) {
		return RowSet2JSON(rowset, false);
	}

	/**
	 * rowset转化json字符串
	 * 
	 * @param rowset
	 * @param isRecursion
	 *            是否递归取值
	 * @return
	 */
	public static String RowSet2JSON(EFRowSet rowset, boolean isRecursion) {
		return JSONUtil.bean2JSON(RowSet2JSONMap(rowset, isRecursion));
	}

	/**
	 * 将rowset转化为map
	 * 
	 * @param rowset
	 * @param isRecursion
	 *            true-递归取值
	 * @return
	 */
	public static Map RowSet2JSONMap(EFRowSet rowset, boolean isRecursion) {

		// Example: a row with data {a:1} and child type "items" holding two rows yields
		// {"_Self_RowSet":{a:1},"items":[row1,row2]}.
		Map<String, Object> datasetMap = new HashMap<String, Object>();
		rowset.getDataMap().remove("_Self_RowSet");
		datasetMap.put("_Self_RowSet", rowset.getDataMap());

		String[] dsTypes = rowset.getDSTypes();
		boolean hasChild = dsTypes != null && dsTypes.length != 0;
		if (hasChild) {
			for (int i = 0; i < dsTypes.length; i++) {
				/**
				 * 子表递归调用
				 */
				List rowSetList = DataSet2JSONList(rowset.getDataSet(dsTypes[i]),
						isRecursion);
				// A child type whose dataset has no row list is left out of the wrapper, not
				// written as null.
				if (rowSetList != null)
					datasetMap.put(dsTypes[i], rowSetList);
			}
		} else {
			/**
			 * 无子表直接返回基础数据集
			 */
			datasetMap = rowset.getDataMap();
		}
		// Without child types the result is the row's data map itself, with no wrapper key.
		return datasetMap;
	}


	/**
	 * 将json字符串转化为rowset对象
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static EFRowSet JSON2RowSet(String jsonStr) {

		// Reverses RowSet2JSONMap: the presence of "_Self_RowSet" decides whether the JSON is a
		// plain row or a wrapper with children.
		EFRowSet rowSet = EFRowSet.getInstance();
		JSONObject jsonObject = JSONUtil.JSON2Object(jsonStr);

		// Plain row: every top-level key becomes a field, e.g. {"a":1} gives a row with a=1.
		if (jsonObject.get("_Self_RowSet") == null) {
			Iterator iter = jsonObject.keys();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				rowSet.put(key, jsonObject.get(key));
			}
			return rowSet;
		}

		// The wrapper's text is parsed recursively to get the row's own fields. Removing the key
		// before the loop stops it being read as a child type.
		rowSet = JSON2RowSet(jsonObject.getString("_Self_RowSet"));
		jsonObject.remove("_Self_RowSet");// 删除原有节点

		Iterator iter = jsonObject.keys();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			EFDataSet dataSet = EFDataSet.getInstance(key);
			rowSet.setDataSet(key, dataSet);

			// 处理子节点
			JSONArray jsonArray = jsonObject.getJSONArray(key);
			for (int i = 0; i < jsonArray.size(); i++) {
				dataSet.addRowSet(JSON2RowSet(jsonArray.get(i).toString()));
			}
		}
		return rowSet;
	}

	/**
	 * 将json字符串转化为dataset对象
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static EFDataSet JSON2DataSet(String jsonStr) {

		// The top-level dataset is named "json"; each array element is turned back into text and
		// rebuilt by JSON2RowSet, so wrapped rows keep their children.
		EFDataSet dataSet = EFDataSet.getInstance("json");
		JSONArray jsonArray = JSONUtil.JSON2Array(jsonStr);
		for (int i = 0; i < jsonArray.size(); i++) {
			dataSet.addRowSet(JSON2RowSet(jsonArray.get(i).toString()));
		}
		return dataSet;
	}

	/**
	 * map转化为json字符串
	 * 
	 * @param mapObject
	 * @return
	 */
	public static String Map2JSON(Map mapObject) {

		// Replaces EFRowSet and EFDataSet values in the caller's own map with their recursive map
		// or list forms. Putting an existing key is not a structural change, so it does not break
		// the key iterator.
		Set<String> keySet = mapObject.keySet();
		Iterator<String> it = keySet.iterator();
		while (it.hasNext()) {
			String key = it.next();
			Object oo = mapObject.get(key);
			if (oo instanceof EFRowSet) {
				Map mo = RowSet2JSONMap((EFRowSet) oo, true);
				mapObject.put(key, mo);
			} else if (oo instanceof EFDataSet) {
				List l = DataSet2JSONList((EFDataSet) oo, true);
				mapObject.put(key, l);
			}
		}
		String str = JSONUtil.bean2JSON(mapObject);
		return str;

	}
}
