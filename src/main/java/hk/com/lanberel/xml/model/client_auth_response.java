/*
 * Holds the login reply parsed from a "message" XML element and answers questions about it: the
 * password-change flags, which managed client account to use, and which second-factor flow the
 * two_factor_mode letter calls for. A later second-stage reply can be merged in through copyFrom,
 * which overwrites only the fields that reply actually carries, so the mode and token helpers read
 * the merged state. The managed_clients list backs the default-account, index-lookup and code/name
 * array helpers, each of which returns null, -1 or an empty array when the list is missing.
 */
package hk.com.lanberel.xml.model;

import java.util.ArrayList;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * With strict off, XML elements not mapped here are ignored, and with required false any field
 * whose element is absent stays null, which is why most helpers below test for null or swallow the
 * resulting exception.
 */
@Root(name="message", strict = false)
@Default(value = DefaultType.FIELD, required = false)
public class client_auth_response extends XMLApiResponseMessage {

    /**
     * Single-letter values the server may send in two_factor_mode; every should* predicate
     * compares against these with exact, case-sensitive equals.
     */
    public static final String TwoFactorModeNone                        ="N";
    public static final String TwoFactorModeEmail                       ="E";
    public static final String TwoFactorModeSMS                         ="S";
    public static final String TwoFactorModeSecondPassword              ="P";
    public static final String TwoFactorModeToken                       ="T";
    public static final String TwoFactorModeActiviateSecondPassword     ="A";

    public String client_acc_code;
    public String client_acc_name;
    public String user_code;

    public String enable_internet_trading;
    public String enable_mobile_trading;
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
    public String two_factor_mode;
    public String restrict_activation_setup; // "True / False"
    public String client_session_id;
    public String managed_clients_skipped;

