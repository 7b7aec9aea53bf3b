/*
 * Recursive descent parser over the lexer's tokens, read as TerminalEnum kinds. Each method
 * names the productions of ProductionEnum that it covers; the comma-separated lists share one
 * method, and the binary operators are parsed by precedence level, loosest first.
 */
package fr.alvitec.small.grammar.parser;

import static fr.alvitec.small.grammar.parser.TerminalEnum.*;

import fr.alvitec.small.grammar.ast.BinaryExprNode;
import fr.alvitec.small.grammar.ast.ClassDefNode;
import fr.alvitec.small.grammar.ast.ConstExprNode;
import fr.alvitec.small.grammar.ast.ConstExprNode.Kind;
import fr.alvitec.small.grammar.ast.ExprNode;
import fr.alvitec.small.grammar.ast.FieldAccessExprNode;
import fr.alvitec.small.grammar.ast.FieldInitNode;
import fr.alvitec.small.grammar.ast.FunctionCallExprNode;
import fr.alvitec.small.grammar.ast.FunctionDefNode;
import fr.alvitec.small.grammar.ast.IfExprNode;
import fr.alvitec.small.grammar.ast.InstanceAllocationExprNode;
import fr.alvitec.small.grammar.ast.IsExprNode;
import fr.alvitec.small.grammar.ast.MethodAssignmentExprNode;
import fr.alvitec.small.grammar.ast.MethodCallExprNode;
import fr.alvitec.small.grammar.ast.ScriptNode;
import fr.alvitec.small.grammar.ast.Token;
import fr.alvitec.small.grammar.ast.UnaryExprNode;
import fr.alvitec.small.grammar.ast.VarAccessExprNode;
import fr.alvitec.small.grammar.ast.VarAssignmentExprNode;
import fr.alvitec.small.grammar.lexer.Lexer;
import fr.alvitec.small.interpreter.InterpreterException;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

public class Parser {
  /**
   * Operator levels, loosest first: parseBinary(i) handles level i and parses its operands at
   * level i + 1, so * binds tighter than + and + tighter than <. Each level associates to the
   * left: 10 - 4 - 3 is (10 - 4) - 3, which is 3.
   */
  private static final List<Set<TerminalEnum>> BINARY_LEVELS = List.of(
      EnumSet.of(eq, ne), EnumSet.of(lt, le, gt, ge, is), EnumSet.of(plus, minus), EnumSet.of(star, slash, mod));

  private final Lexer lexer;
  /**
   * The lookahead, as a kind and its token; advance replaces both together.
   */
  private TerminalEnum terminal;
  private Token<?> token;

  public Parser(Lexer lexer) {
    this.lexer = lexer;
    // Loads the first token, so that every parse method can test terminal before it consumes
    // anything.
    advance();
  }

  /**
   * Moves to the next token and returns the one it leaves.
   */
  private Token<?> advance() {
    var previous = token;
    var rule = lexer.next();
    // TerminalEnum lists the rules in RuleEnum's order, and the lexer never returns space or comment
    terminal = rule == null? __eof__: TerminalEnum.values()[rule.ordinal()];
    // This is read after next because the lexer's token belongs to the rule next just returned; at
    // the end it is the end location that expect reports.
    token = lexer.token();
    // Returning the consumed token lets callers use it as a node location, as parseFunction does
    // with expect(def).
    return previous;
  }

  /**
   * Consumes the current token only when it matches; used for optional tokens such as eol, comma,
   * or, and an opening parenthesis.
   */
  private boolean accept(TerminalEnum expected) {
    if (terminal != expected) {
      return false;
    }
    advance();
    return true;
  }

  private Token<?> expect(TerminalEnum expected) {
    if (terminal != expected) {
      throw new InterpreterException("syntax error at line " + token.getLineNumber() + ", column "
          + token.getColumnNumber() + ": found " + (terminal == __eof__? "end of file": terminal == eol? "end of line": "'" + token.getValue() + "'"));
    }
    return advance();
  }

  private String expectId() {
    // The cast holds while the evaluator's id method returns String tokens, as ASTFactory's does.
    return (String)expect(id).getValue();
  }

