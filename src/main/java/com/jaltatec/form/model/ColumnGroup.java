package com.jaltatec.form.model;

/**
 * 列分组：dataSetColID为分组标题所在的列，子节点为组内各列
 */
public class ColumnGroup extends Column {
}
