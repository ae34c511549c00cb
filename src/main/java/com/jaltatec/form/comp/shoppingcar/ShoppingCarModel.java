/*
 * Empty subclass that adds nothing to the inherited form data model.
 */
package com.jaltatec.form.comp.shoppingcar;

import com.jaltatec.form.EFFormDataModel;

public class ShoppingCarModel extends EFFormDataModel {


}
