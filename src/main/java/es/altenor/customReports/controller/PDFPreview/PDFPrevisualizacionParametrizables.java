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
import es.altenor.customReports.controller.FuncionesImpresionDocParametrizables;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.controller.registers.RegistroFicherosPDFPrevisualizacion;
import es.altenor.customReports.model.DatosHoja;
import es.altenor.customReports.model.PlantillaDocParametrizable;
import es.altenor.customReports.model.XMLLoader.EtiquetaOBloqueDocumento;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.print.PrinterException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// Generador para cuando se quiere generar el PDF parametrizable o previsualizarlo en un vistazo.
public class PDFPrevisualizacionParametrizables {
	
	public static void generarYAbrirPdfDocParametrizable(String strRutaPlantilla, LectorXMLDocumentos lector) {
		PlantillaDocParametrizable plantilla = new PlantillaDocParametrizable(strRutaPlantilla);
		plantilla.cargarXML();

		String rutaFichero = null;
		// One PDF per document, each opened as soon as it is written. rutaFichero is null if
		// generation failed.
		for (int i = 0; i < lector.getNumDocumentos(); i++) {
			rutaFichero = generarFichero(i, lector, plantilla, strRutaPlantilla, 
					(lector.getNumDocumentos() > 1));
			if (rutaFichero != null) {
				FuncionesFicheros.ejecutarFichero(rutaFichero, null, false);
			}
		}
	}
	
	/**
	 * Only document 0 is generated, but the name still gets "(0)" when the reader holds more than
	 * one document.
	 */
	public static String generarPdfDocParametrizable(String strRutaPlantilla, LectorXMLDocumentos lector) {
		PlantillaDocParametrizable plantilla = new PlantillaDocParametrizable(strRutaPlantilla);
		plantilla.cargarXML();
		return generarFichero(0, lector, plantilla, strRutaPlantilla, 
				(lector.getNumDocumentos() > 1));
	}
	
	/**
	 * Process-wide counter behind the numeric suffix of each file name. It starts at 1 and is
	 * shared by all threads.
	 */
	private static int i=0;
	private static synchronized int getSyncId(){
	    return ++i;
	}
	
	private static String generarFichero(int iNumDocumento, LectorXMLDocumentos lector, 
			PlantillaDocParametrizable plantilla, String rutaPlantilla, boolean bMasDeUnFichero) {
		
		//guardamos los nombres de los ficheros temporales que generemos para las imágenes para después eliminarlos
		HashMap<String, Image> hmAlmacenImagenes = new HashMap<String, Image>();
		
		int iNumBarcode = 0; //para calcular el valor del código de barras
		int iIteracion = 0;
		
		int saltoDeHojas = 1; //número de hojas que se saltan en cada iteración
		if (plantilla.isConfigurarReverso()) {
			saltoDeHojas = 2; //Si tenemos que imprimir las caras de delante y detrás de una solo hoja, debemos saltarnos dos hojas en cada iteración
		}
		
		String rutaFichero = null;
		ArrayList<DatosHoja> datosLineasPorHoja = null; //lista con los datos de las líneas que se van a poner por cada hoja
		
		ArrayList<EtiquetaOBloqueDocumento> alCabecerasDocumento = lector.getInformacionDocumento(iNumDocumento).getListaCabeceras();
		ArrayList<EtiquetaOBloqueDocumento> alCuerposDocumento = lector.getInformacionDocumento(iNumDocumento).getListaCuerpos();
		ArrayList<EtiquetaOBloqueDocumento> alReversosDocumento = lector.getInformacionDocumento(iNumDocumento).getListaReversos();
						
		//se crea el documento
		int iAncho = FuncionesImpresion.convertirCentimetrosAPPP(plantilla.getAnchoPaginaCM());
		int iAlto = FuncionesImpresion.convertirCentimetrosAPPP(plantilla.getAltoPaginaCM());
		Rectangle pageSize = new Rectangle(0f, 0f, iAncho, iAlto);

		Document document = new Document(pageSize);
		try {
			//se obtiene el nombre (sin extensión) del fichero plantilla utilizado
			String strComponerNombre = FuncionesFicheros.obtenerNombreFicheroSinExtension(rutaPlantilla);
			//pero como puede haber más de un documento, cuando haya más de uno, tiene que poner un identificador diferente
			if (bMasDeUnFichero) {
				strComponerNombre += "(" + iNumDocumento + ")";
			}
			// The counter suffix gives each call a distinct name even for the same template and
			// document index.
			strComponerNombre += "-" + getSyncId();
			//se registra el fichero de previsualización y se obtiene su ruta
			rutaFichero = RegistroFicherosPDFPrevisualizacion.insertarFichero(strComponerNombre + ".pdf");
					
			PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(rutaFichero));
			document.open();
			
			document.newPage();
			
			//se necesita una plantilla para crear un Graphics2D desde el PdfContentByte
			PdfContentByte cb = writer.getDirectContent();			
			// The template is the full page size and is placed at 0,0, so it covers the whole
			// page.
			PdfTemplate tp = cb.createTemplate(iAncho, iAlto);
			DefaultFontMapper mapper = new DefaultFontMapper();
			//se indican los directorios de fuentes del sistema
			if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
				//para windows
				String strSystemRoot = System.getenv("SystemRoot");
				if (strSystemRoot == null) {
					strSystemRoot = "c:/windows";
				}
				mapper.insertDirectory(strSystemRoot + "/fonts");
			}
			else {
				//para linux
				mapper.insertDirectory("/usr/share/fonts");
				mapper.insertDirectory("/usr/share/fonts/local");
			}
			
