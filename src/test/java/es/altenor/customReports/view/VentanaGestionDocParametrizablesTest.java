/*
 * Tests the editor of parametrizable documents on an invoice template with concept and level
 * lines. Helpers find check boxes by their localized text, toggle them the way a click does, and
 * open the editor after pointing the connector's folders at the template's folder. The tests save
 * and reload a template, press the conditions button with no line selected, drag the east resize
 * handle of an image, and edit conditions in a dialog driven from a queued runnable while the
 * button's handler runs its loop.
 */
package es.altenor.customReports.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.controller.FuncionesImpresion;
import es.altenor.customReports.controller.FuncionesImpresionDocParametrizablesTest;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.model.CamposBloqueDocumentoImprimir;
import es.altenor.customReports.model.ListaCondiciones;
import es.altenor.customReports.model.PlantillaDocParametrizable;
import es.altenor.customReports.model.TipoValorCondicion;
import es.altenor.customReports.view.components.DibujoDocumento;
import es.altenor.widgets.enums.EditorOptionsActions;

import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VentanaGestionDocParametrizablesTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	/** The check box of the window with the given text, from the documents' string bundle. */
	static Button casilla(Control control, String clave) {
		// The bundle text is trimmed, so the button's text must equal the trimmed form exactly.
		String texto = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionDocParametrizables").getString(clave).trim();
		if (control instanceof Button && texto.equals(((Button) control).getText()))
			return (Button) control;
		// Depth-first over the children in their order; the first match wins, and null means no
		// box carries that text.
		if (control instanceof Composite)
			for (Control hijo : ((Composite) control).getChildren()) {
				Button encontrada = casilla(hijo, clave);
				if (encontrada != null)
					return encontrada;
			}
		return null;
	}

	static void pulsar(Button casilla) {
		// setSelection sends no event, so the flip is followed by a Selection notification for the
		// window's listeners to react as to a real click.
		casilla.setSelection(!casilla.getSelection());
		casilla.notifyListeners(SWT.Selection, new Event());
	}

	static VentanaGestionDocParametrizables abrir(String rutaPlantilla) throws Exception {
		ConectorCustomReports.iniciarConexion(null);
		// Templates and temporary files both go to the template's own folder, with a trailing
		// separator, so whatever the editor writes stays in the test's temporary folder.
		ConectorCustomReports.setUserTemplatesPath(new File(rutaPlantilla).getParent() + File.separator);
		ConectorCustomReports.setLabelsTmpPath(new File(rutaPlantilla).getParent() + File.separator);
		PlantillaDocParametrizable plantilla = new PlantillaDocParametrizable(rutaPlantilla);
		plantilla.cargarXML();
		return new VentanaGestionDocParametrizables(new LectorXMLDocumentos("examples/documento.xml"), plantilla);
	}

	/** Opens the editor on a new invoice template with the concept and level lines. */
	private VentanaGestionDocParametrizables abrirFactura() throws Exception {
		// A fresh factura.xml is created in the temporary folder on each call, so this can be used
		// once per test.
		return abrir(FuncionesImpresionDocParametrizablesTest.escribirPlantilla(carpeta.newFile("factura.xml"), false,
				FuncionesImpresionDocParametrizablesTest.LINEAS_CONCEPTO_Y_NIVEL).getPath());
	}

	@Test
	public void guardarEscribeLaPlantillaYAlAbrirlaDeNuevoSeVeLoGuardado() throws Exception {
		String ruta = FuncionesImpresionDocParametrizablesTest.escribirPlantilla(carpeta.newFile("factura.xml"), false,
				FuncionesImpresionDocParametrizablesTest.LINEAS_CONCEPTO_Y_NIVEL).getPath();
		VentanaGestionDocParametrizables ventana = abrir(ruta);
		// The user turns the reverse and the debug mode on and widens the client field.
		pulsar(casilla(ventana.getShell(), "STR_BOTON_ACTIVAR_REVERSO"));
		pulsar(casilla(ventana.getShell(), "STR_BOTON_MODO_DEBUG"));
		ventana.pestanaConfigCabecera.seleccionarCampo("Cliente");
		// 1234 on the spinner becomes 12.34 cm once saved, as checked below.
		ventana.pestanaConfigCabecera.spinner_anchoCampo.setSelection(1234);
		ventana.pestanaConfigCabecera.spinner_anchoCampo.notifyListeners(SWT.Selection, new Event());
		// Saving returns the path it wrote, a zip named after the template.
		assertTrue(ventana.guardarDatosImpresion().endsWith("factura.zip"));
		// Disposing the display ends this window before the template is read again from disk.
		ventana.getShell().getDisplay().dispose();

		PlantillaDocParametrizable guardada = new PlantillaDocParametrizable(ruta);
		guardada.cargarXML();
		assertTrue(guardada.isConfigurarReverso());
		assertTrue(guardada.isModoDebug());
		assertEquals(12.34f, guardada.getCamposCabeceraPie().get("Cliente").getAncho(), 0.001f);
		// The reverse side holds only the Condiciones field.
		assertEquals("[Condiciones]", guardada.getCamposReverso().keySet().toString());
		CamposBloqueDocumentoImprimir nivel = guardada.getCamposLineas().get("Nivel");
		// The level line's detail conditions come back typed as numbers.
		assertEquals(TipoValorCondicion.Numero, nivel.getCondicionesDeDetalle().getCondiciones().get(0).getTipoValor());

		// Reopening on the same path must show the saved state in each tab.
		ventana = abrir(ruta);
		assertTrue(ventana.pestanaConfigReverso.isReversoActivo());
		assertTrue(ventana.pestanaConfigPagina.getModoDebug());
		assertEquals("[Cliente, Logo, Marca]", ventana.pestanaConfigCabecera.getCamposAImprimir().keySet().toString());
		assertEquals("[Concepto, Nivel]", ventana.pestanaConfigCuerpo.getColumnasAImprimir().keySet().toString());
		// Evaluating 100 against the reloaded conditions gives the image of the first one it
		// meets.
		assertEquals("mucho.png", ventana.pestanaConfigCuerpo.getColumnasAImprimir().get("Nivel").getCondicionesDeDetalle().getResultado("100"));
		assertEquals("[Condiciones]", ventana.pestanaConfigReverso.getCamposAImprimir().keySet().toString());
		ventana.getShell().getDisplay().dispose();
	}

	@Test
	public void elBotonDeCondicionesSinLineaSeleccionadaNoHaceNada() throws Exception {
		VentanaGestionDocParametrizables ventana = abrirFactura();
		try {
			// The width spinner's parent is the properties panel of the body tab, searched below
			// for its type combo and buttons.
			Composite propiedades = ventana.pestanaConfigCuerpo.spinner_anchoCampo.getParent();
			// No line selected, then the type set to a detail image shows the conditions button.
			for (org.eclipse.swt.widgets.List lista : VentanaGestionEtiquetasTest.buscar(ventana.getShell(), org.eclipse.swt.widgets.List.class))
				if (lista.indexOf("Nivel") != -1) {
					// deselectAll raises no event, so the Selection is fired by hand for the tab
					// to see the empty selection.
					lista.deselectAll();
					VentanaGestionEtiquetasTest.pulsar(lista);
				}
			CCombo tipo = VentanaGestionEtiquetasTest.buscar(propiedades, CCombo.class).get(0);
			tipo.select(tipo.indexOf("Imagen de detalle"));
			// Selecting in the combo raises no event either, so the change is notified by hand.
			VentanaGestionEtiquetasTest.pulsar(tipo);
			List<Button> botones = VentanaGestionEtiquetasTest.buscar(propiedades, Button.class);
			// The last button is the conditions one: with no line to edit it must do nothing.
			VentanaGestionEtiquetasTest.pulsar(botones.get(botones.size() - 1));
		} finally {
			// Disposing in finally frees the window even when a step throws.
			ventana.getShell().getDisplay().dispose();
		}
	}

	@Test
	public void elAsaEsteDeUnaImagenLlevaSuBordeAlPuntoDondeSeSuelta() throws Exception {
		VentanaGestionDocParametrizables ventana = abrirFactura();
		try {
			// The first document canvas in the window is the one the logo is drawn on.
			DibujoDocumento area = VentanaGestionEtiquetasTest.buscar(ventana.getShell(), DibujoDocumento.class).get(0);
			ventana.pestanaConfigCabecera.seleccionarCampo("Logo");
			// A paint builds the selection handles of the logo.
			VentanaGestionEtiquetasTest.pintar(area, 1000, 1300);
			// The handle sits 3 px outside the image's edge: drop it 40 px past the edge.
			Point este = area.objetoSeleccionado.getPuntoSeleccionEste();
			// For a handle at x = 203 the image edge is at 200, so the drop lands at 240.
			area.objetoSeleccionado.realizarRedimension(area, este.x, este.y, este.x - 3 + 40, este.y);
			// The logo starts 4 cm wide, so the new width is 4 cm plus 40 px turned into
			// centimetres.
			assertEquals(4 + FuncionesImpresion.convertirPixelsACentimetros(40),
					ventana.pestanaConfigCabecera.getCamposAImprimir().get("Logo").getAncho(), 0.001f);
		} finally {
			ventana.getShell().getDisplay().dispose();
		}
	}

	@Test
	public void unaCondicionGuardadaTrasEditarOtraSeAnadeALaLista() throws Exception {
		VentanaGestionDocParametrizables ventana = abrirFactura();
		try {
			ventana.pestanaConfigCuerpo.seleccionarCampo("Nivel");
			Display display = ventana.getShell().getDisplay();
			String titulo = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionDocParametrizables")
					.getString("STR_TITULO_DIALOGO_GESTOR_CONDICIONES").trim();
			// Queued before the button is pressed; it runs inside the conditions dialog's loop
			// started by the handler and finds that dialog by its localized title.
			display.asyncExec(() -> {
				for (Shell dialogo : display.getShells())
					if (dialogo.getText().equals(titulo)) {
						Table tabla = VentanaGestionEtiquetasTest.buscar(dialogo, Table.class).get(0);
						List<Text> textos = VentanaGestionEtiquetasTest.buscar(dialogo, Text.class);
						List<Button> botones = VentanaGestionEtiquetasTest.buscar(dialogo, Button.class);
						// The last button of the dialog is taken as the save one.
						Button guardar = botones.get(botones.size() - 1);
						// The user edits the first condition, then types a new one and saves it too.
						tabla.select(1);
						VentanaGestionEtiquetasTest.pulsar(tabla);
						// The second text box takes the new minimum, 100, which is checked below
						// on condition 0.
						textos.get(1).setText("100");
						VentanaGestionEtiquetasTest.pulsar(guardar);
						// Typed after a save with no row picked again; the count of three below
						// shows this second save adds a condition instead of overwriting the
						// edited one.
						textos.get(1).setText("0");
						textos.get(2).setText("0");
						VentanaGestionEtiquetasTest.pulsar(guardar);
						// The Validate tool item is found by its data; firing it ends the dialog
						// so the button's handler returns.
						for (ToolItem validar : VentanaGestionEtiquetasTest.buscar(dialogo, ToolBar.class).get(0).getItems())
							if (validar.getData() == EditorOptionsActions.Validate)
								validar.notifyListeners(SWT.Selection, new Event());
					}
			});
			Composite propiedades = ventana.pestanaConfigCuerpo.spinner_anchoCampo.getParent();
			List<Button> botones = VentanaGestionEtiquetasTest.buscar(propiedades, Button.class);
			// Pressing the conditions button blocks in the dialog until the queued runnable
			// validates it.
			VentanaGestionEtiquetasTest.pulsar(botones.get(botones.size() - 1));
			ListaCondiciones condiciones = ventana.pestanaConfigCuerpo.getColumnasAImprimir().get("Nivel").getCondicionesDeDetalle();
			assertEquals(3, condiciones.getCondiciones().size());
			// The edit kept its place: condition 0 now has minimum 100.
			assertEquals("100", condiciones.getCondiciones().get(0).getMinimo());
		} finally {
			ventana.getShell().getDisplay().dispose();
		}
	}
}
