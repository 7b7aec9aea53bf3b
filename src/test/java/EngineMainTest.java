/*
 * End-to-end tests of EngineMain: each writes a script, runs main on it either as a file argument
 * or as standard input, captures both output streams, then checks the printed lines or the error
 * message. The expected output shows that print joins its arguments with no separator, that a
 * missing value prints as undefined, and that an error reaches standard error as its bare message
 * rather than escaping main as an exception.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class EngineMainTest {
  /**
   * JUnit supplies a new temporary directory for each test, so script files don't leak between
   * tests.
   */
  @TempDir
  Path dir;

  private String out;
  private String err;

  /** Runs EngineMain on the script, from a file or from standard input, and keeps what it prints. */
  private void run(String script, boolean fromFile) throws Throwable {
    // The file is written even when the script goes through standard input; only the arguments
    // decide which source main reads.
    var file = Files.writeString(dir.resolve("script.small"), script);
    // The standard streams are global, so they are saved here and restored in finally, even if
    // main throws, keeping later tests' output visible.
    PrintStream oldOut = System.out, oldErr = System.err;
    InputStream oldIn = System.in;
    var outBytes = new ByteArrayOutputStream();
    var errBytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(outBytes, true, StandardCharsets.UTF_8));
    System.setErr(new PrintStream(errBytes, true, StandardCharsets.UTF_8));
    // Standard input gets the same script, so both modes read the same text.
    System.setIn(new ByteArrayInputStream(script.getBytes()));
    try {
      EngineMain.main(fromFile ? new String[] { file.toString() } : new String[0]);
    } finally {
      System.setOut(oldOut);
      System.setErr(oldErr);
      System.setIn(oldIn);
    }
    out = outBytes.toString(StandardCharsets.UTF_8);
    // The error text is stripped so comparisons ignore its trailing line break.
    err = errBytes.toString(StandardCharsets.UTF_8).strip();
  }

  /** The script printed these lines in this order, among the verifier listings, and no error. */
  private void assertPrinted(String... lines) {
    var expected = List.of(lines);
    // The filter drops every line not listed, so what is compared is the order and the repetition
    // of the expected lines only.
    assertEquals(expected, out.lines().filter(expected::contains).toList());
    assertEquals("", err);
  }

  @Test
  public void scriptFileWithRecursion() throws Throwable {
    // fact(5) is 120 and fib(10) is 55; fact uses an unbraced if with or, fib braced branches
    // spread over a line.
    run("""
        def fact(n) { if (n < 2) 1 or n * fact(n - 1) }
        def fib(n) {
          if (n < 2) { n } or { fib(n - 1) + fib(n - 2) }
        }
        def main() {
          print(fact(5), " ", fib(10))
        }
        """, true);
    assertPrinted("120 55");
  }

  @Test
  public void standardInputWithValues() throws Throwable {
    // never is a variable that was never assigned and prints undefined; x = 4 yields 4 and x then
    // reads 4, hence 44 with nothing between them.
    run("def main() { print(\"text \", true, \" \", never, \" \", x = 4, x) }", false);
    assertPrinted("text true undefined 44");
  }

  @Test
  public void errorsEndTheRunWithTheirMessage() throws Throwable {
    // Each run overwrites out and err, so every message is checked right after its own run.
    run("def f() { 1 }", true);
    assertEquals("no function main", err);
    run("def main() { print(1); g(2) }", true);
    assertEquals("no function g", err);
    // An if condition must be a boolean; the integer 1 is rejected, not treated as true.
    run("def main() { if (1) 2 or 3 }", true);
    assertEquals("condition is not a boolean: 1", err);
  }

  @Test
  public void operatorsAndTheirBinding() throws Throwable {
    // 1 + 2 * 3 is 7 and (1 + 2) * 3 is 9; 10 - 4 - 3 is 3, grouping to the left; 17 / 5 is 3 and
    // 17 % 5 is 2, so division is on integers; -2 - +3 is -5; the last line compares true with
    // true.
    run("""
        def main() {
          print(1 + 2 * 3, " ", (1 + 2) * 3, " ", 10 - 4 - 3, " ", 17 / 5, " ", 17 % 5, " ", -2 - +3)
          print(!true, 1 < 2, 2 <= 1, 2 > 1, 1 >= 2, 1 + 1 == 2, "a" != "a")
          print(1 < 2 == 3 < 4)
        }
        """, true);
    assertPrinted("7 9 3 3 2 -5", "falsetruefalsetruefalsetruefalse", "true");
  }

  @Test
  public void ifOrBranches() throws Throwable {
    // sign chains ifs through or; an if with no or prints undefined when its condition is false,
    // and a braced branch gives the value of its last expression, 2.
    run("""
        def sign(n) {
          if (n < 0) { "negative" } or if (n == 0) "zero" or { "positive" }
        }
        def main() {
          print(sign(-1), " ", sign(0), " ", sign(1))
          print(if (false) 1)
          print(if (true) { 1; 2 } or { 3 })
        }
        """, true);
    assertPrinted("negative zero positive", "undefined", "2");
  }

  @Test
  public void objects() throws Throwable {
    // After l.from.x = 5, norm2 is 25 + 16 = 41; to.y was never initialized; move returns its last
    // assignment, 4 + 1 = 5, and leaves x at 6; is checks the exact class, and 7 is an instance of
    // none.
    run("""
        classdef Point { x, y }
        classdef Line { from, to }
        def norm2(p) { p.x * p.x + p.y * p.y }
        def move(p, dx, dy) { p.x = p.x + dx; p.y = p.y + dy }
        def main() {
          l = Line { from: Point { x: 3, y: 4 }, to: Point { x: 0 } }
          l.from.x = 5
          print(l.from.norm2(), " ", l.to.y, " ", l.from.move(1, 1), " ", l.from.x)
          print(l is Line, l is Point, l.to is Point, 7 is Point)
        }
        """, true);
    assertPrinted("41 undefined 5 6", "truefalsetruefalse");
  }

  @Test
  public void missingFieldEndsTheRun() throws Throwable {
    // Reading a field the class doesn't declare ends the run, and the message names both the field
    // and the class.
    run("classdef A { x }\ndef main() { a = A { x: 1 }; a.z }", true);
    assertEquals("no field z in A", err);
  }
}
