package fr.alvitec.small.grammar.parser;

/**
 * Enumeration listing all versions for each production in the grammar.
 * All versions correspond to the label used before the production.
 *
 */
public enum VersionEnum {
  /**
   * The default version that correspond to no production label.
   */
  DEFAULT;
}
