/*
 * Lays out and draws custom printed documents and label sheets on an AWT Graphics. For a detail
 * line, altoLineaImpresion measures each column of the line's body type through altoColumna. It
 * then pushes down fields stacked under a field that grew, and returns the line height.
 * textoAjustadoATamanioCelda and textoAjustadoACampo split text to fit a width in one of several
 * format modes. imprimirHojaEtiquetas places each label of a page and draws its fields as images,
 * barcodes, rectangles or text through imprimirCampoTexto. Calls change the Graphics font and
 * colour as they go, and a failed barcode decision is kept in the shared static
 * ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS.
 */
package es.altenor.customReports.controller;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.controller.generator.GeneradorBarCode;
import es.altenor.customReports.model.CamposAImprimir;
import es.altenor.customReports.model.CamposBloqueDocumentoImprimir;
import es.altenor.customReports.model.DatosColumna;
import es.altenor.customReports.model.DatosLinea;
import es.altenor.customReports.model.PlantillaEtiquetas;
import es.altenor.customReports.model.XMLLoader.EtiquetaOBloqueDocumento;
import es.altenor.customReports.model.interfaces.Plantilla;
import es.altenor.customReports.model.parameters.ParametrosOpcionesParametrizados;
import es.altenor.customReports.view.VentanaMensajes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;

