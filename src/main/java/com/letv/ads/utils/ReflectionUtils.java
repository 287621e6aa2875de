/*
 * Reflection helpers that the ad proxies use to call methods on plugin objects and to overwrite a
 * ContextThemeWrapper field. The call helpers look methods up with getMethod, so only public
 * methods, inherited ones included, with exactly the given parameter types match. Every exception
 * is logged and swallowed, so callers never see failures. callADObjectMethod returns null on
 * failure and for void methods.
 */
package com.letv.ads.utils;

import android.view.ContextThemeWrapper;

import java.lang.reflect.Field;

public class ReflectionUtils
{
  private static final String TAG = "ReflectionUtils";

  public static Object callADObjectMethod(Object object, Class<?> cls, String paramString, Class[] paramArrayOfClass, Object... paramArrayOfObject)
  {
    Object localObject = null;
    LogInfo.log("ReflectionUtils", "callADObjectMethod class=" + cls + "   methodName=" + paramString);
    try
    {
      localObject = cls.getMethod(paramString, paramArrayOfClass).invoke(object, paramArrayOfObject);
      
      return localObject;
    }
    catch (Exception e)
    {
    	LogInfo.log("ReflectionUtils", "callADObjectMethod e=" + e + "   methodName=" + paramString);
    }
    return localObject;
  }

  public static void callADVoidMethod(Object paramObject, Class<?> paramClass, String paramString, Class[] paramArrayOfClass, Object... paramArrayOfObject)
  {
    LogInfo.log("ReflectionUtils", "callADVoidMethod class=" + paramClass + "   methodName=" + paramString);
    try
    {
      // A null type array means a no-argument method, as the proxies pass for closeAD and onStop.
      paramClass.getMethod(paramString, paramArrayOfClass).invoke(paramObject, paramArrayOfObject);
      
      return;
    }
    catch (Exception e)
    {
    	LogInfo.log("ReflectionUtils", "callADVoidMethod e=" + e + "   methodName=" + paramString);
    }
  }

  // Sets a field declared on ContextThemeWrapper in the given receiver
  public static void replaceMember(Object paramObject1, String paramString, Object paramObject2)
  {
    try{
    	LogInfo.log("ReflectionUtils", "replaceMember receiver=" + paramObject1 + " name=" + paramString);
    	// getDeclaredField finds only fields declared on ContextThemeWrapper itself; the receiver
    	// must be a ContextThemeWrapper or subclass, or set throws and the error is only logged.
    	Field field = ContextThemeWrapper.class.getDeclaredField(paramString);
    	LogInfo.log("ReflectionUtils", "replaceMember 1");
    	boolean flag = field.isAccessible();
    	field.setAccessible(true);
    	LogInfo.log("ReflectionUtils", "replaceMember 2");
    	field.set(paramObject1, paramObject2);
    	// The previous accessibility flag is restored after the write.
    	field.setAccessible(flag);
    }catch(Exception e){
    	LogInfo.log("ReflectionUtils", "replaceMember e=" + e);
    }
  }
}
