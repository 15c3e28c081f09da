/*
 * Runs the program from the command line in a JVM of its own and checks its exit code, what it
 * writes to stderr and the files it leaves behind. A run with no template or no printer prints the
 * matching usage text. An unreadable document is reported without a NullPointerException, both
 * when printing and in the editor. A zipped template is unpacked beside the zip and printed to a
 * PDF file. After every run the tmpLabels and tmpPDF folders must be absent from the temporary
 * root that also holds each test's copy of the example document.
 */
package es.altenor.customReports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CustomReportsLineaComandosTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	/**
	 * Each test reads its own copy of the example document in the rule's folder rather than the
	 * shared file under examples.
	 */
	private File documento() throws Exception {
		File documento = new File(carpeta.getRoot(), "documento.xml");
		Files.copy(new File("examples/documento.xml").toPath(), documento.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return documento;
	}

	/**
	 * Called after every run: neither temporary folder may remain in the test root, whatever way
	 * the run ended.
	 */
	private void sinCarpetasTemporales() {
		assertFalse(new File(carpeta.getRoot(), "tmpLabels").exists());
		assertFalse(new File(carpeta.getRoot(), "tmpPDF").exists());
	}

	@Test
	public void sinPlantillaImprimeElUsoYNoDejaNada() throws Exception {
		// With no -p template the program prints only the parametrisation usage and still exits
		// with 0.
		String[] resultado = CustomReportsTest.ejecutar("-t", "1", "-i", "PDF", "-d", documento().getPath());
		assertEquals("0", resultado[0]);
		assertTrue(resultado[1], resultado[1].contains("Uso Parametrizacion"));
		assertFalse(resultado[1], resultado[1].contains("Uso Impresion"));
		sinCarpetasTemporales();
	}

	@Test
	public void sinImpresoraAvisaImprimeElUsoDeImpresionYBorraLasCarpetasTemporales() throws Exception {
		String[] resultado = CustomReportsTest.ejecutar("-t", "1", "-p", new File(carpeta.getRoot(), "p.xml").getPath(),
				"-d", documento().getPath());
		assertEquals("0", resultado[0]);
		assertTrue(resultado[1], resultado[1].contains("es necesario indicar la impresora"));
		assertTrue(resultado[1], resultado[1].contains("Uso Impresion"));
		sinCarpetasTemporales();
	}

	@Test
	public void unDocumentoQueNoSeLeeMuestraElErrorNoImprimeNiAbreElEditorYBorraLasCarpetasTemporales() throws Exception {
		String plantilla = new File(carpeta.getRoot(), "p.xml").getPath();
		String falta = new File(carpeta.getRoot(), "falta.xml").getPath();
		// falta.xml is never created, so reading the document throws FileNotFoundException; the
		// run must report that exception and still exit with 0.
		String[] resultado = CustomReportsTest.ejecutar("-t", "3", "-i", "PDF", "-p", plantilla, "-d", falta);
		assertEquals("0", resultado[0]);
		assertTrue(resultado[1], resultado[1].contains("Error al leer documento"));
		assertTrue(resultado[1], resultado[1].contains("java.io.FileNotFoundException"));
		assertFalse(resultado[1], resultado[1].contains("NullPointerException"));
		sinCarpetasTemporales();
		// The editor (-c) logs it too and ends cleanly.
		resultado = CustomReportsTest.ejecutar("-t", "2", "-c", "-p", plantilla, "-d", falta);
		assertEquals(resultado[1], "0", resultado[0]);
		assertTrue(resultado[1], resultado[1].contains("java.io.FileNotFoundException"));
		assertFalse(resultado[1], resultado[1].contains("NullPointerException"));
		sinCarpetasTemporales();
	}

	@Test
	public void unaPlantillaZipSeDescomprimeASuLadoYSeImprimeConEllaEnUnFichero() throws Exception {
		File zip = new File(carpeta.newFolder("plantillas"), "factura.zip");
		try (ZipOutputStream salida = new ZipOutputStream(new FileOutputStream(zip))) {
			// The XML inside keeps another name: it is used under the zip's own name.
			salida.putNextEntry(new ZipEntry("otra.xml"));
			// A minimal version 4 template: an A4 page and one text field whose value takes the
			// document's cliente field after a fixed prefix.
			salida.write(("<Configuracion version=\"4\"><pagina formato=\"A4\" ancho=\"21.0\" alto=\"29.7\""
					+ " ancho_cuerpo_pagina=\"19.0\" alto_cuerpo_pagina=\"15.0\" PosY_cuerpo=\"6.0\"/>"
					+ "<Campo idCampo=\"cliente\" valor=\"Cliente: ${cliente}\" ancho=\"10.0\" alto=\"0.8\" posicionX=\"0.5\""
					+ " posicionY=\"0.5\" tipoCampo=\"Texto\" opcionTipo=\"Texto alineado horizonal a izquierda, vertical centrado\"/>"
					+ "</Configuracion>").getBytes("UTF-8"));
		}
		File pdf = new File(carpeta.getRoot(), "factura.pdf");
		// NoImprimir together with -r writes the PDF to the given path, so the test can open it
		// directly.
		String[] resultado = CustomReportsTest.ejecutar("-t", "1", "-i", "NoImprimir", "-r", pdf.getPath(),
				"-p", zip.getPath(), "-d", documento().getPath());
		assertEquals(resultado[1], "0", resultado[0]);
		// The single entry is extracted under the zip's base name, factura.xml, in the same
		// plantillas folder.
		assertTrue(new File(zip.getParentFile(), "factura.xml").exists());
		// The page is drawn into a form XObject: its text operators hold the printed strings.
		PdfDictionary formularios = new PdfReader(pdf.getPath()).getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
		// Stream bytes are read as ISO-8859-1 so that each byte becomes one char and the accented
		// client name can match the Tj operand.
		String texto = "";
		for (Object nombre : formularios.getKeys())
			texto += new String(PdfReader.getStreamBytes((PRStream) formularios.getAsStream((PdfName) nombre)), "ISO-8859-1");
		assertTrue(texto, texto.contains("(Cliente: Ferretería Sol S.L.)Tj"));
		sinCarpetasTemporales();
	}
}
