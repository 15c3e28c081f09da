/*
 * Checks that templates in older formats, either without a version attribute or with version 1,
 * are loaded into the current field model. In that model a field has a type plus a separate
 * option, which is either an alignment or a barcode symbology. Saving such a template writes
 * version 3. Each test writes inline XML into the temporary folder with plantilla, loads it with
 * cargarXML and checks type and option with tipo.
 */
package es.altenor.customReports.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.altenor.customReports.model.CamposAImprimir;
import es.altenor.customReports.model.CamposBloqueDocumentoImprimir;
import es.altenor.customReports.model.PlantillaDocParametrizable;
import es.altenor.customReports.model.PlantillaEtiquetas;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FuncionesTransformacionVersionActualTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	/**
	 * The option string expected for right-aligned values. It must match the string the code
	 * produces character for character, so it is written exactly as the code uses it.
	 */
	private static final String DERECHA = "Texto alineado horizonal a derecha, vertical centrado";

	/**
	 * Writes the XML text to a file with the given name in the temporary folder and returns that
	 * file.
	 */
	private File plantilla(String nombre, String xml) throws Exception {
		File fichero = new File(carpeta.getRoot(), nombre);
		Files.writeString(fichero.toPath(), xml);
		return fichero;
	}

	/**
	 * Asserts both the type and the option of a loaded field.
	 */
	private static void tipo(String tipo, String opcion, CamposAImprimir campo) {
		assertEquals(tipo, campo.getTipoCampo());
		assertEquals(opcion, campo.getOpcionTipo());
	}

	@Test
	public void unaPlantillaDeEtiquetasSinVersionSeCargaEnLosCamposActualesYSeGuardaEnLaVersionActual() throws Exception {
		// In an unversioned label template, a single tipoCampo attribute holds the type and the
		// alignment, or the type and the symbology, together.
		PlantillaEtiquetas etiquetas = new PlantillaEtiquetas(plantilla("vieja.xml", "<Configuracion>"
				+ "<Campo idCampo=\"nombre\" valor=\"${nombre}\" tipoCampo=\"Texto alineado a derecha\"/>"
				+ "<Campo idCampo=\"fecha\" valor=\"${fecha}\" tipoCampo=\"Fecha\"/>"
				+ "<Campo idCampo=\"codigo\" valor=\"${codigo}\" tipoCampo=\"code128\"/>"
				+ "<Campo idCampo=\"logo\" valor=\"logo.png\" tipoCampo=\"Imagen\"/></Configuracion>").getPath());
		etiquetas.cargarXML();
		// "Texto alineado a derecha" splits into Texto plus DERECHA. Fecha with no alignment also
		// receives DERECHA. code128 becomes type Codigo barras with code128 as its option. Imagen
		// gets an empty option.
		tipo("Texto", DERECHA, etiquetas.getCamposEtiqueta().get("nombre"));
		tipo("Fecha", DERECHA, etiquetas.getCamposEtiqueta().get("fecha"));
		tipo("Codigo barras", "code128", etiquetas.getCamposEtiqueta().get("codigo"));
		tipo("Imagen", "", etiquetas.getCamposEtiqueta().get("logo"));
		// grabarXML writes into a new folder and returns the saved file's path. The assertion
		// message is the whole saved text, so a failure shows what was written.
		String guardada = Files.readString(new File(etiquetas.grabarXML(carpeta.newFolder("nueva").getPath())).toPath());
		assertTrue(guardada, guardada.contains("version=\"3\"") && guardada.contains("tipoCampo=\"Codigo barras\""));
	}

	@Test
	public void laVersion1SeparaTipoYAlineacion() throws Exception {
		// Version 1 already keeps the alignment in its own attribute, which is copied unchanged. A
		// symbology given as the type, such as ean-13, is still moved into the option.
		PlantillaEtiquetas etiquetas = new PlantillaEtiquetas(plantilla("v1.xml", "<Configuracion version=\"1\">"
				+ "<Campo idCampo=\"nombre\" tipoCampo=\"Texto\" alineacion=\"Texto alineado horizonal centrado, vertical superior\"/>"
				+ "<Campo idCampo=\"importe\" tipoCampo=\"Numero\" alineacion=\"" + DERECHA + "\"/>"
				+ "<Campo idCampo=\"codigo\" tipoCampo=\"ean-13\"/></Configuracion>").getPath());
		etiquetas.cargarXML();
		tipo("Texto", "Texto alineado horizonal centrado, vertical superior", etiquetas.getCamposEtiqueta().get("nombre"));
		tipo("Numero", DERECHA, etiquetas.getCamposEtiqueta().get("importe"));
		tipo("Codigo barras", "ean-13", etiquetas.getCamposEtiqueta().get("codigo"));
	}

	@Test
	public void enUnDocumentoSinVersionElNumeroDePaginaPasaATextoConMarcasYLasLineasDeAlto0TomanElAltoDeLinea() throws Exception {
		PlantillaDocParametrizable documento = new PlantillaDocParametrizable(plantilla("doc.xml", "<Configuracion>"
				+ "<propieades_lineas alto_linea=\"0.7\"/>"
				+ "<Campo idCampo=\"pagina\" tipoCampo=\"N\u00ba pagina\" mascara_pag=\"Pagina ${x} de ${Y}\"/>"
				+ "<Campo idCampo=\"centro\" valor=\"${cliente}\" tipoCampo=\"Texto centrado\"/>"
				+ "<Linea idCampo=\"importe\" valor=\"${importe}\" alto=\"0\" tipoCampo=\"Numero\"/></Configuracion>").getPath());
		documento.cargarXML();
		CamposBloqueDocumentoImprimir pagina = documento.getCamposCabeceraPie().get("pagina");
		tipo("Texto", DERECHA, pagina);
		// The mask markers ${x} and ${Y} are rewritten to @{nPag} and @{totPag}, and the rest of
		// the text is kept.
		assertEquals("Pagina @{nPag} de @{totPag}", pagina.getValor());
		// "Texto centrado" becomes centred both horizontally and vertically.
		tipo("Texto", "Texto alineado horizonal centrado, vertical centrado", documento.getCamposCabeceraPie().get("centro"));
		CamposBloqueDocumentoImprimir importe = documento.getCamposLineas().get("importe");
		tipo("Numero", DERECHA, importe);
		// A line declaring alto="0" takes 0.7, the alto_linea value of the line properties
		// element.
		assertEquals(0.7f, importe.getAlto(), 0.001f);
	}
}
