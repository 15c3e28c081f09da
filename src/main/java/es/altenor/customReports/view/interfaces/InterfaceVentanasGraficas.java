/*
 * Declares two callbacks a window offers: backing up print data and reloading data from an
 * imported Plantilla.
 */
package es.altenor.customReports.view.interfaces;

import es.altenor.customReports.model.interfaces.Plantilla;

public interface InterfaceVentanasGraficas {
	
	void backUpDatosImpresion();

	void recargarDatosPlantillaImportada(Plantilla panelImportar);
	
}
