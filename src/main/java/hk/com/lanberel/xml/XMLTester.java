/*
 * Exercises Simple XML by parsing bundled asset files into response classes and by writing request
 * messages. The results become labelled text in local StringBuilders. Each test catches Throwable
 * and prints the stack trace, so a failed parse does not propagate to the caller.
 */
package hk.com.lanberel.xml;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.xml.model.ccy_enq_response;
import hk.com.lanberel.xml.model.client_auth_response;
import hk.com.lanberel.xml.model.portfolio_response;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class XMLTester
{
	/**
	 * Single shared instance, created on the first call to sharedTester.
	 */
	private static XMLTester _instance;
	
	/**
	 * Holds the same two-field data as the xml constant below, in JSON form.
	 */
	public static final String json = "{\"B\":\"b\",\"C\":\"c\"}";
	final private static String testXML1= "";
	public static final String xml = "<A><B>b</B><C>c</C></A>";

		
	private XMLTester()
	{	
	}
	
	public static XMLTester sharedTester()
	{
		if(_instance == null)
			_instance = new XMLTester();
		return _instance;
		
	}	

	public void test01()
	{ 
	}

	/**
	 * Reads the stream as UTF-8, line by line, and appends '\n' after every line, so input "a\nb"
	 * comes back as "a\nb\n". Returns null if any read fails.
	 */
	private String readInputStreamIntoString(InputStream inputStream)
	{
		try	{
			
			StringBuilder total = new StringBuilder();
		    BufferedReader r = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		    String line = r.readLine();
		 
		    while (line != null) {
		    	total.append(line);
		    	total.append('\n');
		    	line = r.readLine();
		    }
		    return total.toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	public final void testReponseObjectPositive(String responseName,Class responseClass)
	{
	}

	/**
	 * Runs the check for three response types in turn. A Throwable from any one of them stops the
	 * rest and is printed.
	 */
	public final void testAllReponseObjectPositive(){
		try{
			testReponseObjectPositive("ccy_enq_response", ccy_enq_response.class);
			testReponseObjectPositive("client_auth_response", client_auth_response.class);	
			testReponseObjectPositive("portfolio_response", portfolio_response.class);	
			
		}catch(Throwable t){
			t.printStackTrace();
		}
	}

	public final void test02() throws java.io.IOException
	{ 
		InputStream in = ExtendedApplication.getAppContext().getAssets().open("xml_res_test_01.xml");
		InputStream in2 = ExtendedApplication.getAppContext().getAssets().open("xml_res_test_02.xml");
		InputStream in3 = ExtendedApplication.getAppContext().getAssets().open("xml_res_test_03.xml");
		
		
		try
		{ 
			Serializer serializer = new Persister();
			// Each read parses a whole asset into a client_auth_response, and each label reports
			// its client_acc_code.
			client_auth_response cres = serializer.read(client_auth_response.class, in);
			
			
			StringBuilder sb1o = new StringBuilder();
			sb1o.append("XMLTester 1 : ").append(cres.client_acc_code);
			
			
			cres = serializer.read(client_auth_response.class, in3);
			
			
			sb1o = new StringBuilder();
			sb1o.append("XMLTester 2 : ").append(cres.client_acc_code);
			
			cres = serializer.read(client_auth_response.class, in3);
			
			
			sb1o = new StringBuilder();
			sb1o.append("XMLTester 3 : ").append(cres.client_acc_code);
			
			serializer.read(client_auth_response.class, in2);
			
			
			sb1o = new StringBuilder();
			sb1o.append("XMLTester 3 : ").append(cres.client_acc_code);
			
		}
		catch(Throwable e){
			e.printStackTrace();
		}
		
		// The streams are closed after the try block, so they are closed even when a parse throws.
		in.close();
		in2.close();
		in3.close();
	}
	
	public final void test03() throws java.io.IOException
	{ 
		readInputStreamIntoString(ExtendedApplication.getAppContext().getAssets().open("xml_res_test_01.xml"));
		readInputStreamIntoString(ExtendedApplication.getAppContext().getAssets().open("xml_res_test_02.xml"));
		
		
		
		try
		{ 

			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			// A fresh no-arg request carries only the fields its constructor fills, so this output
			// shows the default envelope.
			XMLRequestMessage requestMessage = new XMLRequestMessage();

			Serializer serializer = new Persister();
			serializer.write(requestMessage, buf);


			StringBuilder sb1o = new StringBuilder();
			sb1o.append("XMLTester 1 : ").append(buf.toString("UTF-8"));

			buf.close();


			buf = new ByteArrayOutputStream();
			requestMessage = new XMLRequestMessage();
			// Null fields are omitted on write, so the second output has no password or site
			// element.
			requestMessage.password=null;
			requestMessage.site=null;

			serializer.write(requestMessage, buf);


			sb1o = new StringBuilder();
			sb1o.append("XMLTester 2 : ").append(buf.toString("UTF-8"));

			buf.close();



		}
		catch(Throwable e){
			e.printStackTrace();
		}
	}
}
