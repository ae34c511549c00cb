/*
 * Holds a model's ID, label and event scripts on top of DataContainer's values. Scripts live in a
 * map from event key to script text, and a separate context map is handed out for script
 * execution; both maps can be replaced wholesale through their setters.
 */
package com.jaltatec.form.model;

import com.jaltatec.form.base.DataContainer;
import com.jaltatec.form.base.IComponent;
import com.jaltatec.form.builder.IScriptObject;

import java.util.HashMap;
import java.util.Map;

public class ModelContainer extends DataContainer implements IComponent,IScriptObject
{
	private String id ;
	private String label ;
	
	//脚本
    private Map scriptObject = new HashMap() ; 
    private Map scriptContext = new HashMap() ; 
    
	@Override
	public void creationComplete() {
	}
	
    public String getID(){
    	return id ;
    }
    
    public void setID(String id){
    	this.id = id ;
    }
   
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	
	/**
	 * Reads the ServerName value through the inherited getValue and casts it to String, so a
	 * non-String value there throws ClassCastException.
	 */
	public String getServerName(){
		return (String) this.getValue("ServerName",null) ;
	}

	@Override
	public Map getScriptObject() {
		return scriptObject;
	}

	@Override
	public void setScriptObject(Map scriptObject) {
		this.scriptObject = scriptObject ;
	}
	 
	@Override
	public String getEventScript(String key) {
		return (String) scriptObject.get(key);
	}

	@Override
	public void setEventScript(String key, String script) {
		scriptObject.put(key, script) ;
	}
	
	@Override
	public Map getScriptContext(){
		return scriptContext ;
	}
	
	@Override
	public void setScriptContext(Map context){
		this.scriptContext = context ;
	}


}
