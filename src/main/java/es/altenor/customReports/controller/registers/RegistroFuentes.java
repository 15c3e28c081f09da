package es.altenor.customReports.controller.registers;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

/**
 * Registro estático que almacena los fuentes necesarios para organizar y
 * mostrar la interfaz GUI de la aplicación.
 * Sólo funciones de almacenamiento y consulta. 
 */
public class RegistroFuentes {
	
	/**
	 * Registro compartido con los fuentes de la aplicación
	 */
	private static FontRegistry fontRegistry=new FontRegistry();
	
	/**
	 * Bloque estático que carga inicialmente los fuentes que usará la aplicación
	 */
	static{
		// A style of 0 is SWT.NORMAL, and sizes are in points, as FontData expects.
		agregarFuente("fuenteAplicacion", "Arial", 9, 0);
		agregarFuente("treeItemFont", "Helvetica",14,SWT.BOLD );
	}
	
	/**
	 * Función para agregar al registro un nuevo fuente
	 * @param idFuente identificador del fuente
	 * @param name Nombre del fuente a obtener
	 * @param size Tamaño del fuente a obtener
	 * @param style Estilo del fuente a obtener (cursiva, negrita etc)
	 */
	public static void agregarFuente(String idFuente, String name, int size, int style){
		// Each key holds a single FontData, and the Font is built from it on the first lookup.
		FontData fontData = new FontData(name,size,style);
		fontRegistry.put(idFuente, new FontData[]{fontData});
	}
	
	/**
	 * Método estático que devuelve un fuente del registro a la clase que lo solicite
	 * @param idFuente Identificador del fuente que se desea recuperar del registro
	 * @return Objeto font que contiene el fuente requerido
	 */
	public static Font getFuente(String idFuente){
		// For an unknown key FontRegistry returns its default font rather than null. The Font
		// belongs to the registry and must not be disposed by callers.
		return fontRegistry.get(idFuente);
	}
	
	/**
	 * Función para almacenar un nuevo fuente en el registro
	 * @param idFuente Identificador del fuente a almacenar
	 * @param fontData Array nuevo FontData que tiene todas las propiedades del fuente a agregar al registro 
	 */
	public static void setFuente(String idFuente, FontData[] fontData){
		// Replacing an existing key changes the font returned by later lookups.
		fontRegistry.put(idFuente, fontData);
	}
	  
	/**
	 * Función para obtener El FontRegistry donde están almacenados los fuentes utilizados en la aplicación.
	 *  
	 *	@return El font registry de la aplicación 'fontRegistry'
	 */
	public static FontRegistry getFontRegistry(){
		// Returns the shared registry itself, so a change made through it affects every getFuente
		// caller.
		return fontRegistry;
	}
	
	
}
