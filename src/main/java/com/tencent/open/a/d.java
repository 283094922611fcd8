/*
 * Groups small static helpers for logging: testing a level against a bit mask, deleting a file
 * tree, reading free space on external storage, and making date formats.
 */
package com.tencent.open.a;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * 日志用的工具
 */
public class d
{
  /** 级别 */
  public static class a
  {
    /** mask 中是否打开了 level */
    public static boolean a(int mask, int level)
    {
      // Every bit of level must be set in mask: with mask 63, level 8 gives 63 & 8 = 8, so true;
      // with mask 6, level 8 gives 0, so false.
      return (mask & level) == level;
    }
  }

  /** 文件 */
  public static class b
  {
    /** 删除文件，或连同内容删除目录 */
    public static void a(File file)
    {
      // listFiles is null for a plain file, so the recursion stops there; children are deleted
      // first because a directory must be empty before it can be deleted.
      File[] children = file.listFiles();
      if (children != null)
      {
        for (File child : children)
        {
          a(child);
        }
      }
      file.delete();
    }
  }

  /** 外部存储 */
  public static class c
  {
    /** 外部存储的情况，没有挂载时为 null */
    public static Storage b()
    {
      // The mount state is checked first, so StatFs is never built for storage that is not
      // mounted.
      if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
      {
        return null;
      }
      return new Storage(new StatFs(Environment.getExternalStorageDirectory().getPath()));
    }
  }

  /** 一块存储的容量 */
  public static class Storage
  {
    private final StatFs statFs;

    Storage(StatFs statFs)
    {
      this.statFs = statFs;
    }

    /** 可用字节数 */
    public long c()
    {
      // The free space usable by the app as of the moment the StatFs was made; it is not refreshed
      // here.
      return statFs.getAvailableBytes();
    }
  }

  /** 日期格式 */
  public static class e
  {
    public static SimpleDateFormat a(String pattern)
    {
      return new SimpleDateFormat(pattern);
    }
  }
}
