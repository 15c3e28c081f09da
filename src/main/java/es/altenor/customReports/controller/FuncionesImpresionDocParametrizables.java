package es.altenor.customReports.controller;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.controller.generator.GeneradorBarCode;
import es.altenor.customReports.model.CamposBloqueDocumentoImprimir;
import es.altenor.customReports.model.DatosColumna;
import es.altenor.customReports.model.DatosHoja;
import es.altenor.customReports.model.DatosLinea;
import es.altenor.customReports.model.PlantillaDocParametrizable;
import es.altenor.customReports.model.XMLLoader.EtiquetaOBloqueDocumento;
import es.altenor.customReports.model.parameters.ParametrosOpcionesParametrizados;
import es.altenor.customReports.view.VentanaMensajes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.ImageIcon;

import org.eclipse.swt.SWT;

/**
 * Clase contenedora de las funciones de impresion de documentos parametrizables
 */
public class FuncionesImpresionDocParametrizables {
	// Acceso a cadenas para los dialogos de impresion (previsualizacion, etc)
	static ResourceBundle cadenasEtiquetas = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionEtiquetas"); //$NON-NLS-1$
	
	/**
	 * Repartimiento de las lineas en las hojas
	 */
	public static ArrayList<DatosHoja> datosLineasPorHoja (Graphics g, PlantillaDocParametrizable plantilla, ArrayList<EtiquetaOBloqueDocumento> documentoCuerpo, LinkedHashMap<String, CamposBloqueDocumentoImprimir> columnasAImprimir, Float altoCuerpoCM, Float altoLineaCM, Float altoLineaExtraCM){
		// Splits the body elements into sheets in order. A sheet keeps taking lines while the
		// remaining body height covers them.
		ArrayList<DatosHoja> datosHojas = new ArrayList<DatosHoja>();
	
		int altoCuerpoPPP = FuncionesImpresion.convertirCentimetrosAPPP(altoCuerpoCM);
		int altoLineasPPP = FuncionesImpresion.convertirCentimetrosAPPP(altoLineaCM);
		int altoLineasExtraPPP = FuncionesImpresion.convertirCentimetrosAPPP(altoLineaExtraCM);
		
		// hoja cero
		int numHoja = 0;
		// Sheet zero always exists, so an empty body still yields one sheet with zero lines.
		datosHojas.add(new DatosHoja());
		
		int altoRestante = altoCuerpoPPP;
		boolean bInicioHoja = true;
				
		for(int i = 0; i < documentoCuerpo.size(); i++){
			// antes de nada comprobamos que el alto de esa linea cabe en la hoja, si no cabe hay que crear una nueva hoja
			DatosLinea datosLinea = FuncionesComunesImpresionPersonalizada.altoLineaImpresion(g, plantilla, i > 0 ? documentoCuerpo.get(i - 1) : null, documentoCuerpo.get(i), altoLineasPPP, altoLineasExtraPPP, bInicioHoja);
			// si la linea cabe
			if((altoRestante - datosLinea.altoLineaPPP) >= 0){
				DatosHoja datosAModificar = datosHojas.get(numHoja);
				datosAModificar.numLineas++;
				datosAModificar.datosLineas.add(datosLinea);
				datosHojas.set(numHoja, datosAModificar);
				
				altoRestante -= datosLinea.altoLineaPPP;
				bInicioHoja = false;
			}else{ // la linea no cabe en esa hoja
				// If the very first line does not fit, sheet zero stays in the list with no lines
				// and that line goes to sheet one.
				numHoja++;
				bInicioHoja = true;
				
				DatosHoja nuevaHoja = new DatosHoja();
				nuevaHoja.numLineas = 1;
				// se recalcula la linea como inicio de hoja
				datosLinea = FuncionesComunesImpresionPersonalizada.altoLineaImpresion(g, plantilla, i > 0 ? documentoCuerpo.get(i - 1) : null, documentoCuerpo.get(i), altoLineasPPP, altoLineasExtraPPP, bInicioHoja);
				
				nuevaHoja.datosLineas.add(datosLinea);
				datosHojas.add(nuevaHoja);
				altoRestante = altoCuerpoPPP - datosLinea.altoLineaPPP;
				bInicioHoja = false;
			}
		}
		
		return datosHojas;
	}
	
	



