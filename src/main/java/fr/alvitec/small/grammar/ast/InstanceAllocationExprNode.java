/*
 * Allocates an instance, ClassName { field: expr, ... }, located at the class name; the parser
 * takes any { right after an identifier as an allocation, and the inits can name only some fields,
 * as in Point { x: 0 }.
 */
package fr.alvitec.small.grammar.ast;

import java.util.List;

public class InstanceAllocationExprNode extends AbstractNode implements ExprNode {
  private final String className;
  private final List<FieldInitNode> fieldInits;

  public InstanceAllocationExprNode(Token<?> location, String className, List<FieldInitNode> fieldInits) {
    super(location);
    this.className = className;
    this.fieldInits = fieldInits;
  }

  public String getClassName() {
    return className;
  }

  public List<FieldInitNode> getFieldInits() {
    return fieldInits;
  }

  @Override
  public <R, D> R accept(ExprNodeVisitor<? super D, ? extends R> visitor, D data) {
    return visitor.visitInstanceAllocation(this, data);
  }
}
