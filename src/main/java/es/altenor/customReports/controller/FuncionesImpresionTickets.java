/*
 * Prints receipt-style tickets. For each document held by the XML reader, a Book is built: a first
 * page as tall as the template header, one page per preprocessed body line at that line's measured
 * height, then footer-height pages. Every page has the template's width and is painted by a single
 * TicketAImprimir. imprimirCampos and imprimirLineas are the drawing routines: they convert
 * centimetre positions to PPP and draw images, rectangles, barcodes and text, returning an
 * advanced barcode counter. Barcode PNGs go to the labels temp path and are recorded by file path
 * in the caller's map. The static I_ERROR_CODIGO_BARRAS flag (-1 ask, 0 continue, 1 cancel)
 * governs what happens when a barcode fails.
 */
package es.altenor.customReports.controller;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.controller.PDFPreview.PDFPrevisualizacionTicket;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.controller.generator.GeneradorBarCode;
import es.altenor.customReports.model.CamposAImprimir;
import es.altenor.customReports.model.CamposBloqueDocumentoImprimir;
import es.altenor.customReports.model.DatosColumna;
import es.altenor.customReports.model.DatosLinea;
import es.altenor.customReports.model.PlantillaTicket;
import es.altenor.customReports.model.XMLLoader.EtiquetaOBloqueDocumento;
import es.altenor.customReports.model.parameters.ParametrosOpcionesParametrizados;
import es.altenor.customReports.view.VentanaMensajes;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.ImageIcon;

import org.eclipse.swt.SWT;

public class FuncionesImpresionTickets {

	/**
	 * Localised title and message for the question shown when a barcode cannot be generated;
	 * loaded once when the class is initialised.
	 */
	private static ResourceBundle cadenas = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionEtiquetas");

	/**
	 * Loads the template, then looks for an installed print service whose name equals strImpresora
	 * exactly. With a null name or no match, impresora stays null and every document falls back to
	 * the print dialog. Each document is sent as its own print job.
	 */
	public static void imprimirTicket(String rutaPlantilla, LectorXMLDocumentos lector, String strImpresora) {
		PlantillaTicket plantilla =new PlantillaTicket(rutaPlantilla);
		plantilla.cargarXML();

		PrintService impresora = null;
		PrintService[] listaImpresoras = PrintServiceLookup.lookupPrintServices(null, null);
		boolean existeImpresora = false;
		// The loop stops at the first service with that name and is skipped entirely when
		// strImpresora is null.
		for (int i = 0; strImpresora != null && i < listaImpresoras.length && !existeImpresora; i++) {
			if (listaImpresoras[i].getName().equals(strImpresora)) {
				impresora = listaImpresoras[i];
				existeImpresora = true;
			}
		}

		// Documents are printed in index order, 0 to getNumDocumentos()-1, each one calling
		// realizarImpresion and therefore opening its own dialog when no printer was matched.
		for (int i = 0; i < lector.getNumDocumentos(); i++) {
			realizarImpresion(i, impresora, lector, plantilla);
		}
	}

