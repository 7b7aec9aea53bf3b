/*
 * The parser builds this from a FieldAccessExprNode followed by =, taking that node's receiver and
 * field name and placing it at the = token; the value goes through parseExpr again, so a.x = b.y =
 * 1 nests to the right.
 */
package fr.alvitec.small.grammar.ast;

/**
 * receiver.fieldName = expr, a field write.
 *
 */
public class MethodAssignmentExprNode extends AbstractNode implements ExprNode {
  private final ExprNode receiver;
  private final String fieldName;
  private final ExprNode expr;

  public MethodAssignmentExprNode(Token<?> location, ExprNode receiver, String fieldName, ExprNode expr) {
    super(location);
    this.receiver = receiver;
    this.fieldName = fieldName;
    this.expr = expr;
  }

  public ExprNode getReceiver() {
    return receiver;
  }

  public String getFieldName() {
    return fieldName;
  }

  public ExprNode getExpr() {
    return expr;
  }

  @Override
  public <R, D> R accept(ExprNodeVisitor<? super D, ? extends R> visitor, D data) {
    return visitor.visitMethodAssignment(this, data);
  }
}
