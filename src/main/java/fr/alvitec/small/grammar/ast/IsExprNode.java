/*
 * A type test, expr is TypeName: the right side is a plain identifier, not an expression, and the
 * node sits at the is token at comparison precedence.
 */
package fr.alvitec.small.grammar.ast;

public class IsExprNode extends AbstractNode implements ExprNode {
  private final ExprNode expr;
  private final String typeName;

  public IsExprNode(Token<?> location, ExprNode expr, String typeName) {
    super(location);
    this.expr = expr;
    this.typeName = typeName;
  }

  public ExprNode getExpr() {
    return expr;
  }

  public String getTypeName() {
    return typeName;
  }

  @Override
  public <R, D> R accept(ExprNodeVisitor<? super D, ? extends R> visitor, D data) {
    return visitor.visitIs(this, data);
  }
}
