/*
 * Checks printed documents end to end by running the program in a JVM of its own against the
 * example document and a template built by FuncionesImpresionDocParametrizablesTest. preparar
 * writes that template and three PNGs whose widths (37, 31 and 29 px) later identify the logo and
 * the two condition images in the output. A run sent to the PDF printer is read back from the
 * CUPS-PDF folder, a screen run from tempDocument.pdf in the temporary directory, and a NoImprimir
 * run from its -r destination. contenido flattens a PDF into its page count, its raw stream text
 * and its image widths, so a test can search all of it as one string.
 */
package es.altenor.customReports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.altenor.customReports.controller.FuncionesImpresionDocParametrizablesTest;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImpresionPersonalizadaTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private String plantilla;
	private String logo;

	@Before
	public void preparar() throws Exception {
		// Passing true turns the reverse side on, so every sheet is followed by a page with the
		// sale conditions.
		plantilla = FuncionesImpresionDocParametrizablesTest.escribirPlantilla(carpeta.newFile("factura.xml"), true,
				FuncionesImpresionDocParametrizablesTest.LINEAS_CONCEPTO_Y_NIVEL).getPath();
		// Sizes tell the images apart in the PDF: the logo and the two detail images of the conditions.
		logo = imagen("logo.png", 37);
		// These paths are not kept: the template's conditions name mucho.png and poco.png, so the
		// files only need to exist in the template's folder.
		imagen("mucho.png", 31);
		imagen("poco.png", 29);
	}

	private String imagen(String nombre, int ancho) throws Exception {
		File fichero = carpeta.newFile(nombre);
		// Every image is 10 px high; only the width tells the three apart.
		ImageIO.write(new BufferedImage(ancho, 10, BufferedImage.TYPE_INT_RGB), "png", fichero);
		return fichero.getPath();
	}

	/** Text and image widths of a PDF this program wrote (its pages are drawn as form XObjects). */
	private static String contenido(File pdf) throws Exception {
		PdfReader lector = new PdfReader(pdf.getPath());
		StringBuilder texto = new StringBuilder("paginas=" + lector.getNumberOfPages());
		// Object numbers start at 1 because entry 0 of a PDF cross-reference table is not a real
		// object.
		for (int i = 1; i < lector.getXrefSize(); i++) {
			PdfObject objeto = lector.getPdfObject(i);
			if (objeto != null && objeto.isStream()) {
				// An image XObject is reduced to its width; every other stream, page content and
				// forms included, is appended as its decoded bytes.
				if (PdfName.IMAGE.equals(((PRStream) objeto).get(PdfName.SUBTYPE)))
					texto.append(" imagen=").append(((PRStream) objeto).get(PdfName.WIDTH));
				else
					texto.append(new String(PdfReader.getStreamBytes((PRStream) objeto), StandardCharsets.ISO_8859_1));
			}
		}
		return texto.toString();
	}

	@Test
	public void imprimeCadaDocumentoConCabeceraLineasEnVariasHojasYReverso() throws Exception {
		// Taken one second early to allow for coarse file timestamps, so the PDF from this run
		// still counts as newer.
		long inicio = System.currentTimeMillis() - 1000;
		String[] resultado = CustomReportsTest.ejecutar("-t", "1", "-i", "PDF", "-p", plantilla, "-d", "examples/documento.xml", "-l", logo);
		assertEquals(resultado[1], "0", resultado[0]);
		// CUPS-PDF writes each job a moment later; other jobs may land in the same folder.
		PdfReader lector = CustomReportsTest.esperarPdf(inicio, "Ferretería Sol S.L.");
		PdfTextExtractor texto = new PdfTextExtractor(lector);
		// Two sheets (two lines, then the observations line), each followed by its reverse.
		assertEquals(4, lector.getNumberOfPages());
		assertTrue(texto.getTextFromPage(1).contains("Tornillos 4x40"));
		assertTrue(texto.getTextFromPage(1).contains("Martillo de carpintero"));
		assertTrue(texto.getTextFromPage(1).contains("MARCA MEDIDAS"));
		// Pages 2 and 4 are the reverses, which carry the conditions text.
		assertTrue(texto.getTextFromPage(2).contains("Pago a 30 días"));
		assertTrue(texto.getTextFromPage(3).contains("Ferretería Sol S.L."));
		// MARCA MEDIDAS prints only on the first page, so the second front has the client name but
		// not that text.
		assertFalse(texto.getTextFromPage(3).contains("Tornillos"));
		assertFalse(texto.getTextFromPage(3).contains("MARCA MEDIDAS"));
		assertTrue(texto.getTextFromPage(4).contains("Pago a 30 días"));
	}

	@Test
	public void enPantallaElPdfSeGeneraYSeEntregaAlEscritorio() throws Exception {
		long inicio = System.currentTimeMillis() - 1000;
		String[] resultado = CustomReportsTest.ejecutar("-t", "1", "-i", "pantalla", "-p", plantilla, "-d", "examples/documento.xml");
		assertEquals(resultado[1], "0", resultado[0]);
		// Screen mode leaves the PDF under a fixed name in the temporary directory; its
		// modification time shows that this run wrote it.
		File temporal = new File(System.getProperty("java.io.tmpdir"), "tempDocument.pdf");
		assertTrue(temporal.lastModified() >= inicio);
		assertTrue(contenido(temporal), contenido(temporal).startsWith("paginas=4"));
	}

	@Test
	public void sinImprimirElPdfSeEscribeEnLaRutaDestino() throws Exception {
		File destino = new File(carpeta.getRoot(), "factura.pdf");
		String[] resultado = CustomReportsTest.ejecutar("-t", "1", "-i", "NoImprimir", "-r", destino.getPath(), "-p", plantilla, "-d",
				"examples/documento.xml", "-l", logo);
		assertEquals(resultado[1], "0", resultado[0]);
		String contenido = contenido(destino);
		assertTrue(contenido, contenido.startsWith("paginas=4"));
		assertTrue(contenido, contenido.contains("(Cliente: ") || contenido.contains("Ferreter"));
		assertTrue(contenido, contenido.contains("Pago a 30 d"));
		// The logo, and the detail images chosen by the conditions for 100 units and for 2.
		assertTrue(contenido, contenido.contains("imagen=37"));
		assertTrue(contenido, contenido.contains("imagen=31"));
		assertTrue(contenido, contenido.contains("imagen=29"));
	}

	@Test
	public void unValorQueNoCumpleNingunaCondicionSeEscribeSinImagen() throws Exception {
		// With the mucho.png condition raised to 500 or more, a quantity of 100 falls between it
		// and the 49-or-less condition, so neither applies.
		plantilla = FuncionesImpresionDocParametrizablesTest.escribirPlantilla(carpeta.newFile("sinImagen.xml"), false,
				FuncionesImpresionDocParametrizablesTest.LINEAS_CONCEPTO_Y_NIVEL.replace("minimo='50'", "minimo='500'")).getPath();
		File destino = new File(carpeta.getRoot(), "sinImagen.pdf");
		assertEquals("0", CustomReportsTest.ejecutar("-t", "1", "-i", "NoImprimir", "-r", destino.getPath(), "-p", plantilla, "-d",
				"examples/documento.xml")[0]);
		String contenido = contenido(destino);
		// 100 meets no condition: its text is written with no image; 2 keeps its image.
		assertTrue(contenido, contenido.contains("(100)Tj"));
		assertFalse(contenido, contenido.contains("imagen=31"));
		assertTrue(contenido, contenido.contains("imagen=29"));
	}

	@Test
	public void unaCarpetaDestinoGuardaElPdfConSuNombreYUnaCarpetaQueNoExisteNoGuardaNada() throws Exception {
		File destino = carpeta.newFolder("salida");
		assertEquals("0", CustomReportsTest.ejecutar("-t", "1", "-i", "NoImprimir", "-r", destino.getPath(), "-p", plantilla, "-d",
				"examples/documento.xml")[0]);
		String[] nombres = destino.list();
		assertEquals(1, nombres.length);
		// A folder given as destination gets a file named from the template, then (0), then a run
		// of digits.
		assertTrue(nombres[0], nombres[0].matches("factura\\(0\\)-\\d+\\.pdf"));

		File inexistente = new File(carpeta.getRoot(), "no/existe.pdf");
		String[] resultado = CustomReportsTest.ejecutar("-t", "1", "-i", "NoImprimir", "-r", inexistente.getPath(), "-p", plantilla, "-d",
				"examples/documento.xml");
		assertTrue(resultado[1], resultado[1].contains("Ruta de destino incorrecta " + inexistente.getPath()));
		// The missing parent folder is not created by the run.
		assertFalse(inexistente.getParentFile().exists());
	}
}
