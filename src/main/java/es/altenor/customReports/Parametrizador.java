/*
 * Opens the interactive customisation window for one document. The type flag is mapped to
 * TipoDocumento, the document XML is loaded, a template model of the matching kind is built, and
 * the matching management window is launched. A template path, when given, is loaded from its XML;
 * otherwise an unloaded template named after the document's list identifier plus .xml is used.
 */
package es.altenor.customReports;

import es.altenor.customReports.controller.FuncionesTipoDocumento;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.model.PlantillaDocParametrizable;
import es.altenor.customReports.model.PlantillaEtiquetas;
import es.altenor.customReports.model.PlantillaTicket;
import es.altenor.customReports.view.VentanaGestionDocParametrizables;
import es.altenor.customReports.view.VentanaGestionEtiquetas;
import es.altenor.customReports.view.VentanaGestionTickets;

public class Parametrizador {           
	
	/**
	 * The same three kinds drive the print switch in ImpresionPersonalizada, so a new constant
	 * needs a case in both places.
	 */
	public enum TipoDocumento{
		DOCUMENTO,
		ETIQUETAS,
		TICKET
	}
	
	/**
	 * Funcion para abrir el parametrizador de un documento
	 * @param strRutaDocumento
	 * @param strFlagTipoDocumento
	 * @param strRutaPlantilla
	 */
	public void abrirVentanaPersonalizacion(String strRutaDocumento, String strFlagTipoDocumento, String strRutaPlantilla) {
		ConectorCustomReports.sendLog("Parametrizando documento "+strRutaDocumento);
		TipoDocumento tipoDoc = FuncionesTipoDocumento.getTipoDocumento(strFlagTipoDocumento);		
		// Stays null only on a load failure, which returns early, so the switch below always has a
		// document.
		LectorXMLDocumentos lectorDocumento = null;
		// On failure the error is logged and no window is opened.
		try {
			lectorDocumento = new LectorXMLDocumentos(strRutaDocumento);
		}
		catch (Exception e) {
			ConectorCustomReports.sendLog(e,"Error al cargar la plantilla: ");
			return;
		}
		
		PlantillaEtiquetas plantilla = null;
		// There is no default branch; each of the three constants has its own case.
		switch (tipoDoc) {
			case ETIQUETAS:
				if (strRutaPlantilla != null) {
					plantilla = new PlantillaEtiquetas(strRutaPlantilla);
					plantilla.cargarXML();
				}
				else {
					// This branch is not reached from CustomReports.main, whose
					// descomprimirPlantilla result is never null; it serves callers that pass no
					// template path.
					plantilla = new PlantillaEtiquetas(lectorDocumento.getIdentificadorListaDocumentos()+ ".xml");
				}
				VentanaGestionEtiquetas ventanaGestionEtiquetas = new VentanaGestionEtiquetas(null, lectorDocumento, plantilla);
				ventanaGestionEtiquetas.lanzar();
				break;
			case DOCUMENTO:
				PlantillaDocParametrizable plantillaDoc = null;
				if (strRutaPlantilla != null) {
					plantillaDoc = new PlantillaDocParametrizable(strRutaPlantilla);
					plantillaDoc.cargarXML();
				}
				else {
					plantillaDoc = new PlantillaDocParametrizable(lectorDocumento.getIdentificadorListaDocumentos() + ".xml");
				}
				VentanaGestionDocParametrizables ventanaGestionDoc = new VentanaGestionDocParametrizables(lectorDocumento, plantillaDoc);
				ventanaGestionDoc.lanzar();
				break;
			case TICKET:
				PlantillaTicket plantillaTicket = null;
				if (strRutaPlantilla != null) {
					plantillaTicket = new PlantillaTicket(strRutaPlantilla);
					plantillaTicket.cargarXML();
				}
				else {
					plantillaTicket = new PlantillaTicket(lectorDocumento.getIdentificadorListaDocumentos() + ".xml");
				}
				VentanaGestionTickets ventanaGestionTickets = new VentanaGestionTickets(lectorDocumento, plantillaTicket);
				ventanaGestionTickets.lanzar();
				break;
		}
	}
	
	
}
