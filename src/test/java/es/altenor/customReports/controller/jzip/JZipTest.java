/*
 * Checks the zip builder on a temporary folder. Three real files and one path with no file behind
 * it are listed, compressed into a zip in a separate folder, and the entry names are read back in
 * order.
 */
package es.altenor.customReports.controller.jzip;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JZipTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Test
	public void comprimeLosFicherosConSuNombreYSaltaLosQueFaltanYElLogo() throws Exception {
		ArrayList<String> ficheros = new ArrayList<String>();
		for (String nombre : new String[] { "logo.png", "@{logo}.png", "plantilla.xml" }) {
			File fichero = carpeta.newFile(nombre);
			Files.writeString(fichero.toPath(), nombre);
			ficheros.add(fichero.getPath());
		}
		// A path whose file was never created; the assertion below shows compressFiles passes over
		// it instead of failing.
		ficheros.add(new File(carpeta.getRoot(), "falta.png").getPath());
		File zip = new File(carpeta.newFolder("salida"), "plantilla.zip");
		JZip.compressFiles(zip.getPath(), ficheros);
		ArrayList<String> entradas = new ArrayList<String>();
		try (ZipFile fichero = new ZipFile(zip)) {
			fichero.stream().forEach(e -> entradas.add(e.getName()));
		}
		// Entries keep the input order and only the bare file name; "@{logo}.png" is left out
		// while "logo.png" is kept.
		assertEquals(Arrays.asList("logo.png", "plantilla.xml"), entradas);
	}
}
