package es.altenor.customReports.controller;

import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.model.DatosHoja;
import es.altenor.customReports.model.PlantillaDocParametrizable;
import es.altenor.customReports.model.XMLLoader.EtiquetaOBloqueDocumento;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Prints one document from the XML reader, one page per call from the print system.
 */
class DocumentoParametrizableAImprimir implements Printable {
	
	protected HashMap<String, Image> almacenImagenes = new HashMap<String, Image>();
	
	private int iNumBarcode = 0;
	
	private ArrayList<DatosHoja> datosLineasPorHoja = null;
	
	private ArrayList<EtiquetaOBloqueDocumento> documentoCabecera = null;
	
	private ArrayList<EtiquetaOBloqueDocumento> documentoCuerpo = null;
	
	private ArrayList<EtiquetaOBloqueDocumento> documentoReverso = null;
	
	private int iteracion = 0;
	
	private int iIndexDocumento = 0;
	
	private PlantillaDocParametrizable plantilla = null;
	
	private LectorXMLDocumentos lector = null;
	

	public DocumentoParametrizableAImprimir(int iNumDocumento, LectorXMLDocumentos lector, PlantillaDocParametrizable plantilla){
		iIndexDocumento = iNumDocumento;
		
		this.lector = lector;
		
		this.plantilla = plantilla;
	}

	@Override
	public int print(Graphics g, PageFormat f, int pageIndex)
			throws PrinterException {
		//Si aun no hemos inicializado los datos que calculan la division de los datos de la lineas por cada hoja de impresion
		if (datosLineasPorHoja == null){
			//Obtenemos la parte de la cabecera del documento
			documentoCabecera = lector.getInformacionDocumento(iIndexDocumento).getListaCabeceras();
			
			//Obtenemos la parte del cuerpo del documento
			documentoCuerpo = lector.getInformacionDocumento(iIndexDocumento).getListaCuerpos();
			
			//Obtenemos la parte del reverso del documento
			documentoReverso = lector.getInformacionDocumento(iIndexDocumento).getListaReversos();
			
			//Calculamos los datos de division de las lineas por hoja
			datosLineasPorHoja = FuncionesImpresionDocParametrizables.datosLineasPorHoja(g, 
					plantilla, 
					documentoCuerpo, 
					plantilla.getCamposLineas(), 
					plantilla.getAltoCuerpoCM(), 
					plantilla.getAltoLineaCM(), 
					plantilla.getAltoLineaExtraCM());
		}
		
		/*
		 * Si hemos sobrepasado el total de hojas (contando los reversos), reiniciamos los datos y terminamos
		 */
		int saltoDeHojas = 1;
		if (plantilla.isConfigurarReverso())
			saltoDeHojas = 2;
		// Each sheet takes one page, or two when a reverse is configured, so 3 sheets with a
		// reverse give pages 0 to 5, and page 6 ends the job. The cached data is cleared so a
		// later job on this object recomputes it.
		if (pageIndex > (datosLineasPorHoja.size() * saltoDeHojas) - 1){
			datosLineasPorHoja = null;
			documentoCabecera = null;
			documentoCuerpo = null;
			return Printable.NO_SUCH_PAGE;
		}
		
		// With a reverse configured, odd page indexes are the back of the sheet before them, and
		// even ones carry header and lines.
		if (plantilla.isConfigurarReverso() && pageIndex % 2 == 1){
			//Cargamos los márgenes
			float posicionX = plantilla.getMargen_izquierdo_pag_CM();
			float posicionY = plantilla.getMargen_superior_pag_CM();
			//Imprimimos el reverso
			try{
				// The barcode counter is threaded through every front and back page, and each call
				// continues from the last number returned.
				iNumBarcode = FuncionesImpresionDocParametrizables.imprimirReverso(g, 
					documentoReverso, 
					plantilla,
					posicionX, 
					posicionY, 
					pageIndex + 1,
					datosLineasPorHoja.size() * saltoDeHojas,
					iNumBarcode, 
					almacenImagenes);
			}catch (Exception e){
				// print may only throw PrinterException, so any other failure is rethrown with
				// just its message.
				throw new PrinterException(e.getMessage());
			}		
		}else{			
			//Cargamos los márgenes
			float posicionX = plantilla.getMargen_izquierdo_pag_CM();
			float posicionY = plantilla.getMargen_superior_pag_CM();
			//Imprimimos la cabecera
			try{
				iNumBarcode = FuncionesImpresionDocParametrizables.imprimirCabecera(g, 
						documentoCabecera, 
						plantilla, 
						posicionX, 
						posicionY, 
						pageIndex + 1,
						datosLineasPorHoja.size() * saltoDeHojas,
						iNumBarcode, 
						almacenImagenes);
			}catch (Exception e){
				throw new PrinterException(e.getMessage());
			}
			//Imprimimos el cuerpo
			try{
				// The returned iteration count becomes the starting value for the next page's
				// lines, so pages must be requested in order.
				iteracion = FuncionesImpresionDocParametrizables.imprimirLineas(g, 
						plantilla, 
						datosLineasPorHoja, 
						pageIndex,
						iteracion,
						almacenImagenes);
			}catch (Exception e){
				throw new PrinterException(e.getMessage());
			}
		}
		
		return Printable.PAGE_EXISTS;
	}

	/**
	 * The image store's keys are file paths. Those files are deleted when this object is
	 * collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		Iterator<Map.Entry<String, Image>> it = almacenImagenes.entrySet().iterator();
		Map.Entry<String, Image> item = null;
		while (it.hasNext()){
			item = it.next();
			FuncionesFicheros.eliminaFile(item.getKey());
		}
		super.finalize();
	}

}
