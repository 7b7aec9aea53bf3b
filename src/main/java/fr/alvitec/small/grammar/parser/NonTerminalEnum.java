/*
 * Lists every non-terminal of the grammar, one constant each, including those named with a
 * numbered suffix.
 */
package fr.alvitec.small.grammar.parser;

/**
 * All non terminals. Each literal is a non terminal.
 *
 */
public enum NonTerminalEnum {
  script,
  member,
  _class,
  field,
  function,
  instr,
  init,
  _else,
  expr,
  member_star_0,
  field_star_1,
  field_star_1_sub,
  id_star_2,
  id_star_2_sub,
  instr_star_3,
  instr_plus_4,
  expr_star_5,
  expr_star_5_sub,
  expr_star_6,
  expr_star_6_sub,
  init_star_7,
  init_star_7_sub,
  instr_plus_8;
}
