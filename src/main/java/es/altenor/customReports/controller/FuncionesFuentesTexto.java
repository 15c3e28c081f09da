package es.altenor.customReports.controller;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;

/**
 * Agrupa metodos y variables estaticas para funciones comunes en el tratamiento de
 * fuentes de texto.
 *
 */
public class FuncionesFuentesTexto {

	/**
	 * Obtiene la lista de fuentes instaladas en el sistema, sin nombres repetidos.
	 */
	public static ArrayList<FontData> getFuentesSistema()
	{
		// Names are deduplicated across both lists. Scalable fonts are added first, so they win
		// when a name appears in both.
		ArrayList<FontData> listaFuentes = new ArrayList<FontData>();
		ArrayList<String> listaNombresFuentes = new ArrayList<String>();

		// Obtenemos la lista de fuentes escalables instaladas
		FontData[] fuentesEscalables = Display.getCurrent().getFontList(null, true);
		int numEscalables = fuentesEscalables.length;

		// Rellenamos la lista de fuentes con las fuentes escalables
		for (int i = 0; i < numEscalables; i++)
		{
			String nombreFuente = fuentesEscalables[i].getName();

			if (!listaNombresFuentes.contains(nombreFuente)) {
				listaFuentes.add(fuentesEscalables[i]);
				listaNombresFuentes.add(nombreFuente);
			}
		}


		// Obtenemos la lista de fuentes no escalables instaladas
		FontData[] fuentesNoEscalables = Display.getCurrent().getFontList(null, false);
		int numNoEscalables = fuentesNoEscalables.length;


		// Rellenamos la lista de fuentes con las fuentes no escalables
		for (int i = 0; i < numNoEscalables; i++)
		{
			String NombreFuente = fuentesNoEscalables[i].getName();

			if (!listaNombresFuentes.contains(NombreFuente)) {
				listaFuentes.add(fuentesNoEscalables[i]);
				listaNombresFuentes.add(NombreFuente);
			}
		}

		return listaFuentes;
	}


	/**
	 * Rellena el combo con las fuentes disponibles en el sistema.
	 *
	 * @param combo
	 */
	public static void rellenarComboFamiliasFuente(Combo combo) {

		// Names are appended to any items already in the combo, unsorted: scalable fonts first,
		// then non-scalable ones.
		ArrayList<FontData> fuentesSistema = getFuentesSistema();
		Iterator <FontData> iterador = fuentesSistema.iterator();


		while (iterador.hasNext()) {

			combo.add(iterador.next().getName());
		}
	}

}
