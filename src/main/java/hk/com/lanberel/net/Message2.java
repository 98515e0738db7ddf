/*
 * Base message that holds a format code, a content byte array and a 4-byte header. Subclasses can
 * use writeContentLength to store the content length in that header and can override isValid,
 * which accepts every message here.
 */
package hk.com.lanberel.net;

public class Message2 {

	private int messageTimeout=0;
	protected int format = 101;
	protected byte[] content = null;
	protected byte[] header = new byte[4];
	public Message2 copy() {
		return new Message2(this);
	}
	
	public Message2() {
	}
	
	/**
	 * The content and header arrays are shared with m2, not copied. messageTimeout is not carried
	 * over and stays 0.
	 */
	public Message2(Message2 m2) {
		content = m2.content;
		header = m2.header;
		format = m2.format;
	}
	
	public int getMessageTimeout() {
		return messageTimeout;
	}

	public void setMessageTimeout(int messageTimeout) {
		this.messageTimeout=messageTimeout;
	}
	
	public byte[] getByteContent() {
		getClass().getSimpleName();
		if (content != null)
			new StringBuilder("getByteContent ").append(content.length);
		return content;
	}
	
	public byte[] getByteHeader() {
		getClass().getSimpleName();
		new StringBuilder("getByteHeader ").append(header.length);
		return header;
	}

	public void setMessageFormat(int f) {
		format = f;
	}
	
	public int getMessageFormat() {
		return format;
	}
	
	// writes the content length into the 4-byte little-endian header
	protected final boolean writeContentLength() {
		byte[] readContent = content;
		if (readContent==null)
			return false;
		int len = readContent.length;
		getClass().getSimpleName();
		// Example: 300 bytes of content (0x12C) give the header bytes 2C 01 00 00.
		header[3] = (byte) ((len >> 24) & 0xFF);
		header[2] = (byte) ((len >> 16) & 0xFF);
		header[1] = (byte) ((len >> 8) & 0xFF);
	    header[0] = (byte) (len & 0xFF);
	    return true;
	}
	
	public boolean isValid() {
		return true;
	}
}
