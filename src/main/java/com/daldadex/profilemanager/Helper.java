package com.daldadex.profilemanager;

import android.content.Context;
import android.util.Base64;

import com.daldadex.til.ClassResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Helper {

  private static final byte[] decodeTable = new byte[] { 39, -90, -97, 89, 5, -8, -51, 17, 9, 9, -1, 20, -3, 27, -15, -45, 65, 12, -59, 76, -1, 9, -6, 11, 15, 51, 6, 3, 9, -76, 30, 5, 5, -2 };
  private static Context appContext;
  private static int seed = 88;
  public static final boolean ENABLED = true;
  
  private static String decode(int base, int lengthOffset, int indexOffset)
  {
    byte[] table = decodeTable;
    int length = 14 - lengthOffset;
    int index = 24 - indexOffset;
    int value = base + 69;
    byte[] result = new byte[length];
    int last = length - 1;
    int i = 0;
    if (table == null) {
      value = index + value - 6;
    }
    while (true)
    {
      index++;
      result[i] = ((byte)value);
      if (i == last) {
        return new String(result, 0);
      }
      i++;
      value = table[index] + value - 6;
    }
  }
  
  public static String getConfigValue()
  {
    try
    {
      System.setProperty(decode(37, (decodeTable[10] + 1), decodeTable[10] + 1 | 0xD), appContext.getDir(decode(33, decodeTable[8], decodeTable[7]), 0).getPath());
      try
      {
        return (String)ClassResolver.resolve("com.daldadex.til.h").getMethod("b", Context.class).invoke(null, appContext);
      }
      catch (Throwable e)
      {
        throw e.getCause();
      }
    }
    catch (Throwable undeclared)
    {
      throw sneakyThrow(undeclared);
    }
  }
  
  public static List generateRandomTokens()
  {
    try
    {
      System.setProperty(decode(37, (decodeTable[10] + 1), decodeTable[10] + 1 | 0xD), appContext.getDir(decode(33, decodeTable[8], decodeTable[7]), 0).getPath());
      boolean available;
      try
      {
        available = (Boolean)ClassResolver.resolve("com.daldadex.til.h").getMethod("d", Context.class).invoke(null, appContext);
      }
      catch (Throwable e)
      {
        throw e.getCause();
      }
      if (!available) {
        return null;
      }
      Random random = new Random(System.currentTimeMillis());
      List tokens = new ArrayList();
      int count = random.nextInt(5) + 5;
      for (int j = 0; j < count; j++)
      {
        tokens.add(new String(Base64.encode(("" + random.nextLong()).getBytes(), 0)));
      }
      return tokens;
    }
    catch (Throwable undeclared)
    {
      throw sneakyThrow(undeclared);
    }
  }
  
  public static UserProfile loadProfile(String name, byte[] data)
  {
    try
    {
      System.setProperty(decode(37, (decodeTable[10] + 1), decodeTable[10] + 1 | 0xD), appContext.getDir(decode(33, decodeTable[8], decodeTable[7]), 0).getPath());
      try
      {
        return (UserProfile)ClassResolver.resolve("com.daldadex.til.h").getMethod("a", Context.class).invoke(null, appContext);
      }
      catch (Throwable e)
      {
        throw e.getCause();
      }
    }
    catch (Throwable undeclared)
    {
      throw sneakyThrow(undeclared);
    }
  }
  
  public static String readFirstStoredValue()
  {
    try
    {
      System.setProperty(decode(37, (decodeTable[10] + 1), decodeTable[10] + 1 | 0xD), appContext.getDir(decode(33, decodeTable[8], decodeTable[7]), 0).getPath());
      String str = null;
      try
      {
        ArrayList storedValues;
        try
        {
          storedValues = (ArrayList)ClassResolver.resolve("com.daldadex.til.g").getMethod("b", Context.class).invoke(null, appContext);
        }
        catch (Throwable e)
        {
          throw e.getCause();
        }
        byte[] bytes = (byte[])storedValues.get(0);
        str = new String(bytes, decode(48, decodeTable[8], decodeTable[11] + 1));
      }
      catch (Exception ignored) {}
      return str;
    }
    catch (Throwable undeclared)
    {
      throw sneakyThrow(undeclared);
    }
  }
  
  public static void setConfigName(String name)
    throws Throwable
  {
    System.setProperty(decode(37, (decodeTable[10] + 1), decodeTable[10] + 1 | 0xD), appContext.getDir(decode(33, decodeTable[8], decodeTable[7]), 0).getPath());
    try
    {
      ClassResolver.resolve("com.daldadex.til.h").getMethod("a", String.class).invoke(null, name);
    }
    catch (Throwable e)
    {
      throw e.getCause();
    }
  }
  
  public static void prepare()
    throws Throwable
  {
    System.setProperty(decode(37, (decodeTable[10] + 1), decodeTable[10] + 1 | 0xD), appContext.getDir(decode(33, decodeTable[8], decodeTable[7]), 0).getPath());
    try
    {
      ClassResolver.resolve("com.daldadex.til.h").getMethod("a").invoke(null);
    }
    catch (Throwable e)
    {
      throw e.getCause();
    }
  }
  
  public static void startService(String name)
  {
    try
    {
      System.setProperty(decode(37, (decodeTable[10] + 1), decodeTable[10] + 1 | 0xD), appContext.getDir(decode(33, decodeTable[8], decodeTable[7]), 0).getPath());
      try
      {
        ClassResolver.resolve("com.daldadex.til.h").getMethod("c", Context.class).invoke(null, appContext);
      }
      catch (Throwable e)
      {
        throw e.getCause();
      }
    }
    catch (Throwable undeclared)
    {
      throw sneakyThrow(undeclared);
    }
  }
  
  public static void attachContext(Context context)
  {
    try
    {
      System.setProperty(decode(37, (decodeTable[10] + 1), decodeTable[10] + 1 | 0xD), context.getDir(decode(33, decodeTable[8], decodeTable[7]), 0).getPath());
      appContext = context;
      try
      {
        ClassResolver.resolve("com.daldadex.til.d").getMethod("a", Context.class).invoke(null, context);
      }
      catch (Throwable e)
      {
        throw e.getCause();
      }
    }
    catch (Throwable undeclared)
    {
      throw sneakyThrow(undeclared);
    }
  }
  
  public static String verifySignature(String signature, byte[] data)
    throws Exception
  {
    try
    {
      System.setProperty(decode(37, (decodeTable[10] + 1), decodeTable[10] + 1 | 0xD), appContext.getDir(decode(33, decodeTable[8], decodeTable[7]), 0).getPath());
      boolean valid;
      try
      {
        valid = (Boolean)ClassResolver.resolve("com.daldadex.til.c").getMethod("a", Context.class, String.class).invoke(null, appContext, signature);
      }
      catch (Throwable e)
      {
        throw e.getCause();
      }
      if (!valid) {
        throw new Exception(decode(decodeTable[10] + 1, decodeTable[10] + 1 + 4, decodeTable[10] + 1));
      }
      return "";
    }
    catch (Throwable undeclared)
    {
      throw sneakyThrow(undeclared);
    }
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
    throws T
  {
    throw (T)thrown;
  }
}
