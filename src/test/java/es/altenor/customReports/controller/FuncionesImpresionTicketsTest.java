/*
 * Tests ticket printing three ways: launching the program in a child JVM that prints to a PDF
 * printer and reading the PDFs that appear, drawing the body lines directly onto an in-memory
 * image, and paging a TicketAImprimir whose measured lines are null. Each test copies the template
 * resource into a fresh JUnit temporary folder through copiarPlantilla. The last two tests set the
 * static paths of ConectorCustomReports before building the template, so they depend on that
 * shared global state.
 */
package es.altenor.customReports.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.CustomReports;
import es.altenor.customReports.controller.PDFPreview.PDFPrevisualizacionTicket;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.model.DatosLinea;
import es.altenor.customReports.model.PlantillaTicket;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FuncionesImpresionTicketsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Copies the resource plantillaTicket.xml, resolved relative to this class's package, into the
	 * temporary folder and returns its path. Replacing any existing copy means the code under test
	 * always reads an untouched file.
	 */
	private String copiarPlantilla() throws Exception {
		File plantilla = tmp.newFile("plantillaTicket.xml");
		Files.copy(getClass().getResourceAsStream("plantillaTicket.xml"), plantilla.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return plantilla.getPath();
	}

	/** `-t 3 -i PDF` sends each ticket as its own job: a page for the header, one per body line, one for the footer. */
	@Test
	public void imprimeCadaTicketComoUnTrabajoConCabeceraLineasYPie() throws Exception {
		// The test expects the PDF printer to write its files into the PDF folder under the user's
		// home directory.
		File carpetaPDF = new File(System.getProperty("user.home"), "PDF");
		// The start time is taken one second early so that a file whose timestamp is rounded down
		// by a coarse file clock still counts as new.
		long inicio = System.currentTimeMillis() - 1000;
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The child JVM uses the running JRE's java and the test's own classpath. inheritIO sends
		// its output to the test's console.
		Process proceso = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), CustomReports.class.getName(),
				"-t", "3", "-i", "PDF", "-p", copiarPlantilla(), "-d", "examples/ticket.xml").inheritIO().start();
		// An exit code of 0 is required before any output is checked.
		assertEquals(0, proceso.waitFor());

		File[] nuevos = new File[0];
		// The loop polls every 500 ms, up to 60 times (30 seconds), until two new PDFs exist. The
		// printer may still be writing them after the child process has ended.
		for (int i = 0; i < 60 && nuevos.length < 2; i++) {
			Thread.sleep(500);
			nuevos = carpetaPDF.listFiles(f -> f.lastModified() >= inicio && f.getName().endsWith(".pdf"));
		}
		// The extra second gives the last file time to be completely written before it is parsed.
		Thread.sleep(1000);
		assertEquals(2, nuevos.length);
		// Sorting by modification time makes nuevos[0] the first ticket's job.
		Arrays.sort(nuevos, Comparator.comparingLong(File::lastModified));

		PdfReader primero = new PdfReader(nuevos[0].getPath());
		assertEquals(4, primero.getNumberOfPages());
		assertEquals(FuncionesImpresion.convertirCentimetrosAPPP(2.0f), primero.getPageSize(1).getHeight(), 1f);
		assertEquals(FuncionesImpresion.convertirCentimetrosAPPP(0.5f), primero.getPageSize(2).getHeight(), 1f);
		assertEquals(FuncionesImpresion.convertirCentimetrosAPPP(1.5f), primero.getPageSize(4).getHeight(), 1f);
		PdfTextExtractor texto = new PdfTextExtractor(primero);
		// The date is on the header page, the second product is on page 3 (the second line page),
		// and the total is on the footer page.
		assertTrue(texto.getTextFromPage(1).contains("2024-03-15"));
		assertTrue(texto.getTextFromPage(3).contains("Croissant"));
		assertTrue(texto.getTextFromPage(4).contains("6.40"));
		// The second ticket has one body line, so it has three pages.
		assertEquals(3, new PdfReader(nuevos[1].getPath()).getNumberOfPages());
	}

	/** A line page prints its own line only, so the next line starts one line height further down. */
	@Test
	public void imprimirLineasConNumeroDeLineaImprimeSoloEsaLinea() throws Exception {
		ConectorCustomReports.iniciarConexion(null);
		ConectorCustomReports.setUserPDFsTmpPath(tmp.getRoot().getPath() + File.separator);
		PlantillaTicket plantilla = new PlantillaTicket(copiarPlantilla());
		plantilla.cargarXML();
		LectorXMLDocumentos lector = new LectorXMLDocumentos("examples/ticket.xml");
		// preprocesarLineas measures the body of document 0 into DatosLinea objects, each carrying
		// its own height in points.
		ArrayList<DatosLinea> lineas = PDFPrevisualizacionTicket.preprocesarLineas(plantilla, lector, 0);
		assertEquals(2, lineas.size());

		// Drawing goes onto a 300×300 image, so no printer is needed. The returned Point marks
		// where drawing stopped, and its y is compared with the height of a single line rather
		// than with the sum of both.
		Point fin = FuncionesImpresionTickets.imprimirLineas(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB).createGraphics(),
				plantilla.getCamposLineas(), lineas, plantilla, lector.getInformacionDocumento(0).getListaCuerpos(), 0, 0,
				new HashMap<>(), 0);
		assertEquals(lineas.get(0).altoLineaPPP, fin.y);
	}

	/** When measuring the lines failed the list is null: the ticket still has its header and footer pages. */
	@Test
	public void sinLineasMedidasElTicketTieneCabeceraYPie() throws Exception {
		ConectorCustomReports.iniciarConexion(null);
		ConectorCustomReports.setLabelsTmpPath(tmp.getRoot().getPath() + File.separator);
		PlantillaTicket plantilla = new PlantillaTicket(copiarPlantilla());
		plantilla.cargarXML();
		// The final null is the measured-lines list that the test name refers to.
		TicketAImprimir ticket = new TicketAImprimir(0, new LectorXMLDocumentos("examples/ticket.xml"), plantilla, null);
		BufferedImage imagen = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		// Printable page indices start at 0. Pages 0 and 1 exist and page 2 does not, so a ticket
		// without measured lines has exactly two pages.
		assertEquals(Printable.PAGE_EXISTS, ticket.print(imagen.createGraphics(), new PageFormat(), 0));
		assertEquals(Printable.PAGE_EXISTS, ticket.print(imagen.createGraphics(), new PageFormat(), 1));
		assertEquals(Printable.NO_SUCH_PAGE, ticket.print(imagen.createGraphics(), new PageFormat(), 2));
	}
}
