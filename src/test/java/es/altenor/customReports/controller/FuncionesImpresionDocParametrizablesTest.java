/*
 * Tests how a parametrised document template splits body lines into sheets and draws them.
 * escribirPlantilla writes a full version 4 template and is also used by the end-to-end printing
 * tests. cargar rewrites the template's cell format and loads it as a PlantillaDocParametrizable.
 * repartir reads the first document of the example file and has datosLineasPorHoja split its
 * bodies into sheets, using the template's body height and its row heights. The tests then check
 * page breaks, the noRepetir option, cutting and wrapping of text that does not fit, and
 * right-aligned wrapped lines staying inside their column.
 */
package es.altenor.customReports.controller;

import static org.junit.Assert.assertEquals;

import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.model.DatosHoja;
import es.altenor.customReports.model.PlantillaDocParametrizable;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FuncionesImpresionDocParametrizablesTest {

	/** Lines of the template used by the document tests: a text column and a detail image. */
	public static final String LINEAS_CONCEPTO_Y_NIVEL =
			"<Linea idCampo='Concepto' valor='${concepto}' tipoCampo='Texto' opcionTipo='Texto alineado horizonal a izquierda, vertical centrado'"
			+ " ancho='8' alto='1' posicionX='0' posicionY='0' fuente='Dialog' tamanioFuente='10' tipoCuerpo='' noRepetir='false'/>"
			+ "<Linea idCampo='Nivel' valor='${cantidad}' tipoCampo='Imagen de detalle' opcionTipo='' ancho='2' alto='1' posicionX='9' posicionY='0'"
			+ " fuente='Dialog' tamanioFuente='8' tipoCuerpo='' noRepetir='false'>"
			+ "<condicion tipo='MayorIgual' tipoValor='Numero' minimo='50' maximo='' resultado='mucho.png' tipoResultado='Imagen' mascaraFecha=''/>"
			+ "<condicion tipo='MenorIgual' tipoValor='Numero' minimo='' maximo='49' resultado='poco.png' tipoResultado='Imagen' mascaraFecha=''/>"
			+ "</Linea>";

	/**
	 * Writes a document template: A4, a 2.5 cm body of 1 cm rows (two rows a sheet), the client, the
	 * logo and a fixed text in the header, the given lines and the sale conditions on the reverse.
	 */
	public static File escribirPlantilla(File fichero, boolean reverso, String lineas) throws Exception {
		// Two whole 1 cm rows fit in the 2.5 cm body, since there is no extra row height; the
		// phrase Imprimir el texto completo appears only in the row properties, which is where
		// cargar replaces it.
		String xml = "<?xml version='1.0' encoding='UTF-8'?><Configuracion version='4'>"
				+ "<pagina formato='A4' orientacion='Vertical' ancho='21.0' alto='29.7' margen_superior_pagina='1.0' margen_inferior_pagina='1.0'"
				+ " margen_izquierdo_pagina='1.0' margen_derecho_pagina='1.0' ancho_cuerpo_pagina='19.0' alto_cuerpo_pagina='2.5'"
				+ " PosX_cuerpo='1.0' PosY_cuerpo='5.0' configurar_reverso='" + reverso + "' modoDebug='false'/>"
				+ "<propieades_lineas alto_linea='1.0' alto_linea_extra='0.0' formato_impresion_celdas='Imprimir el texto completo'/>"
				+ "<Campo idCampo='Cliente' valor='${cliente}' tipoCampo='Texto' opcionTipo='Texto alineado horizonal a izquierda, vertical centrado'"
				+ " ancho='10' alto='0.8' posicionX='0' posicionY='0' fuente='Dialog' tamanioFuente='10' zona_impresion='Imprimir en todas las paginas'/>"
				+ "<Campo idCampo='Logo' valor='@{logo}' tipoCampo='Imagen' opcionTipo='' ancho='4' alto='2' posicionX='12' posicionY='0'"
				+ " fuente='Dialog' tamanioFuente='10' zona_impresion='Imprimir en todas las paginas'/>"
				+ "<Campo idCampo='Marca' valor='MARCA MEDIDAS' tipoCampo='Texto' opcionTipo='Texto alineado horizonal a izquierda, vertical centrado'"
				+ " ancho='6' alto='0.8' posicionX='0' posicionY='1.5' fuente='Dialog' tamanioFuente='10' zona_impresion='Imprimir solo en primera pagina'/>"
				+ lineas
				+ "<campo_reverso idCampo='Condiciones' valor='${condiciones}' tipoCampo='Texto' opcionTipo='Texto alineado horizonal a izquierda, vertical centrado'"
				+ " ancho='8' alto='0.8' posicionX='0' posicionY='0' fuente='Dialog' tamanioFuente='10' zona_impresion='Imprimir en todas las paginas'/>"
				+ "</Configuracion>";
		Files.write(fichero.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return fichero;
	}

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private PlantillaDocParametrizable cargar(String lineas) throws Exception {
		return cargar(lineas, "Imprimir el texto completo");
	}

	/** Loads the template with the given format for the body cells. */
	private PlantillaDocParametrizable cargar(String lineas, String formatoCeldas) throws Exception {
		// Writes doc.xml in the rule's folder; TemporaryFolder.newFile throws if that file already
		// exists, so a test can load a template only once.
		File fichero = escribirPlantilla(carpeta.newFile("doc.xml"), false, lineas);
		String xml = new String(Files.readAllBytes(fichero.toPath()), StandardCharsets.UTF_8);
		// Only the formato_impresion_celdas attribute changes, because no other part of the
		// template holds that phrase.
		Files.write(fichero.toPath(), xml.replace("Imprimir el texto completo", formatoCeldas).getBytes(StandardCharsets.UTF_8));
		PlantillaDocParametrizable plantilla = new PlantillaDocParametrizable(fichero.getPath());
		plantilla.cargarXML();
		return plantilla;
	}

	private static ArrayList<DatosHoja> repartir(Graphics g, PlantillaDocParametrizable plantilla) throws Exception {
		LectorXMLDocumentos lector = new LectorXMLDocumentos("examples/documento.xml");
		// Document 0 of the example file supplies the bodies, and the template's own line fields
		// and heights decide where each sheet ends.
		return FuncionesImpresionDocParametrizables.datosLineasPorHoja(g, plantilla, lector.getInformacionDocumento(0).getListaCuerpos(),
				plantilla.getCamposLineas(), plantilla.getAltoCuerpoCM(), plantilla.getAltoLineaCM(), plantilla.getAltoLineaExtraCM());
	}

	@Test
	public void lasLineasQueNoCabenPasanALaHojaSiguiente() throws Exception {
		// A 10 by 10 image is enough because this test draws nothing.
		Graphics g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics();
		ArrayList<DatosHoja> hojas = repartir(g, cargar(LINEAS_CONCEPTO_Y_NIVEL));
		// Three bodies (two lines and the observations) in a body two rows high.
		assertEquals(2, hojas.size());
		assertEquals(2, hojas.get(0).numLineas);
		assertEquals(1, hojas.get(1).numLineas);
		// The first column of the first line keeps its text before any splitting.
		assertEquals("Tornillos 4x40", hojas.get(0).datosLineas.get(0).datosColumnas.get(0).strTextoColumnaSinSplit);
	}

	@Test
	public void unValorRepetidoNoSeRepiteYLaImagenDeDetalleVaciaNoParaLaImpresion() throws Exception {
		Graphics g = new BufferedImage(600, 900, BufferedImage.TYPE_INT_RGB).getGraphics();
		// Only the Nivel line ends its opening tag with '>' rather than '/>', so only that line
		// gets noRepetir, and its value becomes the constant 5.
		PlantillaDocParametrizable plantilla = cargar(LINEAS_CONCEPTO_Y_NIVEL.replace("${cantidad}", "5").replace("noRepetir='false'>", "noRepetir='true'>"));
		ArrayList<DatosHoja> hojas = repartir(g, plantilla);
		assertEquals("5", hojas.get(0).datosLineas.get(0).datosColumnas.get(1).strTextoColumnaSinSplit);
		assertEquals("", hojas.get(0).datosLineas.get(1).datosColumnas.get(1).strTextoColumnaSinSplit);
		// Drawing has to finish even though the second line's detail image now has an empty value.
		FuncionesImpresionDocParametrizables.imprimirLineas(g, plantilla, hojas, 0, 0, new HashMap<>());
	}

	@Test
	public void unTextoDeLetrasAnchasQueNoCabeSeCortaSinFallar() throws Exception {
		Graphics g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics();
		// Ten wide letters overflow 3 cm but are fewer than the estimated capacity.
		PlantillaDocParametrizable plantilla = cargar(LINEAS_CONCEPTO_Y_NIVEL.replace("${concepto}", "WWWWWWWWWW").replace("ancho='8'", "ancho='3'"),
				"Imprimir linea de texto cortada");
		// In the line fields, ${concepto} and ancho='8' occur only in the Concepto line, so only
		// that line changes; the expected result is one line holding all ten letters.
		assertEquals(Arrays.asList("WWWWWWWWWW"), repartir(g, plantilla).get(0).datosLineas.get(0).datosColumnas.get(0).lineasTextoAImprimir);
	}

	@Test
	public void lasLineasDeUnaCeldaAlineadaADerechaAcabanEnElBordeDeLaColumna() throws Exception {
		BufferedImage imagen = new BufferedImage(600, 850, BufferedImage.TYPE_INT_RGB);
		Graphics g = imagen.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 600, 850);
		// "Martillo de carpintero" wraps in the 3 cm column (1 to 4 cm); the next column starts at 10 cm.
		PlantillaDocParametrizable plantilla = cargar(LINEAS_CONCEPTO_Y_NIVEL.replace("izquierda, vertical centrado' ancho='8'",
				"derecha, vertical superior' ancho='3'"), "Imprimir diviviendo texto en lineas");
		// The replaced text occurs only in the Concepto line, which becomes right-aligned,
		// top-aligned and 3 cm wide.
		FuncionesImpresionDocParametrizables.imprimirLineas(g, plantilla, repartir(g, plantilla), 0, 0, new HashMap<>());
		// Every pixel of every row, from one past 4 cm up to just before 10 cm, must stay white;
		// any ink there is text that spilled past the column's right edge.
		for (int x = FuncionesImpresion.convertirCentimetrosAPPP(4f) + 1; x < FuncionesImpresion.convertirCentimetrosAPPP(10f); x++)
			for (int y = 0; y < 850; y++)
				assertEquals("tinta en " + x + "," + y, Color.WHITE.getRGB(), imagen.getRGB(x, y));
	}

	@Test
	public void unaPalabraMasLargaQueElCampoSeCortaEnLineasDeSuAncho() {
		Graphics g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics();
		// Dialog 10 is set so that the character widths match the 85 px figure: 30 letters at 12 a
		// line give 12, 12 and then the last 6 followed by the next word, b.
		g.setFont(new Font("Dialog", Font.PLAIN, 10));
		// 85 px hold 12 characters of Dialog 10.
		assertEquals(Arrays.asList("AAAAAAAAAAAA", "AAAAAAAAAAAA", "AAAAAA b"), FuncionesComunesImpresionPersonalizada.textoAjustadoACampo(
				"AAAAAAAAAAAAAAAAAAAAAAAAAAAAAA b", g, 85, 200, "Imprimir diviviendo texto en lineas", false));
	}
}
