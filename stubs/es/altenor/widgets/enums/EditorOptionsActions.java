package es.altenor.widgets.enums;

/**
 * Stand-in for the maker's widgets library, which no registry serves: the actions of an editor's
 * tool bar buttons.
 */
public enum EditorOptionsActions {
	Clean, Validate
}
