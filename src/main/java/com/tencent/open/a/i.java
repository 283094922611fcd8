/*
 * Base for log sinks: b() passes an entry to the subclass's a(...) only while it is enabled and
 * d.a.a(mask, level) is true. The fields are volatile, so changes made on other threads are seen
 * at once.
 */
package com.tencent.open.a;

public abstract class i
{
  private volatile int mask = c.b;
  private volatile boolean enabled = true;
  private h format = h.a;

  /**
   * a(int) stores its argument as the mask that b() checks.
   */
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
    if (d() && d.a.a(mask, level))
    {
      a(level, thread, time, tag, msg, throwable);
    }
  }

  public void a(int level)
  {
    this.mask = level;
  }

  public boolean d()
  {
    return enabled;
  }

  public void a(boolean enabled)
  {
    this.enabled = enabled;
  }

  public h e()
  {
    return format;
  }

  public void a(h policy)
  {
    this.format = policy;
  }

  protected abstract void a(int level, Thread thread, long time, String tag, String msg, Throwable throwable);
}
