/*
 * Applet that in init reads a public key value, a random number and a session id from its page
 * parameters. It then offers encryptPIN1 for a single password and encryptPIN2 for a password
 * change. Both methods validate their input and pass it, with the stored key and random number, to
 * an E2EEClient. Both return null while the stored key is null or empty, so init has to run first.
 * Validation failures also return null and leave a message readable through getinvalidPwdErrorMsg.
 */
package com.garnoza.e2ee.client;

import java.applet.Applet;
import java.util.StringTokenizer;

public final class SncE2EEApplet extends Applet { 
	
	private static final String samePasswordMessage = "Old Password and new Password can't be same";
	private static final String emptyPasswordMessage = "Password can't be empty";
	/**
	 * Static, so the banner prints only once per JVM, even when several applet instances load.
	 */
	private static boolean firstRun= true;
	private String password= null;
	private String oldPassword= null;
	private String randomNumber= null;
	private String pubKeyValue= null;
	private String sessionID= null;
	
	/**
	 * Set by the validation methods: an error text after a failed check, "" after a passing one.
	 */
	private String invalidPwdErrorMsg="";
	private E2EEClient client= new SncE2EEClient();

	private void printCopyright() {
		if (firstRun) {
			
			System.out.println("E-Trusted Guard 1.01. \nCopyright @ 2005-2006, Example Software Co.");  
			
			firstRun= false;
		}
		
	}
	
	@Override
	public final void destroy() {
	}

	
    /**
     * Returns null when no key is stored, when the password is null or empty, or when the client
     * throws. Client errors of any Throwable type are printed and swallowed here.
     */
    public final String encryptPIN1(String password) throws Exception{
    	String result= null;
    	if (null!= this.getPubKeyValue() && !"".equals(this.getPubKeyValue())){
			if (this.validatePassword(password)){
				
				try{
    				result= client.encryptPIN1(this.getPubKeyValue(),this.getRandomNumber(),password);
				} catch (Exception e){
    				System.out.println("Exception: " + e.getMessage());
    				e.printStackTrace();
    			} catch (Throwable e){
    				System.out.println("Runtime Exception: " + e.getMessage());
    				e.printStackTrace();
    			}
			}
    	}
    	
    	return result;
    }    
    
    /**
     * Same flow as encryptPIN1, but both passwords pass through validatePasswordChange before the
     * client call.
     */
    public final String encryptPIN2(String oldPassword,String newPassword) throws Exception{
    	String result= null;
    	if (null!= this.getPubKeyValue() && !"".equals(this.getPubKeyValue())){
			if (this.validatePasswordChange(oldPassword,newPassword)){
				
				try{
    				result= client.encryptPIN2(this.getPubKeyValue(),this.getRandomNumber(),oldPassword,newPassword);
				} catch (Exception e){
    				System.out.println("Exception: " + e.getMessage());
    				e.printStackTrace();
    			} catch (Throwable e){
    				System.out.println("Runtime Exception: " + e.getMessage());
    				e.printStackTrace();
    			}
			}
    	}
    	
    	return result;
    }
    
    protected final boolean validatePassword(String password){
		// equalsIgnoreCase against "" matches only the empty string, so this rejects exactly null
		// and "".
		if (   password== null 
			|| "".equalsIgnoreCase(password)){
			this.setInvalidPwdErrorMsg(SncE2EEApplet.emptyPasswordMessage);
			return false;
		} else {
			this.setInvalidPwdErrorMsg("");
			return true;
		}
	}
    
    protected final boolean validatePasswordChange(String oldPassword, String newPassword){
    	boolean valid= true;;
 	   	// An early return keeps the empty-password message that validatePassword has just set.
 	   	if (!validatePassword(oldPassword))
 	   		return false;
	    if (!validatePassword(newPassword))
	    	return false;
	    
		   // The comparison ignores case, so "Secret" and "secret" count as the same password and
		   // are rejected.
		   if (oldPassword!= null && oldPassword.equalsIgnoreCase(newPassword)){
			   this.setInvalidPwdErrorMsg(SncE2EEApplet.samePasswordMessage);
			   valid= false;
		   } else {
			   this.setInvalidPwdErrorMsg("");
		   }
    	
    	return valid;
    }
    
    protected final void setInvalidPwdErrorMsg(String msg){
    	this.invalidPwdErrorMsg= msg;
    }
    
    public final String getinvalidPwdErrorMsg(){
    	return this.invalidPwdErrorMsg;
    }
    
    @Override
    public final void init() {
    	printCopyright();
	   	
		String pubKeyValue= this.getParameter("PublicKeyValue");
		
        StringTokenizer st = new StringTokenizer(pubKeyValue, ","); 
        
        String firstKey="";
        String secondKey="";
        
        // the key value may hold a second part after a comma
        if(st.hasMoreTokens())
            firstKey= st.nextToken();
        
        // Example: "abc,def,ghi" gives firstKey "abc" and stores "abc,def", dropping any third
        // token; "abc" with no comma is stored unchanged.
        if(st.hasMoreTokens())
        	secondKey= firstKey + ',' +st.nextToken();
        else
        	secondKey= firstKey;
        
	   	String randomNumber= this.getParameter("RandomNumber");
	   	String sessionId= this.getParameter("SID");	
	   	
	   	this.setRandomNumber(randomNumber);
	   	this.setPubKeyValue(secondKey);
	   	this.setSessionID(sessionId);
	   	
	   	
    }
    
    /**
     * Nulls every stored value, after which encryptPIN1 and encryptPIN2 return null until the key
     * is set again; System.gc only requests a collection.
     */
    protected final void clearSensitiveData(){
    	this.setRandomNumber(null);
	   	this.setPubKeyValue(null);
	   	this.setSessionID(null);
	   	this.setPassword(null);
    	this.setOldPassword(null);
	   	
	   	System.gc();
    }

	protected final String getPassword() {
		return password;
	}

	/**
	 * The setters are public, unlike the getters, so code outside the class can replace the stored
	 * values after init.
	 */
	public final void setPassword(String password) {
		this.password = password;
	}

	protected final String getRandomNumber() {
		return randomNumber;
	}

	public final void setRandomNumber(String randomNumber) {
		this.randomNumber = randomNumber;
	}

	protected final String getPubKeyValue() {
		return pubKeyValue;
	}

	public final void setPubKeyValue(String pubKeyValue) {
		this.pubKeyValue = pubKeyValue;
	}

	protected final String getOldPassword() {
		return oldPassword;
	}

	public final void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	protected final String getSessionID() {
		return sessionID;
	}

	public final void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
}
