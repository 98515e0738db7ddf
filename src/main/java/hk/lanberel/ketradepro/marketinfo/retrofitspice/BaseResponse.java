/*
 * Gives response models JSON conversion through one shared Jackson ObjectMapper, plus an abstract
 * completion callback for subclasses. The static helpers catch their own failures. Serialisation
 * returns null on a JsonProcessingException, and parsing returns null on an IOException, after
 * printing the stack trace.
 */
package hk.lanberel.ketradepro.marketinfo.retrofitspice;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * 数据回调响应基类
 * 
 */
public abstract class BaseResponse<T>
{
    /**
     * Static, so every subclass and both helpers share it. FAIL_ON_UNKNOWN_PROPERTIES is off, so
     * JSON fields with no matching property are skipped instead of raising an error.
     */
    static private ObjectMapper globalMapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
            false);
    
    public static ObjectMapper getGlobalMapper(){
    	return globalMapper;
    }
    
    public String toJSONString()
    {
        // Serialises the runtime subclass instance, so the output holds whatever properties
        // Jackson finds on that subclass.
        return ObjectToJSONString(this);
    }

    public static String ObjectToJSONString(Object obj)
    {
        try
        {
            return globalMapper.writeValueAsString(obj);
        }
        catch (JsonProcessingException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static <V> V ObjectFromJSONString(String JSONString, Class<V> type)
    {
        V v = null;
        try
        {
            v = globalMapper.readValue(JSONString, type);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // Still null when parsing failed, so callers must null-check the result.
        return v;
    }

    /**
     * 数据回调响应完成
     */
    public abstract void onResponseFinished();

    @Override
    public String toString()
    {
        return "BaseResponse{" + "data=" + '}';
    }

    @SuppressWarnings("unchecked")
    public T getThis()
    {
        // The unchecked cast is correct only when T is the subclass's own type.
        return (T) this;
    }
}
