/*
 * Checks that the label editor's measurements button prints the label grid on the printer chosen
 * in its dialog. Two nested timers are queued before the editor's loop starts: the outer presses
 * the button and then closes the editor, while the inner one, armed first, finds the measurements
 * dialog as it runs, picks PDF and validates it. The PDF is recognised by a fill colour in its
 * page content and must be a single A4 page.
 */
package es.altenor.customReports.view;

import static org.junit.Assert.assertEquals;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.CustomReportsTest;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.model.PlantillaEtiquetas;

import com.lowagie.text.pdf.PdfReader;

import java.io.File;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DialogoImpresionMedidasEtiquetasTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Test
	public void elBotonDeLaPaginaImprimeLaRejillaEnLaImpresoraElegida() throws Exception {
		PlantillaEtiquetas plantilla = new PlantillaEtiquetas(DialogoImpresionEtiquetasTest.plantilla(carpeta));
		plantilla.cargarXML();
		ConectorCustomReports.iniciarConexion(null);
		ConectorCustomReports.setLabelsTmpPath(carpeta.newFolder("tmpLabels").getPath() + File.separator);
		long desde = System.currentTimeMillis() - 2000;

		final VentanaGestionEtiquetas ventana = new VentanaGestionEtiquetas(null, new LectorXMLDocumentos("examples/etiquetas.xml"), plantilla);
		final Display display = ventana.getShell().getDisplay();
		display.timerExec(300, () -> {
			// Armed before the button is pressed, since the press blocks in the dialog's loop; it
			// fires 300 ms into that loop.
			display.timerExec(300, () -> {
				for (Shell shell : display.getShells())
					if (shell.getData(ShellVentanaIndependiente.STR_DATA_SHELL_INDEPENDIENTE) instanceof DialogoImpresionMedidasEtiquetas) {
						Combo impresoras = VentanaGestionEtiquetasTest.buscar(shell, Combo.class).get(0);
						impresoras.select(impresoras.indexOf("PDF"));
						((DialogoImpresionMedidasEtiquetas) shell.getData(ShellVentanaIndependiente.STR_DATA_SHELL_INDEPENDIENTE)).validarVentana();
					}
			});
			VentanaGestionEtiquetasTest.pulsar(VentanaGestionEtiquetasTest.boton(ventana.getShell(), "Imprimir medidas"));
			// Closing the editor once the dialog is done is what lets ventana.lanzar return.
			ventana.cerrarVentana();
		});
		ventana.lanzar();
		display.dispose();

		// The sheet is drawn in blue (0, 51, 255) and only this print uses that colour.
		PdfReader pdf = CustomReportsTest.esperarPdf(desde, impreso -> new String(impreso.getPageContent(1), "ISO-8859-1").contains("0 0.199951 1 rg"));
		assertEquals(1, pdf.getNumberOfPages());
		// 595 by 842 points is the A4 page size in PDF units.
		assertEquals(595, Math.round(pdf.getPageSize(1).getWidth()));
		assertEquals(842, Math.round(pdf.getPageSize(1).getHeight()));
	}
}
