/*
 * Interface with no methods, taken by ExtendedFragment.setCallback.
 */
package hk.com.lanberel.ui;

public interface ParentCallback {

}
