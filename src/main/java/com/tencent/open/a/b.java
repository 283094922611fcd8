/*
 * Keeps rolling log files under a root directory, with one subdirectory per day named through
 * dayFormat, and files inside it named by an integer index plus the extension. a() resolves the
 * current day's directory, creating it if needed. pickWorkingFile then returns the highest-index
 * file, or the next index once that file passes maxFileSize, deleting the lowest indexes so that
 * at most maxFileCount remain, counting a new file. b() walks the day directories and passes those
 * older than maxAge to d.b.a.
 */
package com.tencent.open.a;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;

public class b
{
  /**
   * Used both to name new day directories and to parse their names back in a(File).
   */
  private static SimpleDateFormat dayFormat = d.e.a("yyyy-MM-dd");
  // Accepts directories whose name parses as a date
  private static FileFilter dayDirFilter = new FileFilter()
  {
    @Override
    public boolean accept(File file)
    {
      return file.isDirectory() && b.a(file) > 0L;
    }
  };
  private File rootDir;
  private String tag = "Tracer.File";
  private int maxFileSize = Integer.MAX_VALUE;
  private int maxFileCount = Integer.MAX_VALUE;
  private int bufferSize = 4096;
  private long interval = 10000L;
  private int filesPerDay = 10;
  private String extension = ".log";
  private long maxAge = Long.MAX_VALUE;
  // Accepts files with the configured extension and a numeric index as name
  private FileFilter logFileFilter = new FileFilter()
  {
    @Override
    public boolean accept(File file)
    {
      return file.getName().endsWith(b.this.i()) && b.getIndex(file) != -1;
    }
  };
  /**
   * Orders files by ascending numeric index, so "10.log" follows "9.log" instead of sorting as
   * text.
   */
  private Comparator<? super File> indexComparator = new Comparator<File>()
  {
    @Override
    public int compare(File first, File second)
    {
      return b.getIndex(first) - b.getIndex(second);
    }
  };

  /**
   * Returns -1 when the name does not parse as a date, and dayDirFilter rejects such directories.
   */
  public static long a(File file)
  {
    long time = -1L;
    try
    {
      time = dayFormat.parse(file.getName()).getTime();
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
    return getWorkingFile(System.currentTimeMillis());
  }

  private File getWorkingFile(long time)
  {
    return pickWorkingFile(a(time));
  }

  /**
   * Builds the directory from the formatted day of time; mkdirs changes nothing when the directory
   * already exists.
   */
  public File a(long time)
  {
    File dir = new File(g(), dayFormat.format(time));
    dir.mkdirs();
    return dir;
  }

  // Picks the newest numbered file, starting a new one when it is over the size limit,
  // and deletes the oldest files beyond the count limit
  private File pickWorkingFile(File dir)
  {
    File[] files = b(dir);
    File current;
    if (files != null && files.length != 0)
    {
      a(files);
      current = files[files.length - 1];
      // Example with maxFileCount 2 and files 1, 2 and 3: if file 3 is under the size limit,
      // deleteCount is 1 and only file 1 goes. If file 3 is over the limit, the result is a new
      // file 4, and files 1 and 2 go, leaving two. A negative count skips the loop.
      int deleteCount = files.length - e();
      if ((int) current.length() > d())
      {
        // The rolled file is only named here, not created on disk.
        int nextIndex = getIndex(current) + 1;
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
      // An empty or unreadable directory starts at index 1.
      current = new File(dir, "1" + i());
    }
    return current;
  }

  /**
   * listFiles returns null when dir is not a readable directory, and pickWorkingFile treats null
   * like an empty list.
   */
  public File[] b(File dir)
  {
    return dir.listFiles(logFileFilter);
  }

  // Deletes day directories older than the maximum age
  public void b()
  {
    if (g() != null)
    {
      File[] dirs = g().listFiles(dayDirFilter);
      if (dirs != null)
      {
        for (File dir : dirs)
        {
          long time = a(dir);
          // With the default maxAge of Long.MAX_VALUE this never holds, so nothing is removed.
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
    Arrays.sort(files, indexComparator);
    return files;
  }

  /**
   * Reads the digits before the first dot, so "12.log" gives 12. A name with no dot or a
   * non-numeric prefix gives -1, and logFileFilter skips it.
   */
  private static int getIndex(File file)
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
    return tag;
  }

  public void a(String tag)
  {
    this.tag = tag;
  }

  public int d()
  {
    return maxFileSize;
  }

  public void a(int maxFileSize)
  {
    this.maxFileSize = maxFileSize;
  }

  public int e()
  {
    return maxFileCount;
  }

  public void b(int maxFileCount)
  {
    this.maxFileCount = maxFileCount;
  }

  public int f()
  {
    return bufferSize;
  }

  public void c(int bufferSize)
  {
    this.bufferSize = bufferSize;
  }

  public void b(long interval)
  {
    this.interval = interval;
  }

  public File g()
  {
    return rootDir;
  }

  public void c(File rootDir)
  {
    this.rootDir = rootDir;
  }

  public int h()
  {
    return filesPerDay;
  }

  public void d(int filesPerDay)
  {
    this.filesPerDay = filesPerDay;
  }

  public String i()
  {
    return extension;
  }

  public void b(String extension)
  {
    this.extension = extension;
  }

  public long j()
  {
    return maxAge;
  }

  public void c(long maxAge)
  {
    this.maxAge = maxAge;
  }
}
