/*
 * Holds the fields of a second-step client authentication response and can take over values from
 * an earlier client_auth_response. copyFrom overwrites a field only when the source has a non-null
 * value for it, so values that only this response has are kept. is2ndAuthSuccess judges success
 * solely by a non-empty client_acc_code. Calling copyFrom first with a source that carries an
 * account code therefore makes it true, whatever this response held.
 */
package hk.com.lanberel.xml.model;

import java.util.ArrayList;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="message", strict=false)
public class client_2nd_auth_response extends XMLApiResponseMessage {

    /**
     * copyFrom does not touch this field, so it keeps whatever this response carried.
     */
    public String client_session_id;
	
	public String client_acc_code;
	public String client_acc_name;
	public String enable_internet_trading;
	public String two_factor_mode;
	public String alert_change_pwd;
	public String force_change_pwd;
	public String pwd_expiry_date;
	public String last_login_time;
	public String last_logout_time;
	public String gtsx_acc;
	public String client_acc_type;
	public String price_entitlement;
	public String master_user;
	public String rtquotes;
	
	public String restrict_activation_setup;
	public String second_pwd_hints;
	public String random_code;
	public String swtoken_activate;
	public String swtoken_activation_date;
	public String swtoken_activate_expiry_date;
	public String account_name;
	public String msg_tag;
    /**
     * copyFrom does not copy source_user_name, managed_clients_skipped or response_msg, so these
     * come only from this response.
     */
    public String source_user_name;
	public String default_acc;
	public String enable_mobile_trading;
	public String managed_clients_skipped;
	/**
	 * With inline set to false, the clients are read from a wrapping managed_clients element
	 * rather than from repeated elements under message.
	 */
	@ElementList(inline=false, required=false)
	public ArrayList<client_auth_response_client> managed_clients;
	public String email;
	public String mobile;

    /**
     * Inline, so each response message element repeats directly under message.
     */
    @ElementList(inline=true, required=false)
    public ArrayList<client_auth_response_msg> response_msg;
    
    
    /**
     * fromResponse must not be null, or the first read throws NullPointerException. Values on
     * fromResponse win wherever they are non-null, and an empty string still overwrites.
     */
    public void copyFrom(client_auth_response fromResponse)
    {
    	if(fromResponse.client_acc_code != null) this.client_acc_code = fromResponse.client_acc_code;
    	if(fromResponse.client_acc_name != null) this.client_acc_name = fromResponse.client_acc_name;
    	if(fromResponse.enable_internet_trading != null) this.enable_internet_trading = fromResponse.enable_internet_trading;
    	if(fromResponse.enable_mobile_trading != null) this.enable_mobile_trading = fromResponse.enable_mobile_trading;
    	if(fromResponse.alert_change_pwd != null) this.alert_change_pwd = fromResponse.alert_change_pwd;
    	if(fromResponse.force_change_pwd != null) this.force_change_pwd = fromResponse.force_change_pwd;
    	if(fromResponse.pwd_expiry_date != null) this.pwd_expiry_date = fromResponse.pwd_expiry_date;
    	if(fromResponse.last_login_time != null) this.last_login_time = fromResponse.last_login_time;
    	if(fromResponse.last_logout_time != null) this.last_logout_time = fromResponse.last_logout_time;
    	if(fromResponse.gtsx_acc != null) this.gtsx_acc = fromResponse.gtsx_acc;
    	if(fromResponse.client_acc_type != null) this.client_acc_type = fromResponse.client_acc_type;
    	if(fromResponse.price_entitlement != null) this.price_entitlement = fromResponse.price_entitlement;
    	if(fromResponse.master_user != null) this.master_user = fromResponse.master_user;
    	if(fromResponse.rtquotes != null) this.rtquotes = fromResponse.rtquotes;
    	
		if(fromResponse.two_factor_mode != null) this.two_factor_mode = fromResponse.two_factor_mode;
		if(fromResponse.restrict_activation_setup != null) this.restrict_activation_setup = fromResponse.restrict_activation_setup;
		if(fromResponse.second_pwd_hints != null) this.second_pwd_hints = fromResponse.second_pwd_hints;
		if(fromResponse.random_code != null) this.random_code = fromResponse.random_code;
		
		if(fromResponse.swtoken_activate != null) this.swtoken_activate = fromResponse.swtoken_activate;
		if(fromResponse.swtoken_activation_date != null) this.swtoken_activation_date = fromResponse.swtoken_activation_date;
		if(fromResponse.swtoken_activate_expiry_date != null) this.swtoken_activate_expiry_date = fromResponse.swtoken_activate_expiry_date;
		
		if(fromResponse.account_name != null) this.account_name = fromResponse.account_name;
		if(fromResponse.msg_tag != null) this.msg_tag = fromResponse.msg_tag;
		
		if(fromResponse.default_acc != null) this.default_acc = fromResponse.default_acc;
		// The list reference itself is assigned, so both responses then point at the same list,
		// and a change made through one shows in the other.
		if(fromResponse.managed_clients != null) this.managed_clients = fromResponse.managed_clients;
		if(fromResponse.email != null) this.email = fromResponse.email;
		if(fromResponse.mobile != null) this.mobile = fromResponse.mobile;
    }
    

	public boolean is2ndAuthSuccess()
	{
		// An empty string counts the same as a missing code, and both give false.
		return (this.client_acc_code != null && this.client_acc_code.length() > 0);

	}
    

}