import javax.swing.ImageIcon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class FuncionesComunesImpresionPersonalizada {

	/**
	 * Message bundles are loaded once when the class initialises, and every method shares them; a
	 * missing bundle makes class initialisation fail.
	 */
	static ResourceBundle cadenasEtiquetas = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionEtiquetas");
	static ResourceBundle cadenasDocs = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionDocParametrizables");
	/**
	 * Supplies the name of the main body type, which stands in for any null or empty body type.
	 */
	static ResourceBundle constantes = ResourceBundle.getBundle("es.altenor.customReports.view.resources.ConstantesFicherosDatosDocumentosXML");
		
	
	/**
	 * Only columns whose body type equals the current line's body type are measured; others are
	 * left out of the result. The returned height is the largest column bottom, including any
	 * downward shift, and never less than altoLineasPPP.
	 */
	public static DatosLinea altoLineaImpresion(Graphics g, Plantilla plantilla, 
			EtiquetaOBloqueDocumento lineaAnterior, EtiquetaOBloqueDocumento lineaActual, 
			int altoLineasPPP, int altoLineasExtraPPP, boolean bInicioHoja){
		DatosLinea datosLinea = new DatosLinea();
		
		LinkedHashMap<String,CamposBloqueDocumentoImprimir> columnas = plantilla.getCamposLineas();
		Set<String> identificadoresColumnas = columnas.keySet();
		Iterator<String> iterColumnas = identificadoresColumnas.iterator();
		
		// Null when no column has another column below it in the same horizontal span.
		LinkedHashMap<String, ArrayList<CamposBloqueDocumentoImprimir>> hmCamposEnMismaCelda = 
			FuncionesComunesImpresionPersonalizada.getListaColumnasEnMismaCelda(columnas);
		
		LinkedHashMap<String,DatosColumna> hmAuxDatosColumnas = new LinkedHashMap<String,DatosColumna>();
		
		while(iterColumnas.hasNext()){
			
			String key = iterColumnas.next();
			CamposBloqueDocumentoImprimir campo = columnas.get(key);
			String tipoCuerpo = campo.getTipoCuerpo(); 
			if(tipoCuerpo == null || tipoCuerpo.equals(""))
				tipoCuerpo = constantes.getString("strCuerpoPrincipal").trim();
			
			String tipoCuerpoActual = lineaActual.getTipoCuerpo(); 
			if(tipoCuerpoActual == null || tipoCuerpoActual.equals(""))
				tipoCuerpoActual = constantes.getString("strCuerpoPrincipal").trim();
			
			if(tipoCuerpo.equals(tipoCuerpoActual)){
				
				int altoPPP=0;
				// An image detail column whose value evaluates to a non-empty text uses the extra
				// line height instead of the normal one.
				if(columnas.get(key).esImagenDeDetalle() && 
						columnas.get(key).getValor()!=null &&
						!FuncionesImpresionParametrizables.obtenerMensajeImprimir(columnas.get(key).getValor(), lineaActual).equals(""))
					altoPPP = altoLineasExtraPPP;
				else
					altoPPP = altoLineasPPP;
				
				DatosColumna datosColumna = altoColumna(g, plantilla, 
						columnas.get(key), lineaAnterior, lineaActual, altoPPP, bInicioHoja);
				

				hmAuxDatosColumnas.put(key, datosColumna);
			}
		}
		
		// Los campos situados debajo de otro en la misma celda se desplazan lo que crece el de arriba
		if(hmCamposEnMismaCelda!=null){
			Set<String> idCampoEnCeldaMultiple = hmCamposEnMismaCelda.keySet();
			Iterator<String> campoIt = idCampoEnCeldaMultiple.iterator();
			
			while(campoIt.hasNext()){
				String id=campoIt.next();
				ArrayList<CamposBloqueDocumentoImprimir> comunes = hmCamposEnMismaCelda.get(id);
				for(int i=0;i<comunes.size();i++){
					String idCampoDesplazado = comunes.get(i).getIdentificador();
					// A field below several growing fields takes the sum of all their growth. The
					// lookup relies on the map keys matching getIdentificador, and it skips fields
					// of another body type. Example: if the upper field grows 30 ppp, the field
					// below it gets iDesplazamientoYPPP increased by 30.
					if(hmAuxDatosColumnas.get(idCampoDesplazado)!=null && hmAuxDatosColumnas.get(id)!=null)
						hmAuxDatosColumnas.get(idCampoDesplazado).iDesplazamientoYPPP += hmAuxDatosColumnas.get(id).iAltoAumentadoPPP;
				}
			}
		}
		
		Set<String> idDatos = hmAuxDatosColumnas.keySet();
		Iterator<String> datosIt = idDatos.iterator();
		
		// Copies the column data in the template's column order, since LinkedHashMap keeps
		// insertion order.
		while(datosIt.hasNext()){
			datosLinea.datosColumnas.add(hmAuxDatosColumnas.get(datosIt.next()));
		}
		
		// Example: one column ends at 120 and another at 90 with a shift of 30, and altoLineasPPP
		// is 100. The line height is max(120, 100) = 120.
		datosLinea.altoLineaPPP = Math.max(FuncionesComunesImpresionPersonalizada.maximo(datosLinea.datosColumnas), altoLineasPPP);
		
		return datosLinea;
	}
	
	/**
	 * Maps each column key to the columns lying below it and overlapping it horizontally. Columns
	 * with nothing below them get no entry, and the whole result is null instead of an empty map
	 * when no column has any.
	 */
	private static LinkedHashMap<String,ArrayList<CamposBloqueDocumentoImprimir>> getListaColumnasEnMismaCelda(
			LinkedHashMap<String,CamposBloqueDocumentoImprimir> columnas){
		
		LinkedHashMap<String, ArrayList<CamposBloqueDocumentoImprimir>> lista = null;
		
		Set<String> identificadoresColumnas = columnas.keySet();
		Iterator<String> iterColumnas = identificadoresColumnas.iterator();
		
		while(iterColumnas.hasNext()){
			String key = iterColumnas.next();
			ArrayList<CamposBloqueDocumentoImprimir> alColumnasEnLaMismaCelda = getColumnasEnMismaCelda(key, columnas);
			if(alColumnasEnLaMismaCelda!=null){
				if(lista==null)
					lista = new LinkedHashMap<String,ArrayList<CamposBloqueDocumentoImprimir>>();
				
				lista.put(key, alColumnasEnLaMismaCelda);
			}
		}
		
		return lista;
	}
	
	/**
	 * Compares the given column against every other column, so the full search costs n squared
	 * checks; it returns null, not an empty list, when nothing matches.
	 */
	private static ArrayList<CamposBloqueDocumentoImprimir> getColumnasEnMismaCelda
		(String idColumna, LinkedHashMap<String,CamposBloqueDocumentoImprimir> columnas){
		ArrayList<CamposBloqueDocumentoImprimir> lista = null;
		
		CamposBloqueDocumentoImprimir campo = columnas.get(idColumna);
		
		Set<String> identificadoresColumnas = columnas.keySet();
		Iterator<String> iterColumnas = identificadoresColumnas.iterator();
		
		while(iterColumnas.hasNext()){
			String key = iterColumnas.next();
			if(!key.equals(idColumna)){
				CamposBloqueDocumentoImprimir campoPosible = columnas.get(key);
				if(FuncionesComunesImpresionPersonalizada.interseccionan(campo, campoPosible)){
					if(lista==null)
						lista = new ArrayList<CamposBloqueDocumentoImprimir>();
					lista.add(campoPosible);
				}
			}
		}
		return lista;
	}
	
	// Indica si campoPosible se solapa horizontalmente con campoPrincipal y esta situado debajo de el
	private static boolean interseccionan(CamposBloqueDocumentoImprimir campoPrincipal,CamposBloqueDocumentoImprimir campoPosible){
		float fXCampoPrincipal = campoPrincipal.getPosicionX();
		float fYCampoPrincipal = campoPrincipal.getPosicionY();
		float fAnchoCampoPrincipal = campoPrincipal.getAncho();
		
		float fXCampoPosible = campoPosible.getPosicionX();
		float fYCampoPosible = campoPosible.getPosicionY();
		float fAnchoCampoPosible = campoPosible.getAncho();
		// The horizontal spans are treated as closed intervals, so touching edges count as
		// overlap, while the vertical test is strict. Example: a field at x=1 with width 2 spans
		// 1..3, and one at x=3 with width 1 spans 3..4, so they overlap when the second lies
		// lower.
		if(fXCampoPrincipal <= (fXCampoPosible + fAnchoCampoPosible) &&
				fXCampoPosible <= (fXCampoPrincipal + fAnchoCampoPrincipal) &&
				fYCampoPrincipal < fYCampoPosible)
			return true;
		else{
			float puntoFinalCampoPosible = fXCampoPosible + fAnchoCampoPosible;
			if((fXCampoPrincipal <= puntoFinalCampoPosible) &&
					(puntoFinalCampoPosible <= fXCampoPrincipal + fAnchoCampoPrincipal) &&
					fYCampoPrincipal < fYCampoPosible)
				return true;
			else
				return false;
		}
	}
	
	/**
	 * Resolves the column's text for the current line, applies any date or number mask, and wraps
	 * the text to the column width. It then works out the column bottom (altoPPP) and how much the
	 * text grew beyond the nominal height (iAltoAumentadoPPP).
	 */
	private static DatosColumna altoColumna(Graphics g, Plantilla plantilla, CamposBloqueDocumentoImprimir columna, 
			EtiquetaOBloqueDocumento lineaAnterior, EtiquetaOBloqueDocumento lineaActual, 
			int altoLineasPPP, boolean bInicioHoja){
		
		DatosColumna datosColumna = new DatosColumna();
		
		datosColumna.informacionImpresion=columna;
		String strTextoLineaActual = FuncionesImpresionParametrizables.obtenerMensajeImprimir(columna.getValor(),lineaActual);
		
		// For barcodes, the barcode text replaces the evaluated message.
		if(columna.esBarcode())
			strTextoLineaActual = FuncionesBarCode.obtenerTextoBarCode(columna.getValor(), lineaActual, columna.getOpcionTipo());
		
		String strTextoLineaAnterior = null;
		if(lineaAnterior!=null)
			if(columna.esBarcode())
				strTextoLineaAnterior = FuncionesBarCode.obtenerTextoBarCode(columna.getValor(), lineaAnterior, columna.getOpcionTipo());
			else
				strTextoLineaAnterior = FuncionesImpresionParametrizables.obtenerMensajeImprimir(columna.getValor(),lineaAnterior);
		
		// The text is blanked only for a no-repeat column that is not at the start of a sheet and
		// has the same text as the previous line. Example: two consecutive lines with the same
		// value in a no-repeat column print the value once. The second line still keeps the
		// column's nominal height.
		if(bInicioHoja||columna.getNoRepetir()==false||strTextoLineaAnterior==null||strTextoLineaActual.equals(strTextoLineaAnterior)==false){
			datosColumna.strTextoColumnaSinSplit = strTextoLineaActual;

			// Date and number masks are exclusive here, so a field flagged as both gets only the
			// date mask. A null conversion leaves the raw text unchanged.
			if(datosColumna.strTextoColumnaSinSplit != null && columna.esFecha() 
					&& columna.getMascaraFecha()!=null && !columna.getMascaraFecha().equals("")){
				String strConvertido = FuncionesFechas.formatearFechaServidorConPatron(datosColumna.strTextoColumnaSinSplit, columna.getMascaraFecha());
				if(strConvertido != null)
					datosColumna.strTextoColumnaSinSplit = strConvertido;
			} else if(datosColumna.strTextoColumnaSinSplit != null && columna.esNumero() 
					&& columna.getMascaraNumero()!=null
					&& !columna.getMascaraNumero().equals("")){
				String strConvertido = FuncionesCadenas.getNumeroFormateado(datosColumna.strTextoColumnaSinSplit, columna.getMascaraNumero());
				if(strConvertido != null)
					datosColumna.strTextoColumnaSinSplit = strConvertido;
			}
			
			// The font must be set before wrapping, because the wrap measures with g's current
			// font metrics; g keeps this font after the method returns.
			g.setFont(new Font(columna.getFamiliaFuente(),columna.getEstilo(),columna.getTamanioFuente()));
			int anchoColumna = FuncionesImpresion.convertirCentimetrosAPPP(columna.getAncho());
			datosColumna.lineasTextoAImprimir = textoAjustadoATamanioCelda(datosColumna.strTextoColumnaSinSplit, g, 
					anchoColumna, plantilla.getFormatoImpresionCampos(), columna.esNumero());
			// Wrapped plain text sets the bottom to the field's Y plus font height times the line
			// count. Example: a height of 12 with 3 lines gives 36 ppp, and against a nominal 28
			// ppp the column grew by 8. Barcodes, images and rectangles never grow this way.
			if(datosColumna.lineasTextoAImprimir.size() > 1 && !columna.esBarcode() && !columna.esImagen() && !columna.esDibujoCuadrado()){
				int pixelsTamanioAltoString = g.getFontMetrics().getHeight();
				int iAltoSplitLineas = pixelsTamanioAltoString * datosColumna.lineasTextoAImprimir.size();
				
				datosColumna.altoPPP = iAltoSplitLineas + FuncionesImpresion.convertirCentimetrosAPPP(columna.getPosicionY());
				int altoPPPOriginal = FuncionesImpresion.convertirCentimetrosAPPP(columna.getAlto());
				datosColumna.iAltoAumentadoPPP = iAltoSplitLineas > altoPPPOriginal ? iAltoSplitLineas - altoPPPOriginal : 0; 
			}else if(columna.esImagenDeDetalle() && strTextoLineaActual.equals("")){
				datosColumna.altoPPP = altoLineasPPP;
			}else{
				datosColumna.altoPPP = FuncionesImpresion.convertirCentimetrosAPPP(columna.getPosicionY() + columna.getAlto()); 
			}
				
		}else{
			// A suppressed repeat prints nothing but keeps the field's full nominal bottom.
			datosColumna.strTextoColumnaSinSplit = "";
			datosColumna.lineasTextoAImprimir = new ArrayList<String>();
			datosColumna.altoPPP = FuncionesImpresion.convertirCentimetrosAPPP(columna.getPosicionY() + columna.getAlto());
		}

		return datosColumna;
	}
	
	/**
	 * Returns 0 for an empty list; each column counts with its bottom plus its downward shift.
	 */
	private static int maximo(ArrayList<DatosColumna> listaColumnasFila){
		int maximo = 0;
		for(int i=0; i<listaColumnasFila.size(); i++){
			maximo = Math.max(maximo, listaColumnasFila.get(i).altoPPP+listaColumnasFila.get(i).iDesplazamientoYPPP);
		}
		return maximo;
	}
	
	/**
	 * Splits text for a document cell according to the mode string, matched exactly. The character
	 * capacity is the cell width divided by the average letter width. Numbers are never split or
	 * cut: when they would not fit, they become a row of hash marks of that capacity. An unknown
	 * mode returns the text unchanged as one line.
	 */
	private static ArrayList<String> textoAjustadoATamanioCelda(String textoImprimir, Graphics gc, int anchoColumnaPPP, String formatoImpresionCeldas, boolean bNumero){
		ArrayList<String> lineas = new ArrayList<String>();
		
		
		int pixelsTamanioString = gc.getFontMetrics().stringWidth(textoImprimir);
		int maximoCaracteres = (int)(anchoColumnaPPP / FuncionesImpresion.calcularAnchoMedioLetra(gc));
		
		// In full-text mode only over-wide numbers are replaced, and any other text is kept whole
		// even if it overflows.
		if(formatoImpresionCeldas.equals("Imprimir el texto completo")){
			if(bNumero && pixelsTamanioString > anchoColumnaPPP){
				lineas.add(FuncionesCadenas.getStringAlmohadilla(maximoCaracteres));
			}else{
				lineas.add(textoImprimir);
			}
		}else if(pixelsTamanioString <= anchoColumnaPPP){
			lineas.add(textoImprimir);
		}else{
				if(formatoImpresionCeldas.equals("Imprimir linea de texto cortada")){
					if(bNumero && !textoImprimir.substring(0, Math.min(maximoCaracteres, textoImprimir.length())).equals(textoImprimir))
						lineas.add(FuncionesCadenas.getStringAlmohadilla(maximoCaracteres));
					else
						lineas.add(textoImprimir.substring(0, Math.min(maximoCaracteres, textoImprimir.length())));
				}else if(formatoImpresionCeldas.equals("Imprimir diviviendo texto en lineas")){
					// Ceiling of length over capacity. Example: 25 characters with capacity 10
					// gives 2, then 3.
					int numLineas = (textoImprimir.length() / maximoCaracteres);
					if((textoImprimir.length() % maximoCaracteres) != 0)
						numLineas++;

					if(bNumero && numLineas > 1)
						lineas.add(FuncionesCadenas.getStringAlmohadilla(maximoCaracteres));
					else{
					
						String[] splitPalabras = textoImprimir.split(" ");
						
						String strLinea = new String("");
						for(int i=0; i<splitPalabras.length; i++){
							String palabra = splitPalabras[i];
							// The strict < means a wrapped line holds at most capacity - 1
							// characters. A longer word is broken into lines of capacity
							// characters and the rest is carried over.
							if(strLinea.length() == 0 && (strLinea + palabra).length() < maximoCaracteres)
								strLinea += palabra;
							else if(strLinea.length()!=0 && (strLinea + " " + palabra).length() < maximoCaracteres)
								strLinea += " " + palabra;
							else{
								if(strLinea.length() != 0)
									lineas.add(strLinea);
								if(palabra.length() < maximoCaracteres)
									strLinea = new String(palabra);
								else{
									// Cuts a word longer than the capacity into full-capacity
									// chunks, and the remainder (at most capacity characters)
									// starts the next line.
									while(palabra.length() > maximoCaracteres){
										lineas.add(palabra.substring(0, maximoCaracteres));
										palabra = palabra.substring(maximoCaracteres);
									}
									strLinea = new String(palabra);
								}
							}
						}
						
						// Flushes the last line, cutting it into capacity-sized pieces if it is
						// still longer than the capacity.
						if(strLinea.length() != 0){
							while(strLinea.length() != 0){
								if(strLinea.length() > maximoCaracteres){
									lineas.add(strLinea.substring(0, maximoCaracteres));
									strLinea = new String(strLinea.substring(maximoCaracteres, strLinea.length()));
								}else{
									lineas.add(strLinea);
									strLinea = new String("");
								}
							}
						}
					}
				}else{
					lineas.add(textoImprimir);
				}
		}
		return lineas;
	}
	
	
	/**
	 * Splits text for a label field, also limiting the line count to how many font heights fit in
	 * the field height, with a minimum of 1. Example: a height of 40 ppp with a font height of 12
	 * allows 3 lines. Unlike the cell version, a wrapped line may fill the whole capacity, and
	 * hash strings are two characters shorter.
	 */
	public static ArrayList<String> textoAjustadoACampo(String textoImprimir, Graphics gc, int anchoCampoPPP, int  altoCampoPPP, String formatoImpresionCampos, boolean bNumero){
		ArrayList<String> lineas = new ArrayList<String>();
		
		int pixelsTamanioString = gc.getFontMetrics().stringWidth(textoImprimir);
		int maximoCaracteres = (int)(anchoCampoPPP / FuncionesImpresion.calcularAnchoMedioLetra(gc));
		int maximoLineas = altoCampoPPP / gc.getFontMetrics().getHeight();
		if(maximoLineas==0) maximoLineas=1;
		
		// Font-reduction mode is matched after quitarCaracteresEspeciales and returns the text as
		// one line, so imprimirCampoTexto can shrink the font to fit.
		if(pixelsTamanioString <= anchoCampoPPP ||
				formatoImpresionCampos.equals("Imprimir el texto completo") ||
				(FuncionesCadenas.quitarCaracteresEspeciales(formatoImpresionCampos).equals("Reducir tamanio de fuente")) ){
			lineas.add(textoImprimir);
		}else{
			if(formatoImpresionCampos.equals("Imprimir linea de texto cortada")){
				if(bNumero && !textoImprimir.substring(0, Math.min(maximoCaracteres, textoImprimir.length())).equals(textoImprimir))
					lineas.add(FuncionesCadenas.getStringAlmohadilla(maximoCaracteres-2));
				else
					lineas.add(textoImprimir.substring(0, Math.min(maximoCaracteres, textoImprimir.length())));
			}else if(formatoImpresionCampos.equals("Imprimir diviviendo texto en lineas")){
				int numLineasNecesarias = (textoImprimir.length() / maximoCaracteres);
				if((textoImprimir.length() % maximoCaracteres) != 0)
					numLineasNecesarias++;
				
				// A number that needs more than one line fills every allowed line with hash marks.
				if(bNumero && numLineasNecesarias > 1){
					for(int i=0; i<maximoLineas; i++)
						lineas.add(FuncionesCadenas.getStringAlmohadilla(maximoCaracteres-2));
				}else{
				
					String[] splitPalabras = textoImprimir.split(" ");
					
					String strLinea = new String();
					for(int i=0; i<splitPalabras.length; i++){
						String palabra = splitPalabras[i];
						
						if(strLinea.length() == 0 && (strLinea + palabra).length() <= maximoCaracteres)
							strLinea += palabra;
						else if(strLinea.length() != 0 && (strLinea + " " + palabra).length() <= maximoCaracteres)
							strLinea += " " + palabra;
						else{
							if(strLinea.length() != 0)
								lineas.add(strLinea);
							if(palabra.length() <= maximoCaracteres)
								strLinea = new String(palabra);
							else{
								while(palabra.length() > maximoCaracteres){
									lineas.add(palabra.substring(0, maximoCaracteres));
									palabra = palabra.substring(maximoCaracteres);
								}
								strLinea = new String(palabra);
							}
						}
					}
					
					if(strLinea.length() != 0){
						lineas.add(strLinea);
					}
				}
			}
		}
		
		// Extra lines beyond the height limit are dropped, and the kept part is copied into a new
		// list.
		if(lineas.size() > maximoLineas){
			return new ArrayList<String>(lineas.subList(0, maximoLineas));
		}else
			return lineas;
	}
	
	/**
	 * Draws one text field. A single line gets alignment, optional font shrinking and optional
	 * two-font number rendering. Multiple lines are drawn left-aligned, one font height apart. The
	 * Graphics colour and font stay changed afterwards.
	 */
	public static void imprimirCampoTexto(CamposAImprimir campo, Graphics gc, 
			int pppXCampo, int pppYCampo, 
			int anchoCampo, int altoCampo, 
			String strFormatoImpresionCampos, String textoImprimir, boolean modoDebug){			
		
		int pppXOri = pppXCampo;
		int pppYOri = pppYCampo;
		gc.setColor(new Color(campo.getRojo(),campo.getVerde(),campo.getAzul()));
		gc.setFont(new Font(campo.getFamiliaFuente(),campo.getEstilo(),campo.getTamanioFuente()));
		
				
		
		ArrayList<String> textoDividido = FuncionesComunesImpresionPersonalizada
			.textoAjustadoACampo(textoImprimir, gc, anchoCampo,altoCampo, strFormatoImpresionCampos, campo.esNumero());
		
		if(textoDividido.size()==1){
			if(modoDebug){
				Graphics2D g2d = (Graphics2D)gc;
				
				Rectangle2D rectangle = new Rectangle2D.Double(pppXCampo, pppYCampo, anchoCampo, altoCampo);
				float dash[] = {2.0f};
				g2d.setStroke(new BasicStroke(1.0f,
				                               BasicStroke.CAP_ROUND,
				                               BasicStroke.JOIN_ROUND,
				                               1.0f,
				                               dash,
				                               0.0f));
				g2d.draw(rectangle);
			}
			
			textoImprimir = textoDividido.get(0);
			int pixelsTamanioString = gc.getFontMetrics().stringWidth(textoImprimir);
			
			
			// Se reduce la fuente hasta que el texto quepa; si no cabe ni con tamanio 1 se imprimen almohadillas
			if((FuncionesCadenas.quitarCaracteresEspeciales(strFormatoImpresionCampos).equals("Reducir tamanio de fuente")) &&
					(pixelsTamanioString > anchoCampo)){
				Font font_original = gc.getFont();
				int iTamFuente = font_original.getSize();
				boolean bNoCabeTexto = true;
				
				// Tries each size from the current one down to 1 and stops at the first size where
				// the text fits, leaving that font on gc. Example: size 12 that first fits at 9
				// leaves size 9. If even size 1 is too wide, the original font is restored and
				// hash marks are printed.
				for(int iTamPosible=iTamFuente;iTamPosible>0 && bNoCabeTexto;iTamPosible--){
				
					Font modificada = new Font(font_original.getName(),font_original.getStyle(),iTamPosible);
					gc.setFont(modificada);
					
					int pixelsReducidos = gc.getFontMetrics().stringWidth(textoImprimir);
					if(pixelsReducidos <= anchoCampo)
						bNoCabeTexto = false;
				}
				
				if(bNoCabeTexto){
					gc.setFont(font_original);
					
					int maximoCaracteres = (int)(anchoCampo / FuncionesImpresion.calcularAnchoMedioLetra(gc));
					textoImprimir = FuncionesCadenas.getStringAlmohadilla(maximoCaracteres-2);
				}
				
				pixelsTamanioString = gc.getFontMetrics().stringWidth(textoImprimir);
			}
			
				
			// Horizontal alignment works from the measured width. Example: x=100, width 200 and
			// text 50 give x=250 for right alignment and 175 for centred; any other option keeps
			// x.
			if(campo.getOpcionTipo().equals("Texto alineado horizonal a derecha, vertical superior")||
				campo.getOpcionTipo().equals("Texto alineado horizonal a derecha, vertical centrado") ||
				campo.getOpcionTipo().equals("Texto alineado horizonal a derecha, vertical inferior"))
				pppXCampo = pppXCampo + anchoCampo - pixelsTamanioString; 
			else if(campo.getOpcionTipo().equals("Texto alineado horizonal centrado, vertical superior") ||
				campo.getOpcionTipo().equals("Texto alineado horizonal centrado, vertical centrado") ||
				campo.getOpcionTipo().equals("Texto alineado horizonal centrado, vertical inferior"))
				pppXCampo = pppXCampo + (anchoCampo / 2) - (pixelsTamanioString / 2);
			
			// Y becomes the drawString baseline. Centred text sits at the middle plus a third of
			// the font height, bottom text on the bottom edge, and top text one font height minus
			// a third below the top. Example: top 100 and height 15 give a baseline of 110.
			if(campo.getOpcionTipo().equals("Texto alineado horizonal a izquierda, vertical centrado") ||
				campo.getOpcionTipo().equals("Texto alineado horizonal a derecha, vertical centrado") ||
				campo.getOpcionTipo().equals("Texto alineado horizonal centrado, vertical centrado"))
				pppYCampo = pppYCampo + (altoCampo / 2 ) + (gc.getFontMetrics().getHeight() / 3 );
			else if(campo.getOpcionTipo().equals("Texto alineado horizonal a izquierda, vertical inferior") ||
				campo.getOpcionTipo().equals("Texto alineado horizonal a derecha, vertical inferior") ||
				campo.getOpcionTipo().equals("Texto alineado horizonal centrado, vertical inferior"))
					pppYCampo = pppYCampo + altoCampo;
			else
				pppYCampo = pppYCampo + gc.getFontMetrics().getHeight() - (gc.getFontMetrics().getHeight() / 3 );
			
			if(!campo.esNumeroBiFuente()){
				gc.drawString(textoImprimir, pppXCampo, pppYCampo);
			}else{
				// The decimal separator is whichever of '.' or ',' occurs last. Example:
				// "1.234,56" splits into "1.234" and ",56".
				int posicionDecimal = 0;
				if (textoImprimir.lastIndexOf(".") > textoImprimir.lastIndexOf(","))
					posicionDecimal = textoImprimir.lastIndexOf(".");
				else
					posicionDecimal = textoImprimir.lastIndexOf(",");
				
				if(!textoImprimir.contains(".") && !textoImprimir.contains(",")){
					gc.drawString(textoImprimir, pppXCampo, pppYCampo);
				}else{
					// Parte entera y parte decimal se imprimen con fuente y color distintos
					Font font_fuenteTexto = gc.getFont();
					Color color_colorTexto = new Color(campo.getRojo(),campo.getVerde(),campo.getAzul());
					// The decimal font scales by the same ratio as any shrink applied to the main
					// font, using integer arithmetic. Example: a nominal size of 10, a decimal
					// size of 8 and a shrink to 5 give 8*5/10 = 4.
					Font font_fuenteTextoDecimal = new Font(campo.getFamiliaFuenteDecimal(),campo.getEstiloDecimal(),
							campo.getTamanioFuenteDecimal() * font_fuenteTexto.getSize() / campo.getTamanioFuente());
					Color color_colorTextoDecimal = new Color(campo.getRojoDecimal(),campo.getVerdeDecimal(),campo.getAzulDecimal());
					
					// Restores the original origin because alignment must be recomputed from the
					// combined width of both fonts.
					pppXCampo = pppXOri; 
					pppYCampo = pppYOri;
	
					gc.setFont(font_fuenteTexto);
					int widthEntero = gc.getFontMetrics().stringWidth(textoImprimir.substring(0,posicionDecimal));
					int heightEntero = gc.getFontMetrics().getHeight();
								
					gc.setFont(font_fuenteTextoDecimal);
					int widthDecimal = gc.getFontMetrics().stringWidth(textoImprimir.substring(posicionDecimal));
					int heightDecimal = gc.getFontMetrics().getHeight();
					
					gc.setFont(font_fuenteTexto);
								
					pixelsTamanioString = widthEntero + widthDecimal;
	
					// Vertical placement uses the taller of the two fonts.
					int pixelesAlto = (heightDecimal > heightEntero) ? heightDecimal : heightEntero;
	    			  
					if(campo.getOpcionTipo().equals("Texto alineado horizonal a derecha, vertical superior") ||
					   campo.getOpcionTipo().equals("Texto alineado horizonal a derecha, vertical centrado") ||
					   campo.getOpcionTipo().equals("Texto alineado horizonal a derecha, vertical inferior"))
						pppXCampo = pppXCampo + anchoCampo - pixelsTamanioString; 
					else if(campo.getOpcionTipo().equals("Texto alineado horizonal centrado, vertical superior") ||
							campo.getOpcionTipo().equals("Texto alineado horizonal centrado, vertical centrado") ||
							campo.getOpcionTipo().equals("Texto alineado horizonal centrado, vertical inferior"))
						pppXCampo = pppXCampo + (anchoCampo / 2) - (pixelsTamanioString / 2);
							
					if(campo.getOpcionTipo().equals("Texto alineado horizonal a izquierda, vertical centrado") ||
							campo.getOpcionTipo().equals("Texto alineado horizonal a derecha, vertical centrado") ||
							campo.getOpcionTipo().equals("Texto alineado horizonal centrado, vertical centrado"))
						pppYCampo = pppYCampo + (altoCampo / 2 ) + (pixelesAlto / 3 );
					else if(campo.getOpcionTipo().equals("Texto alineado horizonal a izquierda, vertical inferior") ||
							campo.getOpcionTipo().equals("Texto alineado horizonal a derecha, vertical inferior") ||
								campo.getOpcionTipo().equals("Texto alineado horizonal centrado, vertical inferior"))
							pppYCampo = pppYCampo + altoCampo;
					else
						pppYCampo = pppYCampo + pixelesAlto - (pixelesAlto / 3 );
					
					// The decimal part is drawn right after the integer part's exact bounds in the
					// main font.
					int anchoParteEntera =
						(int)(gc.getFontMetrics().getStringBounds(textoImprimir.substring(0, posicionDecimal), gc).getWidth());
					
					gc.setFont(font_fuenteTexto);
					gc.setColor(color_colorTexto);
					gc.drawString(textoImprimir.substring(0,posicionDecimal), pppXCampo, pppYCampo);
					
					gc.setFont(font_fuenteTextoDecimal);
					gc.setColor(color_colorTextoDecimal);
					gc.drawString(textoImprimir.substring(posicionDecimal), pppXCampo+anchoParteEntera, pppYCampo);
				}
			}
		}else{
			// The baseline moves down before each line, so the first line sits one font height
			// below the field top. The debug box height grows by the same amount per line.
			int altoFinal = altoCampo;
			int pixelsAltoString = gc.getFontMetrics().getHeight();
			for(int lineaTexto=0; lineaTexto < textoDividido.size();lineaTexto++){
				String lineaDelCampo = textoDividido.get(lineaTexto);
				pppYCampo+=pixelsAltoString;
				altoFinal+=pixelsAltoString;
				gc.drawString(lineaDelCampo, pppXCampo, pppYCampo);
			}
			
			if(modoDebug){
				Graphics2D g2d = (Graphics2D)gc;
				
				Rectangle2D rectangle = new Rectangle2D.Double(pppXCampo, pppYOri, anchoCampo, altoFinal);
				float dash[] = {2.0f};
				g2d.setStroke(new BasicStroke(1.0f,
				                               BasicStroke.CAP_ROUND,
				                               BasicStroke.JOIN_ROUND,
				                               1.0f,
				                               dash,
				                               0.0f));
				g2d.draw(rectangle);
			}
		}
	}
	
	/**
	 * Draws one sheet of labels, filling slots from etiquetaInicio until the labels run out or the
	 * slot number passes the page maximum. It returns the barcode counter so numbering continues
	 * on the next call. Example: with 10 per page, pageIndex 2 and indexInicio 3, drawing starts
	 * at label 17.
	 */
	public static int imprimirHojaEtiquetas(Shell shell, Graphics g, int pageIndex, int numeroMaximoEtiquetasPagina, int indexInicio,int etiquetaInicio, ArrayList<EtiquetaOBloqueDocumento> lasEtiquetas,
			PlantillaEtiquetas plantilla, int iNumBarcode, HashMap<String, Image> almacenImagenes) throws PrinterException{
	
		// Landscape rotates by 270 degrees and shifts by the page width in ppp so the rotated
		// content lands on the page.
		if(plantilla.isModoApaisado() && g instanceof Graphics2D){
			((Graphics2D)g).rotate(Math.toRadians(270));
			((Graphics2D)g).translate(-FuncionesImpresion.convertirCentimetrosAPPP(plantilla.getAnchoPaginaCM()),0);
		}		
		
		for(int i=pageIndex*numeroMaximoEtiquetasPagina-(pageIndex==0?0:indexInicio); i<lasEtiquetas.size() && etiquetaInicio<=numeroMaximoEtiquetasPagina; i++,etiquetaInicio++){
			EtiquetaOBloqueDocumento laEtiqueta = lasEtiquetas.get(i); 
			
		    Float posicionInicio[] = plantilla.getPosicionEtiqueta(etiquetaInicio);
     
		    // Template positions are in centimetres, with X at index 0 and Y at index 1, and the
		    // sheet margins are added before converting.
		    posicionInicio[0]+=plantilla.getMargen_horizontal_etiquetas_CM();
	        posicionInicio[1]+=plantilla.getMargen_vertical_etiquetas_CM();
	    
			LinkedHashMap<String, CamposAImprimir> campos = plantilla.getCamposEtiqueta();
			Set<String> identificadores = campos.keySet();
			Iterator<String> iter = identificadores.iterator();
			
			while(iter.hasNext()){
				String key = iter.next();
				CamposAImprimir campo = campos.get(key);
			
				int pppXCampo = FuncionesImpresion.convertirCentimetrosAPPP(posicionInicio[0] + campo.getPosicionX());
				int pppYCampo = FuncionesImpresion.convertirCentimetrosAPPP(posicionInicio[1] + campo.getPosicionY());
				
				int anchoCampo = FuncionesImpresion.convertirCentimetrosAPPP(campo.getAncho());
				int altoCampo = FuncionesImpresion.convertirCentimetrosAPPP(campo.getAlto());
				
				String textoImprimir = "";
				
				if(campo.esBarcode())
					textoImprimir = FuncionesBarCode.obtenerTextoBarCode(campo.getValor(), laEtiqueta, campo.getOpcionTipo());
				else
					textoImprimir=FuncionesImpresionParametrizables.obtenerMensajeImprimir(campo.getValor(), laEtiqueta);
				
				// Both masks can apply here, and the number mask also covers two-font numbers.
				if(textoImprimir != null && campo.esFecha() && campo.getMascaraFecha() != null && !campo.getMascaraFecha().equals("")){
					String strConvertido = FuncionesFechas.formatearFechaServidorConPatron(textoImprimir, campo.getMascaraFecha());
					if(strConvertido != null)
						textoImprimir = strConvertido;
				}
				if(textoImprimir!=null && (campo.esNumero()||campo.esNumeroBiFuente()) && campo.getMascaraNumero() != null && !campo.getMascaraNumero().equals("")){
					String strConvertido = FuncionesCadenas.getNumeroFormateado(textoImprimir, campo.getMascaraNumero());
					if(strConvertido != null)
						textoImprimir = strConvertido;
				}
				
				if(campo.esImagen()){
					// Image fields read the file named by the field value under the user templates
					// folder. A failure is logged and the field is left blank.
					String rutaFichero = ConectorCustomReports.getStrUserTemplatesPath() + campo.getValor();
					try{
		    			
		    			ImageIcon code = new ImageIcon(rutaFichero);
		    			
		    			g.drawImage(code.getImage(), pppXCampo, pppYCampo, anchoCampo, altoCampo, null );
		    			
		    		} catch(Exception e){
		    			ConectorCustomReports.sendLog(e, "No se ha podido imprimir la imagen " + rutaFichero);
		    		}
				}
				else if(campo.esBarcode()){
					// A random UUID together with the counter gives each generated barcode image
					// its own file name, and every image is put in almacenImagenes under its path.
					String name = UUID.randomUUID().toString();
					String rutaFichero = ConectorCustomReports.getStrLabelsTmpPath() + iNumBarcode + "_impresion_" + name + "_" + campo.getOpcionTipo() + ".png";
					try{
		    			
		    			String codigoLegible = GeneradorBarCode.generarBarCode(rutaFichero, textoImprimir, 
		    				campo.getOpcionTipo(), campo.getFamiliaFuente(), 
		    				campo.getTamanioFuente(), campo.getAncho(), campo.getAlto());
		    			
		    			if(campo.getMascaraBarcode()!=null && campo.esBarcodeAplicableMascara())
		    				codigoLegible = FuncionesImpresionParametrizables.parsearCodebarAMascara(codigoLegible, campo.getMascaraBarcode());
		    			
		    			ImageIcon code = new ImageIcon(rutaFichero);
	    				almacenImagenes.put(rutaFichero, code.getImage());
		    			
	    				// PDF417 codes are drawn at their natural size and right-aligned when
	    				// narrower than the field. Other codes are stretched to the field and get
	    				// their readable text centred below it.
	    				if(!campo.getOpcionTipo().equals("pdf417")){
			    			g.drawImage(code.getImage(), pppXCampo, pppYCampo, anchoCampo, altoCampo, null );
	    				}else{
	    					if(code.getIconWidth()<anchoCampo)
	    						pppXCampo += (anchoCampo - code.getIconWidth());
	    					g.drawImage(code.getImage(), pppXCampo, pppYCampo, code.getIconWidth(), code.getIconHeight(), null );
	    				}
	    			
		    			if(!campo.getOpcionTipo().equals("pdf417")){
			    			g.setColor(new Color(campo.getRojo(),campo.getVerde(),campo.getAzul()));
			    			g.setFont(new Font(campo.getFamiliaFuente(),campo.getEstilo(),campo.getTamanioFuente()));
			    			int pixelsTamanioString = g.getFontMetrics().stringWidth(codigoLegible);    			
			    			
			    			pppXCampo = pppXCampo + (anchoCampo / 2) - (pixelsTamanioString / 2);
			    			// The readable text's baseline sits below the field bottom by a font
			    			// height minus a third.
			    			int y = pppYCampo + altoCampo + (g.getFontMetrics().getHeight() - (g.getFontMetrics().getHeight() / 3 ));
			    			
			    			g.drawString(codigoLegible, pppXCampo, y);
		    			}
		    			
					} catch(Exception e){
						// Responder SI en el dialogo cancela la impresion; NO la continua marcando el hueco del codigo
						int respuesta = SWT.NO;
						// The shared flag decides what happens on failure. A value of -1 asks the
						// user, 1 cancels without asking, and any other value continues.
						if(ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS == -1){

			    			// Uses the SWT shell for the question when one is available, and its
			    			// own message window otherwise.
			    			if(shell!=null)
			    				respuesta = FuncionesGraficas.mostrarMensaje(shell, cadenasEtiquetas.getString("STR_TITULO_MSG_CANCELACION_IMPRESION").trim(), cadenasEtiquetas.getString("STR_MSG_CANCELACION_IMPRESION").trim(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
			    			else{
			    				VentanaMensajes vmCancelarImpresion = new VentanaMensajes(cadenasEtiquetas.getString("STR_TITULO_MSG_CANCELACION_IMPRESION").trim(),cadenasEtiquetas.getString("STR_MSG_CANCELACION_IMPRESION").trim(),SWT.ICON_QUESTION);
		        				respuesta = vmCancelarImpresion.lanzar();
			    			}
	
			    			
		    			} else if(ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS == 1){
		    				respuesta = SWT.YES;
		    			}
						
						// Any answer other than NO cancels. Setting the flag to 1 makes later
						// failures cancel at once.
						if(respuesta != SWT.NO){
							ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS = 1;
							throw new PrinterException("Cancelada impresi\u00ef\u00bf\u00bdn por el usuario (No se puedo generar codigo de barras)");
						}
						
		    			// After a continue, the flag becomes 0, so later failures are not asked
		    			// again and simply mark their field.
		    			ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS = 0;
		    			// Marks the failed barcode's area with a box and crossed diagonals.
		    			g.drawRect(pppXCampo, pppYCampo, anchoCampo, altoCampo);
		    			g.drawLine(pppXCampo, pppYCampo, pppXCampo + anchoCampo, pppYCampo + altoCampo);
		    			g.drawLine(pppXCampo + anchoCampo, pppYCampo, pppXCampo, pppYCampo + altoCampo);
					}
					// The counter advances for every barcode field drawn, including failures that
					// continue.
					iNumBarcode++;
				}
				else if(campo.esDibujoCuadrado()){
					g.setColor(new Color(campo.getRojo(),campo.getVerde(),campo.getAzul()));
					g.setFont(new Font(campo.getFamiliaFuente(),campo.getEstilo(),campo.getTamanioFuente()));
					g.drawRect(pppXCampo, pppYCampo, anchoCampo, altoCampo);
				}
				else{
					// Every field type not handled above prints as text, without the debug box.
					imprimirCampoTexto(campo, g, pppXCampo, pppYCampo, anchoCampo, altoCampo, plantilla.getFormatoImpresionCampos(), textoImprimir,false);
				}
				

			}	
		}
		
		return iNumBarcode;
	}
}
