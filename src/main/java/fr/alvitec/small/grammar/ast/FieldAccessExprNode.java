/*
 * Reads a field, expr.fieldName, where no parenthesis follows the name; the parser creates it at
 * the dot, and turns it into a MethodAssignmentExprNode when an = follows.
 */
package fr.alvitec.small.grammar.ast;

public class FieldAccessExprNode extends AbstractNode implements ExprNode {
  private final ExprNode expr;
  private final String fieldName;

  public FieldAccessExprNode(Token<?> location, ExprNode expr, String fieldName) {
    super(location);
    this.expr = expr;
    this.fieldName = fieldName;
  }

  public ExprNode getExpr() {
    return expr;
  }

  public String getFieldName() {
    return fieldName;
  }

  @Override
  public <R, D> R accept(ExprNodeVisitor<? super D, ? extends R> visitor, D data) {
    return visitor.visitFieldAccess(this, data);
  }
}
