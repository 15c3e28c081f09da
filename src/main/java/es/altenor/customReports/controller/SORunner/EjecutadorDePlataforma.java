package es.altenor.customReports.controller.SORunner;

/**
 * Both methods report failure by returning true instead of throwing. EjecutadorProgramasSO picks
 * the implementation from os.name.
 */
interface EjecutadorDePlataforma {
	
	/**
	 * 
	 * Metodo para abrir un pdf
	 * 
	 * @param strurl la ubicacion del pdf a abrir
	 * 
	 * @return boolean, true si hay error, false si no lo hay
	 */
	public boolean abrirPdf(String strurl);
	
	/**
	 * 
	 * Metodo para abrir una ubicacion mediante el navegador del SO
	 * 
	 * @param strUrl la ubicacion a abrir
	 * 
	 * @param strParametros la lista de parametros en texto para abrir el navegador
	 * 
	 * @param bEsperaFin booleano para indicar si el programa para mientras tanto o permite la continuacion
	 * 
	 * @return boolean, true si hay error, false si no lo hay
	 */
	public boolean abrirConWebBrowser(String strUrl, String strParametros, boolean bEsperaFin);
	
}
