/*
 * Holds one shared Gson that writes java.util.Date as "yyyy-MM-dd HH:mm:ss"; toJson prints any
 * serialization failure and returns null.
 */
package hk.lanberel.ketradepro.marketinfo.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public final class GsonHelper {
  public static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").registerTypeAdapterFactory(new TypeAdapterFactory() {
    public <T> TypeAdapter<T> create(Gson gsonInstance, TypeToken<T> typeToken)
    {
      // Returning null means this factory claims no type, so Gson's standard adapters handle every
      // type.
      return null;
    }
  }).create();
  
  public static String toJson(Object object)
  {
    try
    {
      return gson.toJson(object);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }
}