	/**
	 * Builds one Book for a single document and prints it. Page formats vary only in height, so
	 * the painter receives a PageFormat sized to the section it must draw. Printer errors are
	 * logged and not rethrown, so the caller goes on to the next document.
	 */
	private static void realizarImpresion(int iNumDocumento, PrintService impresora, LectorXMLDocumentos lector, PlantillaTicket plantilla) {
		PrinterJob trabajo = PrinterJob.getPrinterJob();
		Book libro = new Book();

		// May return null, which the body-page loop below allows for; otherwise its size sets how
		// many body pages are appended.
		ArrayList<DatosLinea> alDatosPreprocesados = PDFPrevisualizacionTicket.preprocesarLineas(plantilla, lector, iNumDocumento);
		TicketAImprimir ticket = new TicketAImprimir(iNumDocumento, lector, plantilla, alDatosPreprocesados);

		// The width is computed once and reused for every page. Only the height changes from the
		// header to each line to the footer.
		int anchoPPP = FuncionesImpresion.convertirCentimetrosAPPP( plantilla.getAnchoTicketCM() );
		int altoPPP = FuncionesImpresion.convertirCentimetrosAPPP( plantilla.getAltoCabeceraCM() ); 
		PageFormat formatoPagina = new PageFormat( );
		formatoPagina.setOrientation( PageFormat.PORTRAIT );
		
		Paper papel = new Paper();
		papel.setSize( anchoPPP, altoPPP );
		// The imageable area covers the whole paper, so there is no printer margin and the
		// painter's coordinates start at the paper's corner.
		papel.setImageableArea( 0, 0, anchoPPP, altoPPP );
		formatoPagina.setPaper(papel);
			
		libro.append( ticket, formatoPagina);		

		if (alDatosPreprocesados != null) {
			for(int i = 0; i < alDatosPreprocesados.size(); i++) {
				
				// Each body page is exactly as tall as its measured line, so a line that wraps to
				// several text rows gets a taller page.
				altoPPP =  alDatosPreprocesados.get(i).altoLineaPPP;
				formatoPagina = new PageFormat();
				formatoPagina.setOrientation( PageFormat.PORTRAIT );
				
				papel = new Paper();
				papel.setSize( anchoPPP, altoPPP );
				papel.setImageableArea( 0, 0, anchoPPP, altoPPP );
				formatoPagina.setPaper(papel);
					
				libro.append( ticket, formatoPagina);		
	
			}
		}
		
		// Footer pages use the template's footer height with the same shared width.
		altoPPP = FuncionesImpresion.convertirCentimetrosAPPP( plantilla.getAltoPieCM() ); 
		formatoPagina = new PageFormat( );
		formatoPagina.setOrientation( PageFormat.PORTRAIT );
		
		papel = new Paper();
		papel.setSize( anchoPPP, altoPPP );
		papel.setImageableArea( 0, 0, anchoPPP, altoPPP );
		formatoPagina.setPaper(papel);
			
		libro.append( ticket, formatoPagina, (alDatosPreprocesados != null ? alDatosPreprocesados.size() : 0)+2);		
		
		trabajo.setPageable( libro);
		
		// A matched printer prints silently. Otherwise the dialog is shown, and cancelling it
		// skips the document without printing.
		if (impresora != null) {
			try {
				trabajo.setPrintService(impresora);
				trabajo.print();
			} catch (PrinterException e) {
				ConectorCustomReports.sendLog(e, "Error de impresión: "+e.getMessage());
			}
		} else {
			if (trabajo.printDialog()) {
				try {
					trabajo.print();
				} catch(PrinterException e) {
					ConectorCustomReports.sendLog(e, "Error de impresión: "+e.getMessage());
				}        
			}
		}
	}

	/**
	 * Measures every body element with the given Graphics and returns one DatosLinea per element,
	 * in the same order; an empty body gives an empty list. Each element is measured together with
	 * its predecessor (null for the first). The template line height is passed in both height
	 * arguments.
	 */
	public static ArrayList<DatosLinea> getDatosLineas(Graphics g, PlantillaTicket plantilla, ArrayList<EtiquetaOBloqueDocumento> documentoCuerpo) {
		ArrayList<DatosLinea> datosLineas = new ArrayList<DatosLinea>();
		//Alto de línea en PPP
		int altoLineasPPP = FuncionesImpresion.convertirCentimetrosAPPP( plantilla.getAltoLineaCM() );
		for (int i = 0; i < documentoCuerpo.size(); i++) {
			boolean bInicioHoja = false;
			// Only the first element is flagged as the start of a sheet.
			if (i == 0) {
				bInicioHoja = true;
			}
			datosLineas.add( FuncionesComunesImpresionPersonalizada.altoLineaImpresion(g, plantilla, (i>0 ? documentoCuerpo.get(i-1) : null), 
					documentoCuerpo.get(i), altoLineasPPP, altoLineasPPP, bInicioHoja) );		
		}
		return datosLineas;
	}

