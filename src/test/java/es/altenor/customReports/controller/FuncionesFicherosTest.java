/*
 * Checks the zip helpers of FuncionesFicheros and one of its path helpers. A template zip is
 * unpacked with its XML renamed after the zip, its images kept, and any entry that climbs out of
 * the target folder skipped. A plain zip is unpacked together with the folders its entries need.
 * The folder of a path is cut off at the last occurrence of the file name.
 */
package es.altenor.customReports.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FuncionesFicherosTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Test
	public void descomprimirPlantillaDaAlXMLElNombreDelZipGuardaLasImagenesYSaltaLoQueSaleDeLaCarpeta() throws Exception {
		File destino = carpeta.newFolder("plantillas");
		File zip = new File(destino, "etiquetas.zip");
		try (ZipOutputStream salida = new ZipOutputStream(new FileOutputStream(zip))) {
			// Each entry holds its own name as content, so the test can tell which entry ended up
			// in which file.
			for (String entrada : new String[] { "vieja.xml", "logo.png", "../fuera.png" }) {
				salida.putNextEntry(new ZipEntry(entrada));
				salida.write(entrada.getBytes("UTF-8"));
			}
		}
		assertTrue(FuncionesFicheros.descomprimirPlantilla(zip.getPath(), destino.getPath()));
		assertEquals("vieja.xml", Files.readString(new File(destino, "etiquetas.xml").toPath()));
		assertEquals("logo.png", Files.readString(new File(destino, "logo.png").toPath()));
		assertFalse(new File(destino, "vieja.xml").exists());
		// If it were extracted, ../fuera.png would land in the parent of plantillas, which is the
		// temporary root.
		assertFalse(new File(carpeta.getRoot(), "fuera.png").exists());
	}

	@Test
	public void descomprimirFicheroZipEnRutaCreaLasCarpetasDeLasEntradas() throws Exception {
		File destino = carpeta.newFolder("pdf");
		File zip = new File(carpeta.getRoot(), "informe.pdf.zip");
		try (ZipOutputStream salida = new ZipOutputStream(new FileOutputStream(zip))) {
			salida.putNextEntry(new ZipEntry("anexos/informe.pdf"));
			salida.write("pdf".getBytes("UTF-8"));
		}
		assertTrue(FuncionesFicheros.descomprimirFicheroZipEnRuta(zip.getPath(), destino.getPath()));
		assertEquals("pdf", Files.readString(new File(destino, "anexos/informe.pdf").toPath()));
	}

	@Test
	public void obtenerPathFicheroSinNombreFicheroCortaPorLaUltimaAparicionDelNombre() {
		// "a" also appears inside "datos".
		assertEquals("/datos/", FuncionesFicheros.obtenerPathFicheroSinNombreFichero("/datos/a"));
	}
}
