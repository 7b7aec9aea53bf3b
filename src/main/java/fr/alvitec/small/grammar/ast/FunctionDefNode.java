/*
 * A def with its name, its parameter names and its body expressions in order, located at the def
 * keyword.
 */
package fr.alvitec.small.grammar.ast;

import java.util.List;

public class FunctionDefNode extends AbstractNode implements MemberDefNode {
  private final String name;
  private final List<String> parameters;
  /**
   * The body may be empty, since the parser reads it with parseInstrs(false), which accepts {}
   * with no expression inside.
   */
  private final List<ExprNode> exprs;

  public FunctionDefNode(Token<?> location, String name, List<String> parameters, List<ExprNode> exprs) {
    super(location);
    this.name = name;
    this.parameters = parameters;
    this.exprs = exprs;
  }

  public String getName() {
    return name;
  }

  public List<String> getParameters() {
    return parameters;
  }

  public List<ExprNode> getExprs() {
    return exprs;
  }
}
