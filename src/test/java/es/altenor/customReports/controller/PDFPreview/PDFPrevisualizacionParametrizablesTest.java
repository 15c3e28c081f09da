/*
 * Tests the parametrizable document preview. The public call that generates and opens the PDFs
 * runs in a child JVM through this class's main, and a fake xdg-open placed first on that JVM's
 * PATH records every path it is asked to open. The plain generation call is checked to return null
 * without throwing when a barcode cannot be built. Both tests build their templates with
 * escribirPlantilla from the document printing test.
 */
package es.altenor.customReports.controller.PDFPreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.controller.FuncionesImpresionDocParametrizablesTest;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.model.parameters.ParametrosOpcionesParametrizados;

import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PDFPrevisualizacionParametrizablesTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	/** Runs the preview as a program that uses the public call would: args are template, data and PDF folder. */
	public static void main(String[] args) throws Exception {
		ConectorCustomReports.iniciarConexion(null);
		// The templates folder is the template file's parent. The PDF folder and the label
		// temporary folder are both the third argument.
		ConectorCustomReports.setUserTemplatesPath(new File(args[0]).getParent() + File.separator);
		ConectorCustomReports.setUserPDFsTmpPath(args[2] + File.separator);
		ConectorCustomReports.setLabelsTmpPath(args[2] + File.separator);
		PDFPrevisualizacionParametrizables.generarYAbrirPdfDocParametrizable(args[0], new LectorXMLDocumentos(args[1]));
	}

	@Test
	public void generaElPdfDeCadaDocumentoYLoAbreConXdgOpen() throws Exception {
		String plantilla = FuncionesImpresionDocParametrizablesTest.escribirPlantilla(carpeta.newFile("factura.xml"), true,
				FuncionesImpresionDocParametrizablesTest.LINEAS_CONCEPTO_Y_NIVEL).getPath();
		File pdfs = carpeta.newFolder("pdf");
		// The desktop's opener is replaced, on the PATH of that program only, by one that notes what
		// it was asked to open.
		File bin = carpeta.newFolder("bin");
		File abiertos = new File(carpeta.getRoot(), "abiertos.txt");
		File xdgOpen = new File(bin, "xdg-open");
		// The script appends its first argument as a line to abiertos.txt. setExecutable is needed
		// so the shell can run it when it is found on PATH.
		Files.write(xdgOpen.toPath(), ("#!/bin/sh\necho \"$1\" >> '" + abiertos + "'\n").getBytes(StandardCharsets.UTF_8));
		xdgOpen.setExecutable(true);

		// A separate JVM confines the PATH change to that process, because
		// ProcessBuilder.environment is a copy of this process's environment.
		ProcessBuilder proceso = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				PDFPrevisualizacionParametrizablesTest.class.getName(), plantilla, "examples/documento.xml", pdfs.getPath());
		// bin comes first so its xdg-open is found before any other one.
		proceso.environment().put("PATH", bin + File.pathSeparator + System.getenv("PATH"));
		assertEquals(0, proceso.inheritIO().start().waitFor());

		// The opener may run after the child JVM has exited, so the test waits up to 50 × 100 ms =
		// 5 s for two recorded paths.
		for (int espera = 0; espera < 50 && (!abiertos.exists() || Files.readAllLines(abiertos.toPath()).size() < 2); espera++)
			Thread.sleep(100);
		List<String> rutas = Files.readAllLines(abiertos.toPath());
		assertEquals(2, rutas.size());
		// Each PDF is named after the template, followed by the document index in parentheses and
		// a counter: document 0 gives -1 and document 1 gives -2.
		assertTrue(rutas.toString(), rutas.contains(new File(pdfs, "factura(0)-1.pdf").getPath()));
		assertTrue(rutas.toString(), rutas.contains(new File(pdfs, "factura(1)-2.pdf").getPath()));
		// The first invoice takes two sheets, each with its reverse; the second one too.
		assertEquals(4, new PdfReader(new File(pdfs, "factura(0)-1.pdf").getPath()).getNumberOfPages());
	}

	@Test
	public void unaGeneracionQueFallaNoDevuelveRutaNiLanza() throws Exception {
		ConectorCustomReports.iniciarConexion(null);
		ConectorCustomReports.setUserPDFsTmpPath(carpeta.newFolder("pdf").getPath() + File.separator);
		ConectorCustomReports.setLabelsTmpPath(carpeta.newFolder("tmp").getPath() + File.separator);
		// An EAN-13 of the client's name can't be made; the stored answer cancels.
		String codigo = "<Campo idCampo='Codigo' valor='${cliente}' tipoCampo='Codigo barras' opcionTipo='ean-13' ancho='4' alto='1'"
				+ " posicionX='0' posicionY='3' fuente='Dialog' tamanioFuente='10' zona_impresion='Imprimir en todas las paginas'/>";
		String plantilla = FuncionesImpresionDocParametrizablesTest.escribirPlantilla(carpeta.newFile("factura.xml"), false,
				codigo + FuncionesImpresionDocParametrizablesTest.LINEAS_CONCEPTO_Y_NIVEL).getPath();
		// The static answer is reset to -1 in finally so that later tests in the same JVM do not
		// inherit it, even if the assertion fails.
		ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS = 1;
		try {
			// Generation that fails must come back as null, not as an exception.
			assertNull(PDFPrevisualizacionParametrizables.generarPdfDocParametrizable(plantilla, new LectorXMLDocumentos("examples/documento.xml")));
		} finally {
			ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS = -1;
		}
	}
}
