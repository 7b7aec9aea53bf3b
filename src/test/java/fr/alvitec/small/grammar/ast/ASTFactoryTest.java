/*
 * Checks the tree that ASTFactory returns for one script using each production, then the format of
 * a syntax error message. The assertions fix precedence and associativity, the nesting of chained
 * if/or, where a node is located, and that lists keep written order.
 */
package fr.alvitec.small.grammar.ast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import fr.alvitec.small.interpreter.InterpreterException;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.junit.jupiter.api.Test;

public class ASTFactoryTest {
  /**
   * The comment and blank line before and between members are absorbed by the lexer's eol token; B
   * {} gives an empty field list, and the last line holds two ifs separated by ;.
   */
  private static final String EVERY_PRODUCTION = """
      # every production once
      classdef A { x, y }
      classdef B {}

      def f(a, b) {
        a + b
      }
      def main() {
        v = A { x: 1, y: B {} }
        v.x = -v.x * +2 / 3 % 4 - 5
        print(v.y is B, !true, "t", (1 < 2) == (3 <= 4), 5 > 6 != 7 >= 8, v.x)
        if (v.x == 1) { f(1, 2) } or if (false) v.f(3) or { 0 }
        if (true) 1; if (false) { 2 }
      }
      """;

  @Test
  public void everyProduction() throws IOException {
    var script = ASTFactory.parseScript(new StringReader(EVERY_PRODUCTION));
    assertEquals(List.of("A", "B"), script.getClasses().stream().map(ClassDefNode::getName).toList());
    assertEquals(List.of("x", "y"), script.getClasses().get(0).getFields());
    assertEquals(List.of("a", "b"), script.getFunctions().get(0).getParameters());
    var exprs = script.getFunctions().get(1).getExprs();
    // main's body: the allocation, the field assignment, print, the if chain, then the two ifs of
    // the last line, six in all.
    assertEquals(6, exprs.size());

    // The second init, y: B {}, nests another allocation.
    var allocation = (InstanceAllocationExprNode) ((VarAssignmentExprNode) exprs.get(0)).getExpr();
    assertInstanceOf(InstanceAllocationExprNode.class, allocation.getFieldInits().get(1).getExpr());
    // -v.x * +2 / 3 % 4 - 5 is ((((-(v.x)) * (+2)) / 3) % 4) - 5
    var sub = (BinaryExprNode) ((MethodAssignmentExprNode) exprs.get(1)).getExpr();
    assertEquals("sub", sub.getOperator());
    var mod = (BinaryExprNode) sub.getLeftExpr();
    assertEquals("mod", mod.getOperator());
    // mod's left operand is the div node, whose left operand is the mul node.
    var mul = (BinaryExprNode) ((BinaryExprNode) mod.getLeftExpr()).getLeftExpr();
    assertEquals("minus", ((UnaryExprNode) mul.getLeftExpr()).getOperator());
    assertInstanceOf(FieldAccessExprNode.class, ((UnaryExprNode) mul.getLeftExpr()).getExpr());
    // 5 > 6 != 7 >= 8 is (5 > 6) != (7 >= 8)
    var arguments = ((FunctionCallExprNode) exprs.get(2)).getArguments();
    // Argument 0, v.y is B, is an IsExprNode, not a BinaryExprNode.
    assertInstanceOf(IsExprNode.class, arguments.get(0));
    assertEquals("ne", ((BinaryExprNode) arguments.get(4)).getOperator());

    var chain = (IfExprNode) exprs.get(3);
    // The first or branch is an unbraced if, so the else list holds that single IfExprNode.
    var orIf = (IfExprNode) chain.getElseExprs().get(0);
    assertInstanceOf(MethodCallExprNode.class, orIf.getThenExprs().get(0));
    assertInstanceOf(ConstExprNode.class, orIf.getElseExprs().get(0));
    // exprs.get(4) is if (true) 1, the first of the two ifs on the last line.
    assertEquals(List.of(), ((IfExprNode) exprs.get(4)).getElseExprs());
    assertEquals(12, chain.getLineNumber());
  }

  @Test
  public void syntaxErrorGivesLineAndColumn() {
    var e = assertThrows(InterpreterException.class,
        () -> ASTFactory.parseScript(new StringReader("def main() {\n  print(1 +)\n}\n")));
    assertEquals("syntax error at line 2, column 12: found ')'", e.getMessage());
  }
}
