/*
 * A call by bare name, name(arguments), created at the name's token when a parenthesis follows an
 * identifier; the arguments keep their written order and may be empty, as in main().
 */
package fr.alvitec.small.grammar.ast;

import java.util.List;

public class FunctionCallExprNode extends AbstractNode implements ExprNode {
  private final String name;
  private final List<ExprNode> arguments;

  public FunctionCallExprNode(Token<?> location, String name, List<ExprNode> arguments) {
    super(location);
    this.name = name;
    this.arguments = arguments;
  }

  public String getName() {
    return name;
  }

  public List<ExprNode> getArguments() {
    return arguments;
  }

  @Override
  public <R, D> R accept(ExprNodeVisitor<? super D, ? extends R> visitor, D data) {
    return visitor.visitFunctionCall(this, data);
  }
}
