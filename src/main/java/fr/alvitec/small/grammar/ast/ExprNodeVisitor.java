/*
 * Double dispatch over expressions: each of the twelve expression node classes has an accept that
 * calls exactly the visit method for its own class and passes the caller's data through, so any
 * pass over the tree implements all twelve.
 */
package fr.alvitec.small.grammar.ast;

/**
 * Visitor of expressions, one method per kind of expression node.
 *
 */
public interface ExprNodeVisitor<D, R> {
  R visitConst(ConstExprNode node, D data);
  R visitUnary(UnaryExprNode node, D data);
  R visitBinary(BinaryExprNode node, D data);
  R visitIf(IfExprNode node, D data);
  R visitIs(IsExprNode node, D data);
  R visitVarAccess(VarAccessExprNode node, D data);
  R visitVarAssignment(VarAssignmentExprNode node, D data);
  R visitFieldAccess(FieldAccessExprNode node, D data);
  R visitFunctionCall(FunctionCallExprNode node, D data);
  R visitMethodCall(MethodCallExprNode node, D data);
  R visitMethodAssignment(MethodAssignmentExprNode node, D data);
  R visitInstanceAllocation(InstanceAllocationExprNode node, D data);
}
