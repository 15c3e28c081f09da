package es.altenor.customReports.model.interfaces;

import es.altenor.customReports.model.CamposBloqueDocumentoImprimir;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Interfaz para los métodos que han de tener tanto la clase que gestiona
 * plantillas para documentos como la que lo hace para el caso de etiquetas.
 */
public interface Plantilla {
	/**
	 * Obtiene el LinkedHashMap que relaciona los distintos campos de cada línea
	 * de un documento genérico con la información sobre ellos guardada en la
	 * plantilla.
	 * 
	 * @return el LinkedHashMap que relaciona los distintos campos de cada línea
	 *         de un documento genérico con la información sobre ellos guardada
	 *         en la plantilla.
	 */
	public LinkedHashMap<String, CamposBloqueDocumentoImprimir> getCamposLineas();

	/**
	 * Obtiene el formato especificado para el conjunto de campos de cada línea.
	 * 
	 * @return el formato especificado para el conjunto de campos de cada línea.
	 */
	public String getFormatoImpresionCampos();

	/**
	 * Realiza la lectura y carga en memoria del fichero XML correspondiente a
	 * la plantilla actual.
	 */
	public void cargarXML();

	/**
	 * Obtiene el listado de rutas y propiedades de las imágenes incluidas en
	 * esta plantilla.
	 * 
	 * @return el listado de rutas y propiedades de las imágenes incluidas en
	 *         esta plantilla.
	 */
	public ArrayList<String> getListadoImagenes();

	/**
	 * Genera el XML con las características especificadas para la plantilla con
	 * vistas a guardarlo en el fichero de nombre proporcionado.
	 * 
	 * @param strNombreXML El nombre del archivo a guardar.
	 * @return cadena de texto con el XML generado.
	 */
	public String grabarXML(String strNombreXML);

	/**
	 * Obtiene la ruta del fichero de definición XML correspondiente a esta
	 * plantilla.
	 * 
	 * @return la ruta del fichero de definición XML correspondiente a esta
	 *         plantilla.
	 */
	public String getRutaFichero();

	/**
	 * Establece la ruta del fichero de definición XML correspondiente a esta
	 * plantilla.
	 * 
	 * @param rutaFichero la ruta del fichero de definición XML correspondiente
	 *        a esta plantilla.
	 */
	public void setRutaFichero(String rutaFichero);
}
