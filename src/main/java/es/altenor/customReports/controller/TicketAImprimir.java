package es.altenor.customReports.controller;

import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.model.CamposAImprimir;
import es.altenor.customReports.model.CamposBloqueDocumentoImprimir;
import es.altenor.customReports.model.DatosLinea;
import es.altenor.customReports.model.PlantillaTicket;
import es.altenor.customReports.model.XMLLoader.EtiquetaOBloqueDocumento;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each ticket is printed as separate pages. Page 0 is the header, pages 1..n print one entry of
 * alDatosLineas each, and page n+1 is the footer. iNumBarcode carries over between calls, so
 * barcode positions continue across pages.
 */
class TicketAImprimir implements Printable {
	private LectorXMLDocumentos lector = null;
	private PlantillaTicket plantilla = null;
	private int iNumTicket;
	private int iNumBarcode = 0;
	private HashMap<String, Image> hmAlmacenImagenes = new HashMap<String, Image>();
	private ArrayList<DatosLinea> alDatosLineas = null; 
	
	/**
	 * Constructor que recibe todos los datos a imprimir
	 * @param iNumTicket Número de ticket a imprimir
	 * @param lector Objeto lector de ficheros XML con todos los datos de los documentos
	 * @param plantilla Objeto que contiene toda la información de la plantilla utilizada
	 */
	public TicketAImprimir(int iNumTicket, LectorXMLDocumentos lector, PlantillaTicket plantilla, ArrayList<DatosLinea> alDatosLineas) {
		super();
		this.lector = lector;
		this.plantilla = plantilla;
		this.iNumTicket = iNumTicket;
		this.alDatosLineas = (alDatosLineas != null ? alDatosLineas : new ArrayList<DatosLinea>());
	}

	/**
	 * Llama al método que imprime los datos, cabeceras, líneas o pies, según
	 * se requiera en cada impresión.
	 * @param graphic Objeto Graphic 
	 * @param pageFormat Objeto PageFormat que contendrá información como el ancho o alto de la página
	 * @param page Número de página a imprimir
	 * @return PAGE_EXISTS si la acción se ha ejecutado correctamente, o bien NO_SUCH_PAGE si la página no existe
	 */
	public int print(Graphics graphic, PageFormat pageFormat, int page) throws PrinterException {
		// With n lines, pages 0..n+1 exist. For example, 3 lines give pages 0 to 4, and page 5 is
		// NO_SUCH_PAGE.
		if (page > alDatosLineas.size() + 1) return Printable.NO_SUCH_PAGE;
		
		Graphics2D g = (Graphics2D) graphic;
		LinkedHashMap<String, CamposAImprimir> camposImpresion= null;
		ArrayList<EtiquetaOBloqueDocumento> datos = new ArrayList<EtiquetaOBloqueDocumento>();
		
		camposImpresion = plantilla.getCamposCabecera();
		datos = lector.getInformacionDocumento(this.iNumTicket).getListaCabeceras();
		//caso en el que son cabeceras o pies
		if(page==0){
			//iNumBarcode marca la posicion del barcode que vamos a utilizar
			
			iNumBarcode = FuncionesImpresionTickets.imprimirCampos(g, camposImpresion, plantilla, datos, 0, iNumBarcode, hmAlmacenImagenes);
		}else if (page<alDatosLineas.size()+1){ //caso en el que son lineas
			Point retorno=null;
			try {
				LinkedHashMap<String,CamposBloqueDocumentoImprimir> camposLineasImpresion= plantilla.getCamposLineas();
				datos = lector.getInformacionDocumento(this.iNumTicket).getListaCuerpos();
				// page-1 turns the page number into a zero-based index into alDatosLineas.
				retorno =FuncionesImpresionTickets.imprimirLineas(g, camposLineasImpresion, alDatosLineas, plantilla, datos, 0, iNumBarcode, hmAlmacenImagenes, (page-1));
				// The x of the returned point carries the next barcode position.
				iNumBarcode = retorno.x;
			} catch (Exception e1) {
				// Any failure is rethrown as PrinterException so the print job sees it. Only the
				// message is kept.
				throw new PrinterException(e1.getMessage());
			}
		}else{
			camposImpresion = plantilla.getCamposPie();
			// The footer fields are filled from the header data list, not from the body list.
			datos = lector.getInformacionDocumento(this.iNumTicket).getListaCabeceras();
			
			iNumBarcode = FuncionesImpresionTickets.imprimirCampos(g, camposImpresion, plantilla, datos, 0, iNumBarcode, hmAlmacenImagenes);
		}
		return Printable.PAGE_EXISTS;
	}
	
	/**
	 * En este método se eliminan todos los ficheros temporales de las imágenes
	 * utilizadas en el ticket
	 */
	protected void finalize() throws Throwable{
		// The image map keys are temporary file paths, deleted when this object is finalized.
		Iterator<Map.Entry<String,Image>> it = 	hmAlmacenImagenes.entrySet().iterator();
		Map.Entry<String, Image> item=null;
		
		while(it.hasNext()){
			item = it.next();
			FuncionesFicheros.eliminaFile(item.getKey());
		}
		super.finalize();
	}
	
}
