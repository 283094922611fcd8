package com.tencent.open.a;

/**
 * 日志的常量
 */
public class c
{
  /** logcat 的标签 */
  public static final String a = "openSDK_LOG";
  /** 默认输出的级别：全部（1 verbose，2 debug，4 info，8 warn，16 error，32 assert） */
  public static final int b = 63;
  /** 写入文件的级别：全部 */
  public static final int c = 63;
  /** 文件记录器的名字 */
  public static final String h = "OpenSdk.File.Tracer";
  /** 日志根目录 */
  public static final String i = "tencent" + java.io.File.separator + "logs";
  /** 日志文件扩展名 */
  public static final String k = ".log";
  /** 外部存储至少要有的可用字节数 */
  public static final long l = 8L * 1024 * 1024;
  /** 单个文件最大字节数 */
  public static final int m = 1024 * 1024;
  /** 缓冲的字节数，满了就写入文件 */
  public static final int n = 8 * 1024;
  /** 写入文件的间隔（毫秒） */
  public static final int o = 10 * 1000;
  /** 每天最多的文件数 */
  public static final int s = 10;
  /** 日志保留的时间（毫秒）：7 天 */
  public static final long t = 7L * 24 * 60 * 60 * 1000;
}
