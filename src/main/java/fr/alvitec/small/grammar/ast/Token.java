/*
 * A matched terminal: its value (the text, or the boolean or integer it stands for) and where it
 * starts in the script.
 */
package fr.alvitec.small.grammar.ast;

import java.util.function.Function;

public class Token<T> implements Locatable {
  private final T value;
  private final int lineNumber;
  private final int columnNumber;

  public Token(T value, int lineNumber, int columnNumber) {
    this.value = value;
    this.lineNumber = lineNumber;
    this.columnNumber = columnNumber;
  }

  public T getValue() {
    return value;
  }

  @Override
  public int getLineNumber() {
    return lineNumber;
  }

  @Override
  public int getColumnNumber() {
    return columnNumber;
  }

  /**
   * The same location with the value converted, as the terminal evaluator builds typed tokens.
   */
  public <U> Token<U> map(Function<? super T, ? extends U> function) {
    return new Token<>(function.apply(value), lineNumber, columnNumber);
  }
}
