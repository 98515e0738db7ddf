/*
 * Keeps the code and name of one client account in a single shared object. The constructor is
 * private, so every caller reads and writes the same static instance.
 */
package hk.com.lanberel.xml.model;

public class ClientAccButtonModel {
	public static ClientAccButtonModel instance = new ClientAccButtonModel();
	
	private String client_acc_code;
	private String client_acc_name;
	
	public String getClientAccCode(){
		return this.client_acc_code;
	}
	
	public String getClientAccName(){
		return this.client_acc_name;
	}
	
	public void setClientAccCode(String client_acc_code) {
		this.client_acc_code = client_acc_code;
	}
	
	public void setClientAccName(String client_acc_name) {
		this.client_acc_name = client_acc_name;
	}
	
	public ClientAccButtonModel getInstance(){
		return instance;
	}
	
	private ClientAccButtonModel(){
		
	}

}
