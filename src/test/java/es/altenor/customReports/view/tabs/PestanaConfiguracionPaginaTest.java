/*
 * Drives the label editor's page-settings tab through its widgets, as a user would, against the
 * example label template saved to a temporary folder. The test checks that landscape swaps the
 * sheet's width and height and resizes the labels, that continuous paper is offered only under the
 * custom format and reaches the backup file, that a narrower custom width keeps margins that still
 * fit, and that A4 turns continuous paper off again. Controls are found by their visible text, and
 * selection events are sent by hand.
 */
package es.altenor.customReports.view.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.model.PlantillaEtiquetas;
import es.altenor.customReports.view.VentanaGestionEtiquetas;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Spinner;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PestanaConfiguracionPaginaTest {

	/**
	 * JUnit creates a new folder for each test and deletes it afterwards, so the template and its
	 * backup written there never outlive the test.
	 */
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	/** The first control under raiz that is a Combo holding texto or a Button reading texto. */
	private static Control buscar(Control raiz, String texto) {
		if ((raiz instanceof Button && ((Button) raiz).getText().equals(texto))
				|| (raiz instanceof Combo && ((Combo) raiz).indexOf(texto) != -1))
			return raiz;
		// The search is depth-first in getChildren order, so the first match in the tree wins;
		// null means nothing under raiz matched.
		if (raiz instanceof Composite)
			for (Control hijo : ((Composite) raiz).getChildren()) {
				Control encontrado = buscar(hijo, texto);
				if (encontrado != null)
					return encontrado;
			}
		return null;
	}

	/**
	 * A Combo gets the item named texto selected, and any other match, a Button, has its check
	 * state flipped.
	 */
	private static void elegir(Control raiz, String texto) {
		Control control = buscar(raiz, texto);
		if (control instanceof Combo)
			((Combo) control).select(((Combo) control).indexOf(texto));
		else
			((Button) control).setSelection(!((Button) control).getSelection());
		// SWT does not send Selection events for select or setSelection made in code, so the tab's
		// listeners run only because of this call.
		control.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void apaisadoGiraLaHojaYElPapelContinuoSoloQuedaEnFormatoPersonalizado() throws Exception {
		String ruta = carpeta.getRoot().getPath() + File.separator + "etiquetas.xml";
		ConectorCustomReports.iniciarConexion(null);
		ConectorCustomReports.setUserTemplatesPath(carpeta.getRoot().getPath() + File.separator);
		VentanaGestionEtiquetas ventana = new VentanaGestionEtiquetas(null, new LectorXMLDocumentos("examples/etiquetas.xml"), new PlantillaEtiquetas(ruta));
		PestanaConfiguracionPagina pagina = ventana.pestanaConfigPagina;

		elegir(ventana.getShell(), "Documento apaisado");
		assertEquals(29.7f, pagina.getAncho(), 0.001);
		assertEquals(21f, pagina.getAlto(), 0.001);
		// The label tab follows: half the width left after the 1 cm side margins.
		assertEquals(13.85f, ventana.plantilla.anchoEtiqueta_CM(), 0.001);

		// Continuous paper stays disabled while the format is anything but "Personalizado".
		assertFalse(buscar(ventana.getShell(), "Papel continuo").isEnabled());
		elegir(ventana.getShell(), "Personalizado");
		elegir(ventana.getShell(), "Papel continuo");
		assertTrue(pagina.getPapelContinuo());
		// The backup goes beside the template, as etiquetas.backup, and reading it back shows
		// which settings were written.
		ventana.backUpDatosImpresion();
		PlantillaEtiquetas copia = new PlantillaEtiquetas(ruta.replace(".xml", ".backup"));
		copia.cargarXML();
		assertTrue(copia.isPapelContinuo());
		assertEquals("Personalizado", copia.getFormato());

		// A narrower custom width keeps side margins that still fit.
		List<Spinner> medidas = new ArrayList<Spinner>(); // width, height, left, right, top, bottom
		// The spinners are gathered from the groups that sit beside the continuous-paper button's
		// group, in widget-tree order; the index comments below rely on that order.
		for (Control grupo : buscar(ventana.getShell(), "Papel continuo").getParent().getParent().getChildren())
			for (Control hijo : ((Composite) grupo).getChildren())
				if (hijo instanceof Spinner)
					medidas.add((Spinner) hijo);
		// The margins are changed silently, and only the width fires an event, so the width
		// handler alone decides whether the 8 and 8 margins survive.
		medidas.get(2).setSelection(800);
		medidas.get(3).setSelection(800);
		medidas.get(0).setSelection(2000);
		medidas.get(0).notifyListeners(SWT.Selection, new Event());
		assertEquals(8f, pagina.getMargen_izquierda(), 0.001);
		assertEquals(8f, pagina.getMargen_derecha(), 0.001);

		// "A4" matches an item of the format Combo, so choosing it leaves the custom format.
		elegir(ventana.getShell(), "A4");
		assertFalse(pagina.getPapelContinuo());
		assertFalse(buscar(ventana.getShell(), "Papel continuo").isEnabled());
		assertEquals(21f, pagina.getAncho(), 0.001);
		// Disposing the Display also disposes the window and every widget in it.
		ventana.getShell().getDisplay().dispose();
	}
}
