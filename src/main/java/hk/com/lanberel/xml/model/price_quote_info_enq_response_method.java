/*
 * Holds market-data access fields for one "method" element and builds a login URL from them.
 * getDZHILoginURL joins the base URL from getDZHILoginBaseURL with the code from
 * getDZHIQuoteLoginWebServiceAuthCode, and returns null if either is null. The code is the hex
 * form of an encrypted string made of broker code, login, password, a fixed field and a timestamp,
 * with the key read from the session's user settings.
 */
package hk.com.lanberel.xml.model;

import hk.com.lanberel.WebServiceAuth;
import hk.com.lanberel.net.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Root(name="method", strict=false)
@Default(value=DefaultType.FIELD, required = false)
public class price_quote_info_enq_response_method extends XMLApiResponseMessage {	
	
	public String md_password ;
	public String md_login ;
	public String md_ivcode ;
	public String md_brokername ;
	public String md_gts_acc ;
	public String md_offset_time ;
	public String md_iv_conn_info ;
	public String md_mob_conn_info ;
	public String md_iv_distributor_id ;
	public String md_brokercode ;
	public String md_exchange_code ;
	
	public String username() {
		return md_login ;
	}
	
	public String password() {
		return md_password ;
	}
	
	@Override
	public void validate() {
		new StringBuilder("XMLApiResponseMessage ").append(getClass());
	}


	/**
	 * Appends a query start ending in "ac=" so that the auth code can be concatenated straight
	 * after it.
	 */
	public String getDZHILoginBaseURL(){
		if (md_iv_conn_info != null)
			return String.format("%s?ac=",md_iv_conn_info);
		return null;
	}

	public String getDZHILoginURL(){
		String dzhiBaseURL = getDZHILoginBaseURL();
		String dzhiBasicAuthCode = getDZHIQuoteLoginWebServiceAuthCode();
		if (dzhiBaseURL != null && dzhiBasicAuthCode != null)
			return String.format("%s%s", dzhiBaseURL, dzhiBasicAuthCode);
		return null ;
	}


	/**
	 * Returns null when md_login is null or when encoding or encryption throws.
	 */
	public String getDZHIQuoteLoginWebServiceAuthCode(){
		String login = md_login ;
		String passwd = md_password ;
		if (login != null)
		{
			String secretKeyAndIV = SessionManager.getInstance().getUserSetting().QuoteMeterSecretKey ;
			String brokerCode = md_brokercode ;
			int offset = 0 ;
			try
			{
				// md_offset_time is taken as seconds; a null or unparsable value leaves the offset
				// at 0.
				offset = Integer.parseInt(md_offset_time);
			}
			catch (Throwable t) {}
			String thisIP = "1";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			// Formats the current time shifted by the offset in the GMT+8 zone. Example: offset 30
			// moves the stamp 30 000 ms ahead.
			String now = sdf.format(new Date(System.currentTimeMillis() + (offset * 1000)));
			String encryptText = String.format("%s|%s|%s|%s|%s", brokerCode, login, passwd, thisIP, now);
			// pad with spaces to a multiple of 8 bytes
			int paddingSize = 8 - (encryptText.length() % 8);
			for(int i=0; i<paddingSize; i++)
				encryptText = encryptText + " ";

			try
			{
				byte[] toEncryptText_u8bytes = (encryptText).getBytes("UTF-8");
				String secretKey = secretKeyAndIV ;
				byte[] encryptedData = WebServiceAuth.getInstance().encryptWithKey(toEncryptText_u8bytes, secretKey);
				// The hex string produced by WebServiceAuth is the value returned as the auth
				// code.
				String hexData = WebServiceAuth.getInstance().encryptToHex(encryptedData);
				return hexData ;
			}
			catch(Throwable t)
			{
				return null ;
			}
		}
		return null ;
	}
	
}
