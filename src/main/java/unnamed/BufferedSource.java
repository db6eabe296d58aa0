/*
 * Declares a buffered byte source that can be read both through its own typed methods and as a NIO
 * ReadableByteChannel. Fixed-size reads such as readByte, readInt, readLong, readFully,
 * readByteString and require declare EOFException for input that ends early, and buffer exposes
 * the underlying Buffer.
 */
package unnamed;

import java.io.EOFException;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface BufferedSource extends Source, ReadableByteChannel {
   byte[] readByteArray(long byteCount) throws EOFException;

   short readShort() throws EOFException;

   boolean rangeEquals(long offset, ByteString bytes);

   String readUtf8(long byteCount);

   short readShortLe() throws EOFException;

   void require(long byteCount) throws EOFException;

   long indexOf(byte b);

   long readLong() throws EOFException;

   String readString(Charset charset);

   byte readByte() throws EOFException;

   Buffer buffer();

   void readFully(byte[] sink) throws EOFException;

   ByteString readByteString(long byteCount) throws EOFException;

   void skip(long byteCount);

   int readInt() throws EOFException;

   String readUtf8LineStrict();

   int readIntLe() throws EOFException;

   boolean exhausted();
}
