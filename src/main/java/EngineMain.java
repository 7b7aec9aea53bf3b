/*
 * Reads a script from the file named by the first argument, or from standard input when none is
 * given, parses it into a ScriptNode and runs it with Engine. The reader is closed before the
 * script runs, and only an InterpreterException is caught, with its message printed to standard
 * error.
 */
import fr.alvitec.small.grammar.ast.ASTFactory;
import fr.alvitec.small.grammar.ast.ScriptNode;
import fr.alvitec.small.interpreter.InterpreterException;
import fr.alvitec.small.interpreter.java.Engine;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;

public class EngineMain {
  private static Reader reader(String[] args) throws IOException {
    if (args.length == 0) {
      return new InputStreamReader(System.in);
    }
    return Files.newBufferedReader(Paths.get(args[0]), Charset.defaultCharset());
  }
  
  public static void main(String[] args) throws Throwable {
    ScriptNode script;
    try(Reader reader = reader(args)) {
      script = ASTFactory.parseScript(reader);
    }
    try {
      Engine.run(script);
    } catch(InterpreterException e) {
      System.err.println(e.getMessage());
    }
  }
}
