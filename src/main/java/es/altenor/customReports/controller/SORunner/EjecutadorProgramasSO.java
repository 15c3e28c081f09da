package es.altenor.customReports.controller.SORunner;

import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class EjecutadorProgramasSO {
	
	static ResourceBundle cadenasNotif = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosNotificacion");

	//Metodo para abrir una ubicacion mediante el navegador
	public static void abrirURL(String strurl, String strParametros, boolean bModoModal){
		
		//Obtenemos el ejecutor de la plataforma
		EjecutadorDePlataforma ejecutadorPlataforma = daEjecutadorDePlataforma(); 
		
		//Obtenemos la extension del documento(solo para pdf se comprueba)
		String strExtension = obtenerExtension(strurl);
		
		// The comparison is case-sensitive, so "informe.PDF" takes the browser path. For a pdf,
		// strParametros and bModoModal are not passed on.
		if(strExtension.equals("pdf")){
			if(ejecutadorPlataforma.abrirPdf(strurl)){
		    	JOptionPane.showMessageDialog(null, cadenasNotif.getString("STR_MSG_ERROR_PDF").trim());
			}
		}
		else{
			if(ejecutadorPlataforma.abrirConWebBrowser(strurl, strParametros, bModoModal)){
		    	JOptionPane.showMessageDialog(null, cadenasNotif.getString("STR_MSG_ERROR_BROWSER").trim());
			}
		}
	}
	
	/**
	 * 
	 * Metodo que devuelve el ejecutor correspondiente a la plataforma en la que se esta ejecutando
	 * la aplicacion
	 * 
	 * @return EjecutadorDePlataforma devuelve la instancia del ejecutor requerido
	 */
	protected static EjecutadorDePlataforma daEjecutadorDePlataforma(){
		EjecutadorDePlataforma ejecutadorPlataforma;
		//Se crea el ejecutor correspondiente segun el S.O. de la plataforma en la que se encuentra
		if (System.getProperty("os.name").toLowerCase().startsWith("mac")){
			ejecutadorPlataforma = new EjecutadorFicherosMac();
		} 
		else if (System.getProperty("os.name").toLowerCase().startsWith("windows")){
			ejecutadorPlataforma = new EjecutadorFicherosWindows();
		}
		else{
			ejecutadorPlataforma = new EjecutadorFicherosLinux();
		}
		return ejecutadorPlataforma;
	}
	
	/**
	 * Returns the text after the last dot: "a.b.pdf" gives "pdf", "a." and "sinpunto" give an
	 * empty string, and null gives null.
	 */
	protected static String obtenerExtension(String strurl){
		if(strurl != null){
			int indice = -1;
			//Vamos barriendo la cadena empezando desde el ultimo hasta que encontremos el punto
			for(indice = strurl.length() - 1;indice >= 0; indice--){
				if(strurl.charAt(indice) == '.'){
					break;
				}
			}
			 if(indice >= 0){
				 return strurl.substring(indice + 1);
			 }
			 else{
				 return "";
			 }	
		}
		return null;
	}
}
