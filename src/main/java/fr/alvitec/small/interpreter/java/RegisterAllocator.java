/*
 * Assigns a numbered slot to each variable name used in a function body and records, for every
 * variable access and assignment node, which slot it uses. allocateRegisters seeds a name-to-Var
 * table with the parameters, then one visitor walks the body expressions in order, sharing a
 * single AllocatorEnv for the whole body. A name not yet in the table gets a slot equal to the
 * table size at that moment, so with parameters x and y present the first new name gets slot 2 and
 * the next gets 3. Scoping is flat: a name first seen inside an if branch keeps its slot
 * everywhere after.
 */
package fr.alvitec.small.interpreter.java;

import fr.alvitec.small.grammar.ast.BinaryExprNode;
import fr.alvitec.small.grammar.ast.ConstExprNode;
import fr.alvitec.small.grammar.ast.ExprNode;
import fr.alvitec.small.grammar.ast.ExprNodeVisitor;
import fr.alvitec.small.grammar.ast.FieldAccessExprNode;
import fr.alvitec.small.grammar.ast.FieldInitNode;
import fr.alvitec.small.grammar.ast.FunctionCallExprNode;
import fr.alvitec.small.grammar.ast.IfExprNode;
import fr.alvitec.small.grammar.ast.InstanceAllocationExprNode;
import fr.alvitec.small.grammar.ast.IsExprNode;
import fr.alvitec.small.grammar.ast.MethodAssignmentExprNode;
import fr.alvitec.small.grammar.ast.MethodCallExprNode;
import fr.alvitec.small.grammar.ast.UnaryExprNode;
import fr.alvitec.small.grammar.ast.VarAccessExprNode;
import fr.alvitec.small.grammar.ast.VarAssignmentExprNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterAllocator {
  /**
   * All nodes that refer to the same name are mapped to the same Var object.
   */
  static class Var {
    final String name;
    final int slot;

    Var(String name, int slot) {
      this.name = name;
      this.slot = slot;
    }
  }

  /**
   * varMap is the result being built; symbolTable holds every name seen so far and lives for one
   * allocateRegisters call.
   */
  static class AllocatorEnv {
    final HashMap<ExprNode, Var> varMap;
    final HashMap<String, Var> symbolTable;

    AllocatorEnv(HashMap<ExprNode, Var> varMap, HashMap<String, Var> symbolTable) {
      this.varMap = varMap;
      this.symbolTable = symbolTable;
    }
  }

  /**
   * Parameter Vars keep the slots they were given. If a parameter name repeats, only the last Var
   * stays in the table, which lowers the size used for later slots.
   */
  public static Map<ExprNode, Var> allocateRegisters(List<ExprNode> bodyTrees, List<Var> parameterVariables) {
    HashMap<String, Var> symbolTable = new HashMap<>();
    for (Var parameterVariable : parameterVariables) {
      symbolTable.put(parameterVariable.name, parameterVariable);
    }
    HashMap<ExprNode, Var> varMap = new HashMap<>();
    allocate(bodyTrees, new AllocatorEnv(varMap, symbolTable));
    return varMap;
  }

  /**
   * Slots are handed out in visiting order, so the order of this list decides which new name gets
   * which slot.
   */
  static void allocate(List<ExprNode> exprs, AllocatorEnv env) {
    for (ExprNode expr : exprs) {
      expr.accept(DECLARED_VAR_VISITOR, env);
    }
  }

  private static final ExprNodeVisitor<AllocatorEnv, Void> DECLARED_VAR_VISITOR = new ExprNodeVisitor<RegisterAllocator.AllocatorEnv, Void>() {

    @Override
    public Void visitConst(ConstExprNode node, AllocatorEnv data) {
      return null;
    }

    @Override
    public Void visitUnary(UnaryExprNode node, AllocatorEnv data) {
      node.getExpr().accept(this, data);
      return null;
    }

    @Override
    public Void visitBinary(BinaryExprNode node, AllocatorEnv data) {
      node.getLeftExpr().accept(this, data);
      node.getRightExpr().accept(this, data);
      return null;
    }

    // The condition is visited first, and both branches write into the same env, so a name first
    // assigned in the then branch already has its slot when the else branch is visited.
    @Override
    public Void visitIf(IfExprNode node, AllocatorEnv data) {
      node.getConditionExpr().accept(this, data);
      allocate(node.getThenExprs(), data);
      allocate(node.getElseExprs(), data);
      return null;
    }

    @Override
    public Void visitIs(IsExprNode node, AllocatorEnv data) {
      node.getExpr().accept(this, data);
      return null;
    }

    @Override
    public Void visitVarAccess(VarAccessExprNode node, AllocatorEnv data) {
      String name = node.getName();
      Var var = data.symbolTable.get(name);
      if (var == null) {
        // an unknown variable gets the next free slot
        var = new Var(name, data.symbolTable.size());
        data.symbolTable.put(name, var);
      }
      // The node is recorded even when the name was already known, so every read gets its own
      // entry.
      data.varMap.put(node, var);

      return null;
    }

    @Override
    public Void visitVarAssignment(VarAssignmentExprNode node, AllocatorEnv data) {
      // The right side is visited before the name, so in a = a + 1 with a new a, the read creates
      // a's slot and the assignment reuses it.
      node.getExpr().accept(this, data);

      String name = node.getName();
      Var var = data.symbolTable.get(name);
      if (var == null) {
        var = new Var(name, data.symbolTable.size());
        data.symbolTable.put(name, var);
      }
      data.varMap.put(node, var);

      return null;
    }

    @Override
    public Void visitFieldAccess(FieldAccessExprNode node, AllocatorEnv data) {
      // The field name is not a variable; only the receiver expression can contain one.
      node.getExpr().accept(this, data);
      return null;
    }

    @Override
    public Void visitFunctionCall(FunctionCallExprNode node, AllocatorEnv data) {
      // The function name is never entered into the symbol table; only the arguments are walked.
      allocate(node.getArguments(), data);
      return null;
    }

    @Override
    public Void visitMethodCall(MethodCallExprNode node, AllocatorEnv data) {
      node.getReceiver().accept(this, data);
      allocate(node.getArguments(), data);
      return null;
    }

    @Override
    public Void visitMethodAssignment(MethodAssignmentExprNode node, AllocatorEnv data) {
      node.getReceiver().accept(this, data);
      node.getExpr().accept(this, data);
      return null;
    }

    @Override
    public Void visitInstanceAllocation(InstanceAllocationExprNode node, AllocatorEnv data) {
      // Field names are skipped; only the initializer expressions can introduce or read variables.
      for (FieldInitNode fieldInit : node.getFieldInits()) {
        fieldInit.getExpr().accept(this, data);
      }
      return null;
    }

  };

}
