package es.altenor.customReports.controller;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.widgets.funciones.FuncionesGenericas;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Agrupa metodos y variables estaticas para funciones comunes en el tratamiento de los elementos
 * parametrizables de las plantillas
 *
 */
public class FuncionesComunesParametrizacion {


	/**
	 * Muestra un dialogo para seleccionar una imagen. Comprueba si la imagen
	 * esta en el directorio local de plantillas. Si no es asi, la copia
	 * a dicho directorio y devuelve su nombre.
	 */
	public static String seleccionarCampoImagen(Shell padre, String titulo, String valorInicial){

		String rutaCarpetaPlantillas;
		rutaCarpetaPlantillas = ConectorCustomReports.getStrUserTemplatesPath();
		// With an initial value, the dialog opens at that file inside the user templates folder.
		if (valorInicial!=null && !valorInicial.equals(""))
			rutaCarpetaPlantillas+= File.separator+valorInicial;

		String strFormatos= "*.jpg;*.png;*.gif";

		String[] filterExt = { strFormatos  };
	    String [] respuesta = FuncionesGenericas.openFileDialog(padre, SWT.OPEN, titulo, filterExt,  rutaCarpetaPlantillas, null);
		String rutaYnombreFichero =respuesta[0];
		// A null path means no file was chosen, and the method returns null.
		if (rutaYnombreFichero!= null){

			String valorFichero = respuesta[1];
			String destino = ConectorCustomReports.getStrUserTemplatesPath() + File.separator + valorFichero;
			// An existing file with the same name is not overwritten. The copy already in the
			// templates folder is used.
			if (!FuncionesFicheros.existeFile(destino)){
				FuncionesFicheros.copiaFile(rutaYnombreFichero, destino); // lo copio
			}
			return valorFichero;

		}
		else
			return null;
	}


}
