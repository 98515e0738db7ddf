/*
 * Builds the wire content for one request: isValid serializes the XMLRequestMessage to XML with
 * Simple XML's Persister, optionally stamps the external IP, and stores the bytes in content. When
 * a session token exists the bytes are padded and Blowfish-encrypted first, and the length header
 * is then written.
 */
package hk.com.lanberel.net;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.xml.XMLRequestMessage;

import java.io.ByteArrayOutputStream;

import org.simpleframework.xml.core.Persister;

public final class XmlRequest extends Message2 {

	/**
	 * Shared by all instances; with external IP enabled, every tenth isValid call (the 10th, 20th
	 * and so on) also calls fetchExternalIp.
	 */
	private static int injectCounter = 0;

	private static Persister xmlPersister;

	private XMLRequestMessage requestMessage;

	public final XMLRequestMessage getRequestMessage() {
		return requestMessage;
	}

	public XmlRequest() {
		super();

		// Created by the first instance and reused by all later ones.
		if (xmlPersister == null) {
			xmlPersister = new Persister();
		}

		requestMessage = new XMLRequestMessage();
	}

	@Override
	public final boolean isValid() {

		if (ExtendedApplication.getInstance().isExternalIpEnabled) {
			if (++injectCounter % 10 == 0) {
				ExtendedApplication.getInstance().fetchExternalIp();
			}
			requestMessage.inject_ip_address = ExtendedApplication.getInstance()
					.getExternalIP();
		}

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			xmlPersister
					.write(requestMessage, baos);
			StringBuilder sb = new StringBuilder();
			sb.append("XMLRequestMessage : ");
			sb.append(baos.toString("UTF-8"));

			if (!SessionManager.getInstance().getAuthToken().equals("")) {
				// pad with spaces to a multiple of 8 bytes before encrypting
				int padding = 8 - baos.size() % 8;

				for (int j = 0; j < padding; j++) {
					baos.write(' ');
				}

				content = (baos.toByteArray());

				StringBuilder sb2 = new StringBuilder();
				sb2.append("encryption : ");
				sb2.append(content.length);

				content = (CommonUtils.encryptBlowfish(content));

			} else {

				content = (baos.toByteArray());
			}


			baos.close();

			writeContentLength();

			return true;

		} catch (Throwable throwable) {
			// Any serialization or encryption failure returns false instead of throwing.
			throwable.printStackTrace();
			return false;
		}
	}
}
