/*
 * Ends a run with a message for the user: syntax errors, unknown functions, wrong condition
 * types and missing fields. Unchecked, so bootstrap methods and RT helpers throw it undeclared.
 */
package fr.alvitec.small.interpreter;

public class InterpreterException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public InterpreterException(String message) {
    super(message);
  }
}
