/*
 * Sends each entry to logcat through one shared instance, choosing the priority from the level
 * bit.
 */
package com.tencent.open.a;

import android.util.Log;

/**
 * 输出到 logcat 的记录器
 */
public class e extends i
{
  public static final e a = new e();

  @Override
  protected void a(int level, Thread thread, long time, String tag, String msg, Throwable throwable)
  {
    switch (level)
    {
      case 1:
        Log.v(tag, msg, throwable);
        break;
      case 2:
        Log.d(tag, msg, throwable);
        break;
      case 4:
        Log.i(tag, msg, throwable);
        break;
      case 8:
        Log.w(tag, msg, throwable);
        break;
      // Level 16, level 32 and any value that is not one of the four bits above all go to the
      // error priority.
      default:
        Log.e(tag, msg, throwable);
        break;
    }
  }
}
