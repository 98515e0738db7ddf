// Stand-in for zbar's scanner settings (the native library is not served).
package net.sourceforge.zbar;

public final class Config {
    public static final int ENABLE = 0;
    public static final int X_DENSITY = 256;
    public static final int Y_DENSITY = 257;
}
