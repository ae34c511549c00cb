/*
 * Adds nothing to DataComponent beyond declaring it an IComponent.
 */
package com.jaltatec.form.model;

import com.jaltatec.form.base.DataComponent;
import com.jaltatec.form.base.IComponent;

public class ColumnModel extends DataComponent implements IComponent {
}
