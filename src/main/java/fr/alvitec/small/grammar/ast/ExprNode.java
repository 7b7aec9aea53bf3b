package fr.alvitec.small.grammar.ast;

/**
 * Class for expressions.
 *
 */
public interface ExprNode extends Node {
  /**
   * Calls an expression visitor to dispatch an expression.
   * 
   * @param visitor an expression visitor
   * @param data extra data.
   * @return a result.
   */
  <R, D> R accept(ExprNodeVisitor<? super D,? extends R> visitor, D data);
}
