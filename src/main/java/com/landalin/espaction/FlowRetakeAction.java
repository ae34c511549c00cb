/*
 * Exposes the shared retake routine as an action: doAction checks that a flow-drive object was
 * set, then passes it to FlowRetakeUtil.retakeTask with a null second argument and returns that
 * call's message.
 */
package com.landalin.espaction;

import com.landalin.espflow.IFlowDriveDataObject;
import com.landalin.espflow.util.FlowRetakeUtil;

public class FlowRetakeAction implements IAction {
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
		//调用通用收回功能
		try {
			errMessage=FlowRetakeUtil.retakeTask(flowDriveDataObject,null);
		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions from the call come back as text rather than being thrown.
			errMessage=e.toString();
		}
		return errMessage;
	}

}
