/*
 * Tests the ticket preview. preparar copies the ticket template into a fresh temporary folder,
 * points the connector's templates, label-temp and PDF paths there, and opens a data file holding
 * one ticket with a long product name and one ticket with no lines. The tests then check the PDFs
 * written by generarPdfTicket and the line heights computed by preprocesarLineas. Because preparar
 * runs before every test, each test gets new folders and freshly set static paths.
 */
package es.altenor.customReports.controller.PDFPreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.controller.FuncionesImpresion;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.controller.registers.RegistroFicherosPDFPrevisualizacion;
import es.altenor.customReports.model.DatosLinea;
import es.altenor.customReports.model.PlantillaTicket;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PDFPrevisualizacionTicketTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String plantilla;
	private LectorXMLDocumentos lector;
	private File carpetaEtiquetas;

	@Before
	public void preparar() throws Exception {
		File carpeta = tmp.getRoot();
		plantilla = new File(carpeta, "plantillaTicket.xml").getPath();
		Files.copy(getClass().getResourceAsStream("/es/altenor/customReports/controller/plantillaTicket.xml"), new File(plantilla).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		carpetaEtiquetas = tmp.newFolder("tmpLabels");
		ConectorCustomReports.iniciarConexion(null);
		ConectorCustomReports.setUserTemplatesPath(carpeta.getPath() + File.separator);
		ConectorCustomReports.setLabelsTmpPath(carpetaEtiquetas.getPath() + File.separator);
		ConectorCustomReports.setUserPDFsTmpPath(tmp.newFolder("tmpPDF").getPath() + File.separator);
		// getResource(...).getPath() yields a file path only while the test resources are plain
		// files on disk.
		lector = new LectorXMLDocumentos(getClass().getResource("/es/altenor/customReports/controller/ticketLargoYSinLineas.xml").getPath());
	}

	/** The public preview call writes one PDF per ticket, registered for opening, and leaves no barcode files behind. */
	@Test
	public void generaUnPdfPorTicketConCabeceraLineasYPie() throws Exception {
		PDFPrevisualizacionTicket.generarPdfTicket(plantilla, lector);

		// The registered name is the template's base name followed by the ticket index in
		// parentheses. The registry resolves that name to the file's path.
		String conLineas = RegistroFicherosPDFPrevisualizacion.getRutaFicheroEnCliente("plantillaTicket(0).pdf");
		PdfReader pdf = new PdfReader(conLineas);
		String texto = new PdfTextExtractor(pdf).getTextFromPage(1);
		// Here the whole ticket is one page, so header, wrapped product text, second product and
		// total all come from page 1.
		assertTrue(texto, texto.contains("T-0003") && texto.contains("almendras") && texto.contains("Croissant") && texto.contains("9.90"));
		// Header 2 cm + footer 1.5 cm + two lines, the first grown by its wrapped product name.
		float altoSinLineas = FuncionesImpresion.convertirCentimetrosAPPP(3.5f);
		// The page must be taller than 3.5 cm plus two 0.5 cm lines, which is possible only if the
		// first line grew.
		assertTrue(pdf.getPageSize(1).getHeight() > altoSinLineas + 2 * FuncionesImpresion.convertirCentimetrosAPPP(0.5f));

		PdfReader sinLineas = new PdfReader(RegistroFicherosPDFPrevisualizacion.getRutaFicheroEnCliente("plantillaTicket(1).pdf"));
		// With no body lines, the page is exactly header plus footer, within half a point.
		assertEquals(altoSinLineas, sinLineas.getPageSize(1).getHeight(), 0.5f);
		assertTrue(new PdfTextExtractor(sinLineas).getTextFromPage(1).contains("T-0004"));

		// An empty label-temp folder shows that the barcode images made during generation were
		// deleted.
		assertEquals(0, carpetaEtiquetas.list().length);
	}

	/** A long value in a wrapping template splits into lines and makes its line taller; a short one keeps the template's line height; no body, no lines. */
	@Test
	public void preprocesarLineasAjustaElAltoDeCadaLinea() {
		int altoLinea = FuncionesImpresion.convertirCentimetrosAPPP(0.5f);
		PlantillaTicket laPlantilla = new PlantillaTicket(plantilla);
		laPlantilla.cargarXML();
		ArrayList<DatosLinea> lineas = PDFPrevisualizacionTicket.preprocesarLineas(laPlantilla, lector, 0);
		assertEquals(2, lineas.size());
		// The first line's first column wraps into several text lines, so the line is taller than
		// the template's height. The second line stays on one text line at exactly that height.
		assertTrue(lineas.get(0).datosColumnas.get(0).lineasTextoAImprimir.size() > 1);
		assertTrue(lineas.get(0).altoLineaPPP > altoLinea);
		assertEquals(1, lineas.get(1).datosColumnas.get(0).lineasTextoAImprimir.size());
		assertEquals(altoLinea, lineas.get(1).altoLineaPPP);

		// A ticket without a body gives an empty list, not null.
		assertEquals(0, PDFPrevisualizacionTicket.preprocesarLineas(laPlantilla, lector, 1).size());
	}

}
