/*
 * A class definition that the parser creates at its classdef keyword: the class name and its field
 * names in written order, which can be none, as in classdef B {}.
 */
package fr.alvitec.small.grammar.ast;

import java.util.List;

public class ClassDefNode extends AbstractNode implements MemberDefNode {
  private final String name;
  private final List<String> fields;

  public ClassDefNode(Token<?> location, String name, List<String> fields) {
    super(location);
    this.name = name;
    this.fields = fields;
  }

  public String getName() {
    return name;
  }

  public List<String> getFields() {
    return fields;
  }
}