	/**
	 * Imprime la parte de cabecera de una hoja
	 *
	 * @param g				graphics
	 * @param datosCabecera	informacion a imprimir en las etiquetas de la cabecera del documento
	 * @param plantilla		datos de la plantilla a usar en la funcion
	 * @param posXInicial	posicionar la cabecera sea desplazada en X.
	 * @param posYInicial	posicionar la cabecera sea desplazada en Y (sumar a la Y del campo)
	 * @param pagActual			numero de pagina actual de la impresion (sirve para indicar si un bloqueDatos de la plantilla se imprime en esa página o no
	 * @param totalPag			total de paginas del documento impreso (sirve para indicar si se imprime en la última página o no)
	 * @param iNumBarcode	numero de barcodes impresos hasta el momento
	 * @param  almacenImagenes hash map donde se guardan las imagenes generadas de los codigos de barras
	 * @return	numero de barcodes actualizados con los nuevos de este metodo, para no repetir ficheros al pintar barcodes
	 */
	public static int imprimirCabecera (Graphics g, ArrayList<EtiquetaOBloqueDocumento> datosCabecera, PlantillaDocParametrizable plantilla, float posXInicial, float posYInicial, int pagActual, int totalPag, int iNumBarcode, HashMap<String, Image> almacenImagenes) throws Exception{
		LinkedHashMap<String, CamposBloqueDocumentoImprimir> camposImpresion = null;

		String strFormatoImpresionCampos=null;
		if(plantilla != null){
			camposImpresion=plantilla.getCamposCabeceraPie();
			strFormatoImpresionCampos=plantilla.getFormatoImpresionCampos();
		}

		// Fields are drawn in the LinkedHashMap insertion order, so a later field paints over an
		// earlier one in the same area.
		Set<String> identificadores = camposImpresion.keySet();
		Iterator<String> iter = identificadores.iterator();
		// con reverso la ultima pagina es la anterior al reverso final
		int ultimaPagina = plantilla.isConfigurarReverso() ? totalPag - 1 : totalPag;
		while(iter.hasNext()) {

			String key = iter.next();
			CamposBloqueDocumentoImprimir campo = camposImpresion.get(key);
			// sin zona de impresion el campo se imprime siempre
			if((campo.getZonaImpresion() == null || campo.getZonaImpresion().equals("")) || ((FuncionesCadenas.quitarCaracteresEspeciales(campo.getZonaImpresion()).equals("Imprimir en todas las paginas")) || (FuncionesCadenas.quitarCaracteresEspeciales(campo.getZonaImpresion()).equals("Imprimir solo en primera pagina") && pagActual == 1) || (FuncionesCadenas.quitarCaracteresEspeciales(campo.getZonaImpresion()).equals("Imprimir solo en ultima pagina") && pagActual == ultimaPagina))){
				int pppXCampo = FuncionesImpresion.convertirCentimetrosAPPP(posXInicial + campo.getPosicionX());
				int pppYCampo = FuncionesImpresion.convertirCentimetrosAPPP(posYInicial + campo.getPosicionY());
				int anchoCampo = FuncionesImpresion.convertirCentimetrosAPPP(campo.getAncho());
				int altoCampo = FuncionesImpresion.convertirCentimetrosAPPP(campo.getAlto());

				String textoImprimir = null;
				if(campo.esBarcode()){
					// para los codigo de barras hay extraerles su informacion si tienen un tag "@{}" en su valor
					textoImprimir = FuncionesBarCode.obtenerTextoBarCode(campo.getValor(), datosCabecera, pagActual, totalPag, campo.getMascaraFecha(), campo.getOpcionTipo());  // se modifica el valor obteniendo valor correspondiente del xml recibido
				}else{
					textoImprimir = FuncionesImpresionParametrizables.obtenerMensajeImprimir (campo.getValor(), datosCabecera, pagActual, totalPag, campo.getMascaraFecha()); // se modifica el valor obteniendo valor correspondiente del xml recibido
				}

				// se formatean las fechas y numeros segun su mascara
				if((campo.esFecha()) && (campo.getMascaraFecha()!=null) && (!campo.getMascaraFecha().equals(""))){
					// se le aplica la máscara, si coge al formato de fecha correcto y puede aplicar el formato
					String strConvertido = FuncionesFechas.formatearFechaServidorConPatron(textoImprimir, campo.getMascaraFecha());
					if(strConvertido != null){
						textoImprimir = strConvertido;
					}
				}else if(campo.esNumero() && (campo.getMascaraNumero()!=null) && (!campo.getMascaraNumero().equals(""))){
					// se le aplica la máscara, si coge al formato de numero correcto y puede aplicar el formato
					String strConvertido = FuncionesCadenas.getNumeroFormateado(textoImprimir, campo.getMascaraNumero());
					if(strConvertido != null){
						textoImprimir = strConvertido;
					}
				}

				if(campo.esImagen()){
					// Images are read from the templates folder. The value "@{logo}" switches to
					// the configured logo, and a null path skips the field.
					String rutaFichero = ConectorCustomReports.getStrUserTemplatesPath() + campo.getValor();
					boolean esLogo = false;
					if(campo.getValor().equals("@{logo}")){
						rutaFichero = ConectorCustomReports.getLogo();
						esLogo = true;
					}
					if (rutaFichero!=null){
						try{
							ImageIcon code = new ImageIcon(rutaFichero);

							// si el logo hay que mantener sus proporciones
							if(!esLogo){
								g.drawImage(code.getImage(), pppXCampo, pppYCampo, anchoCampo, altoCampo, null);
							}else{
								// The logo is scaled to fit inside the field keeping its
								// proportions, anchored at the top-left corner. A field 400x200
								// (ratio 0.5) with a square image gives 200x200. With an image
								// 200x50 (ratio 0.25) it gives 400x100.
								double ratioCampo = (double)altoCampo/(double)anchoCampo;
								double ratioImagen = (double)code.getIconHeight()/(double)code.getIconWidth();

								int width = 1;
								int height= 1;

								if(ratioCampo < ratioImagen){
									height = altoCampo;
									width = new Double(altoCampo/ratioImagen).intValue();
								}else{
									height = new Double(anchoCampo*ratioImagen).intValue();
									width = anchoCampo;
								}

								g.drawImage(code.getImage(), pppXCampo, pppYCampo, width, height, null);
							}

						}catch(Exception e){
							ConectorCustomReports.sendLog(e, "No se ha podido imprimir la imagen " + rutaFichero);
						}
					}
				}else if(campo.esDibujoCuadrado()){
					// Colour and font stay set on g for the fields drawn after this one.
					g.setColor(new Color(campo.getRojo(), campo.getVerde(), campo.getAzul()));
					g.setFont(new Font(campo.getFamiliaFuente(), campo.getEstilo(), campo.getTamanioFuente()));

					g.drawRect(pppXCampo, pppYCampo, anchoCampo, altoCampo);
				}else if(campo.esBarcode()){
					// The counter plus a random UUID keeps file names distinct across fields and
					// pages. The counter advances even if generation fails, and the updated value
					// is returned so the next call continues from it.
					String name = UUID.randomUUID().toString();
					String rutaFichero= ConectorCustomReports.getStrLabelsTmpPath() + iNumBarcode + "_impresion_" + name+ "_" + campo.getOpcionTipo() + ".png";
					iNumBarcode++;
					try {
						String codigoLegible = GeneradorBarCode.generarBarCode(rutaFichero, textoImprimir, campo.getOpcionTipo(), campo.getFamiliaFuente(), campo.getTamanioFuente(), campo.getAncho(), campo.getAlto());

						// se le aplica la máscara única si hay mascara de barcode y este lector se la aplica
						if((campo.getMascaraBarcode() != null) && campo.esBarcodeAplicableMascara()){
							codigoLegible = FuncionesImpresionParametrizables.parsearCodebarAMascara(codigoLegible, campo.getMascaraBarcode());
						}

						ImageIcon code = new ImageIcon(rutaFichero);
						// se guarda por la ruta del fichero temporal para poder borrarlo al terminar
						almacenImagenes.put(rutaFichero, code.getImage());
						if (!campo.getOpcionTipo().equals("pdf417")){
							g.drawImage(code.getImage(), pppXCampo, pppYCampo, anchoCampo, altoCampo, null);
						}else{
							//Si el PDF417 es mas estrecho que el campo, se alinea a la derecha
							if(code.getIconWidth() < anchoCampo){
								pppXCampo = pppXCampo + (anchoCampo-code.getIconWidth());
							}

							// PDF417 is drawn at its generated size, converted from pixels to
							// millimetres to PPP, rather than stretched to the field.
							int pppAnchoImg = FuncionesImpresion.convertirMilimetrosAPPP(FuncionesImpresion.pixelesAMilimetros(code.getIconWidth()));
							int pppAltoImg = FuncionesImpresion.convertirMilimetrosAPPP(FuncionesImpresion.pixelesAMilimetros(code.getIconHeight()));
							g.drawImage(code.getImage(), pppXCampo, pppYCampo, pppAnchoImg , pppAltoImg , null);
						}
						// el pdf417 no tiene que tener el nombre
						if (!campo.getOpcionTipo().equals("pdf417")){
							g.setColor(new Color(campo.getRojo(), campo.getVerde(), campo.getAzul()));
							g.setFont(new Font(campo.getFamiliaFuente(), campo.getEstilo(), campo.getTamanioFuente()));
							//Imprimimos el texto debajo del campo
							int pixelsTamanioString = g.getFontMetrics().stringWidth(codigoLegible);
							// Centres the readable text under the field: a field 200 wide with
							// text 80 wide gives x + 60. pppXCampo is reassigned here, so the
							// debug outline drawn later in this iteration uses the shifted x.
							pppXCampo = pppXCampo + anchoCampo/2-pixelsTamanioString/2;
							// The baseline sits two thirds of a font height below the bottom edge:
							// font height 12 puts it 8 below.
							int y = pppYCampo+altoCampo+g.getFontMetrics().getHeight()-g.getFontMetrics().getHeight()/3;
							g.drawString (codigoLegible, pppXCampo, y);
						}
					} catch (Exception e) {
						String razon = "";
						// Gestionamos la generación del código de barras defectuosa,
						// notificando al usuario si desea continuar o no la impresión
						if(e.getMessage() != null && !e.getMessage().equals("")){
							ConectorCustomReports.sendLog(e.getMessage());
							razon = "\n(" + e.getMessage() + ")";
						}
						// Reply SWT.NO continues and any other value cancels. The static
						// I_ERROR_CODIGO_BARRAS holds the choice: -1 asks the user, 1 cancels
						// without asking, 0 continues without asking. Nothing in this class sets
						// it back to -1, so the first answer applies to every later barcode.
						int respuesta = SWT.NO; // continuar
						if(ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS == -1){
							respuesta = new VentanaMensajes(cadenasEtiquetas.getString("STR_TITULO_MSG_CANCELACION_IMPRESION").trim(), cadenasEtiquetas.getString("STR_MSG_CANCELACION_IMPRESION").trim() + razon, SWT.ICON_QUESTION).lanzar(); //$NON-NLS-1$ //$NON-NLS-2$
						}else if(ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS == 1){
							respuesta = SWT.YES; // cancelar, ya se cancelo antes
						}
						if(respuesta != SWT.NO){
							// se cancela la impresion y se recuerda para los siguientes codigos de barras
							ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS = 1;
							// The exception leaves this method, so the rest of the page is not
							// drawn and the caller receives the cancellation.
							throw new Exception("Cancelada impresion por el usuario (No se puedo generar codigo de barras)");
						}else{
							// se continua sin volver a preguntar, marcando el hueco del codigo con un aspa
							ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS = 0;
							g.drawRect(pppXCampo, pppYCampo, anchoCampo, altoCampo);
							g.drawLine(pppXCampo, pppYCampo, pppXCampo + anchoCampo, pppYCampo + altoCampo);
							g.drawLine(pppXCampo + anchoCampo, pppYCampo, pppXCampo, pppYCampo + altoCampo);
						}
					}
				}else{

					FuncionesComunesImpresionPersonalizada.imprimirCampoTexto(campo, g, pppXCampo, pppYCampo, anchoCampo, altoCampo, strFormatoImpresionCampos, textoImprimir, plantilla.isModoDebug());
				}

				// en modo debug se dibuja el contorno discontinuo de fechas, numeros, codigos de barras, imagenes y cuadrados
				if(plantilla.isModoDebug() && (((campo.esFecha()) && (campo.getMascaraFecha()!=null) && (!campo.getMascaraFecha().equals(""))) ||
						((campo.esNumero()) && (campo.getMascaraNumero()!=null) && (!campo.getMascaraNumero().equals(""))) ||
						campo.esBarcode() || campo.esImagen() || campo.esDibujoCuadrado())){
					Graphics2D g2d = (Graphics2D) g;
					Rectangle2D rectangle = new Rectangle2D.Double(pppXCampo, pppYCampo, anchoCampo, altoCampo);
					// Cap and join value 1 are the round styles, and the dash array {2} gives 2
					// on, 2 off. The stroke stays set on g for whatever is drawn afterwards.
					g2d.setStroke(new BasicStroke(1f, 1, 1, 1.0f, new float[]{2}, 0));
					g2d.draw(rectangle);
				}
			}
		}
		return iNumBarcode;
	}




