/*
 * name = expr, located at the = token; built only when the left side parsed to a bare variable,
 * and the value comes from parseExpr, so x = y = 1 nests to the right.
 */
package fr.alvitec.small.grammar.ast;

public class VarAssignmentExprNode extends AbstractNode implements ExprNode {
  private final String name;
  private final ExprNode expr;

  public VarAssignmentExprNode(Token<?> location, String name, ExprNode expr) {
    super(location);
    this.name = name;
    this.expr = expr;
  }

  public String getName() {
    return name;
  }

  public ExprNode getExpr() {
    return expr;
  }

  @Override
  public <R, D> R accept(ExprNodeVisitor<? super D, ? extends R> visitor, D data) {
    return visitor.visitVarAssignment(this, data);
  }
}
