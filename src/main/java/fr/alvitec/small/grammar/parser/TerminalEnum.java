/*
 * Lists the parser's terminals: RuleEnum's rules in the same order without space and comment,
 * followed by __eof__.
 */
package fr.alvitec.small.grammar.parser;

/**
 * All terminals
 *
 */
public enum TerminalEnum {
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



  /**
   * The terminal <code>__EOF__</code> is a special terminal that represents the end of file.
   */
  __eof__;
}
