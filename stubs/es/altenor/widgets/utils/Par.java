package es.altenor.widgets.utils;

/**
 * Stand-in for the maker's widgets library, which no registry serves: a pair of values.
 */
public class Par<A, B> {

	private final A primero;
	private final B segundo;

	public Par(A primero, B segundo) {
		this.primero = primero;
		this.segundo = segundo;
	}

	public A getPrimero() {
		return primero;
	}

	public B getSegundo() {
		return segundo;
	}
}
