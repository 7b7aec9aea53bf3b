package fr.alvitec.small.grammar.ast;

/**
 * Common interface for object that can be located in a file.
 *
 */
interface Locatable {
  /**
   * Returns the line number associated with the location in a file.
   *
   * @return the line number associated with the location in a file.
   */
  int getLineNumber();



  /**
   * Returns the column number associated with the location in a file.
   *
   * @return the column number associated with the location in a file.
   */
  int getColumnNumber();
}