	/**
	 * Draws the body lines of one sheet for the given page. iteracion numbers the barcode temp
	 * files; it advances once per barcode, whether generation succeeds or not, and is returned
	 * updated.
	 */
	public static int imprimirLineas (Graphics g, PlantillaDocParametrizable plantilla, ArrayList<DatosHoja> datosLineasPorHoja, int pageIndex, int iteracion, HashMap<String, Image> almacenImagenes) throws Exception{
		// posicion de inicio del cuerpo
		Float posXInicioCuerpo = plantilla.getPosX_cuerpo();
		Float posYInicioCuerpo = plantilla.getPosY_cuerpo();

		int altoLineasCuerpoPPP = FuncionesImpresion.convertirCentimetrosAPPP(plantilla.getAltoLineaCM());

		int posYInicioLineaPPP = FuncionesImpresion.convertirCentimetrosAPPP(posYInicioCuerpo);

		// con reverso cada hoja ocupa dos paginas
		if(plantilla.isConfigurarReverso()){
			// With a reverse side, page indexes come in front/back pairs. Pages 0 and 1 use sheet
			// 0, pages 2 and 3 use sheet 1, and so on.
			pageIndex = pageIndex/2;
		}
		// recorre las lineas de la hoja
		for(int numLinea = 0; numLinea < datosLineasPorHoja.get(pageIndex).numLineas; numLinea++){
			DatosLinea datosLinea = datosLineasPorHoja.get(pageIndex).datosLineas.get(numLinea);
			// recorre las columnas de la linea
			for(int numColumna = 0; numColumna < datosLinea.datosColumnas.size(); numColumna++){
				DatosColumna datosColumn = datosLinea.datosColumnas.get(numColumna);
				int pppXColumna = FuncionesImpresion.convertirCentimetrosAPPP(posXInicioCuerpo + datosColumn.informacionImpresion.getPosicionX());
				// iDesplazamientoYPPP is a per-column vertical offset added after the template
				// position.
				int pppYColumna = posYInicioLineaPPP + FuncionesImpresion.convertirCentimetrosAPPP(datosColumn.informacionImpresion.getPosicionY()) + datosColumn.iDesplazamientoYPPP;

				int anchoColumna = FuncionesImpresion.convertirCentimetrosAPPP(datosColumn.informacionImpresion.getAncho());
				int altoColumna = FuncionesImpresion.convertirCentimetrosAPPP(datosColumn.informacionImpresion.getAlto());

				g.setColor(new Color(datosColumn.informacionImpresion.getRojo(), datosColumn.informacionImpresion.getVerde(), datosColumn.informacionImpresion.getAzul()));
				g.setFont(new Font(datosColumn.informacionImpresion.getFamiliaFuente(), datosColumn.informacionImpresion.getEstilo(), datosColumn.informacionImpresion.getTamanioFuente()));

				if(datosColumn.informacionImpresion.esImagen()){
					String rutaFichero = ConectorCustomReports.getStrUserTemplatesPath() + datosColumn.informacionImpresion.getValor();
					boolean esLogo = false;
					if(datosColumn.informacionImpresion.getValor().equals("@{logo}")){
						rutaFichero = ConectorCustomReports.getLogo();
						esLogo = true;
					}
					if (rutaFichero!=null){
						try{
							ImageIcon code = new ImageIcon(rutaFichero);

							// si el logo hay que mantener sus proporciones
							if(!esLogo){
								g.drawImage(code.getImage(), pppXColumna, pppYColumna, anchoColumna, altoColumna, null);
							}else{
								double ratioCampo = (double)altoColumna/(double)anchoColumna;
								double ratioImagen = (double)code.getIconHeight()/(double)code.getIconWidth();

								int width = 1;
								int height= 1;

								if(ratioCampo < ratioImagen){
									height = altoColumna;
									width = new Double(altoColumna/ratioImagen).intValue();
								}else{
									height = new Double(anchoColumna*ratioImagen).intValue();
									width = anchoColumna;
								}

								g.drawImage(code.getImage(), pppXColumna, pppYColumna, width, height, null);
							}
						}catch(Exception e){
							ConectorCustomReports.sendLog(e, "No se ha podido imprimir la imagen " + rutaFichero);
						}
					}
				}else if(datosColumn.informacionImpresion.esImagenDeDetalle() && !datosColumn.strTextoColumnaSinSplit.equals("")){

					String rutaFichero = null;
					try {
						// la imagen se elige segun las condiciones de detalle aplicadas al texto de la columna;
						// si ninguna se cumple no hay imagen, pero el texto se imprime igualmente
						String strImagen = datosColumn.informacionImpresion.getCondicionesDeDetalle().getResultado(datosColumn.lineasTextoAImprimir.get(0));
						rutaFichero = ConectorCustomReports.getStrUserTemplatesPath() + strImagen;

						if (strImagen != null) {
							ImageIcon code = new ImageIcon(rutaFichero);

							g.drawImage(code.getImage(), pppXColumna, pppYColumna, anchoColumna, altoColumna, null);
						}
						int pixelsAltoString = g.getFontMetrics().getHeight();

						for(int lineaTexto = 0; lineaTexto < datosColumn.lineasTextoAImprimir.size(); lineaTexto++){
							// imprimir texto linea por linea
							String lineaDeLaCelda = datosColumn.lineasTextoAImprimir.get(lineaTexto);

							if(datosColumn.lineasTextoAImprimir.size() == 1){
								int x = pppXColumna;
								int y = pppYColumna;

								y = pppYColumna + pixelsAltoString + FuncionesImpresion.convertirCentimetrosAPPP(datosColumn.informacionImpresion.getPosicionYTextoDetalle());
								x = pppXColumna + FuncionesImpresion.convertirCentimetrosAPPP(datosColumn.informacionImpresion.getPosicionXTextoDetalle());


								//Si solo habia una linea (suele ser una columna) se dibuja ahi;
								g.drawString (lineaDeLaCelda, x, y);
							}else{
								//en las demas lineas se usa la posicion y a partir de ahi
								pppYColumna = pppYColumna + pixelsAltoString;
								int x = pppXColumna;
								int y = pppYColumna;
								y = pppYColumna + FuncionesImpresion.convertirCentimetrosAPPP(datosColumn.informacionImpresion.getPosicionYTextoDetalle());
								x = pppXColumna + FuncionesImpresion.convertirCentimetrosAPPP(datosColumn.informacionImpresion.getPosicionXTextoDetalle());
								g.drawString (lineaDeLaCelda, x, y);
							}
						}
					} catch (Exception e) {
						ConectorCustomReports.sendLog(e, "No se ha podido imprimir la imagen " +  rutaFichero);
					}

				}else if(datosColumn.informacionImpresion.esBarcode()){
					// Here the name depends only on iteracion and the type, with no UUID. Two
					// barcodes get distinct files only if the caller passes a counter that has not
					// been used before.
					String rutaFichero= ConectorCustomReports.getStrLabelsTmpPath() + iteracion + "_impresion_" + datosColumn.informacionImpresion.getOpcionTipo() + ".png";
					iteracion++;
					try {
						String codigoLegible = GeneradorBarCode.generarBarCode(rutaFichero, datosColumn.strTextoColumnaSinSplit, datosColumn.informacionImpresion.getOpcionTipo(), datosColumn.informacionImpresion.getFamiliaFuente(), datosColumn.informacionImpresion.getTamanioFuente(), datosColumn.informacionImpresion.getAncho(), datosColumn.informacionImpresion.getAlto());
						// se le aplica la máscara única si hay mascara de barcode y este lector se la aplica
						if((datosColumn.informacionImpresion.getMascaraBarcode()!=null) && datosColumn.informacionImpresion.esBarcodeAplicableMascara()){
							codigoLegible = FuncionesImpresionParametrizables.parsearCodebarAMascara(codigoLegible, datosColumn.informacionImpresion.getMascaraBarcode());
						}

						ImageIcon code = new ImageIcon(rutaFichero);
						// The path is recorded so realizarImpresion can delete the file after
						// printing. A barcode whose generation threw never reaches this put.
						almacenImagenes.put(rutaFichero, code.getImage());
						if (!datosColumn.informacionImpresion.getOpcionTipo().equals("pdf417")){
							g.drawImage(code.getImage(), pppXColumna, pppYColumna, anchoColumna, altoColumna, null);
						}else{
							//Si el PDF417 es mas estrecho que la columna, se alinea a la derecha
							int pppXBarcode = pppXColumna;
							if(code.getIconWidth() < anchoColumna){
								pppXBarcode = pppXColumna + (anchoColumna-code.getIconWidth());
							}

							// Unlike the header and reverse, the body draws PDF417 at its raw
							// pixel size. It also prints the readable text under it.
							g.drawImage(code.getImage(), pppXBarcode, pppYColumna, code.getIconWidth() , code.getIconHeight() , null);
						}

						//Imprimimos el texto debajo del campo
						int pixelsTamanioString = g.getFontMetrics().stringWidth(codigoLegible);
						pppXColumna = pppXColumna + anchoColumna/2-pixelsTamanioString/2;
						int y = pppYColumna+altoColumna+g.getFontMetrics().getHeight()-g.getFontMetrics().getHeight()/3;
						g.drawString (codigoLegible, pppXColumna, y);

					} catch (Exception e) {
						// Gestionamos la generación del código de barras defectuosa,
						// notificando al usuario si desea continuar o no la impresión
						int respuesta = SWT.NO; // continuar
						if(ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS == -1){
							respuesta = new VentanaMensajes(cadenasEtiquetas.getString("STR_TITULO_MSG_CANCELACION_IMPRESION").trim(), cadenasEtiquetas.getString("STR_MSG_CANCELACION_IMPRESION").trim(), SWT.ICON_QUESTION).lanzar(); //$NON-NLS-1$ //$NON-NLS-2$
						}else if(ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS == 1){
							respuesta = SWT.YES; // cancelar, ya se cancelo antes
						}

						if(respuesta != SWT.NO){
							// se cancela la impresion y se recuerda para los siguientes codigos de barras
							ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS = 1;
							throw new Exception("Cancelada impresion por el usuario (No se puedo generar codigo de barras)");
						}else{
							// se continua sin volver a preguntar, marcando el hueco del codigo con un aspa
							ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS = 0;
							g.drawRect(pppXColumna, pppYColumna, anchoColumna, altoColumna);
							g.drawLine(pppXColumna, pppYColumna, pppXColumna + anchoColumna, pppYColumna + altoColumna);
							g.drawLine(pppXColumna + anchoColumna, pppYColumna, pppXColumna, pppYColumna + altoColumna);
						}
					}
				}else if(datosColumn.informacionImpresion.esDibujoCuadrado()){
					g.setColor(new Color(datosColumn.informacionImpresion.getRojo(), datosColumn.informacionImpresion.getVerde(), datosColumn.informacionImpresion.getAzul()));
					g.setFont(new Font(datosColumn.informacionImpresion.getFamiliaFuente(), datosColumn.informacionImpresion.getEstilo(), datosColumn.informacionImpresion.getTamanioFuente()));

					g.drawRect(pppXColumna, pppYColumna, anchoColumna, altoColumna);
				}else{
					int pixelsAltoString = g.getFontMetrics().getHeight();

					int pppXInicioColumna = pppXColumna;
					for(int lineaTexto = 0; lineaTexto < datosColumn.lineasTextoAImprimir.size(); lineaTexto++){
						// imprimir texto linea por linea
						String lineaDeLaCelda = datosColumn.lineasTextoAImprimir.get(lineaTexto);

						int pixelsTamanioString = g.getFontMetrics().stringWidth(lineaDeLaCelda);
						pppXColumna = pppXInicioColumna;
						// Alignment options are matched by exact text, spelling included. An
						// unknown option leaves the text left-aligned.
						if(datosColumn.informacionImpresion.getOpcionTipo().equals("Texto alineado horizonal a derecha, vertical superior")
								|| datosColumn.informacionImpresion.getOpcionTipo().equals("Texto alineado horizonal a derecha, vertical centrado")
								|| datosColumn.informacionImpresion.getOpcionTipo().equals("Texto alineado horizonal a derecha, vertical inferior")){
							// restar de la celda los pixeles del texto para dejarlo alineado a la derecha
							pppXColumna = pppXColumna + anchoColumna-pixelsTamanioString;
						}else if(datosColumn.informacionImpresion.getOpcionTipo().equals("Texto alineado horizonal centrado, vertical superior")
								|| datosColumn.informacionImpresion.getOpcionTipo().equals("Texto alineado horizonal centrado, vertical centrado")
								|| datosColumn.informacionImpresion.getOpcionTipo().equals("Texto alineado horizonal centrado, vertical inferior")){
							// texto centrado en horizontal
							pppXColumna = pppXColumna + anchoColumna/2-pixelsTamanioString/2;
						}


						// Vertical alignment applies only to a single line. Several lines always
						// flow down from the top, one font height apart.
						if(datosColumn.lineasTextoAImprimir.size() == 1){
							int y = pppYColumna;

							if(datosColumn.informacionImpresion.getOpcionTipo().equals("Texto alineado horizonal a izquierda, vertical inferior")
									|| datosColumn.informacionImpresion.getOpcionTipo().equals("Texto alineado horizonal a derecha, vertical inferior")
									|| datosColumn.informacionImpresion.getOpcionTipo().equals("Texto alineado horizonal centrado, vertical inferior")){
								// The baseline is placed on the bottom edge, so descenders extend
								// below the cell.
								y = pppYColumna + altoColumna;
							}else if(datosColumn.informacionImpresion.getOpcionTipo().equals("Texto alineado horizonal a izquierda, vertical centrado")
									|| datosColumn.informacionImpresion.getOpcionTipo().equals("Texto alineado horizonal a derecha, vertical centrado")
									|| datosColumn.informacionImpresion.getOpcionTipo().equals("Texto alineado horizonal centrado, vertical centrado")){
								// A field 100 high with font height 20 puts the baseline at top +
								// 60.
								y = pppYColumna + altoColumna/2 + pixelsAltoString/2;
							}else{
								y = pppYColumna + pixelsAltoString;
							}
							//Si solo habia una linea (suele ser una columna) se dibuja ahi;
							g.drawString (lineaDeLaCelda, pppXColumna, y);
						}else{
							//en las demas lineas se usa la posicion y a partir de ahi
							pppYColumna = pppYColumna + pixelsAltoString;
							g.drawString (lineaDeLaCelda, pppXColumna, pppYColumna);
						}

					}
				}


				// dibuja un rectangulo segun el ancho y espacioColumna solo si bModoDebug a true
				if(plantilla.isModoDebug()){
					Graphics2D g2d = (Graphics2D) g;
					// The outline uses pppXColumna and pppYColumna after alignment and line
					// advances, so it may not sit on the cell's template corner.
					Rectangle2D rectangle = new Rectangle2D.Double(pppXColumna, pppYColumna, anchoColumna, altoColumna);
					g2d.setStroke(new BasicStroke(1f, 1, 1, 1.0f, new float[]{2}, 0));

					// si la imagen a detalle esta vacia no se pinta el cuadro
					if(!datosColumn.informacionImpresion.esImagenDeDetalle() || !datosColumn.strTextoColumnaSinSplit.equals("")){
						g2d.draw(rectangle);
					}
				}
			}

			// Each line advances by the larger of the template line height and its own height.
			// With a template height of 50, a line of 80 moves 80 and a line of 30 moves 50.
			if(altoLineasCuerpoPPP >= datosLinea.altoLineaPPP){
				posYInicioLineaPPP += altoLineasCuerpoPPP;
			}else{
				posYInicioLineaPPP += datosLinea.altoLineaPPP;
			}
		}
		return iteracion;
	}




