package es.altenor.customReports.controller.PDFPreview;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.controller.FuncionesComunesImpresionPersonalizada;
import es.altenor.customReports.controller.FuncionesFicheros;
import es.altenor.customReports.controller.FuncionesImpresion;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.controller.registers.RegistroFicherosPDFPrevisualizacion;
import es.altenor.customReports.model.PlantillaEtiquetas;
import es.altenor.customReports.model.XMLLoader.EtiquetaOBloqueDocumento;

import java.awt.Graphics2D;
import java.awt.Image;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Builds a label preview PDF, opens it, and then removes the temporary image files.
 */
public class PDFPrevisualizacionEtiquetas {
	/**
	 * Se genera el documento de las etiquetas para la previsualización
	 * @param strRutaPlantilla Ruta completa de la plantilla del pdf a generar
	 * @param lector Objeto lector de los ficheros de datos de las etiquetas
	 */
	public static void generarPdfEtiquetas(String strRutaPlantilla, LectorXMLDocumentos lector){
			PlantillaEtiquetas plantilla = new PlantillaEtiquetas(strRutaPlantilla);
			plantilla.cargarXML();
			generarFichero(lector, plantilla,strRutaPlantilla);
	}
	
	/**
	 * Método que genera el fichero pdf con las etiquetas recibidas, y la plantilla de etiquetas.
	 * Se crea como sólo vista previa.
	 * @param lectorEtiquetas Objeto con los datos de las etiquetas
	 * @param plantilla Configuración de la plantilla
	 * @param strRutaPlantilla Nombre de la ruta del fichero de la plantilla
	 */
	private static void generarFichero(LectorXMLDocumentos lectorEtiquetas, PlantillaEtiquetas plantilla, String strRutaPlantilla){
		HashMap<String, Image> hmAlmacenImagenes = new HashMap<String, Image>();
		int iNumBarcode = 0;
		String rutaFichero; 
		Document document = new Document();
		try{
			// The timestamp suffix uses hyphens and parentheses, with no colons, so it stays valid
			// in file names and differs per second.
			String strFecha = new SimpleDateFormat("_yyyy-MM-dd(HH-mm-ss)", new Locale("ES")).format(new GregorianCalendar().getTime());
			// The registry receives the proposed name and returns the path actually written.
			rutaFichero = RegistroFicherosPDFPrevisualizacion.insertarFichero(FuncionesFicheros.obtenerNombreFicheroSinExtension(strRutaPlantilla)+ strFecha + ".pdf");
		    PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(rutaFichero));
		    document.open();
		    PdfContentByte cb = writer.getDirectContent();
		    int iAnchoPPP = FuncionesImpresion.convertirCentimetrosAPPP(plantilla.getAnchoPaginaCM()); 
		    int iAltoPPP = FuncionesImpresion.convertirCentimetrosAPPP(plantilla.getAltoPaginaCM());
		    // Landscape is drawn turned onto the paper with its sides swapped, as the print does,
		    // so the turned labels fall inside the page.
		    if (plantilla.isModoApaisado()) {
		    	iAnchoPPP = FuncionesImpresion.convertirCentimetrosAPPP(plantilla.getAltoPaginaCM());
		    	iAltoPPP = FuncionesImpresion.convertirCentimetrosAPPP(plantilla.getAnchoPaginaCM());
		    }
		    // The pages take the template's paper size, not the default A4.
		    document.setPageSize(new Rectangle(iAnchoPPP, iAltoPPP));
		    document.newPage();
	        // One template per page, sized to the page converted from centimetres.
	        PdfTemplate tp = cb.createTemplate(iAnchoPPP, iAltoPPP);
	        DefaultFontMapper mapper = new DefaultFontMapper();
	        // These font directories let the mapper translate AWT fonts into PDF fonts. If
	        // SystemRoot is unset, c:/windows is assumed.
	        if(System.getProperty("os.name").toLowerCase().startsWith("windows")){
	        	String strSystemRoot = System.getenv("SystemRoot");
	        	if(strSystemRoot==null)
	        		strSystemRoot="c:/windows";
	        	mapper.insertDirectory(strSystemRoot+"/fonts");
	        }
	        else{
		        mapper.insertDirectory("/usr/share/fonts");
		        mapper.insertDirectory("/usr/share/fonts/local");
	        }
	        Graphics2D graphics2D = tp.createGraphics(iAnchoPPP, iAltoPPP, mapper);
	        //Obtenemos primero el número de páginas necesarias para imprimir todas las etiquetas
	        ArrayList<EtiquetaOBloqueDocumento> lasEtiquetas = lectorEtiquetas.getListaGlobalCabecerasDocumentos();
	        int numeroMaximoEtiquetasPagina = plantilla.getNumeroTotalEtiquetas();
	        // Ceiling division: 25 labels at 10 per page give 3 pages. A template capacity of 0
	        // throws ArithmeticException, which is logged below. An empty list gives 0 pages, so
	        // only one blank page is written.
	        int numeroPaginasNecesarias = lasEtiquetas.size() / numeroMaximoEtiquetasPagina; 
	        if(lasEtiquetas.size() % numeroMaximoEtiquetasPagina != 0 )
	        	numeroPaginasNecesarias++;
	        
	        int indexInicio = 0; 
	        int etiquetaInicio = 1; 
	        
	        for (int iPag=0; iPag<numeroPaginasNecesarias; iPag++)
	        {
				iNumBarcode = FuncionesComunesImpresionPersonalizada.imprimirHojaEtiquetas(null, graphics2D, iPag, numeroMaximoEtiquetasPagina, indexInicio, etiquetaInicio, lasEtiquetas, 
																											plantilla, iNumBarcode, hmAlmacenImagenes);
				// Every page except the last is stamped here, then a fresh page, template and
				// graphics are started. The last page is stamped after the loop, so no trailing
				// blank page is added.
				if(iPag<numeroPaginasNecesarias-1)
				{
					graphics2D.dispose();
					cb.addTemplate(tp, 0, 0);
					cb = writer.getDirectContent(); document.newPage();
		            tp = cb.createTemplate(iAnchoPPP, iAltoPPP);
		            graphics2D = tp.createGraphics(iAnchoPPP, iAltoPPP, mapper);
				}
			}
	        

	        
	        // The graphics are disposed before the template is added, so all drawing is finished
	        // when it is placed.
	        graphics2D.dispose();
			cb.addTemplate(tp, 0, 0);
	        
		    //CERRAR FICHERO
		    document.close();
		    //LANZAR EL FICHERO
		    FuncionesFicheros.ejecutarFichero(rutaFichero,null,false);
		}catch(Exception ex){
			ConectorCustomReports.sendLog(ex, "No se ha podido generar pdf de previsualizacion de las etiquetas\n" + ex.getMessage());
		    // The document is closed after a logged failure so the output stream is released.
		    try {
		    	document.close();
		    } catch (Exception e2) {
		    }
		}
		
		//ELIMINA LAS IMAGENES TEMPORALES

		Iterator<Map.Entry<String,Image>> imagenesIt = 	hmAlmacenImagenes.entrySet().iterator();
		Map.Entry<String,Image> item=null;
		
		while(imagenesIt.hasNext()){
			item = imagenesIt.next();
			FuncionesFicheros.eliminaFile(item.getKey());
		}
	}
}
