package com.jaltatec.form.application.util;

import java.util.HashMap;

/**
 * 脚本向Java传参用的键值对象（脚本中 new ScriptObject()，put后传给ScriptUtil）
 */
public class ScriptObject extends HashMap<String, Object> {
}
