/*
 * Exercises condition matching and the condition list. Single Condicion objects built by a helper
 * are checked against numeric, date and text values for each comparison type. A ListaCondiciones
 * is then checked to answer with the result of the first condition met, falling back to the
 * default one.
 */
package es.altenor.customReports.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CondicionTest {

	/**
	 * The result is fixed to an image named r.png, since these checks only look at whether the
	 * condition holds.
	 */
	private static Condicion condicion(TipoCondicion tipo, TipoValorCondicion valor, String minimo, String maximo, String mascara) {
		return new Condicion(tipo, valor, minimo, maximo, "r.png", TipoResultadoCondicion.Imagen, mascara);
	}

	@Test
	public void cadaTipoDeCondicionComparaSegunSuTipoDeValor() {
		// The conditions dialog leaves empty the bound a MayorIgual or MenorIgual does not use.
		Condicion desde50 = condicion(TipoCondicion.MayorIgual, TipoValorCondicion.Numero, "50", "", "");
		assertEquals(TipoValorCondicion.Numero, desde50.getTipoValor());
		assertTrue(desde50.cumpleCondicion("100"));
		assertFalse(desde50.cumpleCondicion("9"));
		Condicion hasta49 = condicion(TipoCondicion.MenorIgual, TipoValorCondicion.Numero, "", "49", "");
		assertTrue(hasta49.cumpleCondicion("9"));
		assertFalse(hasta49.cumpleCondicion("100"));
		Condicion intervalo = condicion(TipoCondicion.Intervalo, TipoValorCondicion.Numero, "10", "20", "");
		// Both bounds of an interval are inclusive: 20 passes and 21 does not.
		assertTrue(intervalo.cumpleCondicion("20"));
		assertFalse(intervalo.cumpleCondicion("21"));
		// Numbers compare by value, so "2.50" equals "2.5" even though the text differs.
		assertTrue(condicion(TipoCondicion.Igual, TipoValorCondicion.Numero, "2.5", "2.5", "").cumpleCondicion("2.50"));

		Condicion desdeMarzo = condicion(TipoCondicion.MayorIgual, TipoValorCondicion.Fecha, "01/03/2024", "", "dd/MM/yyyy");
		assertEquals(TipoValorCondicion.Fecha, desdeMarzo.getTipoValor());
		assertTrue(desdeMarzo.cumpleCondicion("15/03/2024"));
		assertFalse(desdeMarzo.cumpleCondicion("15/02/2024"));

		// Text compares letter by letter: "10" comes before "9".
		assertTrue(condicion(TipoCondicion.MenorIgual, TipoValorCondicion.Cadena, "", "9", "").cumpleCondicion("10"));
		// Default holds for any value, even one that is not a number; SinResultado holds for none,
		// not even a plain number.
		assertTrue(condicion(TipoCondicion.Default, TipoValorCondicion.Numero, "", "", "").cumpleCondicion("x"));
		assertFalse(condicion(TipoCondicion.SinResultado, TipoValorCondicion.Numero, "", "", "").cumpleCondicion("1"));
	}

	@Test
	public void laListaDaElResultadoDeLaPrimeraQueSeCumple() {
		ListaCondiciones lista = new ListaCondiciones();
		lista.addCondicion(TipoCondicion.MayorIgual, TipoValorCondicion.Numero, "50", "", "mucho.png", TipoResultadoCondicion.Imagen, "");
		lista.addCondicion(TipoCondicion.Default, TipoValorCondicion.Cadena, "", "", "otro.png", TipoResultadoCondicion.Imagen, "");
		assertEquals("mucho.png", lista.getResultado("100"));
		// 100 meets the first condition (at least 50); 2 does not, so the default one added after
		// it answers.
		assertEquals("otro.png", lista.getResultado("2"));
		// The generic result is that of the default condition, with no value to test.
		assertEquals("otro.png", lista.getResultadoGenerico());
	}
}
