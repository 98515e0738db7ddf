/*
 * Maps a "message" reply with an inline product list and three metadata elements, but can also be
 * filled in code. The constructor creates an empty list so that either addProduct overload works
 * before any XML is read.
 */
package hk.com.lanberel.xml.model;

import java.util.ArrayList;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="message", strict=false)
@Default(value=DefaultType.FIELD, required = false)
public class product_lite_response extends XMLApiResponseMessage {
    @ElementList(inline=true, required = false)
    public ArrayList<product_lite_response_product> products;
    @Element(required = false)
    public String last_process_product_master_time;
    @Element(required = false)
    public String search_keyword;
    @Element(required = false)
    public String exchange_code;

    public product_lite_response(){
        init();
    }

    /**
     * Replaces the list with a new empty one, dropping any products already added.
     */
    public void init(){
        this.products = new ArrayList<>();
    }

    public void addProduct(product_lite_response_product productLiteResponseProduct){
        // Null entries are ignored rather than stored.
        if (productLiteResponseProduct == null) return;
        this.products.add(productLiteResponseProduct);
    }

    // searchKey has the form "exchangeCode:productCode"
    public void addProduct(String searchKey, String searchValue){
        // The key is split on ':'; for example "EX:123" yields exchange_code "EX" and product_code
        // "123", and any parts after a second colon are ignored. A key without a colon throws, the
        // stack trace is printed, and nothing is added.
        try {
            String[] key_arr = searchKey.split(":");
            String exchangeCode = key_arr[0];
            String productCode = key_arr[1];

            product_lite_response_product product = new product_lite_response_product();
            product.exchange_code = exchangeCode;
            product.product_code = productCode;

            this.products.add(product);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void validate() {
    }
}
