package fr.alvitec.small.grammar.ast;

/**
 * Class for class member definitions.
 *
 */
public interface MemberDefNode extends Node {
}
