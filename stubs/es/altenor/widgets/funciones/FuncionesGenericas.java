package es.altenor.widgets.funciones;

import java.io.File;

import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Stand-in for the maker's widgets library, which no registry serves: an SWT file dialog.
 */
public class FuncionesGenericas {

	/**
	 * Opens a file dialog. rutaInicial may name a folder or a file in it.
	 *
	 * @return {full path chosen, file name chosen}; both null when the dialog is cancelled
	 */
	public static String[] openFileDialog(Shell padre, int estilo, String titulo, String[] filtroExtensiones,
			String rutaInicial, String nombreFichero) {
		FileDialog dialogo = new FileDialog(padre, estilo);
		if (titulo != null)
			dialogo.setText(titulo);
		if (filtroExtensiones != null)
			dialogo.setFilterExtensions(filtroExtensiones);
		if (rutaInicial != null) {
			File inicial = new File(rutaInicial);
			if (inicial.isDirectory()) {
				dialogo.setFilterPath(inicial.getPath());
			} else {
				dialogo.setFilterPath(inicial.getParent());
				dialogo.setFileName(inicial.getName());
			}
		}
		if (nombreFichero != null)
			dialogo.setFileName(nombreFichero);
		String ruta = dialogo.open();
		return new String[] { ruta, ruta == null ? null : dialogo.getFileName() };
	}
}
