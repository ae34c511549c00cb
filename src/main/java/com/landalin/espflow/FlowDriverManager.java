/*
 * Static helpers that send one flow-task operation to the remote FlowTaskService through
 * EAI.DAL.IOM, passing the caller's parameter object as given and naming the service method by
 * string. Four methods discard the response and only autoSubmitTaskMachine returns it.
 */
package com.landalin.espflow;

import com.jaltatec.eai.EAI;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.eai.data.JResponseObject;

public class FlowDriverManager {
    public FlowDriverManager() {
    }

    /**
     * 提交任务
     * @param PO
     * @throws Exception
     */
    public static void submitTask(JParamObject PO) throws Exception{
        // The method name string must match the operation the service side exposes; any failure
        // from IOM reaches the caller as the declared Exception.
        EAI.DAL.IOM("FlowTaskService",
                "submitTask",
                PO);
    }

    /**
     * 驳回任务
     * @param PO
     * @throws Exception
     */
    public static void retakeTask(JParamObject PO) throws Exception{
        EAI.DAL.IOM("FlowTaskService",
                "retakeTask",
                PO);
    }

    /**
     * 回退任务
     * @param PO
     * @throws Exception
     */
    public static void rollBackTask(JParamObject PO) throws Exception{
        EAI.DAL.IOM("FlowTaskService",
                "rollBackTask",
                PO);
    }

    /**
     * 终止任务
     * @param PO
     * @throws Exception
     */
    public static void breakTask(JParamObject PO) throws Exception{
        EAI.DAL.IOM("FlowTaskService",
                "breakTask",
                PO);
    }

    /**
     * 自动转交
     * @param PO
     * @throws Exception
     */
    public static JResponseObject autoSubmitTaskMachine(JParamObject PO) throws Exception{
        return
              EAI.DAL.IOM("FlowTaskService",
                "autoSubmitTaskMachine",
                PO);
    }

}
