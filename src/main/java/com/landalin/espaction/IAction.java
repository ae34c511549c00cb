/*
 * Command contract: doAction runs the command and returns a message string.
 */
package com.landalin.espaction;

public interface IAction {
	/**
	 * 更新
	 */
	public void Update();

	/**
	 * 执行命令
	 */
	public String doAction();
}
