/*
 * A SQL string together with the step that binds its arguments.
 */
package unnamed;

public interface SqlQuery {
  String sql();

  void bind(SqlStatement statement);
}
