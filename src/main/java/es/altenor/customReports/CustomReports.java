/*
 * Command-line entry point that runs the report tool without a host. It starts
 * ConectorCustomReports in standalone mode, parses the template, document, type, printer,
 * destination, logo and custom options, and then either prints the document or opens the
 * customisation window. Before either step, it takes the templates folder from the template path,
 * creates tmpLabels and tmpPDF folders next to the document, and unzips the template when it is a
 * .zip. The temporary folders are deleted by whichever path finishes the work: the print thread in
 * ImpresionPersonalizada, or main itself after the window call returns or when the printer is
 * missing.
 */
package es.altenor.customReports;

import es.altenor.customReports.controller.FuncionesFicheros;

import jargs.gnu.CmdLineParser;

import java.io.File;

public class CustomReports {

	private static void printUsageParametrizacion() {
		System.err.println("Uso Parametrizacion: CustomReports [{--plantilla, -p} rutaPlantilla] [{--documento, -d} rutaDocumento] [{--tipo, -t} tipoDocumento] [{--custom, -c}] [ -l logo]");
	}
	
	private static void printUsageImpresion() {
		System.err.println("Uso Impresion: CustomReports [{--plantilla, -p} rutaPlantilla] [{--documento, -d} rutaDocumento] [{--tipo, -t} tipoDocumento] [{--impresora, -i} nombreImpresora] [{--rutaDestino, -r} rutaDestino] [ -l logo]");
	}


	public static void main(String[] args) {
	    
		// Must come before the first sendLog: a null host selects standalone mode, and without
		// this call the log line would only print "Conexion no iniciada".
		ConectorCustomReports.iniciarConexion(null);
		ConectorCustomReports.sendLog("Lanzando aplicacion CustomReports");
		// Parseo de argumentos de entrada de la aplicacion	
		CmdLineParser parser = new CmdLineParser();
		CmdLineParser.Option plantilla = parser.addStringOption('p', "plantilla");
		CmdLineParser.Option documento = parser.addStringOption('d', "documento");
		CmdLineParser.Option tipo = parser.addStringOption('t', "tipo");
		CmdLineParser.Option impresora = parser.addStringOption('i', "impresora");
		CmdLineParser.Option parametrizacion = parser.addBooleanOption('c', "custom");
		CmdLineParser.Option rutaDestino = parser.addStringOption('r', "rutaDestino");
		CmdLineParser.Option rutaLogo = parser.addStringOption('l',"logo");
		
		// A parse error ends the process with exit code 2 after printing both usage lines.
		try {
		    parser.parse(args);
		  }
		catch ( CmdLineParser.OptionException e ) {
		    System.err.println(e.getMessage());
		    printUsageParametrizacion();
		    printUsageImpresion();
		    System.exit(2);
		}
		
		String strRutaZipPlantilla = (String)parser.getOptionValue(plantilla);
		String strRutaDocumento = (String)parser.getOptionValue(documento);
		String strFlagTipoDocumento = (String)parser.getOptionValue(tipo);
		String strNombreImpresora = (String)parser.getOptionValue(impresora);
		// -c is a flag; when it is absent the default FALSE selects print mode.
		Boolean bParametrizacion = (Boolean)parser.getOptionValue(parametrizacion, Boolean.FALSE);
		String strRutaDestino = (String)parser.getOptionValue(rutaDestino);
		String logo = null;
		Object parseado = parser.getOptionValue(rutaLogo);
		if(parseado != null)
			logo = (String)parseado;
		
		// Takes effect only because iniciarConexion ran above; in standalone mode the value is
		// stored in the connector's local logo field.
		ConectorCustomReports.setLogo(logo);
		//Inicializo la ruta de la plantilla
		String strRutaPlantilla = "";

		// Template, document and type are required in both modes. If any is missing, nothing is
		// printed or opened, and no temporary folder is made.
		if (strRutaZipPlantilla == null || strRutaDocumento == null || strFlagTipoDocumento == null) {
			ConectorCustomReports.sendLog(null,"Se ha producido un error, hay parametros incorrectos.");
			printUsageParametrizacion();
		}
		else {
			//Inicializar los directorios del usuario
			inicializarUserSettings(strRutaZipPlantilla,strRutaDocumento);
			//Descomprimir plantilla
			strRutaPlantilla = descomprimirPlantilla(strRutaZipPlantilla);
			// In print mode no temporary folders are deleted here on success, because the print
			// thread removes them once it finishes.
			if (!bParametrizacion.booleanValue()) {
				if (strNombreImpresora != null){
					ImpresionPersonalizada ip = new ImpresionPersonalizada();
					ip.imprimirDocumentoParametrizado(strFlagTipoDocumento, strNombreImpresora,strRutaPlantilla,strRutaDocumento, strRutaDestino);
				}
				else {
					ConectorCustomReports.sendLog("Se ha producido un error, es necesario indicar la impresora.");
					printUsageImpresion();	
					borrarDirectoriosTemporales();
				}
			}
			else {
				Parametrizador param = new Parametrizador();
				// The temporary folders are removed only after abrirVentanaPersonalizacion
				// returns.
				param.abrirVentanaPersonalizacion(strRutaDocumento, strFlagTipoDocumento,strRutaPlantilla);
				/**
				 * Si es de parametrización, el borrado de los directorios lo hago al cerrar el Parametrizador.
				 */
				borrarDirectoriosTemporales();
			}
		}
	}
	
