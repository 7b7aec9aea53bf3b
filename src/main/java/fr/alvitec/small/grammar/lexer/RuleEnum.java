/*
 * Lists every lexer rule, one constant per token kind, including space and comment.
 */
package fr.alvitec.small.grammar.lexer;

/**
 * All lexer rules.
 *
 */
public enum RuleEnum {
  plus,
  minus,
  star,
  slash,
  mod,
  assign,
  eq,
  ne,
  lt,
  le,
  gt,
  ge,
  dot,
  bang,
  or,
  _if,
  is,
  colon,
  comma,
  eol,
  lpar,
  rpar,
  lcurl,
  rcurl,
  classdef,
  def,
  bool,
  id,
  text,
  integer,
  space,
  comment;
}
