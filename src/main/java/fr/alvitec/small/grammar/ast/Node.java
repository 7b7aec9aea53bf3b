package fr.alvitec.small.grammar.ast;

/**
 * Common interface for all AST nodes.
 *
 */
public interface Node extends Locatable {
  /**
   * Returns the line number associated with the location in a file.
   *
   * @return the line number associated with the location in a file.
   */
  @Override
  int getLineNumber();



  /**
   * Returns the column number associated with the location in a file.
   *
   * @return the column number associated with the location in a file.
   */
  @Override
  int getColumnNumber();
}
