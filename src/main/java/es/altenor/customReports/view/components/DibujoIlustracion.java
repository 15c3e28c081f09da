/*
 * Pairs an image with the height and width it is to be drawn at, kept in public fields.
 */
package es.altenor.customReports.view.components;

import org.eclipse.swt.graphics.Image;

public class DibujoIlustracion {
	public Image image_ilustracion;
	public float fAltoImagen, fAnchoImagen;
	
	public DibujoIlustracion(Image imagen, float alto, float ancho){
		image_ilustracion = imagen;
		fAltoImagen = alto;
		fAnchoImagen = ancho;
	}
}
