/*
 * Checks that the measurements button of the document editor prints through its dialog on the
 * chosen printer. The editor is opened on an invoice template, a runnable is queued that finds the
 * measurements dialog by its localized title, picks PDF and validates it, and then the button is
 * fired. The resulting PDF is found by its header text and must have one page.
 */
package es.altenor.customReports.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.altenor.customReports.CustomReportsTest;
import es.altenor.customReports.controller.FuncionesImpresionDocParametrizablesTest;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DialogoImpresionMedidasDocParametrizableTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Test
	public void elBotonDeLaPaginaImprimeLasMedidasEnLaImpresoraElegida() throws Exception {
		String ruta = FuncionesImpresionDocParametrizablesTest.escribirPlantilla(carpeta.newFile("factura.xml"), false,
				FuncionesImpresionDocParametrizablesTest.LINEAS_CONCEPTO_Y_NIVEL).getPath();
		VentanaGestionDocParametrizables ventana = VentanaGestionDocParametrizablesTest.abrir(ruta);
		ResourceBundle cadenas = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionDocParametrizables");
		final Display display = ventana.getShell().getDisplay();
		// Once the dialog is up, the user picks the printer PDF and presses print.
		display.asyncExec(() -> {
			// Runs once the button's handler has opened the dialog and is spinning the display.
			for (Shell shell : display.getShells()) {
				if (shell.getText().equals(cadenas.getString("STR_TITULO_DIALOGO_IMPRESION_MEDIDAS").trim())) {
					Combo impresoras = VentanaGestionEtiquetasTest.buscar(shell, Combo.class).get(0);
					// If PDF is not listed, indexOf gives -1 and SWT ignores the out-of-range
					// select, leaving the combo as it was.
					impresoras.select(impresoras.indexOf("PDF"));
					((DialogoImpresionMedidasDocParametrizable) shell.getData(ShellVentanaIndependiente.STR_DATA_SHELL_INDEPENDIENTE)).validarVentana();
				}
			}
		});
		// One second early, so a PDF stamped just before the click is still accepted.
		long inicio = System.currentTimeMillis() - 1000;
		Button imprimirMedidas = VentanaGestionEtiquetasTest.boton(ventana.getShell(), cadenas.getString("STR_IMPRIMIR_MEDIDAS").trim());
		// The handler runs the dialog's own loop, in which the queued runnable fires; printing is
		// done once this returns.
		imprimirMedidas.notifyListeners(SWT.Selection, new Event());
		display.dispose();

		// The fixed header text and the centimetre rulings of the sheet.
		PdfReader lector = CustomReportsTest.esperarPdf(inicio, "MARCA MEDIDAS");
		String texto = new PdfTextExtractor(lector).getTextFromPage(1);
		assertEquals(1, lector.getNumberOfPages());
		// A 15 in the text comes from the centimetre marks, showing the rulings were drawn and not
		// just the header.
		assertTrue(texto, texto.contains("15"));
	}
}
