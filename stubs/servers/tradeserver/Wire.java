package tradeserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The byte level of SocketConnection and XmlRequest: frames, the Blowfish layer, reading a request
 * message and writing an answer.
 */
final class Wire {

	private Wire() {
	}

	static int readFully(InputStream in, byte[] buffer, int length) throws IOException {
		int read = 0;
		while (read < length) {
			int n = in.read(buffer, read, length - read);
			if (n < 0) {
				break;
			}
			read += n;
		}
		return read;
	}

	/** Reads one frame: a 4-byte little-endian length, then that many bytes; null at the end. */
	static byte[] readFrame(InputStream in) throws IOException {
		byte[] header = new byte[4];
		if (readFully(in, header, 4) < 4) {
			return null;
		}
		int length = (header[0] & 0xff) | ((header[1] & 0xff) << 8) | ((header[2] & 0xff) << 16) | ((header[3] & 0xff) << 24);
		if (length < 0 || length > 16 * 1024 * 1024) {
			throw new IOException("bad frame length " + length);
		}
		byte[] content = new byte[length];
		if (readFully(in, content, length) < length) {
			return null;
		}
		return content;
	}

	static byte[] header(int length) {
		return new byte[]{(byte) length, (byte) (length >> 8), (byte) (length >> 16), (byte) (length >> 24)};
	}

	/** XmlRequest encrypts whole 8-byte blocks; plain content starts with the XML itself. */
	static boolean looksPlain(byte[] content) {
		return content.length % 8 != 0 || (content.length > 0 && (content[0] == '<' || content[0] == ' '));
	}

	static String decrypt(byte[] content, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "Blowfish"));
		return new String(cipher.doFinal(content), StandardCharsets.UTF_8);
	}

	/** Pads with spaces to whole blocks, as the client does, then encrypts. */
	static byte[] encrypt(String xml, String key) throws Exception {
		byte[] plain = xml.getBytes(StandardCharsets.UTF_8);
		int padded = (plain.length + 7) / 8 * 8;
		byte[] block = new byte[padded];
		System.arraycopy(plain, 0, block, 0, plain.length);
		for (int i = plain.length; i < padded; i++) {
			block[i] = ' ';
		}
		Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "Blowfish"));
		return cipher.doFinal(block);
	}

	/** A request: the message element's attributes and its child elements' texts. */
	static final class Request {
		final String type;
		final String msgnum;
		final Map<String, String> fields = new HashMap<String, String>();

		Request(String type, String msgnum) {
			this.type = type;
			this.msgnum = msgnum;
		}

		String get(String name) {
			return fields.get(name);
		}

		/** The field, or "" when absent. */
		String str(String name) {
			String value = fields.get(name);
			return value == null ? "" : value.trim();
		}
	}

	static Request parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		Element root = document.getDocumentElement();
		Request request = new Request(root.getAttribute("type"), root.getAttribute("msgnum"));
		String language = root.getAttribute("language");
		if (!language.isEmpty()) {
			request.fields.put("language", language);
		}
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				request.fields.put(child.getNodeName(), child.getTextContent());
			}
		}
		return request;
	}

	/** Writes one answer: message element with type and msgnum, then elements in order. */
	static final class Answer {
		private final StringBuilder sb = new StringBuilder();

		Answer(String type, String msgnum) {
			sb.append("<message type=\"").append(escape(type)).append('"');
			if (msgnum != null && !msgnum.isEmpty()) {
				sb.append(" msgnum=\"").append(escape(msgnum)).append('"');
			}
			sb.append('>');
		}

		/** The account document answer has its own root and no type attribute. */
		Answer(String root) {
			sb.append('<').append(root).append('>');
			this.root = root;
		}

		private String root = "message";

		Answer el(String name, Object value) {
			if (value != null) {
				sb.append('<').append(name).append('>').append(escape(String.valueOf(value))).append("</").append(name).append('>');
			}
			return this;
		}

		Answer open(String name) {
			sb.append('<').append(name).append('>');
			return this;
		}

		Answer close(String name) {
			sb.append("</").append(name).append('>');
			return this;
		}

		Answer open(String name, String attribute, String value) {
			sb.append('<').append(name).append(' ').append(attribute).append("=\"").append(escape(value)).append("\">");
			return this;
		}

		Answer text(String value) {
			sb.append(escape(value));
			return this;
		}

		@Override
		public String toString() {
			return sb.toString() + "</" + root + ">";
		}
	}

	static String escape(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
