package es.altenor.customReports.controller;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.Parametrizador;
import es.altenor.customReports.controller.jzip.JZip;
import es.altenor.customReports.controller.jzip.JZipException;
import es.altenor.customReports.model.PlantillaDocParametrizable;
import es.altenor.customReports.model.PlantillaEtiquetas;
import es.altenor.customReports.model.PlantillaTicket;
import es.altenor.customReports.model.interfaces.Plantilla;
import es.altenor.customReports.view.interfaces.InterfaceVentanasGraficas;
import es.altenor.widgets.funciones.FuncionesGenericas;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Clase que contiene las funcionalidades de comprimir plantillas junto con sus imágenes,
 * de descomprimirlas, de leerlas, etc, .
 * 
 * 
 */
public class FuncionesImportarExportarPlantillas {
    
    /**
     * Importa la plantilla indicada en formato ".zip" con todas las imágenes que la componen.
     * @param tipoDocumento
     * Tipo de plantilla a importar
     * @param ventanaGrafica
     * Ventana que contiene el /interfaz que nos ha lanzado la petición
     */
    public static void importarPlantilla(Parametrizador.TipoDocumento tipoDocumento, InterfaceVentanasGraficas ventanaGrafica) {
       Plantilla plantilla = null;

        // Seleccionamos el zip
        String strSeleccionado = FuncionesGenericas.openFileDialog(Display.getCurrent().getActiveShell(), SWT.OPEN, null, null, null, null)[0];

        // Nothing is imported when no path comes back from the dialog.
        if (strSeleccionado != null) {
            // Lo descomprimimos en la ruta de plantillas del usuario
            FuncionesFicheros.descomprimirFicheroZipEnRuta(strSeleccionado, ConectorCustomReports.getStrUserTemplatesPath());
            // Uno tendra el mismo nombre, ubicado en getStrUserTemplatesPath()
            String strNombrePlantilla = FuncionesFicheros.obtenerNombreFicheroSinExtension(strSeleccionado) + ".xml";
            if (strNombrePlantilla != null) {
                // Inicializamos y cargamos los datos del xml

                switch (tipoDocumento) {
                case DOCUMENTO:
                    // The file name is appended directly to the templates path, with no separator
                    // added here.
                    plantilla = new PlantillaDocParametrizable(ConectorCustomReports.getStrUserTemplatesPath()+strNombrePlantilla);
                    break;
                case ETIQUETAS:
                    plantilla = new PlantillaEtiquetas(ConectorCustomReports.getStrUserTemplatesPath()+strNombrePlantilla);
                    break;
                case TICKET:
                    plantilla = new PlantillaTicket(ConectorCustomReports.getStrUserTemplatesPath()+strNombrePlantilla);
                    break;
                // An unlisted type leaves plantilla null, so nothing is loaded or sent to the
                // window.
                default:
                    break;
                }
 
                if (plantilla != null) {
                    // The XML is loaded before the window receives the template, so the window
                    // sees the imported data.
                    plantilla.cargarXML();
                    ventanaGrafica.recargarDatosPlantillaImportada(plantilla);
                }
            }
        }
    }
    
    /**
     * Exporta la plantilla indicada en formato ".zip" junto con todas las imágenes que la componen.
     * @param plantillaExportar
     * plantilla a exportar
     */
    public static void exportarPlantilla(Plantilla plantillaExportar) {
        DirectoryDialog dlg = new DirectoryDialog(Display.getCurrent().getActiveShell());
        String strSeleccionado = dlg.open();
        // An empty path is treated the same as a cancelled dialog.
        if (strSeleccionado != null && !strSeleccionado.equals("")) {
            // Grabo el XML antes de empezar a archivar nada
            String strRutaPlantilla = plantillaExportar.grabarXML(ConectorCustomReports.getStrLabelsTmpPath());
            // Saco todas las imágenes de la plantilla
            ArrayList<String> alListadoImagenes = plantillaExportar.getListadoImagenes();
            // Añado la plantilla como una imagen más
            alListadoImagenes.add(strRutaPlantilla);

            try {
                // en strSeleccionado tenemos el selectedDirectory
                String strFicheroZip = strSeleccionado + File.separator
                        + FuncionesFicheros.obtenerNombreFicheroSinExtension(plantillaExportar.getRutaFichero()) + ".zip";

                JZip.compressFiles(strFicheroZip, alListadoImagenes);
            } catch (JZipException e) {

                // A compression failure is logged and reported to the user.
                ConectorCustomReports.sendLog(e,"Imposible comprimir imagenes y la plantilla");
                MessageBox mensajeError = new MessageBox(dlg.getParent(), SWT.ICON_ERROR | SWT.OK);
                mensajeError.setMessage("Imposible comprimir imagenes y la plantilla");
                mensajeError.open();
            }
        }
    }
    /**
     * Constructor por defecto
     */
    public FuncionesImportarExportarPlantillas()
    {
    	super();
    }
}
