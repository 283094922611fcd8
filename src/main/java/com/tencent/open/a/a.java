/*
 * Collects formatted log entries in a StringBuilder and appends them to a file in batches, either
 * once the buffer reaches a size limit or when flushed. All three methods share the buffer and are
 * synchronized, so entries and flushes from different threads don't interleave.
 */
package com.tencent.open.a;

import java.io.FileWriter;
import java.io.IOException;

/**
 * 写入文件的记录器：日志先放在缓冲里，缓冲满了或 a() 时写到当天的日志文件
 */
public class a extends i
{
  private final b config;
  private final StringBuilder buffer = new StringBuilder();

  public a(b config)
  {
    this.config = config;
  }

  @Override
  protected synchronized void a(int level, Thread thread, long time, String tag, String msg, Throwable throwable)
  {
    buffer.append(e().a(level, thread, time, tag, msg, throwable));
    // The limit comes from config.f(), and the entry that crosses it is included in the flush.
    if (buffer.length() >= config.f())
    {
      a();
    }
  }

  /** 把缓冲写入文件 */
  public synchronized void a()
  {
    if (buffer.length() == 0)
    {
      return;
    }
    // FileWriter in append mode keeps what earlier flushes wrote to the file that config.a()
    // gives.
    try (FileWriter writer = new FileWriter(config.a(), true))
    {
      writer.write(buffer.toString());
      writer.close();
      // The buffer is cleared only after a successful write, so after an IOException its entries
      // stay and are written again on the next flush.
      buffer.setLength(0);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  /** 写入剩下的日志，不再记录 */
  public synchronized void b()
  {
    a();
    a(false);
  }
}
