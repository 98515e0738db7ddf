/*
 * Builds a request's payload from a code string, user code and usage type, writing it into the
 * inherited content when isValid runs. copy() duplicates all three fields through the private copy
 * constructor.
 */
package hk.com.lanberel.net;

public final class RequestMessage extends Message2 {
	private String codeString;
	private String userCode;
	private int usageType;

	public RequestMessage() {
		super();
	}

	private RequestMessage(RequestMessage m) {
		super(m);
		this.codeString = m.codeString;
		this.userCode = m.userCode;
		this.usageType = m.usageType;
	}

	public final String getCodeString() {
		return codeString;
	}

	public final void setCodeString(String codeString) {
		this.codeString = codeString;
	}

	public final void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public final void setUsageType(int usageType) {
		this.usageType = usageType;
	}

	/**
	 * Returns the text before the first colon only when a colon splits it, so "AB:12" gives "AB"
	 * and "AB" gives null; a null codeString also ends in null.
	 */
	public final String getCodePrefix() {
		try {

			String codes[] = codeString.split("\\:");
			if (codes.length > 1)
				return codes[0];
			else
				return null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public final boolean isValid() {
		setMessageTimeout(8);
		StringBuilder sb = new StringBuilder();
		// format 102 sends only the code string
		if (this.format == 102) {
			sb.append("SI=").append(this.codeString);
		} else {
			// For example, "X", "u" and 3 give "REQUEST=X:u:3".
			sb.append("REQUEST=").append(this.codeString)
					.append(String.format(":%s:%d", userCode, usageType));
		}
		// Uses the platform default charset; the length is written after content is set.
		content = sb.toString().getBytes();
		writeContentLength();
		return true;
	}

	@Override
	public final Message2 copy() {
		return new RequestMessage(this);
	}
}
