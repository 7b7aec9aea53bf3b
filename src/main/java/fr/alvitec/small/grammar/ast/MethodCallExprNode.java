/*
 * Created when a dot and a name are followed by a parenthesis, so v.f(3) gives this node and v.f
 * stays a field access; chains read left to right, so in l.from.norm2() the receiver is a
 * FieldAccessExprNode. The location is the dot's token.
 */
package fr.alvitec.small.grammar.ast;

import java.util.List;

/**
 * receiver.name(arguments), which calls the function name with the receiver first.
 *
 */
public class MethodCallExprNode extends AbstractNode implements ExprNode {
  private final ExprNode receiver;
  private final String name;
  private final List<ExprNode> arguments;

  public MethodCallExprNode(Token<?> location, ExprNode receiver, String name, List<ExprNode> arguments) {
    super(location);
    this.receiver = receiver;
    this.name = name;
    this.arguments = arguments;
  }

  public ExprNode getReceiver() {
    return receiver;
  }

  public String getName() {
    return name;
  }

  public List<ExprNode> getArguments() {
    return arguments;
  }

  @Override
  public <R, D> R accept(ExprNodeVisitor<? super D, ? extends R> visitor, D data) {
    return visitor.visitMethodCall(this, data);
  }
}
