/*
 * Exposes the shared rollback routine as an action: doAction checks that a flow-drive object was
 * set, then calls FlowRollbackUtil.rollbackTask with it and a null second argument, returning that
 * call's message.
 */
package com.landalin.espaction;

import com.landalin.espflow.IFlowDriveDataObject;
import com.landalin.espflow.util.FlowRollbackUtil;

public class FlowRollbackAction implements IAction {
	public IFlowDriveDataObject flowDriveDataObject;

	@Override
	public void Update() {
		
	}

	/*
	(non-Javadoc)
	 * @see com.landalin.espaction.IAction#doAction()
	 */
	@Override
	public String doAction() {
		String errMessage=null;
		if(flowDriveDataObject==null){
			errMessage="流程驱动对象设置不能为空!";
			return errMessage;
		}
		//调用通用抽回功能
		try {
			errMessage=FlowRollbackUtil.rollbackTask(flowDriveDataObject,null);
		} catch (Exception e) {
			e.printStackTrace();
			// A caught exception is returned as prefixed text instead of being thrown.
			errMessage="流程抽回失败:"+e.toString();
		}
		return errMessage;
	}

}
