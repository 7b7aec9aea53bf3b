package fr.alvitec.small.grammar.ast;

import java.util.List;

/**
 * A branch written as one expression is a list of one; a missing or branch is an empty list.
 *
 */
public class IfExprNode extends AbstractNode implements ExprNode {
  private final ExprNode conditionExpr;
  private final List<ExprNode> thenExprs;
  private final List<ExprNode> elseExprs;

  public IfExprNode(Token<?> location, ExprNode conditionExpr, List<ExprNode> thenExprs, List<ExprNode> elseExprs) {
    super(location);
    this.conditionExpr = conditionExpr;
    this.thenExprs = thenExprs;
    this.elseExprs = elseExprs;
  }

  public ExprNode getConditionExpr() {
    return conditionExpr;
  }

  public List<ExprNode> getThenExprs() {
    return thenExprs;
  }

  public List<ExprNode> getElseExprs() {
    return elseExprs;
  }

  @Override
  public <R, D> R accept(ExprNodeVisitor<? super D, ? extends R> visitor, D data) {
    return visitor.visitIf(this, data);
  }
}
