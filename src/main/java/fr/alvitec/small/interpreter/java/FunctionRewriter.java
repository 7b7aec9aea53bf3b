/*
 * Emits the body of one generated function's static method through an ASM MethodVisitor. rewrite
 * puts each parameter in the local slot given by its position. It then gets a Var for each
 * variable expression from RegisterAllocator and stores Undefined.UNDEFINED in every slot that is
 * not a parameter. Last it emits the body as a block and returns the block's value. Each
 * expression must leave one Object on the operand stack. Expressions are dispatched through an
 * ExprNodeVisitor that carries the variable map in an Env.
 */
package fr.alvitec.small.interpreter.java;

import static java.lang.invoke.MethodType.methodType;
import static org.objectweb.asm.Opcodes.ALOAD;
import static org.objectweb.asm.Opcodes.ARETURN;
import static org.objectweb.asm.Opcodes.ASTORE;
import static org.objectweb.asm.Opcodes.DUP;
import static org.objectweb.asm.Opcodes.GETSTATIC;
import static org.objectweb.asm.Opcodes.GOTO;
import static org.objectweb.asm.Opcodes.H_INVOKESTATIC;
import static org.objectweb.asm.Opcodes.IFEQ;
import static org.objectweb.asm.Opcodes.POP;

import fr.alvitec.small.grammar.ast.BinaryExprNode;
import fr.alvitec.small.grammar.ast.ConstExprNode;
import fr.alvitec.small.grammar.ast.ExprNode;
import fr.alvitec.small.grammar.ast.ExprNodeVisitor;
import fr.alvitec.small.grammar.ast.FieldAccessExprNode;
import fr.alvitec.small.grammar.ast.FunctionCallExprNode;
import fr.alvitec.small.grammar.ast.FunctionDefNode;
import fr.alvitec.small.grammar.ast.IfExprNode;
import fr.alvitec.small.grammar.ast.InstanceAllocationExprNode;
import fr.alvitec.small.grammar.ast.IsExprNode;
import fr.alvitec.small.grammar.ast.MethodAssignmentExprNode;
import fr.alvitec.small.grammar.ast.MethodCallExprNode;
import fr.alvitec.small.grammar.ast.UnaryExprNode;
import fr.alvitec.small.grammar.ast.VarAccessExprNode;
import fr.alvitec.small.grammar.ast.VarAssignmentExprNode;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.Handle;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;

