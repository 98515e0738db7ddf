/*
 * Empty final class that declares no fields or methods.
 */
package hk.com.lanberel.net;

public final class Placeholder {
}
