/*
 * Wraps a byte array without copying it; Buffer reads data directly.
 */
package unnamed;

/**
 * An immutable run of bytes.
 */
public final class ByteString {
  final byte[] data;

  ByteString(byte[] data) {
    this.data = data;
  }
}
