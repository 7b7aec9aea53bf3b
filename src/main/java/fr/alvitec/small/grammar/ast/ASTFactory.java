/*
 * Turns a script into its tree: the lexer, with this class's terminal evaluator, feeds the parser.
 */
package fr.alvitec.small.grammar.ast;

import fr.alvitec.small.grammar.lexer.Lexer;
import fr.alvitec.small.grammar.parser.Parser;
import fr.alvitec.small.grammar.tools.TerminalEvaluator;

import java.io.IOException;
import java.io.Reader;

public class ASTFactory {
  /**
   * Each method gets the matched text at its location.
   */
  private static final TerminalEvaluator<Token<String>> TERMINAL_EVALUATOR = new TerminalEvaluator<>() {
    @Override
    public Token<String> id(Token<String> data) {
      return data;
    }
    @Override
    public Token<Boolean> bool(Token<String> data) {
      return data.map(Boolean::valueOf);
    }
    @Override
    public void comment(Token<String> data) {
      // comments leave nothing in the tree
    }
    @Override
    public Token<String> text(Token<String> data) {
      return data.map(text -> text.substring(1, text.length() - 1));
    }
    @Override
    public Token<Integer> integer(Token<String> data) {
      return data.map(Integer::valueOf);
    }
  };

  public static ScriptNode parseScript(Reader reader) throws IOException {
    return new Parser(new Lexer(reader, TERMINAL_EVALUATOR)).parseScript();
  }
}
