/*
 * Names the files, folders and extensions the application reads and writes. These cover default
 * and initial XML configuration, log files, the client folder name per platform, cache and
 * template folders, property files, image filters and attachment name parts. The values are bare
 * names with no directory part.
 */
package es.altenor.customReports.model.constants;

public class ConstantesFicherosAplicacion {
	//DEFECTO
	public static final String configDefectoXML = "configdefecto.xml";
	/**
	 * The default appearance and option files sit beside configdefecto.xml, separate from the
	 * initial files below.
	 */
	public static final String aparienciaDefectoXML = "aparienciasDefecto.xml";
	public static final String opcionesDefectoXML = "opcionesDefecto.xml";
	
	//INICIALES
	public static final String ficheroConfiguracion = "configuracion.xml";
	/**
	 * The working configuration, appearance and device files use plain names, while their default
	 * counterparts above carry "Defecto".
	 */
	public static final String ficheroApariencias = "apariencias.xml";
	public static final String ficheroDispositivos = "dispositivos.xml";
	/**
	 * The log setup uses a properties file, a client log, a separate ping log and a zipped log.
	 */
	public static final String strFicheroLogProperties = "log.properties";
	public static final String strFicheroLog = "logCliente.log";
	public static final String strFicheroPingLog = "pingLogCliente.log";
	public static final String strFicheroLogComprimido = "log.zip";
	public static final String ficheroMenuRapidoInicial = "menuRapidoIni.xml";
	
	//DIRECTORIOS RELACIONADOS CON CONFIGURACION INICIAL LINUX/WINDOWS
	public static final String versionCliente = "swt_altenor";
	/**
	 * "." + "swt_altenor" gives ".swt_altenor". On Unix-like systems a leading dot hides the
	 * directory.
	 */
	public static final String versionClienteLinux = "." + versionCliente;
	
	/**
	 * Folder names for screen cache, print cache, templates, quick menu, charts, grids, utilities
	 * cache and backgrounds.
	 */
	public static final String strCache = "cache_pant";
	public static final String strCacheImpresion = "cache_impre";
	public static final String strPlantillas = "plantillas";
	public static final String strmenuRapido = "menuRapido";
	public static final String strGraficas = "graficas";
	public static final String strGrids = "grids";
	public static final String strCacheUtilidades = "cache_utilidades";
	public static final String strFondos = "fondos";
	
	//UTILIDADES PINTADO
	public static final String ficheroPropiedad = "parametrizables.properties";
	/**
	 * Property and XML files used for drawing, including a default and a working keyboard map.
	 */
	public static final String ficheroSecuenciasCajon = "secuenciasCajon.properties";
	public static final String ficheroOpciones = "opciones.xml";
	public static final String mapaTecladoDefectoXML = "mapaTecladoDefecto.xml";
	public static final String ficheroMapaTeclado = "mapaTeclado.xml";
	public static final String strFicheroFondo = "fondo.jpg";
	public static final String ficheroTemporalPdfs = "tempPdfs";
	public static final String ficheroTemporalEtiquetas = "tempEtiquetas";
	public static final String strDirTemporalAdjuntos = "tempadjuntos";
	public static final String strFicheroZipImagParametrizacion = "imagenes.zip";
	/**
	 * Literal texts are kept in their own properties file.
	 */
	public static final String literales = "literales.properties";
	
	
	
	
	//MISCELANEAS
	//EXTENSIONES DE FICHERO
	public static final String strExtXML=".xml";
	/**
	 * These extensions include the leading dot, so they can be appended directly to a base name.
	 */
	public static final String strExtZIP=".zip";
	public static final String strExtDAT=".dat";
	public static final String strExtPDF=".pdf";
	public static final String strExtTMP=".tmp";
	public static final String strExtPNG=".png";
	public static final String strExtHTM=".htm";
	public static final String strExtJasper=".jasper";
	public static final String strExtJrprint=".jrprint";
	public static final String strExtJrxml=".jrxml";
	public static final String STR_EXT_BACKUP= ".backup";
	
	/**
	 * These image filters are written as wildcard patterns with "*.", unlike the dot-only
	 * extensions above.
	 */
	public static final String fichExtJPG ="*.jpg";
	public static final String fichExtBMP ="*.bmp";
	public static final String fichExtPNG ="*.png";
	public static final String fichExtGIF ="*.gif";
	public static final String fichExtTIF ="*.tif";
	
	// Prefijado de adjuntos
	public static final String strPrefijoDocAdjunto = "adjunto_por_defecto";
	/**
	 * The attachment suffixes start with an underscore, so adding one to a name gives a result
	 * like "adjunto_por_defecto_nota".
	 */
	public static final String strSufijoAdjuntoElemento = "_elemento";	
	public static final String strSufijoAdjuntoOpcion = "_opcion";
	public static final String strSufijoAdjuntoImagen= "_imagen";
	public static final String strSufijoAdjuntoNota = "_nota";
	
	//Fichero propiedades arbol
	public static String ficheroTituloArbol = "tituloArbol.properties";
	//Fichero propiedades datos usuario.
	public static String ficheroPropertiesUsuario= "properties.properties";
	
	//Fichero que contiene las filas que deben mostrarse en el gridVS de opciones.
	public static final String strFicheroFilasGridVS = "gridVSFilas.xml";
	
	public static final String strFicheroVersion = "version.properties";
	public static final String strFicheroVersionCliente = "versionCliente.properties";
	public static final String ficheroPropertiesErrores= "errores.properties";
	// Servicio Repositorio
	public static final String STR_HTTP = "http";
	/**
	 * These are URL scheme names, and they are grouped with the repository service.
	 */
	public static final String STR_HTTPS = "https";
	public static final String TEMP_DOCUMENT = "tempDocument";
	
}
