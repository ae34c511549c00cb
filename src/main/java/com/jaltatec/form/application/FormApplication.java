/*
 * Groups the form containers built from one XML under an application name, together with a model
 * container.
 */
package com.jaltatec.form.application;

import com.jaltatec.form.model.ModelContainer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一个表单XML生成的应用：其表单容器（按表单id）及模型容器
 */
public class FormApplication {

    private String name;
    /**
     * Keyed by getFormId at the time of insertion; a repeated id replaces the earlier container,
     * and unknown ids look up as null.
     */
    private Map<String, FormContainer> formContainerMap = new LinkedHashMap<String, FormContainer>();
    /**
     * Null until setModelContainer is called.
     */
    private ModelContainer modelContainer;

    public FormApplication(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addFormContainer(FormContainer formContainer) {
        formContainerMap.put(formContainer.getFormId(), formContainer);
    }

    public FormContainer getFormContainer(String formId) {
        return formContainerMap.get(formId);
    }

    public ModelContainer getModelContainer() {
        return modelContainer;
    }

    public void setModelContainer(ModelContainer modelContainer) {
        this.modelContainer = modelContainer;
    }
}
