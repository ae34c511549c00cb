package com.jaltatec.model;

public interface CheckRESUtilInterface {
  public void startDown(float version);

  public void updateProgress(float progress);

  public void error();

  /**
   * 资源解压结束后回调
   *
   * @param lastVersion
   */
  public void unZIPOVER(String lastVersion);

  /**
   * 下载结束后回调 filepath 下载的路径
   *
   * @param filepath
   */
  public void downloadOver(String filepath);


  public void stop();
}
