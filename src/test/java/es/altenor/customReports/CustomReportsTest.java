package es.altenor.customReports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CustomReportsTest {

	/** Runs the program's start in a JVM of its own, as a user does; gives {exit code, stderr}. */
	static String[] ejecutar(String... argumentos) throws Exception {
		String[] comando = new String[argumentos.length + 4];
		comando[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		comando[1] = "-cp";
		comando[2] = System.getProperty("java.class.path");
		comando[3] = CustomReports.class.getName();
		System.arraycopy(argumentos, 0, comando, 4, argumentos.length);
		Process proceso = new ProcessBuilder(comando).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		String error = new String(proceso.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
		return new String[] { String.valueOf(proceso.waitFor()), error };
	}

	/** A test of a PDF; it may throw while CUPS-PDF is still writing the file. */
	public interface CriterioPdf {
		boolean cumple(PdfReader pdf) throws Exception;
	}

	/** The first PDF that CUPS-PDF writes to ~/PDF after desde and that meets criterio; fails after 30 s. */
	public static PdfReader esperarPdf(long desde, CriterioPdf criterio) throws Exception {
		File salida = new File(System.getProperty("user.home"), "PDF");
		for (int intento = 0; intento < 60; intento++) {
			File[] ficheros = salida.listFiles((d, nombre) -> nombre.endsWith(".pdf"));
			for (File fichero : ficheros == null ? new File[0] : ficheros)
				if (fichero.lastModified() >= desde)
					try {
						PdfReader pdf = new PdfReader(fichero.getPath());
						if (criterio.cumple(pdf))
							return pdf;
					} catch (Exception todaviaEscribiendose) {
						// a job still being written, or another program's
					}
			Thread.sleep(500);
		}
		throw new AssertionError("CUPS-PDF no ha escrito el PDF en " + salida);
	}

	/** The first PDF that CUPS-PDF writes to ~/PDF after desde and whose first page holds texto. */
	public static PdfReader esperarPdf(long desde, String texto) throws Exception {
		return esperarPdf(desde, pdf -> new PdfTextExtractor(pdf).getTextFromPage(1).contains(texto));
	}

	@Test
	public void unaOpcionDesconocidaImprimeAmbosUsosYSaleCon2() throws Exception {
		String[] resultado = ejecutar("-x");
		assertEquals("2", resultado[0]);
		assertTrue(resultado[1], resultado[1].contains("Uso Parametrizacion"));
		assertTrue(resultado[1], resultado[1].contains("Uso Impresion"));
	}
}