	/**
	 * Imprime la parte de reverso de una hoja
	 *
	 * @param g				graphics
	 * @param datosReverso	informacion a imprimir en las etiquetas ddel reverso del documento
	 * @param plantilla		datos de la plantilla a usar en la funcion
	 * @param posXInicial	posicionar el reverso sea desplazada en X.
	 * @param posYInicial	posicionar el reverso sea desplazada en Y (sumar a la Y del campo)
	 * @param pagActual			numero de pagina actual de la impresion (sirve para indicar si un bloqueDatos de la plantilla se imprime en esa página o no
	 * @param totalPag			total de paginas del documento impreso (sirve para indicar si se imprime en la última página o no)
	 * @param iNumBarcode	numero de barcodes impresos hasta el momento
	 * @param  almacenImagenes hash map donde se guardan las imagenes generadas de los codigos de barras
	 * @return	numero de barcodes actualizados con los nuevos de este metodo, para no repetir ficheros al pintar barcodes
	 */
	public static int imprimirReverso (Graphics g, ArrayList<EtiquetaOBloqueDocumento> datosReverso, PlantillaDocParametrizable plantilla, float posXInicial, float posYInicial, int pagActual, int totalPag, int iNumBarcode, HashMap<String, Image> almacenImagenes) throws Exception{
		LinkedHashMap<String, CamposBloqueDocumentoImprimir> camposImpresion = null;

		String strFormatoImpresionCampos=null;
		if(plantilla != null){
			camposImpresion=plantilla.getCamposReverso();
			strFormatoImpresionCampos=plantilla.getFormatoImpresionCampos();
		}

		Set<String> identificadores = camposImpresion.keySet();
		Iterator<String> iter = identificadores.iterator();
		while(iter.hasNext()) {
			String key = iter.next();
			CamposBloqueDocumentoImprimir campo = camposImpresion.get(key);

			// sin zona de impresion el campo se imprime siempre; el primer reverso es la pagina 2
			if((campo.getZonaImpresion() == null || campo.getZonaImpresion().equals("")) || ((FuncionesCadenas.quitarCaracteresEspeciales(campo.getZonaImpresion()).equals("Imprimir en todas las paginas")) || (FuncionesCadenas.quitarCaracteresEspeciales(campo.getZonaImpresion()).equals("Imprimir solo en primera pagina") && pagActual == 2) || (FuncionesCadenas.quitarCaracteresEspeciales(campo.getZonaImpresion()).equals("Imprimir solo en ultima pagina") && pagActual == totalPag))){
				int pppXCampo = FuncionesImpresion.convertirCentimetrosAPPP(posXInicial + campo.getPosicionX());
				int pppYCampo = FuncionesImpresion.convertirCentimetrosAPPP(posYInicial + campo.getPosicionY());
				int anchoCampo = FuncionesImpresion.convertirCentimetrosAPPP(campo.getAncho());
				int altoCampo = FuncionesImpresion.convertirCentimetrosAPPP(campo.getAlto());

				String textoImprimir = null;
				if(campo.esBarcode()){
					// para los codigo de barras hay extraerles su informacion si tienen un tag "@{}" en su valor
					textoImprimir = FuncionesBarCode.obtenerTextoBarCode(campo.getValor(), datosReverso, pagActual, totalPag, campo.getMascaraFecha(), campo.getOpcionTipo()); // se modifica el valor obteniendo valor correspondiente del xml recibido
				}else{
					textoImprimir = FuncionesImpresionParametrizables.obtenerMensajeImprimir (campo.getValor(), datosReverso, pagActual, totalPag, campo.getMascaraFecha()); // se modifica el valor obteniendo valor correspondiente del xml recibido
				}

				// se formatean las fechas y numeros segun su mascara
				if((campo.esFecha()) && (campo.getMascaraFecha()!=null) && (!campo.getMascaraFecha().equals(""))){
					// se le aplica la máscara, si coge al formato de fecha correcto y puede aplicar el formato
					String strConvertido = FuncionesFechas.formatearFechaServidorConPatron(textoImprimir, campo.getMascaraFecha());
					if(strConvertido != null){
						textoImprimir = strConvertido;
					}
				}else if(campo.esNumero() && (campo.getMascaraNumero()!=null) && (!campo.getMascaraNumero().equals(""))){
					// se le aplica la máscara, si coge al formato de numero correcto y puede aplicar el formato
					String strConvertido = FuncionesCadenas.getNumeroFormateado(textoImprimir, campo.getMascaraNumero());
					if(strConvertido != null){
						textoImprimir = strConvertido;
					}
				}

				if(campo.esImagen()){
					String rutaFichero = ConectorCustomReports.getStrUserTemplatesPath() + campo.getValor();
					boolean esLogo = false;
					if(campo.getValor().equals("@{logo}")){
						rutaFichero = ConectorCustomReports.getLogo();
						esLogo = true;
					}
					if (rutaFichero!=null){
						try{
							ImageIcon code = new ImageIcon(rutaFichero);

							// si el logo hay que mantener sus proporciones
							if(!esLogo){
								g.drawImage(code.getImage(), pppXCampo, pppYCampo, anchoCampo, altoCampo, null);
							}else{
								double ratioCampo = (double)altoCampo/(double)anchoCampo;
								double ratioImagen = (double)code.getIconHeight()/(double)code.getIconWidth();

								int width = 1;
								int height= 1;

								if(ratioCampo < ratioImagen){
									height = altoCampo;
									width = new Double(altoCampo/ratioImagen).intValue();
								}else{
									height = new Double(anchoCampo*ratioImagen).intValue();
									width = anchoCampo;
								}

								g.drawImage(code.getImage(), pppXCampo, pppYCampo, width, height, null);
							}

						}catch(Exception e){
							ConectorCustomReports.sendLog(e, "No se ha podido imprimir la imagen " + rutaFichero);
						}
					}
				}else if(campo.esDibujoCuadrado()){
					g.setColor(new Color(campo.getRojo(), campo.getVerde(), campo.getAzul()));
					g.setFont(new Font(campo.getFamiliaFuente(), campo.getEstilo(), campo.getTamanioFuente()));

					g.drawRect(pppXCampo, pppYCampo, anchoCampo, altoCampo);
				}else if(campo.esBarcode()){
					String name = UUID.randomUUID().toString();
					String rutaFichero= ConectorCustomReports.getStrLabelsTmpPath() + iNumBarcode + "_impresion_" + name+ "_" + campo.getOpcionTipo() + ".png";
					iNumBarcode++;
					try {
						String codigoLegible = GeneradorBarCode.generarBarCode(rutaFichero, textoImprimir, campo.getOpcionTipo(), campo.getFamiliaFuente(), campo.getTamanioFuente(), campo.getAncho(), campo.getAlto());

						// se le aplica la máscara única si hay mascara de barcode y este lector se la aplica
						if((campo.getMascaraBarcode()!=null) && campo.esBarcodeAplicableMascara()){
							codigoLegible = FuncionesImpresionParametrizables.parsearCodebarAMascara(codigoLegible, campo.getMascaraBarcode());
						}

						ImageIcon code = new ImageIcon(rutaFichero);
						// se guarda por la ruta del fichero temporal para poder borrarlo al terminar
						almacenImagenes.put(rutaFichero, code.getImage());
						if (!campo.getOpcionTipo().equals("pdf417")){
							g.drawImage(code.getImage(), pppXCampo, pppYCampo, anchoCampo, altoCampo, null);
						}else{
							//Si el PDF417 es mas estrecho que el campo, se alinea a la derecha
							if(code.getIconWidth() < anchoCampo){
								pppXCampo = pppXCampo + (anchoCampo-code.getIconWidth());
							}

							int pppAnchoImg = FuncionesImpresion.convertirMilimetrosAPPP(FuncionesImpresion.pixelesAMilimetros(code.getIconWidth()));
							int pppAltoImg = FuncionesImpresion.convertirMilimetrosAPPP(FuncionesImpresion.pixelesAMilimetros(code.getIconHeight()));
							g.drawImage(code.getImage(), pppXCampo, pppYCampo, pppAnchoImg , pppAltoImg , null);
						}
						// el pdf417 no tiene que tener el nombre
						if (!campo.getOpcionTipo().equals("pdf417")){
							g.setColor(new Color(campo.getRojo(), campo.getVerde(), campo.getAzul()));
							g.setFont(new Font(campo.getFamiliaFuente(), campo.getEstilo(), campo.getTamanioFuente()));

							//Imprimimos el texto debajo del campo
							int pixelsTamanioString = g.getFontMetrics().stringWidth(codigoLegible);
							pppXCampo = pppXCampo + anchoCampo/2-pixelsTamanioString/2;
							int y = pppYCampo+altoCampo+g.getFontMetrics().getHeight()-g.getFontMetrics().getHeight()/3;
							g.drawString (codigoLegible, pppXCampo, y);
						}
					}  catch (Exception e) {
						String razon = "";
						// Gestionamos la generación del código de barras defectuosa,
						// notificando al usuario si desea continuar o no la impresión
						if(e.getMessage() != null && !e.getMessage().equals("")){
							ConectorCustomReports.sendLog(e, e.getMessage());
							razon = "\n(" + e.getMessage() + ")";
						}
						int respuesta = SWT.NO; // continuar
						if(ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS == -1){
							respuesta = new VentanaMensajes(cadenasEtiquetas.getString("STR_TITULO_MSG_CANCELACION_IMPRESION").trim(), cadenasEtiquetas.getString("STR_MSG_CANCELACION_IMPRESION").trim() + razon, SWT.ICON_QUESTION).lanzar(); //$NON-NLS-1$ //$NON-NLS-2$
						}else if(ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS == 1){
							respuesta = SWT.YES; // cancelar, ya se cancelo antes
						}
						if(respuesta == SWT.NO){
							// se continua sin volver a preguntar, marcando el hueco del codigo con un aspa
							ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS = 0;
							g.drawRect(pppXCampo, pppYCampo, anchoCampo, altoCampo);
							g.drawLine(pppXCampo, pppYCampo, pppXCampo + anchoCampo, pppYCampo + altoCampo);
							g.drawLine(pppXCampo + anchoCampo, pppYCampo, pppXCampo, pppYCampo + altoCampo);
						}else{
							// se cancela la impresion y se recuerda para los siguientes codigos de barras
							ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS = 1;
							throw new Exception("Cancelada impresión por el usuario (No se puedo generar codigo de barras)");
						}
					}
				}else{

					// The reverse always passes false, so debug mode never reaches reverse text
					// fields.
					FuncionesComunesImpresionPersonalizada.imprimirCampoTexto(campo, g, pppXCampo, pppYCampo, anchoCampo, altoCampo, strFormatoImpresionCampos, textoImprimir, false);
				}
			}
		}
		return iNumBarcode;
	}