	/**
	 * Draws each field in the map's insertion order, offsetting X by the template's left margin
	 * and Y by posYDesplazamientoPPP. Returns iNumBarcode advanced by one for each barcode field
	 * attempted, so the caller can carry the counter into the next drawing call.
	 */
	public static int imprimirCampos(Graphics2D g, LinkedHashMap<String, CamposAImprimir> camposImpresion, 
			PlantillaTicket plantilla, ArrayList<EtiquetaOBloqueDocumento> datos, int posYDesplazamientoPPP, int iNumBarcode, HashMap<String, Image> hmAlmacenImagenes) throws PrinterException{    
		Set<String> identificadores = camposImpresion.keySet();
		Iterator<String> iter = identificadores.iterator();
		float posXInicial = plantilla.getMargenIzquierdoCM();
		while(iter.hasNext()){
			String key = iter.next();
			CamposAImprimir campo = camposImpresion.get(key);
			// The margin is added in centimetres before conversion; for example, a 0.5 cm margin
			// plus a field X of 1.0 cm converts 1.5 cm.
			int pppXCampo = FuncionesImpresion.convertirCentimetrosAPPP(posXInicial+campo.getPosicionX());
			int pppYCampo = FuncionesImpresion.convertirCentimetrosAPPP(campo.getPosicionY())+posYDesplazamientoPPP;
			int anchoCampo = FuncionesImpresion.convertirCentimetrosAPPP(campo.getAncho());
			int altoCampo = FuncionesImpresion.convertirCentimetrosAPPP(campo.getAlto());
			String textoImprimir;
			// Barcode fields resolve their value through the barcode text builder, which also
			// receives the barcode type; all other fields use the general message resolver. Both
			// are called with indexes 0 and 0.
			if (campo.esBarcode()) {
				textoImprimir = FuncionesBarCode.obtenerTextoBarCode(campo.getValor(), datos, 0, 0, campo.getMascaraFecha(),  campo.getOpcionTipo());
			} else {
				textoImprimir = FuncionesImpresionParametrizables.obtenerMensajeImprimir(campo.getValor(), datos, 0, 0, campo.getMascaraFecha());
			}
			// Date and number masks apply only when the mask is non-empty. If a conversion returns
			// null, the unformatted text is kept.
			if (campo.esFecha() && campo.getMascaraFecha() != null && !campo.getMascaraFecha().equals("")) {
				String strConvertido = FuncionesFechas.formatearFechaServidorConPatron(textoImprimir, campo.getMascaraFecha());
				if (strConvertido != null) {
					textoImprimir = strConvertido;
				}
			} else if (campo.esNumero() && campo.getMascaraNumero() != null && !campo.getMascaraNumero().equals("") ) {
				String strConvertido = FuncionesCadenas.getNumeroFormateado(textoImprimir, campo.getMascaraNumero());
				if (strConvertido != null) {
					textoImprimir = strConvertido;
				}
			}
			// Image fields are loaded from the user templates path plus the field value and
			// stretched to fill the field box. Any exception is logged and the remaining fields
			// are still drawn.
			if (campo.esImagen() ) {
				String rutaFichero = ConectorCustomReports.getStrUserTemplatesPath()+campo.getValor();
				try {
					ImageIcon code = new ImageIcon(rutaFichero);
					g.drawImage(code.getImage(), pppXCampo, pppYCampo, anchoCampo, altoCampo, null);
				} catch(Exception e) {
					ConectorCustomReports.sendLog(e, "No se ha podido imprimir la imagen "+rutaFichero);
				}
			} else if (campo.esDibujoCuadrado()) {
				g.setColor(new Color (campo.getRojo(), campo.getVerde(), campo.getAzul()));
				g.setFont(new Font(campo.getFamiliaFuente(), campo.getEstilo(), campo.getTamanioFuente()));
				g.drawRect(pppXCampo, pppYCampo, anchoCampo, altoCampo);
			} else if (campo.esBarcode()) {
				// The random UUID, together with the counter, gives every barcode image its own
				// file name within the labels temp path.
				String 	name = UUID.randomUUID().toString();
				String rutaFichero = ConectorCustomReports.getStrLabelsTmpPath() + iNumBarcode + "_impresion_" 
						+ name + "_" + campo.getOpcionTipo()+".png";
				iNumBarcode++;
				try {
					String codigoLegible= GeneradorBarCode.generarBarCode(rutaFichero,
							textoImprimir, campo.getOpcionTipo(), campo.getFamiliaFuente(), 
							campo.getTamanioFuente(), campo.getAncho(), campo.getAlto() );

					if (campo.getMascaraBarcode() != null && campo.esBarcodeAplicableMascara()) {
						codigoLegible = FuncionesImpresionParametrizables.parsearCodebarAMascara(codigoLegible, campo.getMascaraBarcode());
					}
					ImageIcon code = new ImageIcon(rutaFichero);
					// Stored under the file path, as in imprimirLineas, so the file is deleted later.
					hmAlmacenImagenes.put(rutaFichero, code.getImage());
					// Non-PDF417 images are stretched to the field box. PDF417 is drawn at its
					// natural size and right-aligned when narrower: for a 200 PPP box and a 150
					// PPP image, it is drawn at x + 50.
					if (!campo.getOpcionTipo().equals("pdf417")) {
						g.drawImage(code.getImage(), pppXCampo, pppYCampo, anchoCampo, altoCampo, null);
					} else {
						int pppXBarcode = pppXCampo;
						if (code.getIconWidth() < anchoCampo) {
							pppXBarcode = pppXCampo + (anchoCampo-code.getIconWidth());
						}
						g.drawImage(code.getImage(), pppXBarcode, pppYCampo, code.getIconWidth(), code.getIconHeight(), null);
					}
					// For PDF417, the readable code is centred under the box. Its baseline sits
					// below the box bottom by two thirds of the font height; with a 12 PPP font,
					// that is 12 - 4 = 8 PPP below.
					if (campo.getOpcionTipo().equals("pdf417")) {
						g.setColor(new Color (campo.getRojo(), campo.getVerde(), campo.getAzul()));
						g.setFont(new Font(campo.getFamiliaFuente(), campo.getEstilo(), campo.getTamanioFuente()));
						int pixelsTamanioString = g.getFontMetrics().stringWidth(codigoLegible);
						pppXCampo = pppXCampo+(anchoCampo/2)-(pixelsTamanioString/2);
						int y = pppYCampo+altoCampo+g.getFontMetrics().getHeight()-(g.getFontMetrics().getHeight()/3);
						g.drawString(codigoLegible, pppXCampo, y);
					}					
				} catch (Exception e) {
					// SWT.NO: seguir imprimiendo sin el código de barras; SWT.YES: cancelar la impresión.
					// Solo se pregunta al usuario la primera vez que falla un código de barras.
					int respuesta = SWT.NO;
					if (ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS == -1) {
						respuesta = new VentanaMensajes(cadenas.getString("STR_TITULO_MSG_CANCELACION_IMPRESION").trim(), cadenas.getString("STR_MSG_CANCELACION_IMPRESION").trim(), SWT.ICON_QUESTION).lanzar();
					} else if (ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS == 1) {
						respuesta = SWT.YES;
					}

					// Continuing stores 0 and draws a crossed-out box where the barcode should be.
					// Cancelling stores 1 and throws, and while the flag stays 1, every later
					// barcode failure cancels without asking.
					if (respuesta == SWT.NO) {
						ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS = 0;
						g.drawRect(pppXCampo, pppYCampo, anchoCampo, altoCampo);
						g.drawLine(pppXCampo, pppYCampo, pppXCampo+anchoCampo, pppYCampo+altoCampo);
						g.drawLine(pppXCampo+anchoCampo, pppYCampo, pppXCampo, pppYCampo+altoCampo);
					} else {
						ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS = 1;
						throw new PrinterException("Cancelada impresión por el usuario (No se puedo generar codigo de barras)");
					}
				}							
			} else {			
				FuncionesComunesImpresionPersonalizada.imprimirCampoTexto(campo, g, pppXCampo, pppYCampo, anchoCampo, altoCampo, 
						plantilla.getFormatoImpresionCampos(), textoImprimir, false );
			}
		}
		return iNumBarcode;
	}