  // field_star_1, id_star_2, expr_star_5, expr_star_6, init_star_7: elements up to the closing token
  private <E> List<E> list(Supplier<E> element, TerminalEnum close) {
    var elements = new ArrayList<E>();
    // A closing token met at once gives an empty list; otherwise elements are read while a comma
    // follows each one, so a trailing comma, as in f(1,), sends the element parser onto the
    // closing token, where it fails.
    if (terminal != close) {
      do {
        elements.add(element.get());
      } while (accept(comma));
    }
    expect(close);
    return elements;
  }

  // script, member_star_0_empty, member_star_0_rec, class_member, function_member
  public ScriptNode parseScript() {
    // The location is taken before anything is consumed, so it can be an eol token.
    var location = token;
    var functions = new ArrayList<FunctionDefNode>();
    var classes = new ArrayList<ClassDefNode>();
    // The lexer's eol rule swallows a whole run of newlines, semicolons, spaces and comment lines,
    // so one optional eol skips everything before the first member.
    accept(eol);
    while (terminal != __eof__) {
      // Anything other than classdef is parsed as a function, so a stray token fails at
      // parseFunction's expect(def).
      if (terminal == classdef) {
        classes.add(parseClass());
      } else {
        functions.add(parseFunction());
      }
      // The separator is optional, so two members can also sit on one line.
      accept(eol);
    }
    return new ScriptNode(location, functions, classes);
  }

  // _class, field
  private ClassDefNode parseClass() {
    var location = expect(classdef);
    var name = expectId();
    expect(lcurl);
    // Lets the field list start on the line after {.
    accept(eol);
    // The field list runs up to } and may be empty.
    return new ClassDefNode(location, name, list(this::expectId, rcurl));
  }

  // function
  private FunctionDefNode parseFunction() {
    var location = expect(def);
    var name = expectId();
    expect(lpar);
    var parameters = list(this::expectId, rpar);
    // false: a function body may be empty.
    return new FunctionDefNode(location, name, parameters, parseInstrs(false));
  }

  // instr_star_3, instr_plus_4, instr_plus_8, instr: '{' instructions '}', the last eol optional
  private List<ExprNode> parseInstrs(boolean plus) {
    expect(lcurl);
    accept(eol);
    var exprs = new ArrayList<ExprNode>();
    // With plus, the first round skips the attempt to close the block, so {} fails there on the
    // missing expression; after that, and always without plus, each round first tries to close the
    // block.
    while ((plus && exprs.isEmpty()) || !accept(rcurl)) {
      exprs.add(parseExpr());
      // Expressions are separated by eol, that is a newline or ;, but the one before } needs none,
      // so { 1; 2 } and a body closed on its own line are both accepted.
      if (terminal != rcurl) {
        expect(eol);
      }
    }
    return exprs;
  }

  // expr_var_assignment, expr_method_assignment, then the binary levels
  private ExprNode parseExpr() {
    // The left side is first parsed as an ordinary expression; only an = seen afterwards turns it
    // into an assignment.
    var expr = parseBinary(0);
    // An = after any other left side, as in 1 = 2, returns the expression unchanged and leaves the
    // = to the caller.
    if (terminal != assign || !(expr instanceof VarAccessExprNode || expr instanceof FieldAccessExprNode)) {
      return expr;
    }
    // The assignment node is located at the = token.
    var location = advance();
    // Recursing into parseExpr makes assignment the loosest operator and right-associative, so x =
    // 1 + 2 assigns the whole sum.
    var value = parseExpr();
    if (expr instanceof VarAccessExprNode variable) {
      return new VarAssignmentExprNode(location, variable.getName(), value);
    }
    // This cast holds because of the instanceof test above.
    var field = (FieldAccessExprNode)expr;
    return new MethodAssignmentExprNode(location, field.getExpr(), field.getFieldName(), value);
  }

  // expr_binary_add ... expr_binary_ge, expr_is
  private ExprNode parseBinary(int level) {
    // Past the tightest binary level come the unary operators.
    if (level == BINARY_LEVELS.size()) {
      return parseUnary();
    }
    // The left operand is parsed at the next level and the loop folds this level's operators to
    // the left, so 1 < 2 == 3 < 4 becomes (1 < 2) == (3 < 4).
    var expr = parseBinary(level + 1);
    while (BINARY_LEVELS.get(level).contains(terminal)) {
      var operator = terminal;
      var location = advance();
      // is takes a type name instead of an operand, so x is A == b parses as (x is A) == b.
      expr = operator == is? new IsExprNode(location, expr, expectId())
          : new BinaryExprNode(location, binaryName(operator), expr, parseBinary(level + 1));
    }
    return expr;
  }