	/**
	 * Imprime con la plantilla indicada cada uno de los documentos del lector
	 * @param rutaPlantilla la ruta de la plantilla a cargar para trabajar con ella durante la impresion
	 * @param lector documentos leidos del XML recibido
	 * @param strImpresora impresora a usar
	 */
	public static void imprimirDocParametrizado (String rutaPlantilla, LectorXMLDocumentos lector, String strImpresora){
		// The template is loaded once and shared by every document of the reader.
		PlantillaDocParametrizable plantilla= new PlantillaDocParametrizable(rutaPlantilla);
		plantilla.cargarXML();

		ConectorCustomReports.sendLog("Imprimiendo doc parametrizado");
		PrintService impresora = null;

		// se busca la impresora indicada por su nombre
		PrintService[] listaImpresoras = PrintServiceLookup.lookupPrintServices(null, null);
		boolean existeImpresora = false;
		// Names must match exactly. A null or unknown name leaves impresora null, and then
		// realizarImpresion shows the print dialog for every document.
		for(int i = 0; (strImpresora != null) && i < listaImpresoras.length && !existeImpresora; i++){
			if(listaImpresoras[i].getName().equals(strImpresora)){
				impresora = listaImpresoras[i];
				existeImpresora = true;
			}
		}
		// Each document goes out as its own print job.
		for(int i = 0; i < lector.getNumDocumentos(); i++){
			realizarImpresion(i, impresora, lector, plantilla);
		}
	}






