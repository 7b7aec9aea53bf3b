/*
 * A bare identifier followed by neither ( nor {; before an = the parser replaces it with a
 * VarAssignmentExprNode.
 */
package fr.alvitec.small.grammar.ast;

public class VarAccessExprNode extends AbstractNode implements ExprNode {
  private final String name;

  public VarAccessExprNode(Token<?> location, String name) {
    super(location);
    this.name = name;
  }

  public String getName() {
    return name;
  }

  @Override
  public <R, D> R accept(ExprNodeVisitor<? super D, ? extends R> visitor, D data) {
    return visitor.visitVarAccess(this, data);
  }
}
