/*
 * A checked exception with an empty message that carries no further details.
 */
package ast.exception;

public class InternalError extends Exception {

  public InternalError() {
    super("");
  }

}
