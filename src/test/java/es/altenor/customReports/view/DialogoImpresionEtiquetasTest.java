/*
 * Drives the label print dialog end to end with the PDF printer. It copies the test template,
 * points the connector's home and temporary label folders at a temporary folder, and queues a
 * click on a sheet position plus a validation to run inside the dialog's event loop. The PDF
 * written afterwards is found by time and text and must hold three labels split over two pages.
 */
package es.altenor.customReports.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.CustomReportsTest;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.view.components.HojaEtiquetas;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DialogoImpresionEtiquetasTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	/** The label template of the tests, copied into the temporary folder. */
	static String plantilla(TemporaryFolder carpeta) throws Exception {
		// A fixed name with REPLACE_EXISTING, so calling this twice on the same folder reuses the
		// file.
		File destino = new File(carpeta.getRoot(), "plantilla.xml");
		Files.copy(DialogoImpresionEtiquetasTest.class.getResourceAsStream("plantillaEtiquetasTest.xml"), destino.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		return destino.getPath();
	}

	@Test
	public void imprimeCadaEtiquetaDesdeLaPosicionElegidaYPasaDePagina() throws Exception {
		String ruta = plantilla(carpeta);
		ConectorCustomReports.iniciarConexion(null);
		ConectorCustomReports.setUserHomePath(carpeta.getRoot().getPath() + File.separator);
		ConectorCustomReports.setLabelsTmpPath(carpeta.newFolder("tmpLabels").getPath() + File.separator);
		// Lower time bound handed to esperarPdf, taken two seconds before printing starts.
		long desde = System.currentTimeMillis() - 2000;

		final DialogoImpresionEtiquetas dialogo = new DialogoImpresionEtiquetas(ruta, new LectorXMLDocumentos("examples/etiquetas.xml"), "PDF");
		Display display = dialogo.getShell().getDisplay();
		// lanzar blocks in the dialog's loop, so the click and the validation are queued on the
		// display beforehand and fire 300 ms into that loop.
		display.timerExec(300, () -> {
			// Fifth label of the 3 x 2 sheet: first column, third row.
			Event clic = new Event();
			clic.x = 60;
			clic.y = 215;
			VentanaGestionEtiquetasTest.buscar(dialogo.getShell(), HojaEtiquetas.class).get(0).notifyListeners(SWT.MouseDown, clic);
			// Validating triggers the print; with nothing else closing the dialog, it is also what
			// lets lanzar return.
			dialogo.validarVentana();
		});
		dialogo.lanzar();
		display.dispose();

		PdfReader pdf = CustomReportsTest.esperarPdf(desde, "Tel:");
		// Starting at the fifth of six places, the first two labels take the fifth and sixth
		// places and the third goes to a new page.
		assertEquals(2, pdf.getNumberOfPages());
		String primera = new PdfTextExtractor(pdf).getTextFromPage(1);
		String segunda = new PdfTextExtractor(pdf).getTextFromPage(2);
		assertTrue(primera, primera.contains("Ana García López") && primera.contains("ENV0001"));
		assertTrue(primera, primera.contains("Luis Martín Ruiz") && primera.contains("ENV0002"));
		assertTrue(segunda, segunda.contains("Marta Sanz Gil") && segunda.contains("ENV0003"));
	}
}
