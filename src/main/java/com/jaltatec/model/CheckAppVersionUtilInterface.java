/*
 * Callbacks for a version download: start, progress updates, error, finished file path and stop.
 */
package com.jaltatec.model;

public interface CheckAppVersionUtilInterface {
  public void startDown(float version);

  /**
   * 更新下载中的进度
   * @param progress
   */
  public void updateProgress(float progress);

  public void error();
  public void downloadOver(String filepath);


  public void stop();
}
