/*
 * Lazily created singleton logger. Every entry goes to e.a.b, and also to fileTracer when
 * d.a.a(c.c, level) is true and the tracer has not been released. The static block builds the
 * shared file configuration, with its directory from c(), before any instance can exist, which the
 * fileTracer field initializer depends on. The static wrappers fix the levels at 1, 2, 4, 8 and
 * 16.
 */
package com.tencent.open.a;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.open.utils.Global;

import java.io.File;

public class f
{
  public static volatile f instance = null;
  public static final String TAG = c.a;
  protected static final b fileConfig;
  protected a fileTracer = new a(f.fileConfig);

  static
  {
    int maxFileCount = c.s;
    long maxAge = c.t;
    File dir = c();
    fileConfig = new b(dir, maxFileCount, c.m, c.n, c.h, c.o, c.s, c.k, maxAge);
  }

  /**
   * Double-checked locking; instance is volatile, so a thread outside the lock never sees a partly
   * built object.
   */
  public static f a()
  {
    if (instance == null)
    {
      synchronized (f.class)
      {
        if (instance == null)
        {
          instance = new f();
        }
      }
    }
    return instance;
  }

  private f() {}

  protected void a(int level, String tag, String msg, Throwable throwable)
  {
    e.a.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, throwable);
    if (d.a.a(c.c, level) && fileTracer != null)
    {
      fileTracer.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, throwable);
    }
  }

  public static final void a(String tag, String msg)
  {
    a().a(1, tag, msg, null);
  }

  public static final void b(String tag, String msg)
  {
    a().a(2, tag, msg, null);
  }

  public static final void a(String tag, String msg, Throwable throwable)
  {
    a().a(2, tag, msg, throwable);
  }

  public static final void c(String tag, String msg)
  {
    a().a(4, tag, msg, null);
  }

  public static final void d(String tag, String msg)
  {
    a().a(8, tag, msg, null);
  }

  public static final void e(String tag, String msg)
  {
    a().a(16, tag, msg, null);
  }

  public static final void b(String tag, String msg, Throwable throwable)
  {
    a().a(16, tag, msg, throwable);
  }

  /**
   * Inside the lock, a() first creates an instance if none exists, only to release it; the next
   * a() call then builds a new one.
   */
  public static void b()
  {
    synchronized (f.class)
    {
      a().d();
      if (instance != null)
      {
        instance = null;
      }
    }
  }

  /**
   * External storage is chosen only when d.c.b() returns a value whose c() exceeds c.l; otherwise
   * the app files directory is used. An empty package name becomes "default".
   */
  protected static File c()
  {
    String packageName = Global.getPackageName();
    String name = TextUtils.isEmpty(packageName) ? "default" : packageName;
    String path = c.i + File.separator + name;
    d.Storage storage = d.c.b();
    return storage != null && storage.c() > c.l ? new File(Environment.getExternalStorageDirectory(), path)
        : new File(Global.getFilesDir(), path);
  }

  protected void d()
  {
    // Once this sets fileTracer to null, logging on this instance skips the file step.
    if (fileTracer != null)
    {
      fileTracer.a();
      fileTracer.b();
      fileTracer = null;
    }
  }
}
