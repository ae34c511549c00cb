/*
 * Resolves component names from form definitions, written as package::Class, to the fully
 * qualified Java class that renders or runs them. The static initialiser fills the table once, and
 * afterwards it is only read through getComponentName. Adding a component therefore means adding
 * one put here.
 */
package com.jaltatec.form.util;

import java.util.HashMap;
import java.util.Map;

public class ComponentsRegistry {
    
    /**
     * Private and never written after class initialisation, so concurrent reads need no locking.
     */
    private static final Map<String, String> map = new HashMap();
    
    static {
        map.put("com.jaltatec.form.application::FormViewContainer", "com.jaltatec.form.application.FormViewContainer");
        map.put("com.jaltatec.controls::FormTextInput",	"com.jaltatec.form.comp.FormTextInput");
		map.put("com.jaltatec.controls::FormButton", "com.jaltatec.form.comp.FormButton");
		map.put("com.jaltatec.controls::FormImage", "com.jaltatec.form.comp.FormImage");
		// Several form names can share one class. "spark.components::VGroup" and
		// "com.jaltatec.containers::FormVGroup" both resolve to com.jaltatec.form.comp.VGroup.
		map.put("spark.components::VGroup", "com.jaltatec.form.comp.VGroup");
		map.put("spark.components::HGroup", "com.jaltatec.form.comp.HGroup");
		map.put("com.jaltatec.controls::FormLabel", "com.jaltatec.form.comp.FormLabel");
		map.put("com.jaltatec.controls::FormCheckBox", "com.jaltatec.form.comp.FormCheckBox");
		// Form names need not match class names: FormRadioButtonGroup resolves to FormRadioGroup,
		// FormDateTimeField to FormYMDHMText, and FormComboBox to FormSpinner.
		map.put("com.jaltatec.controls::FormRadioButtonGroup", "com.jaltatec.form.comp.FormRadioGroup");
		map.put("com.jaltatec.controls::FormDateTimeField", "com.jaltatec.form.comp.FormYMDHMText");
		map.put("com.jaltatec.controls::FormComboBox", "com.jaltatec.form.comp.FormSpinner");
		map.put("com.jaltatec.comp.help::DataSetFieldComboBox", "com.jaltatec.form.comp.FormDataSetFieldComboBox");
        map.put("com.jaltatec.form::ShoppingCar", "com.jaltatec.form.comp.shoppingcar.ShoppingCar");
        map.put("com.jaltatec.form::Commodity", "com.jaltatec.form.comp.commodity.Commodity");
        // CommodityOld resolves to Commodity_old, a different class from the one registered for
        // Commodity.
        map.put("com.jaltatec.form::CommodityOld", "com.jaltatec.form.comp.commodity.Commodity_old");
        map.put("com.jaltatec.comp.FormAffixServer::AffixServerButton", "com.jaltatec.form.comp.FormAffixServerButton");
        map.put("com.jaltatec.comp::FormSign", "com.jaltatec.form.comp.sign.FormSign");
        map.put("com.jaltatec.comp::ShoppingShow", "com.jaltatec.form.comp.shoppingshow.ShoppingShow");
        map.put("com.jaltatec.containers::FormVGroup", "com.jaltatec.form.comp.VGroup");
        map.put("com.jaltatec.containers::FormHGroup", "com.jaltatec.form.comp.HGroup");
        // The column model entries resolve to model classes rather than to views.
        map.put("com.jaltatec.model.column::ColumnModel", "com.jaltatec.form.model.ColumnModel");
        map.put("com.jaltatec.model.column::Column", "com.jaltatec.form.model.Column");
        map.put("com.jaltatec.model.column::ColumnGroup", "com.jaltatec.form.model.ColumnGroup");
        
        map.put("com.jaltatec.form.model::ModelContainer", "com.jaltatec.form.model.ModelContainer");
		// FormModel resolves to JSONFormModel, the model type that JSONFormModelSaveService
		// serialises.
		map.put("com.jaltatec.model::FormModel", "com.jaltatec.form.model.JSONFormModel");
		map.put("com.jaltatec.model::ShoppingCarFormModel", "com.jaltatec.form.model.ShoppingCarFormModel");
		map.put("com.jaltatec.model::MDModel", "com.jaltatec.form.model.MDModel");
        // These entries let form definitions name the load services in the same package::Class
        // form; each one resolves to the class with the same simple name.
        map.put("com.jaltatec.form.service::JSONFormModelLoadService", "com.jaltatec.form.service.JSONFormModelLoadService");
        map.put("com.jaltatec.form.service::JSONFormModelDBLoadService", "com.jaltatec.form.service.JSONFormModelDBLoadService");
        map.put("com.jaltatec.form.service::MDModelLoadService", "com.jaltatec.form.service.MDModelLoadService");
    }
    
    /**
     * Returns the registered class name, or null when formName is unknown; HashMap also allows a
     * lookup with a null key, which returns null here.
     */
    public static String getComponentName(String formName) {
        return map.get(formName);
    }
    
}
