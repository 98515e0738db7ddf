/*
 * Builds the text body of an unregister message. isValid picks a command prefix from format,
 * useLE, delayed and the login state, appends codeString, stores the bytes in content and writes
 * the length. copy returns a new message with the same fields.
 */
package hk.com.lanberel.net;

import hk.com.lanberel.ExtendedApplication;

public final class PriceUnregisterRequestMessage extends Message2 {
	private String codeString = "";
	private boolean useLE = false;
	private boolean delayed = false;

	public PriceUnregisterRequestMessage() {
		super();
	}

	/**
	 * Used only by copy(). The base part goes through super(copySource), then this class's three
	 * fields are copied.
	 */
	private PriceUnregisterRequestMessage(PriceUnregisterRequestMessage copySource) {
		super(copySource);
		codeString = copySource.codeString;
		useLE = copySource.useLE;
		delayed = copySource.delayed;
	}

	public final void setUseLE(boolean value) {
		useLE = value;
	}

	public final void setDelayed(boolean value) {
		delayed = value;
	}

	public final String getCodeString() {
		return codeString;
	}

	public final void setCodeString(String value) {
		this.codeString = value;
	}

	/**
	 * Splits on ':' and returns the first part, e.g. "E:00700" gives "E". A code without a colon
	 * gives one part and returns null, and so does a null codeString, whose exception is caught.
	 */
	public final String getCodePrefix() {
		try {
			String[] temp = codeString.split("\\:");
			if (temp.length > 1) {
				return temp[0];
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return null;
	}

	@Override
	public final boolean isValid() {
		StringBuilder sb = new StringBuilder();
		// With format 102 the body is only "DA=", and no codes are appended.
		if (format == 102) {
			sb.append("DA=");
		} else {
			if (useLE) {
				// Before migration the LE prefix is always the plain one. After migration, a
				// logged-in user whose setting supports tech fields gets the TECH variant.
				if (!ExtendedApplication.isMigrationDone) {
					sb.append("UNREGISTER_LE=");
				} else {
					if (SessionManager.getInstance().isLoggedIn()) {
						if (SessionManager
								.getInstance()
								.getUserSetting()
								.PriceFeedTechFieldSupported()) {
							sb.append("UNREGISTER_LE_TECH=");
						} else {
							sb.append("UNREGISTER_LE=");
						}
					}
				}
			} else if (delayed) {
				sb.append("UNREGISTER_DLY=");
			} else {
				sb.append("UNREGISTER=");
			}
			sb.append(codeString);
		}
		// getBytes uses the platform default charset. isValid always returns true; its real work
		// is filling content.
		content = (sb.toString().getBytes());
		writeContentLength();
		return true;
	}

	@Override
	public final Message2 copy() {
		return new PriceUnregisterRequestMessage(this);
	}
}