    /**
     * Compares case-insensitively, so "TRUE" or "true" gives true, while "N" or any other text
     * gives false; a null field throws inside toLowerCase, and that exception is caught and read
     * as false.
     */
    public boolean force_change_pwd() {
        try {
            return "true".equals(force_change_pwd.toLowerCase());
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Same rule as force_change_pwd(): only a case-insensitive "true" counts, and null or any
     * other value yields false.
     */
    public boolean alert_change_pwd() {
        try {
            return "true".equals(alert_change_pwd.toLowerCase());
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Merges a second-stage auth reply field by field, taking a value only when the source has
     * one, so anything the second reply omits keeps its first-reply value. user_code,
     * client_session_id and response_msg are not touched. managed_clients is assigned by
     * reference, so both objects then share one list.
     */
    public void copyFrom(client_2nd_auth_response source){
        {
            if (source.client_acc_code!=null) client_acc_code            = source.client_acc_code;
            if (source.client_acc_name!=null) client_acc_name            = source.client_acc_name;


            if (source.enable_internet_trading!=null) enable_internet_trading  = source.enable_internet_trading;
            if (source.enable_mobile_trading!=null) enable_mobile_trading    = source.enable_mobile_trading;
            if (source.alert_change_pwd!=null) alert_change_pwd            = source.alert_change_pwd;
            if (source.force_change_pwd!=null) force_change_pwd            = source.force_change_pwd;
            if (source.pwd_expiry_date!=null) pwd_expiry_date              = source.pwd_expiry_date;

            if (source.last_login_time!=null) last_login_time              = source.last_login_time;
            if (source.last_logout_time!=null) last_logout_time             = source.last_logout_time;
            if (source.gtsx_acc!=null) gtsx_acc                        = source.gtsx_acc;
            if (source.client_acc_type!=null) client_acc_type                = source.client_acc_type;
            if (source.price_entitlement!=null) price_entitlement            = source.price_entitlement;
            if (source.master_user!=null) master_user                     = source.master_user;
            if (source.rtquotes!=null) rtquotes                         = source.rtquotes;
            if (source.two_factor_mode!=null) two_factor_mode               = source.two_factor_mode;
            if (source.restrict_activation_setup!=null) restrict_activation_setup    = source.restrict_activation_setup;
            if (source.second_pwd_hints!=null) second_pwd_hints =source.second_pwd_hints;

            // Taking random_code here means getAuthTokenWithCode(String) uses the second reply's
            // value whenever that reply sends one.
            if (source.random_code!=null) random_code = source.random_code;
            if (source.swtoken_activate!=null) swtoken_activate = source.swtoken_activate;
            if (source.swtoken_activation_date!=null) swtoken_activation_date = source.swtoken_activation_date;
            if (source.swtoken_activate_expiry_date!=null) swtoken_activate_expiry_date = source.swtoken_activate_expiry_date;


            if(source.account_name!=null)
                account_name = source.account_name;

            if(source.msg_tag!=null)
                msg_tag=source.msg_tag;

            if(source.default_acc!=null)
                default_acc=source.default_acc;

            if(source.managed_clients!=null)
                managed_clients=source.managed_clients;

            if(source.managed_clients_skipped!=null)
                managed_clients_skipped=source.managed_clients_skipped;

            if(source.email!=null)
                email=source.email;

            if(source.mobile!=null)
                mobile=source.mobile;

            if(source.source_user_name!=null)
                source_user_name=source.source_user_name;
        }
    }


    /**
     * Wrapped list: entries sit inside their own managed_clients element, and their order defines
     * the indexes used by selectedClientIndexByClientAccCode and the code and name arrays.
     */
    @ElementList(inline=false, required=false)
    public ArrayList<client_auth_response_client> managed_clients;

    /**
     * Inline list: response_msg entries appear directly under the root element with no wrapper.
     */
    @ElementList(inline=true, required=false)
    public ArrayList<client_auth_response_msg> response_msg;

    public String account_name;
    public String msg_tag;
    public String default_acc;
    public String email;
    public String mobile;
    public String second_pwd_hints;
    public String source_user_name;
    public String random_code;
    public String swtoken_activate;
    public String swtoken_activation_date;
    public String swtoken_activate_expiry_date;

    /**
     * Prefers default_acc when it is non-null and non-empty, otherwise the first managed client's
     * code. A null or empty managed_clients throws, the stack trace is printed and null is
     * returned, so callers must handle a null code.
     */
    public String defaultClientAccountCode(){
        try{
            if(default_acc!=null && !default_acc.equals(""))
                return default_acc;

           return managed_clients.get(0).client_acc_code;
        }catch (Throwable t){
            t.printStackTrace();
        }

        return null;
    }

    /**
     * Starts false and changes only through setIsUserAuth.
     */
    private boolean isUserAuth = false;

    public void setIsUserAuth(boolean isUserAuth){
        this.isUserAuth = isUserAuth;
    }

    public boolean isUserAuth(){
        return isUserAuth;
    }

    /**
     * Linear search for the first managed client whose code equals the argument, returning its
     * index or -1 when nothing matches. A null list, or a null argument with a non-empty list,
     * throws an exception that is swallowed, so the result is also -1. Example: codes [C1, C2] and
     * "C2" give 1.
     */
    public int selectedClientIndexByClientAccCode(String clientAccCode){

        int result = -1;
        try{
            for(int i=0;i<managed_clients.size();i++){
                if(clientAccCode.equals(managed_clients.get(i).client_acc_code)){
                    return i;
                }
            }
        }catch (Throwable x){}

        return result;
    }

    public String getDefaultClientAccCode(){return "USER01";}

    /**
     * Codes come out in managed_clients order, so index i lines up with managed_client_names() and
     * with selectedClientIndexByClientAccCode; a null list gives an empty array rather than null.
     */
    public String[] managed_client_codes(){
        try {
            ArrayList<String> result = new ArrayList<String>();

            for(int i=0;i<managed_clients.size();i++){
                result.add(managed_clients.get(i).client_acc_code);
            }

            return result.toArray(new String[result.size()]);
        }catch (Throwable t){}
        return new String[]{};
    }

    /**
     * Same ordering and empty-array fallback as managed_client_codes(); a client with no name adds
     * a null entry.
     */
    public String[] managed_client_names(){

        try {
            ArrayList<String> result = new ArrayList<String>();

            for(int i=0;i<managed_clients.size();i++){
                result.add(managed_clients.get(i).client_acc_name);
            }

            return result.toArray(new String[result.size()]);
        }catch (Throwable t){}
        return new String[]{};
    }


    public String getSecond_pwd_hints(){return second_pwd_hints;}

    public String getSwtoken_activate(){ return swtoken_activate;}

    public void setSwtoken_activate(String swtoken_activate){
        this.swtoken_activate = swtoken_activate;
    }

    public String getSwtoken_activation_date(){ return swtoken_activation_date;}

    public void setSwtoken_activation_date(String swtoken_activation_date){
        this.swtoken_activation_date = swtoken_activation_date;
    }

    public String getSwtoken_activate_expiry_date(){ return swtoken_activate_expiry_date;}

    public void setSwtoken_activate_expiry_date(String swtoken_activate_expiry_date){
        this.swtoken_activate_expiry_date = swtoken_activate_expiry_date;
    }



    /**
     * No checks are made on this reply; it only logs the concrete class name.
     */
    @Override
    public void validate() {
        log("XMLApiResponseMessage " + this.getClass());
        return ;
    }

    /**
     * Setting both flags to "N" makes force_change_pwd() and alert_change_pwd() return false
     * afterwards, because only "true" passes them.
     */
    public void resetOnPasswordChanged(){
        alert_change_pwd = "N";
        force_change_pwd = "N";
    }


    public boolean shouldUseTwoFactorModeActiviateSecondPassword(){
        return (two_factor_mode!=null && two_factor_mode.equals(TwoFactorModeActiviateSecondPassword));
    }

    /**
     * True for modes "P", "E" and "S" only; "T", "A", "N", any other letter and null give false.
     */
    public boolean shouldPromotFor2ndPasswordAuth(){
        boolean mode = false;

        if(two_factor_mode!=null){
            mode =  two_factor_mode.equals(TwoFactorModeSecondPassword)||
                    two_factor_mode.equals(TwoFactorModeEmail)||
                    two_factor_mode.equals(TwoFactorModeSMS);


        }
        return mode;
    }

    /**
     * Adds "T" and "A" to the set above, so every constant except "N" gives true; unknown letters
     * and null give false.
     */
    public boolean shouldPromotFor2ndPasswordAuthDialog(){
        boolean mode = false;

        if(two_factor_mode!=null){
            mode =  two_factor_mode.equals(TwoFactorModeSecondPassword)||
                    two_factor_mode.equals(TwoFactorModeEmail)||
                    two_factor_mode.equals(TwoFactorModeSMS)||
                    two_factor_mode.equals(TwoFactorModeToken)||
                    two_factor_mode.equals(TwoFactorModeActiviateSecondPassword);

        }
        return mode;
    }

    /**
     * Each of these four predicates matches exactly one mode letter and is false for a null mode.
     */
    public boolean shouldUseEmailAuthCode(){
        return (two_factor_mode!=null && two_factor_mode.equals(TwoFactorModeEmail));
    }
    public boolean shouldUseSMSAuthCode(){
        return (two_factor_mode!=null && two_factor_mode.equals(TwoFactorModeSMS));
    }

    public boolean shouldUse2ndPasswordAuth(){
        return (two_factor_mode!=null && two_factor_mode.equals(TwoFactorModeSecondPassword));
    }
    public boolean shouldUseTokenAuth(){
        return (two_factor_mode!=null && two_factor_mode.equals(TwoFactorModeToken));
    }

    /**
     * Joins the two arguments by plain string concatenation with random_code first; random_code
     * "ab" and code "12" give "ab12".
     */
    public static String getAuthTokenWithCode(String code, String random_code){
        return random_code+code;
    }

    /**
     * Uses this reply's random_code as the prefix and treats a null code or a null random_code as
     * empty, so with random_code null and code "12" the token is just "12".
     */
    public String getAuthTokenWithCode(String code){
        String token = "";
        if(code==null)code="";

        if(random_code!=null)token = random_code;
        return token+code;
    }


    /**
     * True for modes "A" and "P"; a null mode skips the check and gives false.
     */
    public boolean should2ndPasswordUpdateSupported(){

        try {
            if(two_factor_mode!=null)
                return two_factor_mode.equals(TwoFactorModeActiviateSecondPassword) ||
                        two_factor_mode.equals(TwoFactorModeSecondPassword);
        }catch (Throwable e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Prompts only when the mode is "A" and restrict_activation_setup is not exactly "True"; the
     * test is case-sensitive, so "true" counts as unrestricted. Example: mode "A" with "False"
     * gives true, and with "True" gives false.
     */
    public boolean shouldPromptForSetup2ndPassword(){

        boolean restrict_activation_setup_boolean = (restrict_activation_setup!=null && restrict_activation_setup.equals("True"));
        return (two_factor_mode!=null && two_factor_mode.equals(TwoFactorModeActiviateSecondPassword) && !restrict_activation_setup_boolean);
    }

    /**
     * Looks only at restrict_activation_setup, not the mode, using the same case-sensitive "True"
     * test, so when the mode is "A" exactly one of this and shouldPromptForSetup2ndPassword is
     * true.
     */
    public boolean shouldForceToSetupSetup2ndPassword(){

        return ("True".equals(restrict_activation_setup));
    }

}