public class FunctionRewriter {
  /**
   * Bootstrap handles need the internal name of RT, with slashes in place of dots.
   */
  private static final String RT_CLASS = RT.class.getName().replace('.', '/');
  /**
   * The bootstrap takes a Lookup, a name and a MethodType and returns a CallSite; BSM_DESC_INT
   * adds one int static argument after these, BSM_DESC_STRING one String and BSM_DESC_STRINGS
   * a String array.
   */
  private static final String BSM_DESC =
      methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class).toMethodDescriptorString();
  private static final String BSM_DESC_INT =
      methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, int.class).toMethodDescriptorString();
  private static final String BSM_DESC_STRING =
      methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class).toMethodDescriptorString();
  private static final String BSM_DESC_STRINGS =
      methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, String[].class).toMethodDescriptorString();
  
  /**
   * visitConst passes the integer constant as the extra int argument to bsm_const.
   */
  static final Handle BSM_CONST     = new Handle(H_INVOKESTATIC, RT_CLASS, "bsm_const", BSM_DESC_INT);
  static final Handle BSM_UNARY     = new Handle(H_INVOKESTATIC, RT_CLASS, "bsm_unary", BSM_DESC);
  static final Handle BSM_BINARY    = new Handle(H_INVOKESTATIC, RT_CLASS, "bsm_binary", BSM_DESC);
  static final Handle BSM_AS_BOOLEAN= new Handle(H_INVOKESTATIC, RT_CLASS, "bsm_as_boolean", BSM_DESC);
  static final Handle BSM_FUN_CALL  = new Handle(H_INVOKESTATIC, RT_CLASS, "bsm_fun_call", BSM_DESC);
  static final Handle BSM_IS_TYPE   = new Handle(H_INVOKESTATIC, RT_CLASS, "bsm_is_type", BSM_DESC_STRING);
  static final Handle BSM_GET_FIELD = new Handle(H_INVOKESTATIC, RT_CLASS, "bsm_get_field", BSM_DESC_STRING);
  static final Handle BSM_SET_FIELD = new Handle(H_INVOKESTATIC, RT_CLASS, "bsm_set_field", BSM_DESC_STRING);
  static final Handle BSM_METH_CALL = new Handle(H_INVOKESTATIC, RT_CLASS, "bsm_meth_call", BSM_DESC_STRING);
  /**
   * visitInstanceAllocation passes the field names as static arguments, collected by the array.
   */
  static final Handle BSM_NEW_NAMED = new Handle(H_INVOKESTATIC, RT_CLASS, "bsm_new_named", BSM_DESC_STRINGS);
  
  private final FunctionDefNode functiondef;
  final MethodVisitor mv;
  
  
  /**
   * Pushes the shared Undefined.UNDEFINED instance, which fills fresh local slots and empty
   * blocks.
   */
  static final void constUndefined(MethodVisitor mv) {
    mv.visitFieldInsn(GETSTATIC, "fr/alvitec/small/interpreter/Undefined", "UNDEFINED", "Lfr/alvitec/small/interpreter/Undefined;");
  }
  
  public FunctionRewriter(FunctionDefNode functiondef, MethodVisitor mv) {
    this.functiondef = functiondef;
    this.mv = mv;
  }
  
  public void rewrite() {
    var functionParameters = new ArrayList<RegisterAllocator.Var>();
    for(var parameter: functiondef.getParameters()) {
      // Parameter i gets slot i, matching how the JVM lays out the arguments of a static method
      // that takes only Object.
      functionParameters.add(new RegisterAllocator.Var(parameter, functionParameters.size()));
    }
    var allocation = RegisterAllocator.allocateRegisters(functiondef.getExprs(), functionParameters);
    // A set stores each distinct Var once. Parameters are dropped from it because their slots
    // already hold the arguments.
    var newVars = new HashSet<>(allocation.values());
    newVars.removeAll(functionParameters);
    // local variables start as undefined
    for(var newVar: newVars) {
      constUndefined(mv);
      mv.visitVarInsn(ASTORE, newVar.slot);
    }
    var env = new Env(allocation);
    rewriteBlock(functiondef.getExprs(), env);
    // The block's value, the only one left on the stack, becomes the return value.
    mv.visitInsn(ARETURN);
  }
  
  /**
   * Shared by every visitor call for one function; it maps each variable expression to its Var,
   * and so to its slot.
   */
  static class Env {
    final Map<ExprNode, RegisterAllocator.Var> varMap;
    
    public Env(Map<ExprNode, RegisterAllocator.Var> varMap) {
      this.varMap = varMap;
    }
  }
  
  /**
   * Each expression gets a label tied to its source line, so traces point at the line in the
   * script. With three expressions the code is value, POP, value, POP, value. That layout is
   * correct only if each expression pushes exactly one value.
   */
  void rewriteBlock(List<ExprNode> exprs, Env env) {
    if (exprs.isEmpty()) {
      constUndefined(mv);
      return;
    }
    for(var i = 0; i < exprs.size(); i++) {
      var expr = exprs.get(i);
      var label = new Label();
      mv.visitLabel(label);
      mv.visitLineNumber(expr.getLineNumber(), label);
      rewriteExpr(expr, env);
      // only the value of the last expression is kept
      if (i != exprs.size() - 1) {
        mv.visitInsn(POP);
      }
    }
  }
  
  private void rewriteExpr(ExprNode expr, Env env) {
    expr.accept(exprVisitor, env);
  }
  
  private void rewriteArguments(List<ExprNode> exprs, Env env) {
    for(var expr: exprs) {
      rewriteExpr(expr, env);
    }
  }
  
  /**
   * The descriptor of a call site that takes count Objects and returns an Object.
   */
  private static String genericDesc(int count) {
    return MethodType.genericMethodType(count).toMethodDescriptorString();
  }
  
  /**
   * The Void result is unused; each visit communicates only through the code it emits into mv.
   */
  private final ExprNodeVisitor<Env,Void> exprVisitor = new ExprNodeVisitor<Env,Void>() {
    @Override
    public Void visitConst(ConstExprNode node, Env data) {
      // For example, the constant true becomes GETSTATIC Boolean.TRUE. Integers go through
      // invokedynamic with the value as a static argument. Any other kind falls through to ldc, so
      // its value must be one that ldc accepts.
      switch(node.getKind()) {
      case INTEGER:
        mv.visitInvokeDynamicInsn("const", "()Ljava/lang/Object;", BSM_CONST, node.getValue());
        return null;
      case BOOL:
        mv.visitFieldInsn(GETSTATIC, "java/lang/Boolean",
                          ((Boolean)node.getValue()).booleanValue()? "TRUE": "FALSE",
                          "Ljava/lang/Boolean;");
        return null;
      default:
        break;
      }
      mv.visitLdcInsn(node.getValue());
      return null;
    }
    @Override
    public Void visitFunctionCall(FunctionCallExprNode node, Env data) {
      rewriteArguments(node.getArguments(), data);
      mv.visitInvokeDynamicInsn(node.getName(), genericDesc(node.getArguments().size()), BSM_FUN_CALL);
      return null;
    }
    @Override
    public Void visitVarAccess(VarAccessExprNode node, Env data) {
      mv.visitVarInsn(ALOAD, data.varMap.get(node).slot);
      return null;
    }
    @Override
    public Void visitVarAssignment(VarAssignmentExprNode node, Env data) {
      // the assigned value stays on the stack as the value of the assignment
      rewriteExpr(node.getExpr(), data);
      mv.visitInsn(DUP);
      mv.visitVarInsn(ASTORE, data.varMap.get(node).slot);
      return null;
    }
    @Override
    public Void visitUnary(UnaryExprNode node, Env data) {
      rewriteExpr(node.getExpr(), data);
      mv.visitInvokeDynamicInsn(node.getOperator(), genericDesc(1), BSM_UNARY);
      return null;
    }
    @Override
    public Void visitBinary(BinaryExprNode node, Env data) {
      rewriteExpr(node.getLeftExpr(), data);
      rewriteExpr(node.getRightExpr(), data);
      mv.visitInvokeDynamicInsn(node.getOperator(), genericDesc(2), BSM_BINARY);
      return null;
    }
    @Override
    public Void visitIf(IfExprNode node, Env data) {
      var elseLabel = new Label();
      var endLabel = new Label();
      rewriteExpr(node.getConditionExpr(), data);
      mv.visitInvokeDynamicInsn("asBoolean", "(Ljava/lang/Object;)Z", BSM_AS_BOOLEAN);
      mv.visitJumpInsn(IFEQ, elseLabel);
      rewriteBlock(node.getThenExprs(), data);
      mv.visitJumpInsn(GOTO, endLabel);
      mv.visitLabel(elseLabel);
      rewriteBlock(node.getElseExprs(), data);
      mv.visitLabel(endLabel);
      return null;
    }
    @Override
    public Void visitIs(IsExprNode node, Env data) {
      rewriteExpr(node.getExpr(), data);
      mv.visitInvokeDynamicInsn("is", genericDesc(1), BSM_IS_TYPE, node.getTypeName());
      return null;
    }
    @Override
    public Void visitFieldAccess(FieldAccessExprNode node, Env data) {
      rewriteExpr(node.getExpr(), data);
      mv.visitInvokeDynamicInsn("getField", genericDesc(1), BSM_GET_FIELD, node.getFieldName());
      return null;
    }
    @Override
    public Void visitMethodCall(MethodCallExprNode node, Env data) {
      rewriteExpr(node.getReceiver(), data);
      rewriteArguments(node.getArguments(), data);
      mv.visitInvokeDynamicInsn(node.getName(), genericDesc(1 + node.getArguments().size()), BSM_METH_CALL, node.getName());
      return null;
    }
    @Override
    public Void visitMethodAssignment(MethodAssignmentExprNode node, Env data) {
      rewriteExpr(node.getReceiver(), data);
      rewriteExpr(node.getExpr(), data);
      mv.visitInvokeDynamicInsn("setField", genericDesc(2), BSM_SET_FIELD, node.getFieldName());
      return null;
    }
    @Override
    public Void visitInstanceAllocation(InstanceAllocationExprNode node, Env data) {
      var fieldNames = new Object[node.getFieldInits().size()];
      for(var i = 0; i < fieldNames.length; i++) {
        var fieldInit = node.getFieldInits().get(i);
        fieldNames[i] = fieldInit.getName();
        rewriteExpr(fieldInit.getExpr(), data);
      }
      mv.visitInvokeDynamicInsn(node.getClassName(), genericDesc(fieldNames.length), BSM_NEW_NAMED, fieldNames);
      return null;
    }
  };
}