  /**
   * The RT method of a binary operator.
   */
  private static String binaryName(TerminalEnum operator) {
    // Only the four arithmetic operators are renamed; the others keep their TerminalEnum name,
    // which gives mod, eq, ne, lt, le, gt and ge.
    switch (operator) {
    case plus: return "add";
    case minus: return "sub";
    case star: return "mul";
    case slash: return "div";
    default: return operator.name();
    }
  }

  // expr_unary_minus, expr_unary_plus, expr_unary_not
  private ExprNode parseUnary() {
    // Unary operators nest by recursion, so !!b parses; they bind tighter than any binary operator
    // but looser than a dot, so -v.x is -(v.x).
    if (terminal != minus && terminal != plus && terminal != bang) {
      return parsePostfix();
    }
    // ! is renamed not; minus and plus keep their terminal names.
    var operator = terminal == bang? "not": terminal.name();
    var location = advance();
    return new UnaryExprNode(location, operator, parseUnary());
  }

  // expr_field_access, expr_method_call
  private ExprNode parsePostfix() {
    var expr = parsePrimary();
    // Dots chain left to right: l.from.x is (l.from).x.
    while (terminal == dot) {
      var location = advance();
      var name = expectId();
      // A parenthesis right after the name makes a method call; otherwise it is a field access,
      // which parseExpr may still turn into a field assignment.
      expr = accept(lpar)? new MethodCallExprNode(location, expr, name, list(this::parseExpr, rpar))
          : new FieldAccessExprNode(location, expr, name);
    }
    return expr;
  }

  // expr_integer, expr_bool, expr_text, expr_parens, expr_var_access, expr_function_call,
  // expr_allocation, init
  private ExprNode parsePrimary() {
    // Taken before the literal is consumed, because ConstExprNode reads its value from this token.
    var location = token;
    switch (terminal) {
    case integer:
      advance();
      return new ConstExprNode(location, Kind.INTEGER);
    case bool:
      advance();
      return new ConstExprNode(location, Kind.BOOL);
    case text:
      advance();
      return new ConstExprNode(location, Kind.TEXT);
    case lpar:
      advance();
      // Parentheses only group and leave no node of their own, so (1 + 2) * 3 gives a mul node
      // with the add as its left operand; inside them a full expression, assignment included, is
      // allowed.
      var expr = parseExpr();
      expect(rpar);
      return expr;
    case _if:
      return parseIf();
    default:
      // Every other token must be an identifier, so this expectId reports unexpected tokens such
      // as ) or the end of file.
      var name = expectId();
      if (accept(lpar)) {
        return new FunctionCallExprNode(location, name, list(this::parseExpr, rpar));
      }
      // A { right after a bare identifier is always taken as an instance allocation.
      if (!accept(lcurl)) {
        return new VarAccessExprNode(location, name);
      }
      // Lets the field inits start on the line after {.
      accept(eol);
      return new InstanceAllocationExprNode(location, name, list(() -> {
        // Each init is located at its own field name.
        var field = token;
        var fieldName = expectId();
        expect(colon);
        return new FieldInitNode(field, fieldName, parseExpr());
      }, rcurl));
    }
  }

  // expr_if, expr_if_expr, else_instrs, else_expr, else_empty
  private ExprNode parseIf() {
    var location = expect(_if);
    expect(lpar);
    var condition = parseExpr();
    expect(rpar);
    var thenExprs = parseBranch();
    // The else branch follows the keyword or; chains need no braces because a branch can be a
    // single if, as in if (a) 1 or if (b) 2 or 3.
    var elseExprs = accept(or)? parseBranch(): List.<ExprNode>of();
    return new IfExprNode(location, condition, thenExprs, elseExprs);
  }

  private List<ExprNode> parseBranch() {
    // A braced branch must hold at least one expression; an unbraced branch is exactly one
    // expression, which can itself be an if.
    return terminal == lcurl? parseInstrs(true): List.of(parseExpr());
  }
}
