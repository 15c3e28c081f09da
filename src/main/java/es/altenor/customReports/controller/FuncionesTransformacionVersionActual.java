/*
 * Converts template settings from older formats into the current field model. A page mask's first
 * x and y placeholders become @{nPag} and @{totPag} tokens. A type attribute node is translated
 * into a CamposAImprimir field type and type options, where the options hold an alignment phrase
 * for text, dates and numbers, or the format name for barcodes. The V0_V2 path reuses the V0_V1
 * mapping and then overrides it for squares, images and barcodes, while the V1_V2 path reads the
 * alignment from its own node.
 */
package es.altenor.customReports.controller;

import es.altenor.customReports.model.CamposAImprimir;
import es.altenor.customReports.model.constants.ConstantesFormatosBarcode;

import org.w3c.dom.Node;

public class FuncionesTransformacionVersionActual {
	public static String transMascaraPagina_V0_V1(String strMascaraPagina){
		String retorno = null;
		try	{
			// Only the first occurrence is replaced, in either case: "Pág ${x} de ${y}" becomes
			// "Pág @{nPag} de @{totPag}", but a second ${x} stays as it is.
			retorno = strMascaraPagina.replaceFirst("(\\$\\{x\\})|(\\$\\{X\\})", "@{nPag}");
		} catch(Exception ex)
		{
			// A null mask throws here and falls back to null, so the next replacement also throws,
			// is ignored, and the method returns null.
			retorno = strMascaraPagina;
		}
		try{
			retorno = retorno.replaceFirst("(\\$\\{y\\})|(\\$\\{Y\\})", "@{totPag}");
		}catch(Exception ex2){
		}
	    return retorno;
	}
	
	/**
	 * V0 stored type and alignment in one value; this splits it so that dates and numbers are
	 * aligned right and the alignment phrase moves into opcionesTipo.
	 */
	public static void transTipoDato_V0_V1(Node nodoAtributo, CamposAImprimir campo){
		if(nodoAtributo!=null && nodoAtributo.getNodeValue().equals("Fecha")){
			campo.setTipoCampo("Fecha");
			campo.setOpcionesTipo("Texto alineado horizonal a derecha, vertical centrado");
		}else if(nodoAtributo!=null && nodoAtributo.getNodeValue().equals("Numero")){
			campo.setTipoCampo("Numero");
			campo.setOpcionesTipo("Texto alineado horizonal a derecha, vertical centrado");
			
		}else if(nodoAtributo!=null && nodoAtributo.getNodeValue().equals("Texto centrado")){
			campo.setTipoCampo("Texto");
			campo.setOpcionesTipo("Texto alineado horizonal centrado, vertical centrado");
			
		}else if(nodoAtributo!=null && nodoAtributo.getNodeValue().equals("Texto alineado a derecha")){
			campo.setTipoCampo("Texto");
			campo.setOpcionesTipo("Texto alineado horizonal a derecha, vertical centrado");
			
		}else if(nodoAtributo!=null && nodoAtributo.getNodeValue().equals("Texto alineado a izquierda")){
			campo.setTipoCampo("Texto");
			campo.setOpcionesTipo("Texto alineado horizonal a izquierda, vertical centrado");
		}else if(nodoAtributo!=null && nodoAtributo.getNodeValue().equals("Texto alineado horizonal a izquierda, vertical superior")){
			campo.setTipoCampo("Texto");
			campo.setOpcionesTipo("Texto alineado horizonal a izquierda, vertical superior");
			
		}else if(nodoAtributo!=null && nodoAtributo.getNodeValue().equals("Texto alineado horizonal a derecha, vertical superior")){
			campo.setTipoCampo("Texto");
			campo.setOpcionesTipo("Texto alineado horizonal a derecha, vertical superior");
			
		}else if(nodoAtributo!=null && nodoAtributo.getNodeValue().equals("Texto alineado horizonal centrado, vertical superior")){
			campo.setTipoCampo("Texto");
			campo.setOpcionesTipo("Texto alineado horizonal centrado, vertical superior");
			
		}else if(nodoAtributo!=null && nodoAtributo.getNodeValue().equals("Texto alineado horizonal a izquierda, vertical centrado")){
			campo.setTipoCampo("Texto");
			campo.setOpcionesTipo("Texto alineado horizonal a izquierda, vertical centrado");
			
		}else if(nodoAtributo!=null && nodoAtributo.getNodeValue().equals("Texto alineado horizonal a derecha, vertical centrado")){
			campo.setTipoCampo("Texto");
			campo.setOpcionesTipo("Texto alineado horizonal a derecha, vertical centrado");
			
		}else if(nodoAtributo!=null && nodoAtributo.getNodeValue().equals("Texto alineado horizonal centrado, vertical centrado")){
			campo.setTipoCampo("Texto");
			campo.setOpcionesTipo("Texto alineado horizonal centrado, vertical centrado");
			
		}else if(nodoAtributo!=null && nodoAtributo.getNodeValue().equals("Texto alineado horizonal a izquierda, vertical inferior")){
			campo.setTipoCampo("Texto");
			campo.setOpcionesTipo("Texto alineado horizonal a izquierda, vertical inferior");
			
		}else if(nodoAtributo!=null && nodoAtributo.getNodeValue().equals("Texto alineado horizonal a derecha, vertical inferior")){
			campo.setTipoCampo("Texto");
			campo.setOpcionesTipo("Texto alineado horizonal a derecha, vertical inferior");
			
		}else if(nodoAtributo!=null && nodoAtributo.getNodeValue().equals("Texto alineado horizonal centrado, vertical inferior")){
			campo.setTipoCampo("Texto");
			campo.setOpcionesTipo("Texto alineado horizonal centrado, vertical inferior");
			
		}else{
			// An unrecognised value is kept as the type, and a missing node becomes "Texto"; both
			// get the left, vertically centred default.
			campo.setTipoCampo(nodoAtributo!=null?nodoAtributo.getNodeValue():"Texto");
			campo.setOpcionesTipo("Texto alineado horizonal a izquierda, vertical centrado");
		}
	}
	
