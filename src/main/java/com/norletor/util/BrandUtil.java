/*
 * Tells whether Build.BRAND is exactly "Huawei"; the comparison is case-sensitive.
 */
package com.norletor.util;

public class BrandUtil
{
  public static boolean isHuawei()
  {
    return "Huawei".equals(android.os.Build.BRAND);
  }
}
