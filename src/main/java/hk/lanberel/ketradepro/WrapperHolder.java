/*
 * Holds the shared AppWrapper in a static field; getWrapperInstance returns null until
 * setWrapperInstance runs.
 */
package hk.lanberel.ketradepro;

public final class WrapperHolder {
    private static AppWrapper wrapperInstance;

    public static AppWrapper getWrapperInstance(){
        return wrapperInstance;
    }

    public static void setWrapperInstance(AppWrapper instance){
        wrapperInstance = instance;
    }

}
