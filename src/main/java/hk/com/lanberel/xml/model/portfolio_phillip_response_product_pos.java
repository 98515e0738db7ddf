package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

/**
 * Maps a product element to a class with no fields; strict is false, so all its children are
 * ignored and instances carry no data.
 */
@Default(value=DefaultType.FIELD, required=false)
@Root(name="product", strict=false)
public class portfolio_phillip_response_product_pos implements Serializable {
}
