/*
 * Binds the arguments of a BoundQuery to a SqlStatement proxy that records every call with its
 * arguments, and checks which bind call each Java type is sent to.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BoundQueryTest {
  private final List<String> calls = new ArrayList<>();
  /**
   * Every proxied method is logged as its name plus Arrays.deepToString of its arguments, so byte
   * arrays print their contents; the ternary yields null either way, which suits the void bind
   * methods.
   */
  private final SqlStatement statement = (SqlStatement) Proxy.newProxyInstance(
      getClass().getClassLoader(), new Class<?>[] {SqlStatement.class},
      (proxy, method, args) -> calls.add(method.getName() + Arrays.deepToString(args)) ? null : null);

  @Test public void bindsEachTypeThroughItsCall() {
    new BoundQuery("q", new Object[] {null, new byte[] {7}, 1.5f, 2.5, 3L, 4, (short) 5, (byte) 6, "s", true})
        .bind(statement);
    // Indices start at 1. Float and double both go to bindDouble, every integral type goes to
    // bindLong, and true is bound as the long 1.
    assertEquals("[bindNull[1], bindBlob[2, [7]], bindDouble[3, 1.5], bindDouble[4, 2.5], bindLong[5, 3],"
        + " bindLong[6, 4], bindLong[7, 5], bindLong[8, 6], bindString[9, s], bindLong[10, 1]]", calls.toString());
  }

  @Test public void nullArgsBindNothing() {
    new BoundQuery("q").bind(statement);
    assertEquals("[]", calls.toString());
  }

  @Test public void refusesUnsupportedType() {
    // A char is not one of the handled types, so bindAll must throw rather than skip it.
    assertThrows(IllegalArgumentException.class, () -> BoundQuery.bindAll(statement, new Object[] {'c'}));
  }
}
