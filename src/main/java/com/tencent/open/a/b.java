package com.tencent.open.a;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;

public class b
{
  private static SimpleDateFormat a = d.e.a("yyyy-MM-dd");
  // Accepts directories whose name parses as a date
  private static FileFilter b_3 = new FileFilter()
  {
    @Override
    public boolean accept(File file)
    {
      return file.isDirectory() && b.a(file) > 0L;
    }
  };
  private File h;
  private String c = "Tracer.File";
  private int d_11 = Integer.MAX_VALUE;
  private int e_2 = Integer.MAX_VALUE;
  private int f = 4096;
  private long g = 10000L;
  private int i = 10;
  private String j = ".log";
  private long k = Long.MAX_VALUE;
  // Accepts files with the configured extension and a numeric index as name
  private FileFilter l = new FileFilter()
  {
    @Override
    public boolean accept(File file)
    {
      return file.getName().endsWith(b.this.i()) && b.f(file) != -1;
    }
  };
  private Comparator<? super File> m = new Comparator()
  {
    @Override
    public int compare(Object first, Object second)
    {
      return a((File) first, (File) second);
    }

    public int a(File first, File second)
    {
      return b.f(first) - b.f(second);
    }
  };

  public static long a(File file)
  {
    long time = -1L;
    try
    {
      time = a.parse(file.getName()).getTime();
    }
    catch (Exception e) {}
    return time;
  }

  public b(File rootDir, int maxFileCount, int maxFileSize, int bufferSize, String tag, long interval, int filesPerDay, String extension, long maxAge)
  {
    c(rootDir);
    b(maxFileCount);
    a(maxFileSize);
    c(bufferSize);
    a(tag);
    b(interval);
    d(filesPerDay);
    b(extension);
    c(maxAge);
  }

  public File a()
  {
    return d(System.currentTimeMillis());
  }

  private File d(long time)
  {
    return e(a(time));
  }

  public File a(long time)
  {
    File dir = new File(g(), a.format(Long.valueOf(time)));
    dir.mkdirs();
    return dir;
  }

  // Picks the newest numbered file, starting a new one when it is over the size limit,
  // and deletes the oldest files beyond the count limit
  private File e(File dir)
  {
    File[] files = b(dir);
    File current;
    if (files != null && files.length != 0)
    {
      a(files);
      current = files[files.length - 1];
      int deleteCount = files.length - e();
      if ((int) current.length() > d())
      {
        int nextIndex = f(current) + 1;
        current = new File(dir, nextIndex + i());
        deleteCount++;
      }
      for (int index = 0; index < deleteCount; index++)
      {
        files[index].delete();
      }
    }
    else
    {
      current = new File(dir, "1" + i());
    }
    return current;
  }

  public File[] b(File dir)
  {
    return dir.listFiles(l);
  }

  // Deletes day directories older than the maximum age
  public void b()
  {
    if (g() != null)
    {
      File[] dirs = g().listFiles(b_3);
      if (dirs != null)
      {
        for (File dir : dirs)
        {
          long time = a(dir);
          if (System.currentTimeMillis() - time > j())
          {
            d.b.a(dir);
          }
        }
      }
    }
  }

  public File[] a(File[] files)
  {
    Arrays.sort(files, m);
    return files;
  }

  private static int f(File file)
  {
    int index = -1;
    try
    {
      String name = file.getName();
      index = Integer.parseInt(name.substring(0, name.indexOf('.')));
    }
    catch (Exception e) {}
    return index;
  }

  public String c()
  {
    return c;
  }

  public void a(String tag)
  {
    this.c = tag;
  }

  public int d()
  {
    return d_11;
  }

  public void a(int maxFileSize)
  {
    this.d_11 = maxFileSize;
  }

  public int e()
  {
    return e_2;
  }

  public void b(int maxFileCount)
  {
    this.e_2 = maxFileCount;
  }

  public int f()
  {
    return f;
  }

  public void c(int bufferSize)
  {
    this.f = bufferSize;
  }

  public void b(long interval)
  {
    this.g = interval;
  }

  public File g()
  {
    return h;
  }

  public void c(File rootDir)
  {
    this.h = rootDir;
  }

  public int h()
  {
    return i;
  }

  public void d(int filesPerDay)
  {
    this.i = filesPerDay;
  }

  public String i()
  {
    return j;
  }

  public void b(String extension)
  {
    this.j = extension;
  }

  public long j()
  {
    return k;
  }

  public void c(long maxAge)
  {
    this.k = maxAge;
  }
}
