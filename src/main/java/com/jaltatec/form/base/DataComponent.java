/*
 * Non-visual data node that carries an ID, data-set identifiers and an EFDataSet, and forms a tree
 * of DataComponent children with links back to their parent. insertChildAt sets the child's parent
 * field, so the tree can be walked both ways. The data container points at the form's
 * ModelContainer, which XML2Forms assigns while parsing models. The keyed data-set and DM methods
 * here return null or do nothing.
 */
package com.jaltatec.form.base;

import com.jaltatec.builder.base.data.EFDataSet;
import com.jaltatec.form.DMComponent;
import com.jaltatec.form.DataSetComponent;

import java.util.ArrayList;
import java.util.List;

public class DataComponent implements IComponent,DataSetComponent {

	private String _id;
	public String getID() {
		return _id;
	}

	public void setID(String value) {
		_id = value;
	}

	public void creationComplete() {
	}

	private String dataSetID = "";
	public String getDataSetID() {
		return dataSetID;
	}

	public void setDataSetID(String value) {
		dataSetID = value;
	}

	private String nextDataSetID = "";
	public String getNextDataSetID() {
		return nextDataSetID;
	}

	public void setNextDataSetID(String value) {
		nextDataSetID = value;
	}

	private EFDataSet dataSet;
	public EFDataSet getDataSet() {
		return dataSet;
	}

	public void setDataSet(EFDataSet value) {
		dataSet = value;
	}
	
	public EFDataSet getDataSet(String dataSetKey) {
		return null;
	}
	
	
	public List<String> getDataSetKey() {
		return null;
	}
	
	public Object loadByParam(Object param, Object userObject) {
		return null;
	}

	public List<String> getDOMetaData(String obj_id) {
		return null;
	}
	
	private DataComponent parent = null;

	
	public DataComponent getParent() {
		return parent;
	}

	private List<DataComponent> children = new ArrayList<DataComponent>();

	public List<DataComponent> getChildren() {
		return children;
	}

	/**
	 * Index -1 appends; any other index goes to List.add(index, ...), which throws
	 * IndexOutOfBoundsException outside 0..size. The parent link is set only after a successful
	 * insert, and inserting the same child twice adds a second entry.
	 */
	public void insertChildAt(DataComponent dc, int index) {
		if (getChildren() == null) {
			children = new ArrayList<DataComponent>();
		}
		if (index == -1) {
			children.add(dc);
		} else {
			children.add(index, dc);
		}
		dc.parent = this;
	}

	public void insertChild(DataComponent dc) {
		insertChildAt(dc, -1);
	}

	/**
	 * Removes the first occurrence; dc must be a current child, since indexOf gives -1 otherwise
	 * and remove(-1) throws IndexOutOfBoundsException.
	 */
	public void removeChild(DataComponent dc) {
		if (getChildren() != null) {
			children.remove(children.indexOf(dc));
		}
	}
	
	public void removeAllChild() {
		if (getChildren() != null) {
			children.clear();
		}
	}

	protected DataContainer dataContainer = null;

	public DataContainer getDataContainer() {
		return dataContainer;
	}

	public void setDataContainer(DataContainer value) {
		dataContainer = value;
	}

	public List<DMComponent> getDmCompList() {
		return null;
	}

	public void setDmCompList(List<DMComponent> value) {
	}
	
	public void insertDMComponent(DMComponent dmComponent) {
	}
	
	public void removeDMComponent(DMComponent dmComponent) {
	}
}
