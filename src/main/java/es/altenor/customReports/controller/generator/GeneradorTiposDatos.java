/*
 * Builds the catalogue of data types a user can place in a document zone. Each type is a
 * TipoDatoParametrizacion named by a fixed Spanish key and a label read from a resource bundle.
 * getTiposParametrizacion assembles the list from the getTipo factory methods. Those methods
 * attach option lists through two helpers, giving either nine text alignments or thirteen barcode
 * types. Every call builds fresh objects, and the bundle is the only state shared between calls.
 */
package es.altenor.customReports.controller.generator;

import es.altenor.customReports.model.Nombres;
import es.altenor.customReports.model.TipoDatoParametrizacion;
import es.altenor.customReports.model.TipoZonaDocumento;

import java.util.ArrayList;
import java.util.ResourceBundle;

public class GeneradorTiposDatos {
	
	/**
	 * Loaded once when the class initialises, for the default locale. getString throws
	 * MissingResourceException for an absent key, which would fail whichever factory asked for it.
	 */
	static ResourceBundle cadenasParametrizacion = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosParametrizacion");
		
	/**
	 * Six types are always returned in a fixed order. Etiqueta adds the two-font number and
	 * LineaDoc adds the detail image, giving seven. Any other zone, including null, yields only
	 * the six, because the checks compare identity with the enum constants.
	 */
	public static ArrayList<TipoDatoParametrizacion> getTiposParametrizacion(TipoZonaDocumento zona) {
		ArrayList<TipoDatoParametrizacion> alTiposParametrizacion = new ArrayList<TipoDatoParametrizacion>();		
		alTiposParametrizacion.add(getTipoTexto());
		alTiposParametrizacion.add(getTipoNumero());
		alTiposParametrizacion.add(getTipoFecha());
		alTiposParametrizacion.add(getTipoImagen());
		alTiposParametrizacion.add(getTipoBarCode());
		alTiposParametrizacion.add(getTipoDibujo());
		if(zona == TipoZonaDocumento.Etiqueta) {
			alTiposParametrizacion.add(getTipoNumeroBiFuente());
		}
		if(zona == TipoZonaDocumento.LineaDoc) {
			alTiposParametrizacion.add(getTipoImagenDeDetalle());
		}
		return alTiposParametrizacion;
	}

	/**
	 * Adds the nine combinations of horizontal and vertical alignment, grouped by vertical
	 * position (top, middle, bottom) and, within each group, ordered left, right, centre. The
	 * first string of each pair is fixed text; the second is the trimmed localized label.
	 */
	private static void addAlineaciones(TipoDatoParametrizacion tipoDato) {
		tipoDato.addOpcion(new Nombres("Texto alineado horizonal a izquierda, vertical superior", cadenasParametrizacion.getString("STR_IZQUIERDA_SUPERIOR").trim()));
		tipoDato.addOpcion(new Nombres("Texto alineado horizonal a derecha, vertical superior", cadenasParametrizacion.getString("STR_DERECHA_SUPERIOR").trim()));
		tipoDato.addOpcion(new Nombres("Texto alineado horizonal centrado, vertical superior", cadenasParametrizacion.getString("STR_CENTRADO_SUPERIOR").trim()));
		tipoDato.addOpcion(new Nombres("Texto alineado horizonal a izquierda, vertical centrado", cadenasParametrizacion.getString("STR_IZQUIERDA_CENTRADO").trim()));
		tipoDato.addOpcion(new Nombres("Texto alineado horizonal a derecha, vertical centrado", cadenasParametrizacion.getString("STR_DERECHA_CENTRADO").trim()));
		tipoDato.addOpcion(new Nombres("Texto alineado horizonal centrado, vertical centrado", cadenasParametrizacion.getString("STR_CENTRADO_CENTRADO").trim()));
		tipoDato.addOpcion(new Nombres("Texto alineado horizonal a izquierda, vertical inferior", cadenasParametrizacion.getString("STR_IZQUIERDA_INFERIOR").trim()));
		tipoDato.addOpcion(new Nombres("Texto alineado horizonal a derecha, vertical inferior", cadenasParametrizacion.getString("STR_DERECHA_INFERIOR").trim()));
		tipoDato.addOpcion(new Nombres("Texto alineado horizonal centrado, vertical inferior", cadenasParametrizacion.getString("STR_CENTRADO_INFERIOR").trim()));
	}
	
