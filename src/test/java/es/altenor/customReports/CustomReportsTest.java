package es.altenor.customReports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

	@Test
	public void unaOpcionDesconocidaImprimeAmbosUsosYSaleCon2() throws Exception {
		String[] resultado = ejecutar("-x");
		assertEquals("2", resultado[0]);
		assertTrue(resultado[1], resultado[1].contains("Uso Parametrizacion"));
		assertTrue(resultado[1], resultado[1].contains("Uso Impresion"));
	}
}
