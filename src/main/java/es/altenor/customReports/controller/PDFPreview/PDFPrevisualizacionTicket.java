package es.altenor.customReports.controller.PDFPreview;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.controller.FuncionesFicheros;
import es.altenor.customReports.controller.FuncionesImpresion;
import es.altenor.customReports.controller.FuncionesImpresionTickets;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.controller.registers.RegistroFicherosPDFPrevisualizacion;
import es.altenor.customReports.model.CamposAImprimir;
import es.altenor.customReports.model.CamposBloqueDocumentoImprimir;
import es.altenor.customReports.model.DatosLinea;
import es.altenor.customReports.model.PlantillaTicket;
import es.altenor.customReports.model.XMLLoader.EtiquetaOBloqueDocumento;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.print.PrinterException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

//Generador para cuando se quiere generar el PDF parametrizable de un ticket o previsualizarlo en un vistazo.
public class PDFPrevisualizacionTicket {

	/**
	 * One PDF per document, each opened inside generarFichero; nothing is returned.
	 */
	public static void generarPdfTicket(String strRutaPlantilla, LectorXMLDocumentos lector) {
		//recuperamos la plantilla
		PlantillaTicket plantilla = new PlantillaTicket(strRutaPlantilla);
		//se cargan los campos y líneas
		plantilla.cargarXML();
		
		for (int i = 0; i < lector.getNumDocumentos(); i++) {
			generarFichero(i, lector, plantilla, strRutaPlantilla, (lector.getNumDocumentos() > 1));
		}
	}
	
	public static ArrayList<DatosLinea> preprocesarLineas(PlantillaTicket plantilla, LectorXMLDocumentos lector, int iNumTicket) {	
		// Fixed scratch file used only to get a real Graphics2D for measuring lines. Concurrent
		// calls share this name.
		String strFicheroTemporal = ConectorCustomReports.getStrUserPDFsTmpPath() + "auxPrevisualizacionTicket.pdf";
		
		Document document = new Document();
		ArrayList<DatosLinea> alLineas = null;
		FileOutputStream fosTemporal = null;
		try {
			fosTemporal = new FileOutputStream(strFicheroTemporal);
			PdfWriter writer = PdfWriter.getInstance(document, fosTemporal);
			document.open();
		
			//siempre tendremos una página
			document.newPage();
		
			//se necesita una plantilla para crear un Graphics2D desde el PdfContentByte
			PdfContentByte cb = writer.getDirectContent();


			int iAncho = FuncionesImpresion.convertirCentimetrosAPPP(plantilla.getAnchoTicketCM());
			int iAltoCabeceraPie = FuncionesImpresion.convertirCentimetrosAPPP(plantilla.getAltoCabeceraCM() + plantilla.getAltoPieCM());
			
			// The template holds header, footer and one line; the graphics covers only one line's
			// height, which is enough for measuring.
			PdfTemplate tp = cb.createTemplate(iAncho, iAltoCabeceraPie +  FuncionesImpresion.convertirCentimetrosAPPP(plantilla.getAltoLineaCM()));
			
			DefaultFontMapper mapper = new DefaultFontMapper();
			
			//variable con.impresión,donde va a volcarse todo
			Graphics2D graphics2D = tp.createGraphics(iAncho, FuncionesImpresion.convertirCentimetrosAPPP(plantilla.getAltoLineaCM()), mapper);

			//se cogen todos los datos de las líneas
			alLineas = FuncionesImpresionTickets.getDatosLineas(graphics2D, 
					plantilla, lector.getInformacionDocumento(iNumTicket).getListaCuerpos());

			graphics2D.dispose();
			cb.addTemplate(tp, 0, 0);
			
			//se cierra el documento
			document.close();
			
			// The scratch file is deleted whether measuring succeeds or fails.
			FuncionesFicheros.eliminaFile(strFicheroTemporal);
		}
		catch (Exception e) {
			ConectorCustomReports.sendLog(e, "No se han podido preprocesar los datos para la previsualización del ticket\n"+e.getMessage());
			try {
				if (document.isOpen()) {
					document.close();
				}
			} catch (Exception e2) {
			}
			try {
				if (fosTemporal != null) {
					fosTemporal.close();
				}
			} catch (Exception e3) {
			}
			FuncionesFicheros.eliminaFile(strFicheroTemporal);
		}
		// Null when measuring failed; the caller then counts the lines as zero height.
		return alLineas;
	}
	
