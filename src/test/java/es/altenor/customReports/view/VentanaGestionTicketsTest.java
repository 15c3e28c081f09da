/*
 * Tests the ticket template editor. A helper copies the test ticket template into a temporary
 * folder that becomes the connector's templates folder. Each test loads it, queues edits on a 500
 * ms timer that runs inside the editor's loop and ends by validating the window, then reads the
 * saved XML back. The first test also reopens the editor to see the saved values; the second
 * checks renaming and a hand-typed print format.
 */
package es.altenor.customReports.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.model.PlantillaTicket;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VentanaGestionTicketsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Copies the test ticket template into the temporary folder, which becomes the templates folder. */
	private File copiarPlantilla() throws Exception {
		// REPLACE_EXISTING lets the copy succeed even if the file is already there.
		File fichero = new File(tmp.getRoot(), "plantillaTicket.xml");
		Files.copy(getClass().getResourceAsStream("/es/altenor/customReports/controller/plantillaTicket.xml"), fichero.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		ConectorCustomReports.iniciarConexion(null);
		ConectorCustomReports.setUserTemplatesPath(tmp.getRoot().getPath() + File.separator);
		return fichero;
	}

	/** The editor opens on a template, an edit in the header tab is saved to the XML, and reopening shows it. */
	@Test
	public void editaGuardaYReabreLaPlantilla() throws Exception {
		File fichero = copiarPlantilla();
		LectorXMLDocumentos lector = new LectorXMLDocumentos("examples/ticket.xml");

		PlantillaTicket plantilla = new PlantillaTicket(fichero.getPath());
		plantilla.cargarXML();
		// Set on the model before the window is built, to check that the flag survives a save in
		// which it was not edited.
		plantilla.getCamposLineas().get("Producto").setNoRepetir(true);
		VentanaGestionTickets ventana = new VentanaGestionTickets(lector, plantilla);
		// A one-element array, so the lambda can hand back a value a local boolean could not carry
		// out.
		boolean[] mascaraHabilitada = { false };
		Display display = ventana.getShell().getDisplay();
		display.timerExec(500, () -> {
			ventana.pestanaConfigCabecera.seleccionarCampo("Fecha");
			// 350 on the spinner becomes 3.5 cm, checked after the reload.
			ventana.pestanaConfigCabecera.spinner_anchoCampo.setSelection(350);
			ventana.pestanaConfigCabecera.spinner_anchoCampo.notifyListeners(SWT.Selection, new Event());
			// With no footer field selected the mask box is disabled; a text field chosen next and
			// turned into a number can have its mask typed at once.
			for (List lista : VentanaGestionEtiquetasTest.buscar(ventana.getShell(), List.class))
				if (Arrays.equals(lista.getItems(), new String[] { "Total" })) {
					// An empty selection is notified first, then the only item, Total, is picked
					// and notified.
					lista.deselectAll();
					VentanaGestionEtiquetasTest.pulsar(lista);
					lista.select(0);
					VentanaGestionEtiquetasTest.pulsar(lista);
				}
			Composite propiedades = ventana.pestanaConfigPie.spinner_altoCampo.getParent();
			CCombo tipo = VentanaGestionEtiquetasTest.buscar(propiedades, CCombo.class).get(0);
			// The footer field is turned into a number, which must enable its mask box.
			tipo.select(tipo.indexOf("Número"));
			VentanaGestionEtiquetasTest.pulsar(tipo);
			// The mask box is recognised by the template's mask text, and its state is read right
			// after the type change.
			for (Text texto : VentanaGestionEtiquetasTest.buscar(propiedades, Text.class))
				if (texto.getText().equals("#,##0.00"))
					mascaraHabilitada[0] = texto.isEnabled();
			// Validating saves the template and closes the window, so lanzar returns.
			ventana.validarVentana();
		});
		ventana.lanzar();
		display.dispose();
		// The value captured inside the timer is checked only once the loop has ended.
		assertTrue(mascaraHabilitada[0]);

		PlantillaTicket guardada = new PlantillaTicket(fichero.getPath());
		guardada.cargarXML();
		assertEquals(3.5f, guardada.getCamposCabecera().get("Fecha").getAncho(), 0.001f);
		// Field order in the saved header matches the template's order.
		assertEquals("[Tienda, Número de ticket, Fecha, Codigo]", guardada.getCamposCabecera().keySet().toString());
		assertEquals("[Producto, Cantidad, Precio]", guardada.getCamposLineas().keySet().toString());
		assertTrue(guardada.getCamposLineas().get("Producto").getNoRepetir());
		assertEquals("${total}", guardada.getCamposPie().get("Total").getValor());
		assertEquals("#,##0.00", guardada.getCamposPie().get("Total").getMascaraNumero());
		assertEquals(2.0f, guardada.getAltoCabeceraCM(), 0.001f);

		VentanaGestionTickets reabierta = new VentanaGestionTickets(lector, guardada);
		String[] vistos = new String[2];
		// The reopened window is read from inside its own loop and then closed; values leave it
		// through an array.
		reabierta.getShell().getDisplay().timerExec(500, () -> {
			vistos[0] = Float.toString(reabierta.pestanaConfigCabecera.getCamposAImprimir().get("Fecha").getAncho());
			vistos[1] = reabierta.pestanaConfigLineas.getCamposAImprimir().keySet().toString();
			reabierta.cerrarVentana();
		});
		reabierta.lanzar();
		// The width shows as 3.5, the value saved from 350.
		assertEquals("3.5", vistos[0]);
		assertEquals("[Producto, Cantidad, Precio]", vistos[1]);
	}

	/** Renaming a header field keeps its place; a print format typed by hand keeps the template's. */
	@Test
	public void renombrarUnCampoConservaSuPosicionYUnFormatoEscritoAManoElDeLaPlantilla() throws Exception {
		File fichero = copiarPlantilla();
		PlantillaTicket plantilla = new PlantillaTicket(fichero.getPath());
		plantilla.cargarXML();
		VentanaGestionTickets ventana = new VentanaGestionTickets(new LectorXMLDocumentos("examples/ticket.xml"), plantilla);
		String dividir = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosParametrizacion")
				.getString("STR_DIVIDIR_TEXTO").trim();
		Display display = ventana.getShell().getDisplay();
		display.timerExec(500, () -> {
			ventana.pestanaConfigCabecera.seleccionarCampo("Tienda");
			for (Text descripcion : VentanaGestionEtiquetasTest.buscar(ventana.getShell(), Text.class))
				if (descripcion.getText().equals("Tienda")) {
					descripcion.setText("Comercio");
					Event tecla = new Event();
					tecla.keyCode = SWT.CR;
					// Return makes the rename apply at once.
					descripcion.notifyListeners(SWT.KeyDown, tecla);
				}
			// Typing into the editable combo leaves no item selected.
			for (Combo formato : VentanaGestionEtiquetasTest.buscar(ventana.getShell(), Combo.class))
				if (formato.indexOf(dividir) != -1)
					formato.setText("a mano");
			ventana.validarVentana();
		});
		try {
			// finally disposes the display even if the loop throws.
			ventana.lanzar();
		} finally {
			display.dispose();
		}

		PlantillaTicket guardada = new PlantillaTicket(fichero.getPath());
		guardada.cargarXML();
		// Comercio stays first, where Tienda was.
		assertEquals("[Comercio, Número de ticket, Fecha, Codigo]", guardada.getCamposCabecera().keySet().toString());
		// The template's own format comes back, not the text typed by hand.
		assertEquals("Imprimir diviviendo texto en lineas", guardada.getFormatoImpresionCampos());
	}
}
