package fr.alvitec.small.grammar.ast;

/**
 * The operator is the name of the RT method that implements it: minus, plus or not.
 *
 */
public class UnaryExprNode extends AbstractNode implements ExprNode {
  private final String operator;
  private final ExprNode expr;

  public UnaryExprNode(Token<?> location, String operator, ExprNode expr) {
    super(location);
    this.operator = operator;
    this.expr = expr;
  }

  public String getOperator() {
    return operator;
  }

  public ExprNode getExpr() {
    return expr;
  }

  @Override
  public <R, D> R accept(ExprNodeVisitor<? super D, ? extends R> visitor, D data) {
    return visitor.visitUnary(this, data);
  }
}
