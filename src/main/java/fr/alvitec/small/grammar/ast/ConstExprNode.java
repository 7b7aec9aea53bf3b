/*
 * A literal expression node, created at the literal's own token; by then the terminal evaluator
 * has already typed that token's value.
 */
package fr.alvitec.small.grammar.ast;

/**
 * An integer, boolean or text literal; its value is the token's.
 *
 */
public class ConstExprNode extends AbstractNode implements ExprNode {
  public enum Kind {
    INTEGER, BOOL, TEXT
  }

  private final Kind kind;
  private final Object value;

  public ConstExprNode(Token<?> token, Kind kind) {
    super(token);
    this.kind = kind;
    // Through ASTFactory's evaluator the value is an Integer for INTEGER, a Boolean for BOOL and,
    // for TEXT, the String without its quotes.
    this.value = token.getValue();
  }

  public Kind getKind() {
    return kind;
  }

  public Object getValue() {
    return value;
  }

  @Override
  public <R, D> R accept(ExprNodeVisitor<? super D, ? extends R> visitor, D data) {
    return visitor.visitConst(this, data);
  }
}