	/**
	 * Imprime un documento y borra despues las imagenes temporales generadas.
	 * @param iNumDocumento
	 * @param impresora
	 * @param lector
	 * @param plantilla
	 */
	private static void realizarImpresion(int iNumDocumento, PrintService impresora, LectorXMLDocumentos lector, PlantillaDocParametrizable plantilla){
		PrinterJob trabajo = PrinterJob.getPrinterJob();

		PageFormat formatoPagina = new PageFormat();
		double ancho = 0, alto = 0;
		// Any orientation other than "Vertical" is treated as landscape. Paper is always described
		// upright, so in landscape width and height are swapped and PageFormat rotates them back.
		if(plantilla.getOrientacion().equals("Vertical")){
			formatoPagina.setOrientation(PageFormat.PORTRAIT);
			ancho = FuncionesImpresion.convertirCentimetrosAPPP(plantilla.getAnchoPaginaCM());
			alto = FuncionesImpresion.convertirCentimetrosAPPP(plantilla.getAltoPaginaCM());
		}else{
			formatoPagina.setOrientation(PageFormat.LANDSCAPE);
			alto = FuncionesImpresion.convertirCentimetrosAPPP(plantilla.getAnchoPaginaCM());
			ancho = FuncionesImpresion.convertirCentimetrosAPPP(plantilla.getAltoPaginaCM());
		}

		// Paper sizes are in 1/72-inch units; the converted values are used unchanged.
		Paper papel = new Paper();
		papel.setSize(ancho, alto);
		// The imageable area is the whole sheet, so template positions are measured from the paper
		// edge with no margin.
		papel.setImageableArea(0.0, 0.0, ancho, alto);

		formatoPagina.setPaper(papel);
		DocumentoParametrizableAImprimir doc = new DocumentoParametrizableAImprimir(iNumDocumento, lector, plantilla);

		trabajo.setPrintable(doc, formatoPagina); //asignar al trabajo de imprimir que imprima el doc
		if(impresora != null){
			try {
				trabajo.setPrintService(impresora);
				trabajo.print();
			} catch (PrinterException e) {
				ConectorCustomReports.sendLog(e, "Error de impresion");
			}
		}else{
			// If the user cancels the dialog nothing prints, but the cleanup below still runs.
			if(trabajo.printDialog()){
				try{
					trabajo.print();
				}catch(PrinterException e){
					ConectorCustomReports.sendLog(e, "Error de impresion");
				}
			}
		}


		// limpiar las imagenes usadas
		Iterator<Map.Entry<String, Image>> imagenesIt =  doc.almacenImagenes.entrySet().iterator();
		Map.Entry<String, Image> item = null;
		while(imagenesIt.hasNext()){
			item = imagenesIt.next();

			if(FuncionesFicheros.eliminaFile(item.getKey())){
				ConectorCustomReports.sendLog("Se borro " + item.getKey());
			}else{
				ConectorCustomReports.sendLog("NO SE BORRO" + item.getKey());
			}
		}
	}
}
