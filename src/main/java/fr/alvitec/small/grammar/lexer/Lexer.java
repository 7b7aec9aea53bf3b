/*
 * Splits a script into RuleEnum tokens with one regular expression per rule, tried in RuleEnum
 * order at the current position. Spaces and comments are skipped; id, bool, text and integer
 * tokens get their value from the terminal evaluator, the others keep their text.
 */
package fr.alvitec.small.grammar.lexer;

import fr.alvitec.small.grammar.ast.Token;
import fr.alvitec.small.grammar.tools.TerminalEvaluator;
import fr.alvitec.small.interpreter.InterpreterException;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Lexer {
  /**
   * One expression per RuleEnum constant, in the same order; a word stops at a word boundary and
   * a one-character operator is not the start of its two-character twin.
   */
  private static final String[] RULE_REGEXES = {
    "\\+", "-", "\\*", "/", "%", "=(?!=)", "==", "!=", "<(?!=)", "<=", ">(?!=)", ">=", "\\.", "!",
    "or\\b", "if\\b", "is\\b", ":", ",", "[\\r\\n;](?:[\\s;]|#.*)*", "\\(", "\\)", "\\{", "\\}",
    "classdef\\b", "def\\b", "(?:true|false)\\b", "[A-Za-z_]\\w*", "\"[^\"\\r\\n]*\"", "[0-9]+",
    "[ \\t]+", "#.*"
  };
  private static final Pattern PATTERN = Pattern.compile("(" + String.join(")|(", RULE_REGEXES) + ")");

  private final TerminalEvaluator<Token<String>> evaluator;
  private final String input;
  private final Matcher matcher;
  private int lineNumber = 1;
  private int lineStart;
  private Token<?> token;

  public Lexer(Reader reader, TerminalEvaluator<Token<String>> evaluator) throws IOException {
    var writer = new StringWriter();
    reader.transferTo(writer);
    this.input = writer.toString();
    this.matcher = PATTERN.matcher(input);
    this.evaluator = evaluator;
  }

  /**
   * Returns the rule of the next token, or null at the end of the script.
   */
  public RuleEnum next() {
    for (;;) {
      var start = matcher.regionStart();
      token = new Token<>("", lineNumber, start - lineStart + 1);
      if (start == input.length()) {
        return null;
      }
      if (!matcher.lookingAt()) {
        throw new InterpreterException("unexpected character '" + input.charAt(start) + "' at line "
            + lineNumber + ", column " + token.getColumnNumber());
      }
      var group = 1;
      while (matcher.group(group) == null) {
        group++;
      }
      var rule = RuleEnum.values()[group - 1];
      var text = matcher.group();
      var raw = new Token<>(text, token.getLineNumber(), token.getColumnNumber());
      for (var i = 0; i < text.length(); i++) {
        if (text.charAt(i) == '\n') {
          lineNumber++;
          lineStart = start + i + 1;
        }
      }
      matcher.region(matcher.end(), input.length());
      switch (rule) {
      case space:
        continue;
      case comment:
        evaluator.comment(raw);
        continue;
      case id:
        token = evaluator.id(raw);
        break;
      case bool:
        token = evaluator.bool(raw);
        break;
      case text:
        token = evaluator.text(raw);
        break;
      case integer:
        token = evaluator.integer(raw);
        break;
      default:
        token = raw;
      }
      return rule;
    }
  }

  /**
   * The token of the rule that next returned, or the end location after it returned null.
   */
  public Token<?> token() {
    return token;
  }
}