			//variable con.impresión,donde va a volcarse todo
			Graphics2D graphics2D = tp.createGraphics(iAncho, iAlto, mapper);
			
			//primero se cogen todos los datos de las líneas (previamente) procesadas,
			//ya que se necesita saber previamente el número de hojas del documento
			datosLineasPorHoja = FuncionesImpresionDocParametrizables.datosLineasPorHoja(graphics2D, plantilla, alCuerposDocumento, plantilla.getCamposLineas(), 
					plantilla.getAltoCuerpoCM(), plantilla.getAltoLineaCM(), plantilla.getAltoLineaExtraCM());
			
			// Pages = sheets × saltoDeHojas. For example, 3 sheets with a reverse gives 6 pages,
			// iHoja 0..5, with fronts at even and reverses at odd indices. Page numbers passed on
			// are iHoja+1 of 6.
			for (int iHoja=0;iHoja<datosLineasPorHoja.size()*saltoDeHojas;iHoja++) {
				//se posiciona el cursor donde corresponde
				float posicionX = plantilla.getMargen_izquierdo_pag_CM();
				float posicionY = plantilla.getMargen_superior_pag_CM();
							
				//se imprime la cabecera
				try {
					// Barcode counter returned and fed back, so numbering continues across headers
					// and reverses of all pages.
					iNumBarcode = FuncionesImpresionDocParametrizables.imprimirCabecera(graphics2D, alCabecerasDocumento, plantilla, 
							posicionX, posicionY, (iHoja+1), datosLineasPorHoja.size()*saltoDeHojas, iNumBarcode, hmAlmacenImagenes);
				} catch (Exception e1) {
					//Si ha habido algún error en la parametrización, se lanza la excepción
					throw new PrinterException(e1.getMessage());
				}
				
				//se imprimen las líneas
				try {
					// iIteracion returned by one call is passed into the next, carrying line
					// progress between pages.
					iIteracion = FuncionesImpresionDocParametrizables.imprimirLineas(graphics2D, plantilla, datosLineasPorHoja, iHoja, iIteracion, hmAlmacenImagenes);
				} catch (Exception e1) {
					//Si ha habido algún error en la parametrización, se lanza la excepción
					throw new PrinterException(e1.getMessage());
				}
								
				//se comprueba si hay que generar una nueva hoja de vuelta
				if (saltoDeHojas == 2) { //para que no entre cuando no está la opción de doble cara, ya que entonces saltoDeHojas == 1
					iHoja++; //se cuenta la hoja del reverso que se genera en este ciclo (el for incrementa la siguiente)
					//liberamos el grafics2d
					graphics2D.dispose();
					//se vuelca el textemplate y se crea una nueva página
					cb.addTemplate(tp, 0, 0);
					cb = writer.getDirectContent();
					document.newPage();
					//recalculamos el alto y ancho por si cambiara
					iAncho = FuncionesImpresion.convertirCentimetrosAPPP(plantilla.getAnchoPaginaCM());
					iAlto = FuncionesImpresion.convertirCentimetrosAPPP(plantilla.getAltoPaginaCM());
					
					// The reverse draws on a fresh template bound to the new page. The old
					// graphics is disposed before addTemplate so its drawing is in the template
					// when it is placed.
					tp = cb.createTemplate(iAncho, iAlto);
					graphics2D = tp.createGraphics(iAncho, iAlto, mapper);
					
					//se imprime el reverso
					try {
						iNumBarcode = FuncionesImpresionDocParametrizables.imprimirReverso(graphics2D, alReversosDocumento, plantilla, 
								posicionX, posicionY, (iHoja+1), datosLineasPorHoja.size()*saltoDeHojas, iNumBarcode, hmAlmacenImagenes);
					} catch (Exception e1) {
						//Si ha habido algún error en la parametrización, se lanza la excepción
						throw new PrinterException(e1.getMessage());
					}
				}
				
				// Example with 2 sheets and a reverse: after the reverse iHoja is 1, and 1 < 2
				// opens page 3; on the second sheet iHoja is 3, 3 < 2 fails, so no empty trailing
				// page is opened. Without a reverse the test reduces to iHoja < sheets-1.
				if (iHoja < (datosLineasPorHoja.size()-1)*saltoDeHojas) { //si no es la última hoja, se prepara una nueva página
					//caso particular de similar a cuando se imprime el reverso
					//se liberan los graficos
					graphics2D.dispose();
					//se vuelca el textemplate y se crea una nueva página
					cb.addTemplate(tp, 0, 0);
					cb = writer.getDirectContent();
					document.newPage();
					//recalculamos el alto y ancho por si cambiara
					iAncho = FuncionesImpresion.convertirCentimetrosAPPP(plantilla.getAnchoPaginaCM());
					iAlto = FuncionesImpresion.convertirCentimetrosAPPP(plantilla.getAltoPaginaCM());
					
					tp = cb.createTemplate(iAncho, iAlto);
					graphics2D = tp.createGraphics(iAncho, iAlto, mapper);
				}
			}
			
			//se guarda una última vez para que se incluyan los últimos datos
			graphics2D.dispose();
			// Without this the drawing of the last page is never placed, and that page stays
			// blank.
			cb.addTemplate(tp, 0, 0);		
			
			//se cierra el documento
			document.close();
			
		} catch(Exception ex){
			// rutaFichero is cleared when writing failed part-way, so no path is returned.
			ConectorCustomReports.sendLog(ex, "No se ha podido generar pdf de previsualizacion del documento\n"+ex.getMessage());
			rutaFichero = null;
			try {
				document.close();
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
		
		return rutaFichero;
	}
}
