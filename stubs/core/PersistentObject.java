// Stand-in for the outside persistence engine's stored object.
package core;

import java.io.Serializable;

public record PersistentObject(String id, String source, String applicationName, int version, QoS qos, long expiry, byte[] data) implements Serializable {

    public UID getUID() {
        return new UID(id, source);
    }

    public byte[] getData() {
        return data;
    }
}
