/*
 * Login callbacks: progress start, error message, success with the server reply, or failure text.
 */
package com.jaltatec.model;

import com.jaltatec.eai.data.JResponseObject;

public interface LoginUtilInterface {
  public void startProgress();

  public void exception(String message);

  public void loginSuccess(JResponseObject result);

  public void loginFailed(String errorString);


}