	/**
	 * Requires a non-null node, because getNodeValue is called on it directly after the V0_V1
	 * mapping has set its defaults.
	 */
	public static void transTipoDato_V0_V2(Node nodoAtributo, CamposAImprimir campo){
		transTipoDato_V0_V1(nodoAtributo, campo);
		// These checks overwrite what V0_V1 set, since that mapping stores squares, images and
		// barcode formats as plain types with text alignment.
		if(nodoAtributo.getNodeValue().equals("Dibujo de un cuadrado")){
			campo.setTipoCampo("Dibujo de un cuadrado");
			campo.setOpcionesTipo("");
		}else if(nodoAtributo.getNodeValue().equals("Imagen")){
			campo.setTipoCampo("Imagen");
			campo.setOpcionesTipo("");
		}else if(ConstantesFormatosBarcode.esFormatoBarcode(nodoAtributo.getNodeValue())){
			campo.setTipoCampo("Codigo barras");
			campo.setOpcionesTipo(nodoAtributo.getNodeValue());
		}
	}
	
	/**
	 * In V1 the alignment is kept in a separate node; Fecha, Numero and Texto copy its value, so
	 * that node must be non-null for them.
	 */
	public static void transTipoDatoYAlineacion_V1_V2(Node nodoAtributo, Node nodoAlineacion, CamposAImprimir campo){
		// A null type node, or an unrecognised value, leaves the field unchanged.
		if(nodoAtributo!=null){
			if(nodoAtributo.getNodeValue().equals("Fecha")){
				campo.setTipoCampo("Fecha");
				campo.setOpcionesTipo(nodoAlineacion.getNodeValue());
			}else if(nodoAtributo.getNodeValue().equals("Numero")){
				campo.setTipoCampo("Numero");
				campo.setOpcionesTipo(nodoAlineacion.getNodeValue());
				
			}else if(nodoAtributo.getNodeValue().equals("Texto")){
				campo.setTipoCampo("Texto");
				campo.setOpcionesTipo(nodoAlineacion.getNodeValue());
			}else if(nodoAtributo.getNodeValue().equals("Dibujo de un cuadrado")){
				campo.setTipoCampo("Dibujo de un cuadrado");
				campo.setOpcionesTipo("");
			}else if(nodoAtributo.getNodeValue().equals("Imagen")){
				campo.setTipoCampo("Imagen");
				campo.setOpcionesTipo("");
			}else if(ConstantesFormatosBarcode.esFormatoBarcode(nodoAtributo.getNodeValue())){
				campo.setTipoCampo("Codigo barras");
				campo.setOpcionesTipo(nodoAtributo.getNodeValue());
			}
		}
	}
}
