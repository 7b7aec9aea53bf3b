package fr.alvitec.small.grammar.ast;

/**
 * The operator is the name of the RT method that implements it, such as add or le.
 *
 */
public class BinaryExprNode extends AbstractNode implements ExprNode {
  private final String operator;
  private final ExprNode leftExpr;
  private final ExprNode rightExpr;

  public BinaryExprNode(Token<?> location, String operator, ExprNode leftExpr, ExprNode rightExpr) {
    super(location);
    this.operator = operator;
    this.leftExpr = leftExpr;
    this.rightExpr = rightExpr;
  }

  public String getOperator() {
    return operator;
  }

  public ExprNode getLeftExpr() {
    return leftExpr;
  }

  public ExprNode getRightExpr() {
    return rightExpr;
  }

  @Override
  public <R, D> R accept(ExprNodeVisitor<? super D, ? extends R> visitor, D data) {
    return visitor.visitBinary(this, data);
  }
}
