package es.altenor.customReports;

import es.altenor.customReports.controller.FuncionesFicheros;
import es.altenor.customReports.controller.FuncionesImpresionDocParametrizables;
import es.altenor.customReports.controller.FuncionesImpresionTickets;
import es.altenor.customReports.controller.FuncionesTipoDocumento;
import es.altenor.customReports.controller.PDFPreview.PDFPrevisualizacionParametrizables;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.model.parameters.ParametrosOpcionesParametrizados;
import es.altenor.customReports.view.DialogoImpresionEtiquetas;

import java.awt.Desktop;
import java.io.File;

public class ImpresionPersonalizada {
	
	/**
	 * Funcion para imprimir un documento sin abrir el parametrizador
	 * 
	 * @param strFlagTipoDocumento
	 * @param strNombreImpresora
	 * @param rutaDocumento
	 * @param rutaPlantilla
	 * @param rutaDestino
	 */
	public void imprimirDocumentoParametrizado(String strFlagTipoDocumento, String strNombreImpresora,String rutaPlantilla, String rutaDocumento, final String rutaDestino){
		ConectorCustomReports.sendLog("Imprimiendo documento parametrizado " + rutaDocumento);
		final Parametrizador.TipoDocumento tipoDoc = FuncionesTipoDocumento.getTipoDocumento(strFlagTipoDocumento);
		ConectorCustomReports.sendLog("tipoDoc - " + tipoDoc);
		// All printing runs on a separate non-daemon thread and this method returns at once. The
		// JVM stays alive after main returns until the thread ends.
		Thread hiloImpresion = new Thread(){
			private String strRutaPlantilla;

			public void run() {
				strRutaPlantilla = rutaPlantilla;
				// The shared static flag is reset at start and end so a value from an earlier run
				// does not carry over.
				ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS = -1;
				LectorXMLDocumentos lectorDocumento = null;
				try {
					// cargo el Xml del documento
					lectorDocumento = new LectorXMLDocumentos(rutaDocumento);
					ConectorCustomReports.sendLog("Leido documento en ruta "+ rutaDocumento);
				} catch (Exception e) {
					// On failure lectorDocumento stays null and nothing is printed below.
					ConectorCustomReports.sendLog("Error al leer documento " + rutaDocumento);
					ConectorCustomReports.sendLog(e,e.getMessage());
				}

				// An empty name counts as missing: nothing is printed, but the temporary folders
				// are still deleted at the end.
				if (lectorDocumento == null) {
					// The error was logged above; only the temporary folders are deleted below.
				}
				else if (strNombreImpresora == null || strNombreImpresora.compareToIgnoreCase("") == 0){
					ConectorCustomReports.sendLog(null,"La impresora no ha sido determinada");
				}
				else{
					switch (tipoDoc) {
					case ETIQUETAS:
						(new DialogoImpresionEtiquetas(strRutaPlantilla, lectorDocumento, strNombreImpresora)).lanzar();
						break;
					case DOCUMENTO:
						String rutaPDF = null;
						// "pantalla" (any case) opens the PDF on screen. "NoImprimir" (exact case)
						// prints nothing, so only the rutaDestino copy below can produce output.
						if (strNombreImpresora.toLowerCase().equals("pantalla")) {
							rutaPDF = PDFPrevisualizacionParametrizables.generarPdfDocParametrizable(strRutaPlantilla, lectorDocumento);
							try {
								// crear un fichero temporal
								File tempFile = File.createTempFile("tempDocument", Long.toString(System.currentTimeMillis()));
								// Borramos el fichero temporal cuando acabe el proceso de CustomReports
								tempFile.deleteOnExit(); 
								// El directorio en donde se crea el achivo temporal
								File directorioTemporal = tempFile.getParentFile();
								File temporal = new File(directorioTemporal + File.separator + "tempDocument" + ".pdf");
								//Por si estuviera abierto el documento
								int intentos = 0;
								// Copiar el contenido del fichero en el fichero temporal
								boolean copiar = FuncionesFicheros.copiarFicheroFast(rutaPDF, temporal.getAbsolutePath());
								// If the copy fails, for example because a viewer still holds the
								// file open, it tries tempDocument1.pdf up to tempDocument20.pdf.
								while (!copiar && intentos < 20) {
									temporal = new File(directorioTemporal + File.separator + "tempDocument" + (++intentos) + ".pdf");
									copiar = FuncionesFicheros.copiarFicheroFast(rutaPDF, temporal.getAbsolutePath());
								}
								// Comprueba si el Escritorio es compatible y abre el fichero
								if (Desktop.isDesktopSupported()) { 
									Desktop.getDesktop().open(temporal);                                        
							    }
							} catch (Exception ex) {
									ConectorCustomReports.sendLog(ex.getMessage());
							}
						} else if (!strNombreImpresora.equals("NoImprimir")) {
							//Ejecuto el metodo en el mismo thread de la clase.
							FuncionesImpresionDocParametrizables.imprimirDocParametrizado(strRutaPlantilla, lectorDocumento, strNombreImpresora);
						}
						// Copia del PDF a la ruta de destino, añadiendo el nombre del documento
						// si solo se indica el directorio

						if (rutaDestino != null) {
							File destino = new File(rutaDestino);
							File padreDestino = destino.getAbsoluteFile().getParentFile();
							// Si es un directorio o su directorio padre existe continuamos con el proceso de copiado,
							// en caso contrario se registra el error.
							if (destino.isDirectory() || (padreDestino != null && padreDestino.isDirectory())) {
								// In "pantalla" mode the PDF from above is reused; otherwise it is
								// generated only now.
								if (rutaPDF == null) {
									// si el documento no ha sido generado entonces llamo a la clase encargada de generar
									// el PDF y poder guardar la información en la variable 'rutaPDF'
									rutaPDF = PDFPrevisualizacionParametrizables.generarPdfDocParametrizable(strRutaPlantilla, lectorDocumento);
								}
								// Si el PDF ha sido generado
								if (rutaPDF != null) {
									String nombreFichero = null;
									// En caso de que la ruta de destino sea la de un directorio concatenaremos el nombre de el documento original, por defecto.
									if (destino.isDirectory()) {
										nombreFichero = destino.getAbsolutePath() + File.separator + new File(rutaPDF).getName();
									} else {
										nombreFichero = destino.getAbsolutePath();
									}
									// Copiamos el documento pdf a la nueva ruta 
									if (FuncionesFicheros.copiarFicheroFast(rutaPDF, nombreFichero)) {
										// Eliminamos el documento anterior generado "generar documento para previsualizar"
										FuncionesFicheros.eliminaFile(rutaPDF);
									} else {
										ConectorCustomReports.sendLog("No se pudo copiar el documento PDF a " + nombreFichero);
									}
								} else {
									ConectorCustomReports.sendLog("No se pudo generar el documento PDF");
								}
							} else {
								ConectorCustomReports.sendLog("Ruta de destino incorrecta " + rutaDestino);
							}
						}
						break;
					case TICKET:
						FuncionesImpresionTickets.imprimirTicket(strRutaPlantilla, lectorDocumento, strNombreImpresora);
						break;
					}
				}
		//Borro el directorio de tmp:
		CustomReports.borrarDirectoriosTemporales();
		
		ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS = -1;
			}
		};
		hiloImpresion.start();	
	}
}