	/**
	 * Draws preprocessed body lines, starting posYInicial cm from the top. Returns a Point used as
	 * a pair of values: x is the advanced barcode counter and y is the PPP position just below the
	 * last line drawn, where the caller can continue.
	 */
	public static Point imprimirLineas(Graphics2D g, LinkedHashMap<String, CamposBloqueDocumentoImprimir> camposImpresion, 
			ArrayList<DatosLinea> alDatosLineas, PlantillaTicket plantilla, ArrayList<EtiquetaOBloqueDocumento> datos, 
			float posYInicial, int numBarcode, HashMap<String, Image> hmAlmacenImagenes, int numeroLinea) throws Exception {
		Float posXInicio = plantilla.getMargenIzquierdoCM();
		int altoLineasPPP = FuncionesImpresion.convertirCentimetrosAPPP( plantilla.getAltoLineaCM() );  
		int posYInicioLineaPPP = FuncionesImpresion.convertirCentimetrosAPPP( posYInicial );
		int lineaInicial = 0;
		int lineaFinal = alDatosLineas.size();
		// With numeroLinea 0 or above only that line is printed; a negative value prints every
		// line.
		if (numeroLinea >= 0 ) {
			lineaInicial = numeroLinea;
			lineaFinal = numeroLinea+1;
		}		
		for(int numLinea = lineaInicial; numLinea < lineaFinal; numLinea++){
			// With a numeroLinea outside the list's range, get throws IndexOutOfBoundsException.
			DatosLinea datosLinea = alDatosLineas.get(numLinea);
			for (int numColumna = 0; numColumna < datosLinea.datosColumnas.size(); numColumna++) {
				DatosColumna datosColumn = datosLinea.datosColumnas.get(numColumna);
				int pppXColumna = FuncionesImpresion.convertirCentimetrosAPPP(posXInicio+datosColumn.informacionImpresion.getPosicionX());
				// A column's Y is the line's start plus the column's template offset plus the
				// per-column displacement computed during preprocessing.
				int pppYColumna = posYInicioLineaPPP+FuncionesImpresion.convertirCentimetrosAPPP(datosColumn.informacionImpresion.getPosicionY())+datosColumn.iDesplazamientoYPPP;
				int anchoColumna = FuncionesImpresion.convertirCentimetrosAPPP(datosColumn.informacionImpresion.getAncho());
				int altoColumna = FuncionesImpresion.convertirCentimetrosAPPP(datosColumn.informacionImpresion.getAlto());

				// Colour and font are set before the type branch, so text measurement below uses
				// this column's font.
				g.setColor(new Color (datosColumn.informacionImpresion.getRojo(), datosColumn.informacionImpresion.getVerde(), datosColumn.informacionImpresion.getAzul()));
				g.setFont(new Font(datosColumn.informacionImpresion.getFamiliaFuente(), datosColumn.informacionImpresion.getEstilo(), datosColumn.informacionImpresion.getTamanioFuente()));
				if (datosColumn.informacionImpresion.esImagen()) {
					String rutaFichero = ConectorCustomReports.getStrUserTemplatesPath()+datosColumn.informacionImpresion.getValor();
					try {
						ImageIcon code = new ImageIcon(rutaFichero);
						g.drawImage(code.getImage(), pppXColumna, pppYColumna, anchoColumna, altoColumna, null);
					} catch(Exception e) {
						ConectorCustomReports.sendLog(e, "No se ha podido imprimir la imagen "+rutaFichero);
					}
				} else if (datosColumn.informacionImpresion.esBarcode()) {
					// Unlike imprimirCampos, this name has no UUID: it depends only on the counter
					// and the barcode type.
					String rutaFichero = ConectorCustomReports.getStrLabelsTmpPath() + numBarcode + "_impresion_" + datosColumn.informacionImpresion.getOpcionTipo()+".png";
					numBarcode++;
					try {
						// The barcode encodes the column's unsplit text, not the wrapped lines
						// kept for text drawing.
						String codigoLegible= GeneradorBarCode.generarBarCode(rutaFichero,
								datosColumn.strTextoColumnaSinSplit, datosColumn.informacionImpresion.getOpcionTipo(), 
								datosColumn.informacionImpresion.getFamiliaFuente(), 
								datosColumn.informacionImpresion.getTamanioFuente(), 
								datosColumn.informacionImpresion.getAncho(), datosColumn.informacionImpresion.getAlto() );

						if (datosColumn.informacionImpresion.getMascaraBarcode() != null && datosColumn.informacionImpresion.esBarcodeAplicableMascara()) {
							codigoLegible = FuncionesImpresionParametrizables.parsearCodebarAMascara(codigoLegible, datosColumn.informacionImpresion.getMascaraBarcode());
						}
						ImageIcon code = new ImageIcon(rutaFichero);
						// Recorded by file path in the caller's map so the temporary file can be
						// deleted later.
						hmAlmacenImagenes.put(rutaFichero, code.getImage());
						if (!datosColumn.informacionImpresion.getOpcionTipo().equals("pdf417")) {
							g.drawImage(code.getImage(), pppXColumna, pppYColumna, anchoColumna, altoColumna, null);
						} else {
							int pppXBarcode = pppXColumna;
							if (code.getIconWidth() < anchoColumna) {
								pppXBarcode = pppXColumna + (anchoColumna-code.getIconWidth());
							}
							g.drawImage(code.getImage(), pppXBarcode, pppYColumna, code.getIconWidth(), code.getIconHeight(), null);						
						}
						if (datosColumn.informacionImpresion.getOpcionTipo().equals("pdf417")) {
							int pixelsTamanioString = g.getFontMetrics().stringWidth(codigoLegible);						
							pppXColumna = pppXColumna+(anchoColumna/2)-(pixelsTamanioString/2);
							int y = pppYColumna+altoColumna+g.getFontMetrics().getHeight()-(g.getFontMetrics().getHeight()/3);
							g.drawString(codigoLegible, pppXColumna, y);
						}
					} catch (Exception e) {
						// SWT.NO: seguir imprimiendo sin el código de barras; SWT.YES: cancelar la impresión.
						int respuesta = SWT.NO;
						// The same flag as in imprimirCampos: -1 shows the question, 1 cancels
						// without asking, and the answer is stored for every later barcode.
						if (ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS == -1) {
							respuesta = new VentanaMensajes(cadenas.getString("STR_TITULO_MSG_CANCELACION_IMPRESION").trim(), cadenas.getString("STR_MSG_CANCELACION_IMPRESION").trim(), SWT.ICON_QUESTION).lanzar();
						} else if (ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS == 1) {
							respuesta = SWT.YES;
						}						
						if (respuesta == SWT.NO) {
							ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS = 0;

							g.drawRect(pppXColumna, pppYColumna, anchoColumna, altoColumna);
							g.drawLine(pppXColumna, pppYColumna, pppXColumna+anchoColumna, pppYColumna+altoColumna);
							g.drawLine(pppXColumna+anchoColumna, pppYColumna, pppXColumna, pppYColumna+altoColumna);
						} else {							
							ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS = 1;
							throw new Exception("Cancelada impresión por el usuario (No se puedo generar codigo de barras)");
						}
					}
				} else if (datosColumn.informacionImpresion.esDibujoCuadrado()) {
					g.setColor(new Color (datosColumn.informacionImpresion.getRojo(), datosColumn.informacionImpresion.getVerde(), datosColumn.informacionImpresion.getAzul()));
					g.setFont(new Font(datosColumn.informacionImpresion.getFamiliaFuente(), datosColumn.informacionImpresion.getEstilo(), datosColumn.informacionImpresion.getTamanioFuente()));
					g.drawRect(pppXColumna, pppYColumna, anchoColumna, altoColumna);
				} else {
					// Text columns draw each wrapped line at an X set by the alignment string.
					// Right alignment uses x + width - textWidth, centred uses x + width/2 -
					// textWidth/2, and anything else stays left. For a width of 100 and text 40
					// wide, that gives 60 and 30.
					int pixelsAltoString = g.getFontMetrics().getHeight();
					for (int lineaTexto = 0; lineaTexto < datosColumn.lineasTextoAImprimir.size(); lineaTexto++) {
						String lineaDeLaCelda = datosColumn.lineasTextoAImprimir.get(lineaTexto);
						int pixelsTamanioString = g.getFontMetrics().stringWidth(lineaDeLaCelda);
						int pppXLinea = pppXColumna;
						if (datosColumn.informacionImpresion.getOpcionTipo().equals("Texto alineado horizonal a derecha, vertical superior")
							|| datosColumn.informacionImpresion.getOpcionTipo().equals("Texto alineado horizonal a derecha, vertical centrado")
							|| datosColumn.informacionImpresion.getOpcionTipo().equals("Texto alineado horizonal a derecha, vertical inferior") ) {
							pppXLinea = pppXColumna+(anchoColumna)-(pixelsTamanioString);
						} else
							if (datosColumn.informacionImpresion.getOpcionTipo().equals("Texto alineado horizonal centrado, vertical superior")
								|| datosColumn.informacionImpresion.getOpcionTipo().equals("Texto alineado horizonal centrado, vertical centrado")
								|| datosColumn.informacionImpresion.getOpcionTipo().equals("Texto alineado horizonal centrado, vertical inferior") ) {
								pppXLinea = pppXColumna+(anchoColumna/2)-(pixelsTamanioString/2);
							}
						// Only a single-line cell honours vertical alignment. The baseline is at
						// top + height/2 + fontHeight/2 when centred, top + height at the bottom,
						// and top + fontHeight otherwise.
						if (datosColumn.lineasTextoAImprimir.size() == 1) {
							int y = pppYColumna;
							if (datosColumn.informacionImpresion.getOpcionTipo().equals("Texto alineado horizonal a izquierda, vertical centrado")
								|| datosColumn.informacionImpresion.getOpcionTipo().equals("Texto alineado horizonal a derecha, vertical centrado")
								|| datosColumn.informacionImpresion.getOpcionTipo().equals("Texto alineado horizonal centrado, vertical centrado")) {
								y = pppYColumna+(FuncionesImpresion.convertirCentimetrosAPPP(datosColumn.informacionImpresion.getAlto())/2)+(pixelsAltoString/2);
							} else {
								if (datosColumn.informacionImpresion.getOpcionTipo().equals("Texto alineado horizonal a izquierda, vertical inferior")
									|| datosColumn.informacionImpresion.getOpcionTipo().equals("Texto alineado horizonal a derecha, vertical inferior")
									|| datosColumn.informacionImpresion.getOpcionTipo().equals("Texto alineado horizonal centrado, vertical inferior")) {
									y = pppYColumna+FuncionesImpresion.convertirCentimetrosAPPP(datosColumn.informacionImpresion.getAlto());
								} else {
									y = pppYColumna+pixelsAltoString;
								}
							}
							g.drawString(lineaDeLaCelda, pppXLinea, y);
						} else {
							// With several lines, pppYColumna is advanced in place by one font
							// height per line, so the first baseline is at top + fontHeight and
							// the vertical alignment option is ignored.
							pppYColumna = pppYColumna+pixelsAltoString;
							g.drawString(lineaDeLaCelda, pppXLinea, pppYColumna);
						}
					}
				}
			}
			// The next line starts below the taller of the template line height and the measured
			// height; for example, a template height of 20 and a measured height of 35 advance Y
			// by 35.
			if (altoLineasPPP >= datosLinea.altoLineaPPP) {
				posYInicioLineaPPP += altoLineasPPP;
			} else {
				posYInicioLineaPPP += datosLinea.altoLineaPPP;
			}
		}
		return new Point(numBarcode, posYInicioLineaPPP);
	}
}
