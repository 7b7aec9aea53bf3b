/*
 * Sits at the field name's token; it is not an ExprNode, so it appears only inside an
 * InstanceAllocationExprNode's list.
 */
package fr.alvitec.small.grammar.ast;

/**
 * One name: expr pair of an instance allocation.
 *
 */
public class FieldInitNode extends AbstractNode {
  private final String name;
  private final ExprNode expr;

  public FieldInitNode(Token<?> location, String name, ExprNode expr) {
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
}
