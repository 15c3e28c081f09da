package es.altenor.customReports.controller.registers;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Registro estático que almacena los colores necesarios para organizar y
 * mostrar la interfaz GUI de la aplicación
 * Sólo funciones de almacenamiento y consulta.
 */
public class RegistroColores {
	
	/**
	 * Registro compartido con los colores de la aplicación
	 */
	private static ColorRegistry colorRegistry=new ColorRegistry();
	
	/**
	 * Bloque estático que carga inicialmente los colores que utilizará la aplicación
	 */
	static{
		// Each key maps to an RGB triple. ColorRegistry builds the SWT Color only on the first
		// getColor for that key, so these keys are the names callers must pass.
		colorRegistry.put("fondoCajaTextoDisabled", new RGB(255,255,160));
		colorRegistry.put("fondoCajaTextoEnabled", new RGB(255,255,255));
		colorRegistry.put("fondoGridFilaPar", new RGB(197,228,254));
		colorRegistry.put("fondiGridFilaImpar", new RGB(255,255,255));
		colorRegistry.put("colorBarraProgreso", new RGB(255,255,255));
		colorRegistry.put("fondoCajaTextoProtegido", new RGB(255,193,193));
		colorRegistry.put("fondoCajaTextoProtegido", new RGB(255,193,193));
		colorRegistry.put("colorTextoProtegido", new RGB(125,57,57));
		colorRegistry.put("colorFondoPantalla", new RGB(233, 233, 244));
		colorRegistry.put("color_zona_no_imprimible",new RGB(204,153,102));
		colorRegistry.put("color_cabecera_pie",new RGB(153,204,153));
		colorRegistry.put("color_cuerpo",new RGB(51,153,204));
	}

	/**
	 * Función para obtener un color del registro
	 * @param idColor Identificador del color que se quiere recuperar del registro
	 * @return Objeto Color que contiene el color recuperado
	 */
	public static Color getColor(String idColor){
		// Returns null when nothing was stored under idColor. The returned Color belongs to the
		// registry, so callers must not dispose it.
		return colorRegistry.get(idColor);
	}
	
	/**
	 * Nos permite agregar al registro de colores una nueva entrada
	 * @param idColor identificador del color que se agrega al registro de colores
	 * @param color Color RGB que se agrega al registro
	 */
	public static void setColor(String idColor, RGB color){
		// Putting an existing key replaces its RGB for later lookups, and the registry notifies
		// its listeners of the change.
		colorRegistry.put(idColor, color);
	}
}
