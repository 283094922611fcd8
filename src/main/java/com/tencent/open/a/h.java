/*
 * Turns one log entry into a text line through one shared instance: timestamp, level letter and
 * tag, thread name, then the message.
 */
package com.tencent.open.a;

import android.util.Log;

import java.text.SimpleDateFormat;

/**
 * 一行日志的格式：时间 级别/标签 [线程] 内容，有异常时接着异常栈
 */
public class h
{
  public static final h a = new h();
  private static final String LEVELS = "VDIWEA";

  public String a(int level, Thread thread, long time, String tag, String msg, Throwable throwable)
  {
    // The letter index is the position of the lowest set bit of level, wrapped over the six
    // letters: 8 has three trailing zeros, so W; 64 gives 6 % 6 = 0, so V; 0 gives 32 % 6 = 2, so
    // I.
    StringBuilder line = new StringBuilder(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(time)).append(' ')
        .append(LEVELS.charAt(Integer.numberOfTrailingZeros(level) % LEVELS.length())).append('/').append(tag)
        .append(" [").append(thread.getName()).append("]: ").append(msg).append('\n');
    if (throwable != null)
    {
      // The stack trace follows the message on its own lines.
      line.append(Log.getStackTraceString(throwable)).append('\n');
    }
    return line.toString();
  }
}
