package com.tencent.open.a;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.open.utils.Global;

import java.io.File;

public class f
{
  public static volatile f a_4 = null;
  public static final String d_11 = c.a;
  protected static final b c_7;
  protected a b = new a(f.c_7);

  static
  {
    int maxFileCount = c.s;
    long maxAge = c.t;
    File dir = c();
    c_7 = new b(dir, maxFileCount, c.m, c.n, c.h, c.o, 10, c.k, maxAge);
  }

  public static f a()
  {
    if (a_4 == null)
    {
      synchronized (f.class)
      {
        if (a_4 == null)
        {
          a_4 = new f();
        }
      }
    }
    return a_4;
  }

  private f() {}

  protected void a(int level, String tag, String msg, Throwable throwable)
  {
    e.a.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, throwable);
    if (d.a.a(c.c, level) && b != null)
    {
      b.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, throwable);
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

  public static void b()
  {
    synchronized (f.class)
    {
      a().d();
      if (a_4 != null)
      {
        a_4 = null;
      }
    }
  }

  protected static File c()
  {
    String packageName = Global.getPackageName();
    String name = TextUtils.isEmpty(packageName) ? "default" : packageName;
    String path = c.i + File.separator + name;
    d.d_2 storage = d.c.b();
    return storage != null && storage.c() > c.l ? new File(Environment.getExternalStorageDirectory(), path)
        : new File(Global.getFilesDir(), path);
  }

  protected void d()
  {
    if (b != null)
    {
      b.a();
      b.b();
      b = null;
    }
  }
}
