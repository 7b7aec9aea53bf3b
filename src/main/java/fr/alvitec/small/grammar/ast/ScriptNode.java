/*
 * The root of the tree, located at the first token the lexer returns; the functions and the
 * classes each keep written order, however the two kinds were interleaved.
 */
package fr.alvitec.small.grammar.ast;

import java.util.List;

public class ScriptNode extends AbstractNode {
  private final List<FunctionDefNode> functions;
  private final List<ClassDefNode> classes;

  public ScriptNode(Token<?> location, List<FunctionDefNode> functions, List<ClassDefNode> classes) {
    super(location);
    this.functions = functions;
    this.classes = classes;
  }

  public List<FunctionDefNode> getFunctions() {
    return functions;
  }

  public List<ClassDefNode> getClasses() {
    return classes;
  }
}
