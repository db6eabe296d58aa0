/*
 * Binding contract for a prepared statement: one typed setter per value kind, plus bindNull for
 * SQL NULL.
 */
package unnamed;

/**
 * Takes the values of a statement's placeholders; indexes are 1-based.
 */
public interface SqlStatement {
  void bindNull(int index);

  void bindBlob(int index, byte[] value);

  void bindDouble(int index, double value);

  void bindLong(int index, long value);

  void bindString(int index, String value);
}
