/*
 * Maps a notice naming the client account and user code involved in a duplicate login; validation
 * only logs the class name.
 */
package hk.com.lanberel.xml.model;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Root(name="message", strict = false)
@Default(value = DefaultType.FIELD, required = false)
public class duplicate_login_notification extends XMLApiResponseMessage {

    public String client_acc_id;
    public String user_code;

    @Override
    public void validate() {
       log("XMLApiResponseMessage " + this.getClass());
        return ;
    }
}
