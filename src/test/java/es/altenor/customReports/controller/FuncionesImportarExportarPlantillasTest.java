/*
 * Drives the label template editor through its real SWT window: one editor exports a template
 * together with its images, and a second editor imports it. Key presses are posted to the display
 * so that they also reach native dialogs. timerExec delays give each window and dialog time to
 * open before the keys arrive. pulsarBoton schedules its actions and then runs the editor's loop,
 * disposing the display once that returns. The first editor saves etiq.xml with logo.png, and the
 * test reads the zip written beside them. The second editor imports that zip through a file dialog
 * and saves, and the test checks the copied image and the saved XML.
 */
package es.altenor.customReports.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.model.PlantillaEtiquetas;
import es.altenor.customReports.view.VentanaGestionEtiquetas;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FuncionesImportarExportarPlantillasTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private static final String CAMPOS =
			"<Campo idCampo=\"nombre\" valor=\"${nombre}\" ancho=\"6.0\" alto=\"0.8\" posicionX=\"0.2\" posicionY=\"0.2\" tipoCampo=\"Texto\""
			+ " opcionTipo=\"Texto alineado horizonal a izquierda, vertical centrado\"/>"
			+ "<Campo idCampo=\"logo\" valor=\"logo.png\" ancho=\"2.0\" alto=\"2.0\" posicionX=\"0.2\" posicionY=\"1.2\" tipoCampo=\"Imagen\" opcionTipo=\"\"/>";

	/** A user's key press, sent to the window that has the focus (a native dialog too). */
	private static void pulsar(Display display, int codigo, char caracter) {
		// A KeyDown and then a KeyUp are posted, just as a real key press produces.
		for (int tipo : new int[] { SWT.KeyDown, SWT.KeyUp }) {
			Event evento = new Event();
			evento.type = tipo;
			evento.keyCode = codigo;
			evento.character = caracter;
			display.post(evento);
		}
	}

	/** Types a path into the open file dialog (ctrl+L, the path key by key, Enter) after a pause. */
	private static void escribirEnDialogo(Display display, String ruta) {
		// The two seconds let the dialog open first; ctrl+L brings up the dialog's location entry,
		// where the path is then typed.
		display.timerExec(2000, () -> {
			Event control = new Event();
			control.type = SWT.KeyDown;
			// CTRL stays held down while the l key is pressed and is released only after it.
			control.keyCode = SWT.CTRL;
			display.post(control);
			pulsar(display, 0, 'l');
			control.type = SWT.KeyUp;
			display.post(control);
			display.timerExec(500, () -> escribir(display, ruta, 0));
		});
	}

	private static void escribir(Display display, String ruta, int posicion) {
		// Each character schedules the next 30 ms later, so the UI thread keeps running between
		// keys; after the last one, Enter follows a second later to accept the path.
		if (posicion < ruta.length()) {
			pulsar(display, 0, ruta.charAt(posicion));
			display.timerExec(30, () -> escribir(display, ruta, posicion + 1));
		}
		else
			display.timerExec(1000, () -> pulsar(display, SWT.CR, SWT.CR));
	}

	private static VentanaGestionEtiquetas abrirEditor(File plantilla) throws Exception {
		ConectorCustomReports.setUserTemplatesPath(plantilla.getParent() + File.separator);
		PlantillaEtiquetas etiquetas = new PlantillaEtiquetas(plantilla.getPath());
		etiquetas.cargarXML();
		return new VentanaGestionEtiquetas(null, new LectorXMLDocumentos("examples/etiquetas.xml"), etiquetas);
	}

	/** Presses the tool bar button at indice (cerrar, guardar, importar, exportar) once the window is up. */
	private static void pulsarBoton(VentanaGestionEtiquetas ventana, int indice, Runnable antes) {
		Display display = ventana.getShell().getDisplay();
		display.timerExec(500, () -> {
			antes.run();
			((ToolBar) ventana.getShell().getChildren()[0]).getItem(indice).notifyListeners(SWT.Selection, new Event());
		});
		ventana.lanzar();
		// After lanzar returns, the display may already be disposed, so it is disposed only if it
		// is still alive.
		if (!display.isDisposed())
			display.dispose();
	}

	/**
	 * Fails the test after 60 s, for example when a dialog is never dismissed and the event loop
	 * keeps waiting.
	 */
	@Test(timeout = 60000)
	public void exportaLaPlantillaConSusImagenesYOtroEditorLaImportaYLaGuarda() throws Exception {
		ConectorCustomReports.iniciarConexion(null);
		ConectorCustomReports.setLabelsTmpPath(carpeta.newFolder("tmp").getPath() + File.separator);
		File origen = carpeta.newFolder("origen");
		File otra = carpeta.newFolder("otra");
		Files.writeString(new File(origen, "etiq.xml").toPath(), "<Configuracion version=\"3\">" + CAMPOS + "</Configuracion>");
		ImageLoader imagen = new ImageLoader();
		imagen.data = new ImageData[] { new ImageData(8, 8, 24, new PaletteData(0xFF, 0xFF00, 0xFF0000)) };
		imagen.save(new File(origen, "logo.png").getPath(), SWT.IMAGE_PNG);

		// Save button of an editor open on the template: it writes the template and its images to
		// a zip beside it (the export button writes the same zip to the folder chosen in a dialog).
		VentanaGestionEtiquetas ventana = abrirEditor(new File(origen, "etiq.xml"));
		// Index 1 is save; Enter is posted 1.5 s after the window opens, to answer whatever window
		// has the focus at that moment.
		pulsarBoton(ventana, 1, () -> ventana.getShell().getDisplay().timerExec(1500,
				() -> pulsar(ventana.getShell().getDisplay(), SWT.CR, SWT.CR)));
		File zip = new File(origen, "etiq.zip");
		ArrayList<String> entradas = new ArrayList<String>();
		try (ZipFile fichero = new ZipFile(zip)) {
			fichero.stream().forEach(e -> entradas.add(e.getName()));
		}
		Collections.sort(entradas);
		// Sorting keeps the check independent of the order in which the entries were written.
		assertEquals("[etiq.xml, logo.png]", entradas.toString());

		// Import button of an editor open on another, new template, then its save button.
		VentanaGestionEtiquetas otroEditor = abrirEditor(new File(otra, "nueva.xml"));
		// Index 2 is import: the exported zip's path is typed into its file dialog.
		pulsarBoton(otroEditor, 2, () -> {
			Display display = otroEditor.getShell().getDisplay();
			escribirEnDialogo(display, zip.getPath());
			// Eight seconds leave time for the dialog, the typed path and the import before the
			// logo field is checked and save, index 1, is pressed.
			display.timerExec(8000, () -> {
				assertEquals("logo.png", otroEditor.plantilla.getCamposEtiqueta().get("logo").getValor());
				display.timerExec(1500, () -> pulsar(display, SWT.CR, SWT.CR));
				((ToolBar) otroEditor.getShell().getChildren()[0]).getItem(1).notifyListeners(SWT.Selection, new Event());
			});
		});
		// The image from the zip must now sit beside nueva.xml.
		assertTrue(new File(otra, "logo.png").exists());
		String guardada = Files.readString(new File(otra, "nueva.xml").toPath());
		assertTrue(guardada, guardada.contains("valor=\"${nombre}\"") && guardada.contains("tipoCampo=\"Imagen\""));
	}
}
