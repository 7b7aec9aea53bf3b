/*
 * Marks an undefined value; the private constructor leaves UNDEFINED as the only instance.
 */
package fr.alvitec.small.interpreter;

/**
 * Class for an undefined object.
 *
 */
public class Undefined {
  private Undefined() {
  }
  
  @Override
  public String toString() {
    return "undefined";
  }
  
  public static final Undefined UNDEFINED = new Undefined();
}
