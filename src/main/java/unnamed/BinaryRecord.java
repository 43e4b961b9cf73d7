/*
 * Reads one record from a DataInput in a fixed order: a long timestamp, an int version, int flags,
 * a modified-UTF-8 name, an int payload length, and then that many payload bytes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.IOException;

public final class BinaryRecord extends BaseRecord {
    long timestamp;
    int version;
    int flags;
    String name;
    byte[] payload;

    BinaryRecord() {
    }

    BinaryRecord(final DataInput input) throws IOException {
        readFrom(input);
    }

    final void readFrom(final DataInput input) throws IOException {
        this.timestamp = input.readLong();
        this.version = input.readInt();
        this.flags = input.readInt();
        this.name = input.readUTF();
        final int length = input.readInt();
        // A negative length is rejected before any allocation; a length of zero gives an empty
        // payload.
        if (length < 0) {
            throw new IOException("Negative payload length: " + length);
        }
        this.payload = readPayload(input, length);
    }

    private static byte[] readPayload(final DataInput input, final int length) throws IOException {
        final int chunkSize = 8192;
        // Payloads of up to 8192 bytes go straight into an exact-size array. Longer ones grow in
        // 8192-byte steps, so memory follows the bytes actually read and a short stream fails with
        // an EOFException first. A 20000-byte payload is read as 8192, 8192 and 3616.
        if (length <= chunkSize) {
            byte[] bytes = new byte[length];
            input.readFully(bytes);
            return bytes;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] buffer = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int n = Math.min(remaining, chunkSize);
            input.readFully(buffer, 0, n);
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
