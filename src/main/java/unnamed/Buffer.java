/*
 * The unread bytes live in data from pos to the end. Reads copy out of that range and move pos
 * forward, while write compacts the unread part and appends. Checked reads, meaning readByteArray
 * and the readers built on it, throw EOFException on short data; readUtf8 and skip go straight to
 * take and throw IndexOutOfBoundsException instead.
 */
package unnamed;

import java.io.EOFException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Bytes in memory, read from the front. Big-endian unless a method says Le.
 */
public final class Buffer implements BufferedSource {
  private byte[] data = {};
  private int pos;

  /** Appends source after the unread bytes. */
  public Buffer write(byte[] source) {
    // The copy holds the unread bytes followed by room for source. With 10 bytes, pos 4 and 3 new
    // bytes, it is 9 long and source starts at index 6.
    byte[] joined = Arrays.copyOfRange(data, pos, data.length + source.length);
    System.arraycopy(source, 0, joined, data.length - pos, source.length);
    data = joined;
    pos = 0;
    return this;
  }

  private int size() {
    return data.length - pos;
  }

  /** Reads byteCount bytes; fails unchecked when fewer are there. */
  private byte[] take(long byteCount) {
    if (byteCount < 0 || byteCount > size()) {
      throw new IndexOutOfBoundsException("byteCount " + byteCount + ", size " + size());
    }
    // Arguments are evaluated left to right, so the copy starts at the old pos and ends at the new
    // one.
    return Arrays.copyOfRange(data, pos, pos += (int) byteCount);
  }

  @Override public void require(long byteCount) throws EOFException {
    if (byteCount > size()) {
      throw new EOFException();
    }
  }

  @Override public byte[] readByteArray(long byteCount) throws EOFException {
    require(byteCount);
    return take(byteCount);
  }

  @Override public void readFully(byte[] sink) throws EOFException {
    System.arraycopy(readByteArray(sink.length), 0, sink, 0, sink.length);
  }

  @Override public ByteString readByteString(long byteCount) throws EOFException {
    return new ByteString(readByteArray(byteCount));
  }

  @Override public byte readByte() throws EOFException {
    return readByteArray(1)[0];
  }

  @Override public short readShort() throws EOFException {
    return ByteBuffer.wrap(readByteArray(2)).getShort();
  }

  @Override public short readShortLe() throws EOFException {
    // Reads big-endian, then swaps: bytes 01 02 give 0x0102 and then 0x0201.
    return Short.reverseBytes(readShort());
  }

  @Override public int readInt() throws EOFException {
    return ByteBuffer.wrap(readByteArray(4)).getInt();
  }

  @Override public int readIntLe() throws EOFException {
    return Integer.reverseBytes(readInt());
  }

  @Override public long readLong() throws EOFException {
    return ByteBuffer.wrap(readByteArray(8)).getLong();
  }

  @Override public String readUtf8(long byteCount) {
    return new String(take(byteCount), Util.UTF_8);
  }

  @Override public String readString(Charset charset) {
    return new String(take(size()), charset);
  }

  /** Reads a line without its "\n" or "\r\n"; fails unchecked when no "\n" follows. */
  @Override public String readUtf8LineStrict() {
    // indexOf gives -1 when there is no newline, which take rejects. skip(1) then drops the
    // newline itself.
    String line = readUtf8(indexOf((byte) '\n'));
    skip(1);
    return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
  }

  @Override public void skip(long byteCount) {
    take(byteCount);
  }

  /**
   * The result counts from pos, not from the start of the array.
   */
  @Override public long indexOf(byte b) {
    for (int i = pos; i < data.length; i++) {
      if (data[i] == b) {
        return i - pos;
      }
    }
    return -1;
  }

  @Override public boolean rangeEquals(long offset, ByteString bytes) {
    // offset is relative to pos too, and a range running past the end returns false rather than an
    // error.
    if (offset < 0 || offset + bytes.data.length > size()) {
      return false;
    }
    for (int i = 0; i < bytes.data.length; i++) {
      if (data[pos + (int) offset + i] != bytes.data[i]) {
        return false;
      }
    }
    return true;
  }

  @Override public boolean exhausted() {
    return size() == 0;
  }

  @Override public Buffer buffer() {
    return this;
  }

  @Override public int read(ByteBuffer sink) {
    if (exhausted()) {
      return -1;
    }
    // Copies as much as fits: a 4-byte sink and 10 unread bytes read 4 and leave 6.
    int count = Math.min(sink.remaining(), size());
    sink.put(take(count));
    return count;
  }

  @Override public boolean isOpen() {
    return true;
  }

  @Override public void close() {
  }
}
