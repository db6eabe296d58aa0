/*
 * Pairs a SQL string with an optional argument array and, when bind is called, writes each
 * argument into a SqlStatement at its position, choosing the bind method by the argument's runtime
 * type. The static bindAll walks the array in order and hands each element to bindOne, so it can
 * also be used without creating a query.
 */
package unnamed;

public final class BoundQuery implements SqlQuery {
  private final String sql;
  private final Object[] args;

  public BoundQuery(String sql) {
    this(sql, null);
  }

  public BoundQuery(String sql, Object[] args) {
    this.sql = sql;
    this.args = args;
  }

  /**
   * Floats widen to double, while int, short and byte widen to long. A Boolean is bound as the
   * long 1 or 0, and any other type throws IllegalArgumentException.
   */
  private static void bindOne(SqlStatement statement, int index, Object arg) {
    if (arg == null) {
      statement.bindNull(index);
      return;
    }

    if (arg instanceof byte[]) {
      statement.bindBlob(index, (byte[]) arg);
      return;
    }

    if (arg instanceof Float) {
      statement.bindDouble(index, (Float) arg);
      return;
    }

    if (arg instanceof Double) {
      statement.bindDouble(index, (Double) arg);
      return;
    }

    if (arg instanceof Long) {
      statement.bindLong(index, (Long) arg);
      return;
    }

    if (arg instanceof Integer) {
      int value = (Integer) arg;
      statement.bindLong(index, value);
      return;
    }

    if (arg instanceof Short) {
      short value = (Short) arg;
      statement.bindLong(index, value);
      return;
    }

    if (arg instanceof Byte) {
      byte value = (Byte) arg;
      statement.bindLong(index, value);
      return;
    }

    if (arg instanceof String) {
      statement.bindString(index, (String) arg);
      return;
    }

    if (arg instanceof Boolean) {
      statement.bindLong(index, ((Boolean) arg) ? 1 : 0);
      return;
    }

    throw new IllegalArgumentException("Cannot bind " + arg + " at index " + index
        + " Supported types: null, byte[], float, double, long, int, short, byte, string");
  }

  public static void bindAll(SqlStatement statement, Object[] args) {
    // A null array binds nothing, which is what a query built with the one-argument constructor
    // passes.
    if (args == null) {
      return;
    }

    // bind indexes are 1-based
    for (int i = 0, count = args.length; i < count; i++) {
      int index = i + 1;
      Object arg = args[i];
      // For example, args {"a", 5} binds "a" as a string at 1 and 5 as a long at 2.
      bindOne(statement, index, arg);
    }
  }

  @Override public void bind(SqlStatement statement) {
    bindAll(statement, args);
  }

  @Override public String sql() {
    return sql;
  }
}
