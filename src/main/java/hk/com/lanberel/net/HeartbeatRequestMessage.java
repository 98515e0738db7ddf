/*
 * Builds the fixed heartbeat body when isValid is called, one constant for format 102 and another
 * for every other format, then records its length; copy duplicates the message through the
 * Message2 copy constructor.
 */
package hk.com.lanberel.net;

public final class HeartbeatRequestMessage extends Message2 {
    public HeartbeatRequestMessage() {
        super();
    }

    private HeartbeatRequestMessage(HeartbeatRequestMessage msg) {
        super(msg);
    }

    @Override
    public final boolean isValid() {
        setMessageTimeout(0);
        StringBuilder heartbeat = new StringBuilder();

        if(super.format == 102) {
            heartbeat.append("UH=01:02:03");
        } else {
            heartbeat.append("KA=API");
        }

        this.content = heartbeat.toString().getBytes();

        writeContentLength();

        return true;
    }

    @Override
    public final Message2 copy() {
        return new HeartbeatRequestMessage(this);
    }

}
