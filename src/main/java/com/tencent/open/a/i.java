package com.tencent.open.a;

public abstract class i
{
  private volatile int a_4 = c.b;
  private volatile boolean b = true;
  private h c_7 = h.a;

  public i(int level, boolean enabled, h policy)
  {
    a(level);
    a(enabled);
    a(policy);
  }

  public i()
  {
    this(c.b, true, h.a);
  }

  public void b(int level, Thread thread, long time, String tag, String msg, Throwable throwable)
  {
    if (d() && d.a.a(a_4, level))
    {
      a(level, thread, time, tag, msg, throwable);
    }
  }

  public void a(int level)
  {
    this.a_4 = level;
  }

  public boolean d()
  {
    return b;
  }

  public void a(boolean enabled)
  {
    this.b = enabled;
  }

  public h e()
  {
    return c_7;
  }

  public void a(h policy)
  {
    this.c_7 = policy;
  }

  protected abstract void a(int level, Thread thread, long time, String tag, String msg, Throwable throwable);
}
