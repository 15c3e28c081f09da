/*
 * Checks that server dates in year-month-day form are formatted with a pattern or, with TEXTO,
 * spelled out in Spanish words, and that a date in any other form gives null.
 */
package es.altenor.customReports.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class FuncionesFechasTest {

	@Test
	public void formateaLasFechasDelServidorConSuPatronOEnPalabras() {
		// TEXTO spells out the day and the month in words but keeps the year in digits.
		assertEquals("quince de marzo de 2024", FuncionesFechas.formatearFechaServidorConPatron("2024-03-15", "TEXTO"));
		assertEquals("treinta y uno de diciembre de 1999", FuncionesFechas.formatearFechaServidorConPatron("1999-12-31", "TEXTO"));
		assertEquals("15/03/2024", FuncionesFechas.formatearFechaServidorConPatron("2024-03-15", "dd/MM/yyyy"));
		assertEquals("15 de marzo de 2024", FuncionesFechas.formatearFechaServidorConPatron("2024-03-15", "dd 'de' MMMM 'de' yyyy"));
		// Only yyyy-MM-dd is a server date; anything else is left to the caller as it came.
		assertNull(FuncionesFechas.formatearFechaServidorConPatron("15/03/2024", "dd/MM/yyyy"));
	}
}