	/**
	 * Funcion que inicializa las rutas para el userSettings
	 * @param strRutaZipPlantilla
	 * @param strRutaDocumento
	 */
	private static void inicializarUserSettings(String strRutaZipPlantilla, String strRutaDocumento){
		// The template's folder becomes the templates path, which is also where
		// descomprimirPlantilla unzips.
		String rutaPlantillas = FuncionesFicheros.obtenerPathFicheroSinNombreFichero(strRutaZipPlantilla);
		ConectorCustomReports.setUserTemplatesPath(rutaPlantillas);	
		String rutaDocumentos = FuncionesFicheros.obtenerPathFicheroSinNombreFichero(strRutaDocumento);
		// The printing cache path is set to the full document path as passed, not to its folder.
		ConectorCustomReports.setPrintingCachePath(strRutaDocumento);

		// Each temporary folder path is the document folder followed by the folder name and a
		// trailing separator. If creation fails, the connector keeps its previous value, which is
		// empty in standalone mode, and the error is logged.
		String strLabelsTmpPath = rutaDocumentos+"tmpLabels"+File.separator;
		if (FuncionesFicheros.createFolderIfNotExists(strLabelsTmpPath)){
			ConectorCustomReports.setLabelsTmpPath(strLabelsTmpPath);
		}
		else{
			ConectorCustomReports.sendLog(null,"Se ha producido un error al inicializar los directorios de usuario.");
		}
		
		String strUserPDFsTmpPath = rutaDocumentos+"tmpPDF"+File.separator;
		if (FuncionesFicheros.createFolderIfNotExists(strUserPDFsTmpPath)){
			ConectorCustomReports.setUserPDFsTmpPath(strUserPDFsTmpPath);
		}
		else{
			ConectorCustomReports.sendLog(null,"Se ha producido un error al inicializar los directorios de usuario.");
		}
	}
	
	/**
	 * Funcion para borrar los directorios temporales que se generan para la etiquetas al comienzo de la ejecucion
	 */
	public static void borrarDirectoriosTemporales(){
		//Borro la carpeta y su contenido de "tmpLabels"  
		FuncionesFicheros.BorrarDirectorio(ConectorCustomReports.getStrLabelsTmpPath());
		//Borro la carpeta y su contenido de "tmpPDF"
		FuncionesFicheros.BorrarDirectorio(ConectorCustomReports.getStrUserPDFsTmpPath());		
	}
	
	private static String descomprimirPlantilla(String strRutaZipPlantilla) {
		
		// The check is case-sensitive, so only names ending in lowercase .zip are unzipped.
		if (strRutaZipPlantilla.endsWith(".zip"))
			FuncionesFicheros.descomprimirPlantilla(strRutaZipPlantilla, ConectorCustomReports.getStrUserTemplatesPath());
		// The returned path is always the template's folder, a separator, its base name and .xml,
		// whether or not anything was unzipped, so main never passes a null template path on.
		return FuncionesFicheros.obtenerPathFicheroSinNombreFichero(strRutaZipPlantilla) + File.separator + FuncionesFicheros.obtenerNombreFicheroSinExtension(strRutaZipPlantilla) + ".xml";
	}

}
