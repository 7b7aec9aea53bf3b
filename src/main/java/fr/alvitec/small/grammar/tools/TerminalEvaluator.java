/*
 * Builds typed tokens for matched id, bool, text and integer terminals from caller data. comment
 * returns nothing.
 */
package fr.alvitec.small.grammar.tools;

import fr.alvitec.small.grammar.ast.Token;

/**
 * Class to dispatch the value corresponding to the token. 
 *
 */
public interface TerminalEvaluator<D> {
  Token<String> id(D data);



  Token<Boolean> bool(D data);



  void comment(D data);



  Token<String> text(D data);



  Token<Integer> integer(D data);
}
