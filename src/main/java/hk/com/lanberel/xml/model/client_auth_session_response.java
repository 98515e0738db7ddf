/*
 * Maps a "message" reply that declares no fields of its own beyond the base class; validation only
 * logs the class name.
 */
package hk.com.lanberel.xml.model;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Root(name="message", strict = false)
@Default(value = DefaultType.FIELD, required = false)
public class client_auth_session_response extends XMLApiResponseMessage{

    @Override
    public void validate() {
        log("XMLApiResponseMessage " + this.getClass());
        return ;
    }
}