	/**
	 * These keys are the exact strings GeneradorBarCode.generarBarCode compares against. A key
	 * changed here must also change there, or generating that type throws. Only ean128 shows a
	 * localized label; the others display their key.
	 */
	private static void addTiposBarcode(TipoDatoParametrizacion tipoDato) {
	     tipoDato.addOpcion(new Nombres("codabar", "codabar"));
	     tipoDato.addOpcion(new Nombres("code39", "code39"));
	     tipoDato.addOpcion(new Nombres("postnet", "postnet"));
	     tipoDato.addOpcion(new Nombres("intl20f5", "intl20f5"));
	     tipoDato.addOpcion(new Nombres("royal-mail-cbd", "royal-mail-cbd"));
	     tipoDato.addOpcion(new Nombres("ean-13", "ean-13"));
	     tipoDato.addOpcion(new Nombres("datamatrix", "datamatrix"));
	     tipoDato.addOpcion(new Nombres("code128", "code128"));
	     tipoDato.addOpcion(new Nombres("ean128", cadenasParametrizacion.getString("STR_BARCODE_GS1").trim()));
	     tipoDato.addOpcion(new Nombres("pdf417", "pdf417"));
	     tipoDato.addOpcion(new Nombres("upc-a", "upc-a"));
	     tipoDato.addOpcion(new Nombres("upc-e", "upc-e"));
	     tipoDato.addOpcion(new Nombres("ean-8", "ean-8"));
	}
	
	public static TipoDatoParametrizacion getTipoTexto() {
		TipoDatoParametrizacion tipoDato = new TipoDatoParametrizacion(new Nombres("Texto", cadenasParametrizacion.getString("STR_TEXTO").trim()));
		addAlineaciones(tipoDato);
		return tipoDato;
	}

	public static TipoDatoParametrizacion getTipoBarCode() {
		// Created with the barcode type list, so the user picks a symbology for this field.
		TipoDatoParametrizacion tipoDato = new TipoDatoParametrizacion(new Nombres("Codigo barras", cadenasParametrizacion.getString("STR_CODIGO_BARRAS").trim()));
        addTiposBarcode(tipoDato);
	 			
		return tipoDato;
	}
	
	/**
	 * The image, square-drawing and detail-image types carry no options, unlike the text, date and
	 * number types, which get the alignments.
	 */
	public static TipoDatoParametrizacion getTipoImagen() {
		return new TipoDatoParametrizacion(new Nombres("Imagen", cadenasParametrizacion.getString("STR_IMAGEN").trim()));
	}

	public static TipoDatoParametrizacion getTipoFecha() {
		TipoDatoParametrizacion tipoDato = new TipoDatoParametrizacion(new Nombres("Fecha", cadenasParametrizacion.getString("STR_FECHA").trim()));
		addAlineaciones(tipoDato);
		return tipoDato;
	}
		
	
	public static TipoDatoParametrizacion getTipoNumero() {
		TipoDatoParametrizacion tipoDato = new TipoDatoParametrizacion(new Nombres("Numero", cadenasParametrizacion.getString("STR_NUMERO").trim()));
		addAlineaciones(tipoDato);
		return tipoDato;
	}
	
	public static TipoDatoParametrizacion getTipoDibujo() {
		return new TipoDatoParametrizacion(new Nombres("Dibujo de un cuadrado", cadenasParametrizacion.getString("STR_DIBUJO_CUADRADO").trim()));
	}
	
	/**
	 * Offered only for LineaDoc zones by getTiposParametrizacion.
	 */
	public static TipoDatoParametrizacion getTipoImagenDeDetalle() {
		return new TipoDatoParametrizacion(new Nombres("Imagen de detalle", cadenasParametrizacion.getString("STR_IMAGEN_DE_DETALLE").trim()));
	}
	
	/**
	 * Offered only for Etiqueta zones by getTiposParametrizacion.
	 */
	public static TipoDatoParametrizacion getTipoNumeroBiFuente() {
		TipoDatoParametrizacion tipoDato = new TipoDatoParametrizacion(new Nombres("Numero con dos fuentes", cadenasParametrizacion.getString("STR_NUMERO_BI_FUENTE").trim()));
		addAlineaciones(tipoDato);
		return tipoDato;
	}
}
