/*
 * Fetches a named user dictionary: the object stored under name plus "_map", cast to a map.
 */
package com.jaltatec.model;

import com.jaltatec.service.security.SecurityContext;

import java.util.Map;

public class MySecurityContext extends SecurityContext {

  public Map<String, Object> getUserSecurityDictionaryWithName(String name) {
    String mapName = name + "_map";
    Map<String, Object> map = (Map<String, Object>) getObject(mapName, "");
    return map;
  }

}