	private static void generarFichero(int iNumTicket, LectorXMLDocumentos lector, PlantillaTicket plantilla,
			String rutaPlantilla, boolean bMasDeUnFichero) {
		
		//guardamos los nombres de los ficheros temporales que generemos para las imágenes para después eliminarlos
		HashMap<String, Image> hmAlmacenImagenes = new HashMap<String, Image>();
		
		int iNumBarcode = 0; //para calcular el valor del código de barras
		
		//Primero, se preprocesan los datos de las líneas
		ArrayList<DatosLinea> alLineasProcesadas = 
				preprocesarLineas(plantilla, lector, iNumTicket);
		
		String rutaFichero = null;
		Document document = null;
		try {
			//se obtiene el nombre (sin extensión) del fichero plantilla utilizado
			String strComponerNombre = FuncionesFicheros.obtenerNombreFicheroSinExtension(rutaPlantilla);
			//pero como puede haber más de un documento, cuando haya más de uno, tiene que poner un identificador diferente
			if (bMasDeUnFichero) {
				strComponerNombre += "(" + iNumTicket + ")";
			}
			//se registra el fichero de previsualización y se obtiene su ruta
			rutaFichero = RegistroFicherosPDFPrevisualizacion.insertarFichero(strComponerNombre + ".pdf");
			
			int iAnchoPPP = FuncionesImpresion.convertirCentimetrosAPPP(plantilla.getAnchoTicketCM());
			int iAltoCabeceraPiePPP = FuncionesImpresion.convertirCentimetrosAPPP(plantilla.getAltoCabeceraCM() + plantilla.getAltoPieCM());
			int iAltoLineasPPP = 0;
			if (alLineasProcesadas != null) {
				for (int i=0;i<alLineasProcesadas.size();i++) {
					// Page height = header+footer + sum of line heights. For example, 200 + 100 +
					// 3×40 = 420 PPP, so the ticket page is exactly as long as its content.
					iAltoLineasPPP += alLineasProcesadas.get(i).altoLineaPPP;
				}
			}
			
			//se crea el fichero
			document = new com.lowagie.text.Document(new com.lowagie.text.Rectangle(iAnchoPPP, iAltoCabeceraPiePPP + iAltoLineasPPP));
				
			PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(rutaFichero));
		
			document.open();
		
			PdfContentByte cb = writer.getDirectContent();

			// Unlike the paged generator, this draws straight onto the single page with no
			// template.
			Graphics2D graphics2D = cb.createGraphics(iAnchoPPP, iAltoCabeceraPiePPP + iAltoLineasPPP);
				
			//primero se imprime la cabecera
			LinkedHashMap<String, CamposAImprimir> camposImpresion = null;
			ArrayList<EtiquetaOBloqueDocumento> datos = new ArrayList<EtiquetaOBloqueDocumento>();
			camposImpresion = plantilla.getCamposCabecera();
			datos = lector.getInformacionDocumento(iNumTicket).getListaCabeceras();
			// The header starts at y = 0.
			iNumBarcode = FuncionesImpresionTickets.imprimirCampos(graphics2D, 
					camposImpresion, plantilla, datos, 0, iNumBarcode, hmAlmacenImagenes);
			
			//después se imprime la lista de líneas
			Point retorno = null;
			try {
				LinkedHashMap<String, CamposBloqueDocumentoImprimir> camposLineasImpresion = plantilla.getCamposLineas();
				datos = lector.getInformacionDocumento(iNumTicket).getListaCuerpos();
				// Lines start below the header height; the returned point carries the barcode
				// counter in x and the vertical position where the footer starts in y.
				retorno = FuncionesImpresionTickets.imprimirLineas(graphics2D, 
					camposLineasImpresion, alLineasProcesadas, plantilla, datos, plantilla.getAltoCabeceraCM(), iNumBarcode, hmAlmacenImagenes, -1);
				iNumBarcode = retorno.x;
			} catch (Exception e1) {
				//Si ha habido algún error en la parametrización, se lanza la excepción
				throw new PrinterException(e1.getMessage());
			}
					
			//se imprime la parte de "pie"
			camposImpresion = plantilla.getCamposPie();
			// Footer fields are filled from the same header data list.
			datos = lector.getInformacionDocumento(iNumTicket).getListaCabeceras();
			iNumBarcode = FuncionesImpresionTickets.imprimirCampos(graphics2D, camposImpresion, plantilla, datos, retorno.y, iNumBarcode, hmAlmacenImagenes);
					
			graphics2D.dispose();
			
			//se cierra el documento
			document.close();
			
			//se ejecuta el fichero
			FuncionesFicheros.ejecutarFichero(rutaFichero, null, false);
		
		} catch(Exception ex){
			ConectorCustomReports.sendLog(ex, "No se ha podido generar pdf de previsualizacion del ticket");
			try {
				if (document != null) {
					document.close();
				}
			} catch (Exception e2) {
			}
		}
					
		//se eliminan los ficheros temporales de las imágenes
		Iterator<Map.Entry<String, Image>> imagenesIt = hmAlmacenImagenes.entrySet().iterator();
		Map.Entry<String, Image> item = null;
		while (imagenesIt.hasNext()) {
			item = imagenesIt.next();
			FuncionesFicheros.eliminaFile(item.getKey());
		}	
	}
}
