/*
 * Reads and writes fields by name through reflection. The search starts at the target's class and
 * moves to each superclass until it finds a declared field with that name, which it forces
 * accessible so that private and inherited fields can be reached. If the target is itself a Class,
 * the search starts at that class, which suits static fields.
 */
package hk.lanberel.ketradepro.marketinfo.util;

import java.lang.reflect.Field;

public class ReflectionUtils
{
  static final String TAG = ReflectionUtils.class.getSimpleName();
  
  public static Object getFieldValue(Object target, String fieldName)
    throws Exception
  {
    Class clazz = toClass(target);
    Exception firstException = null;
    // walk up the class hierarchy until the field is found
    while (clazz != null) {
      try
      {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(target);
      }
      catch (Exception e)
      {
        // Any failure moves the search upward, including a wrong value type or target for a field
        // that was found.
        if (firstException == null) {
          firstException = e;
        }
        clazz = clazz.getSuperclass();
      }
    }
    // Rethrows the failure from the most-derived class, so a name found nowhere reports
    // NoSuchFieldException from the target's own class.
    throw firstException;
  }
  
  public static void setFieldValue(Object target, String fieldName, Object value)
    throws Exception
  {
    Class clazz = toClass(target);
    Exception firstException = null;
    // walk up the class hierarchy until the field is found
    while (clazz != null) {
      try
      {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(target, value);
        return;
      }
      catch (Exception e)
      {
        if (firstException == null) {
          firstException = e;
        }
        clazz = clazz.getSuperclass();
      }
    }
    throw firstException;
  }
  
  private static Class<?> toClass(Object target)
  {
    if ((target instanceof Class)) {
      return (Class)target;
    }
    // A null target throws here, outside the callers' try blocks.
    return target.getClass();
  }
}
