/*
 * Tests barcode printing on labels and the text that is built for a barcode. The first test loads
 * a label template from the test resources together with the example labels. For each option of
 * the Codigo barras data type it sets the Codigo field to that option and to a value the option
 * accepts, draws one sheet into a white image and looks for black pixels inside the field's box.
 * It also counts those options, which must come to 13. The other tests check how GS1 application
 * identifiers shape the barcode text and that a narrow PDF417 image is still written.
 */
package es.altenor.customReports.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.controller.generator.GeneradorBarCode;
import es.altenor.customReports.controller.generator.GeneradorTiposDatos;
import es.altenor.customReports.model.CamposAImprimir;
import es.altenor.customReports.model.Nombres;
import es.altenor.customReports.model.PlantillaEtiquetas;
import es.altenor.customReports.model.TipoDatoParametrizacion;
import es.altenor.customReports.model.TipoZonaDocumento;
import es.altenor.customReports.model.XMLLoader.EtiquetaOBloqueDocumento;
import es.altenor.customReports.model.parameters.ParametrosOpcionesParametrizados;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FuncionesBarCodeTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Test
	public void cadaTipoDeCodigoDeBarrasQueSeOfreceSeImprimeEnLaEtiqueta() throws Exception {
		File ruta = new File(carpeta.getRoot(), "plantilla.xml");
		Files.copy(getClass().getResourceAsStream("/es/altenor/customReports/view/plantillaEtiquetasTest.xml"), ruta.toPath());
		ConectorCustomReports.iniciarConexion(null);
		ConectorCustomReports.setLabelsTmpPath(carpeta.getRoot().getPath() + File.separator);
		// A barcode that cannot be generated cancels the print with a PrinterException.
		ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS = 1;
		ArrayList<EtiquetaOBloqueDocumento> etiquetas = new LectorXMLDocumentos("examples/etiquetas.xml").getListaGlobalCabecerasDocumentos();
		PlantillaEtiquetas plantilla = new PlantillaEtiquetas(ruta.getPath());
		plantilla.cargarXML();
		CamposAImprimir codigo = plantilla.getCamposEtiqueta().get("Codigo");

		// Values that the stricter symbologies accept in length and digits; any option not listed
		// uses the label's codigo field.
		Map<String, String> valores = new HashMap<String, String>();
		valores.put("codabar", "123456");
		valores.put("postnet", "12345");
		valores.put("intl20f5", "123456");
		valores.put("ean-13", "400638133393");
		// ean128 gets application identifier 10 in front of the field's value.
		valores.put("ean128", "10${codigo}");
		valores.put("upc-a", "01234567890");
		valores.put("upc-e", "0425261");
		valores.put("ean-8", "9638507");
		int ofrecidos = 0;
		for (TipoDatoParametrizacion tipo : GeneradorTiposDatos.getTiposParametrizacion(TipoZonaDocumento.Etiqueta))
			if (tipo.getNombresTipoDato().getNombre().equals("Codigo barras"))
				for (Nombres opcion : tipo.getListaOpciones()) {
					codigo.setOpcionesTipo(opcion.getNombre());
					codigo.setValor(valores.getOrDefault(opcion.getNombre(), "${codigo}"));
					BufferedImage hoja = new BufferedImage(600, 850, BufferedImage.TYPE_INT_RGB);
					Graphics2D g = hoja.createGraphics();
					// A new image starts black, and a new Graphics2D on it starts with white as
					// its colour, so this whitens the sheet and only the barcode can leave black
					// pixels.
					g.fillRect(0, 0, 600, 850);
					FuncionesComunesImpresionPersonalizada.imprimirHojaEtiquetas(null, g, 0, 6, 0, 1, etiquetas, plantilla, 0, new HashMap<String, Image>());
					// The first label's barcode box: 1.5 + 0.2 + 1 cm down, 1 + 0.2 cm in, 4 x 1 cm.
					assertTrue(opcion.getNombre(), hayTinta(hoja, 34, 77, 113, 28));
					ofrecidos++;
				}
		assertEquals(13, ofrecidos);
	}

	/**
	 * Alpha is masked off, so only a pure black pixel counts as ink.
	 */
	private static boolean hayTinta(BufferedImage hoja, int x, int y, int ancho, int alto) {
		for (int i = x; i < x + ancho; i++)
			for (int j = y; j < y + alto; j++)
				if ((hoja.getRGB(i, j) & 0xFFFFFF) == 0)
					return true;
		return false;
	}

	@Test
	public void elTextoGs1LlevaElIdentificadorYSoloSiElValorCumpleSuRegla() throws Exception {
		EtiquetaOBloqueDocumento ana = new LectorXMLDocumentos("examples/etiquetas.xml").getListaGlobalCabecerasDocumentos().get(0);
		// The first label's codigo value is placed after identifier 10 unchanged.
		assertEquals("10ENV0001", FuncionesBarCode.obtenerTextoBarCode("10${codigo}", ana, "ean128"));
		// Identifier 02 takes 14 digits: a name does not fit and the text is left as written.
		assertEquals("02${nombre}", FuncionesBarCode.obtenerTextoBarCode("02${nombre}", ana, "ean128"));
		assertEquals("ENV0001-", FuncionesBarCode.obtenerTextoBarCode("${codigo}-${telefono}", ana, "code128"));
		// An identifier not in the table is left unformatted.
		assertEquals("123${codigo}", FuncionesBarCode.obtenerTextoBarCode("123${codigo}", ana, "ean128"));
		// A token with no identifier leaves the text as written, page numbers included.
		ArrayList<EtiquetaOBloqueDocumento> factura = new LectorXMLDocumentos("examples/documento.xml").getInformacionDocumento(0).getListaCabeceras();
		assertEquals("10${numero}@{nPag}", FuncionesBarCode.obtenerTextoBarCode("10${numero}@{nPag}", factura, 1, 2, "", "ean128"));
	}

	@Test
	public void unPdf417MasEstrechoQueUnaColumnaSeGeneraConUnaColumna() throws Exception {
		File png = new File(carpeta.getRoot(), "pdf417.png");
		// Only checks that a non-empty PNG is written for this narrow symbol.
		GeneradorBarCode.generarBarCode(png.getPath(), "12345", "pdf417", "Dialog", 8, 1.0f, 10f);
		assertTrue(png.length() > 0);
	}
}
