package es.altenor.customReports;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.junit.Test;

public class ConectorCustomReportsTest {

	/** The description boxes of the header, lines, footer and reverse tabs apply their text on Enter. */
	@Test
	public void enModoIndependienteReturnYEnterDelTecladoNumericoSonEnter() {
		ConectorCustomReports.iniciarConexion(null);
		assertTrue(ConectorCustomReports.isTeclaEnter(SWT.CR, 0));
		assertTrue(ConectorCustomReports.isTeclaEnter(SWT.KEYPAD_CR, 0));
		assertFalse(ConectorCustomReports.isTeclaEnter(SWT.TAB, 0));
	}
}
