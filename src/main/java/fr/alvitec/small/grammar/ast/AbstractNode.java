/*
 * Holds the location shared by every node: that of the token the parser creates it at.
 */
package fr.alvitec.small.grammar.ast;

abstract class AbstractNode implements Node {
  private final int lineNumber;
  private final int columnNumber;

  AbstractNode(Token<?> location) {
    this.lineNumber = location.getLineNumber();
    this.columnNumber = location.getColumnNumber();
  }

  @Override
  public int getLineNumber() {
    return lineNumber;
  }

  @Override
  public int getColumnNumber() {
    return columnNumber;
  }
}
